/*
 * Shows one item's details from the JSON string passed in the "current_item" intent extra.
 * onCreate parses it once into an Ason object, fills the text views from its fields and loads the
 * innovator and innovation images with Glide from base URLs plus file names. The inv_profile HTML
 * is rendered in a WebView, and the share button sends a link built from the item's path and
 * product id. The up arrow behaves like back.
 */
package com.soltator.nif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.bumptech.glide.Glide;

public class ProductDetailsActivity extends AppCompatActivity {

    private Button shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innovation_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("National Innovation Foundation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // The extra must hold a JSON object string; the parsed object is final so the share
        // listener can read it later.
        final Ason currentItem = new Ason(i.getStringExtra("current_item"));

        ImageView innovator = (ImageView) findViewById(R.id.innovaterImage);
        // The photo URL is the innovator_photo_base_url string followed directly by the inv_photo
        // value, with no separator added.
        final String innovatorPhoto = getString(R.string.innovator_photo_base_url) + currentItem.get("inv_photo");
        Glide.with(this).load(innovatorPhoto).into(innovator);

        TextView innovatorname = (TextView) findViewById(R.id.innovaterName);
        innovatorname.setText(currentItem.getString("inv_name"));
        TextView innovatorcity = (TextView) findViewById(R.id.innovaterCity);
        // City line is shown as "district, state_name".
        innovatorcity.setText(currentItem.getString("district") + ", " + currentItem.getString("state_name"));
        TextView productCategory = (TextView) findViewById(R.id.innovationCategory);
        productCategory.setText(currentItem.getString("category_title"));
        TextView award = (TextView) findViewById(R.id.awardtv);
        award.setText(currentItem.getString("award"));
        TextView productName = (TextView) findViewById(R.id.productNametv);
        productName.setText(currentItem.getString("inn_title"));
        TextView awardFunction = (TextView) findViewById(R.id.awardFunctiontv);
        awardFunction.setText(currentItem.getString("award_function_name"));
        TextView awardYear = (TextView) findViewById(R.id.awardYeartv);
        awardYear.setText(currentItem.getString("award_year"));
        TextView price = (TextView) findViewById(R.id.pricetv);
        price.setText(currentItem.getString("price"));
        TextView deliveryPeriod = (TextView) findViewById(R.id.deliveryPeriodtv);
        deliveryPeriod.setText(currentItem.getString("delivery_period"));

        // Built the same way as the innovator photo, from innovation_photo_base_url plus
        // inn_photo.
        String imgURL = getResources().getString(R.string.innovation_photo_base_url) + currentItem.getString("inn_photo");
        ImageView innovation = (ImageView) findViewById(R.id.innovationImageView);
        Glide.with(this).load(imgURL).into(innovation);

        WebView webView = (WebView) findViewById(R.id.webView);
        // The profile HTML is loaded as a string with no base URL rather than fetched from a page.
        webView.loadDataWithBaseURL(null, currentItem.getString("inv_profile"), "text/html", "UTF-8", null);

        shareBtn = (Button) findViewById(R.id.shareButton);
        // The share link is read from currentItem at tap time, not when the screen is built.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Link is innovation_base_url, then pro_url_path, a slash and product_id.
                String shareUrl = getString(R.string.innovation_base_url) + currentItem.getString("pro_url_path") + "/" + currentItem.getString("product_id");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl );
                // A chooser lets the user pick the app that receives the plain-text link.
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed returns to the previous screen instead of starting a parent activity; the
        // super call still runs for its result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
