/*
 * Binds a JSON array of innovation objects to a grid, one cell per object, and hands the tapped
 * object on as its JSON text. Count and cells are read from the caller's array on every call, so
 * appending to that array and then notifying the adapter grows the grid.
 */
package com.soltator.nif;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.bumptech.glide.Glide;

/** A cell per innovation, with its photo and title; tapping it opens the innovation's details. */
public class CustomAdapter extends BaseAdapter {

    private final Context context;
    private final AsonArray<Ason> items;

    public CustomAdapter(Context context, AsonArray<Ason> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come back with the previous item's title, photo and listener, so all
        // three are set again below for every position.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        final Ason item = items.get(position);
        ((TextView) convertView.findViewById(R.id.innovationTitle)).setText(item.getString("inn_title"));
        ImageView photo = (ImageView) convertView.findViewById(R.id.innovationImage);
        // The URL is the innovation_photo_base_url string followed by the item's inn_photo value;
        // Glide cancels an earlier load into a reused view.
        Glide.with(context).load(context.getString(R.string.innovation_photo_base_url) + item.getString("inn_photo")).into(photo);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the item under the current_item extra as its JSON
                // text.
                context.startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("current_item", item.toString()));
            }
        });
        return convertView;
    }
}
