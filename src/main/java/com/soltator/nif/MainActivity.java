/*
 * Shows a grid of items fetched from a server in pages of ten, with a category filter picked from
 * a dialog. onCreate wires the toolbar, the filter dialog, the adapter and a scroll listener. Each
 * load goes through additems, which clears the list when starting from zero, requests one page and
 * appends the reply. The fields items, categoryFilterId and flag_loading are shared between the
 * dialog listeners, the scroll listener and the async response callback. The same items instance
 * is handed to CustomAdapter, and additems changes it in place before notifying gvAdapter.
 */
package com.soltator.nif;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.afollestad.ason.AsonArray;
import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MainActivity extends AppCompatActivity {

    /**
     * -2 means "no filter": additems then sends no category_filter.
     */
    final static int allFilterId = -2;
    /**
     * These ids are sent as category_filter; they must stay compile-time constants because the
     * switch in the filter dialog uses them as case labels.
     */
    final static int agriculturalEquipmentFilterId = 28;
    final static int agriculturalGeneralFilterId = 36;
    final static int engineeringFilterId = 38;
    final static int utilityFilterId = 41;
    /**
     * Current filter, read by the scroll listener for the next page and by the response callback
     * to spot stale replies; it is only ever set to one of the five constants.
     */
    int categoryFilterId = allFilterId;

    /**
     * While true, onScroll starts no new request. It is set before a load and cleared once the
     * response is added or the load fails, so a failed page is requested again by the next scroll.
     */
    boolean flag_loading;
    GridView gv;
    /**
     * Backing list of item objects, mutated by additems and shown by gvAdapter.
     */
    AsonArray items;
    BaseAdapter gvAdapter;
    /**
     * A new dialog is built on each filter tap and kept here so each radio listener can cancel it.
     */
    Dialog categoryCustomDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("National Innovation Foundation");
        setSupportActionBar(toolbar);

        Button filteradd = (Button) findViewById(R.id.addFilter);
        filteradd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog must be shown before its radio buttons are looked up and wired.
                categoryCustomDialog = new Dialog(MainActivity.this);
                categoryCustomDialog.setContentView(R.layout.custom_dialog);
                categoryCustomDialog.show();

                RadioButton buttonAll = (RadioButton) categoryCustomDialog.findViewById(R.id.categoryAll);
                RadioButton buttonAgricultureEquipment = (RadioButton) categoryCustomDialog.findViewById(R.id.categoryAgricultural);
                RadioButton buttonAgricultureGeneral = (RadioButton) categoryCustomDialog.findViewById(R.id.categoryAgriGenereal);
                RadioButton buttonEngineering = (RadioButton) categoryCustomDialog.findViewById(R.id.categoryEngineering);
                RadioButton buttonUtility = (RadioButton) categoryCustomDialog.findViewById(R.id.categoryUtility);

                // Pre-checks the radio for the current filter; since categoryFilterId only holds
                // one of the five constants, one case always matches.
                switch (categoryFilterId){
                    case allFilterId: buttonAll.setChecked(true);
                        break;
                    case agriculturalEquipmentFilterId: buttonAgricultureEquipment.setChecked(true);
                        break;
                    case agriculturalGeneralFilterId: buttonAgricultureGeneral.setChecked(true);
                        break;
                    case engineeringFilterId: buttonEngineering.setChecked(true);
                        break;
                    case utilityFilterId: buttonUtility.setChecked(true);
                        break;
                }
                // Each radio stores its id before reloading from offset 0, so later scroll loads
                // and the stale-reply check in additems use the new filter.
                buttonAgricultureEquipment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryFilterId = agriculturalEquipmentFilterId;
                        additems(0,categoryFilterId);
                        categoryCustomDialog.cancel();
                    }
                });

                buttonAgricultureGeneral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryFilterId = agriculturalGeneralFilterId;
                        additems(0, categoryFilterId);
                        categoryCustomDialog.cancel();
                    }
                });
                buttonEngineering.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryFilterId = engineeringFilterId;
                        additems(0,categoryFilterId);
                        categoryCustomDialog.cancel();
                    }
                });
                buttonUtility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryFilterId = utilityFilterId;
                        additems(0, categoryFilterId);
                        categoryCustomDialog.cancel();
                    }
                });
                buttonAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryFilterId = allFilterId;
                        additems(0,categoryFilterId);
                        categoryCustomDialog.cancel();
                    }
                });
            }
        });


        // items must exist before additems runs, and flag_loading blocks scroll loads until the
        // first page's reply clears it.
        items = new AsonArray<>();
        flag_loading = true;
        // Runs before gvAdapter is assigned; with an empty list and startLimit 0 the clearing loop
        // never touches the adapter.
        additems(0,allFilterId);
        gv = (GridView) findViewById(R.id.gridView);
        gvAdapter = new CustomAdapter(this, items);
        gv.setAdapter(gvAdapter);

        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible, e.g. 10 items, first visible 4 and 6 visible
                // gives 4 + 6 == 10, so the page at start=10 is requested; totalItemCount != 0
                // keeps an empty grid from triggering loads.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount !=0 && !flag_loading) {
                    flag_loading = true;
                    additems(totalItemCount,categoryFilterId);
                }
            }
        });
    }

    /**
     * Fetches ten items from offset startLimit; that offset is also the list size the reply
     * expects on arrival, and categoryFilter is a category id or allFilterId.
     */
    public void additems(final int startLimit, final int categoryFilter) {
        // Offset 0 means a fresh list, so old items are removed front to back, notifying the
        // adapter after each removal.
        if(startLimit == 0){
            while (!items.isEmpty()){
                items.remove(0);
                gvAdapter.notifyDataSetChanged();
            }
        }
        String url;
        // The third Engineering page, for example, gives "?start=20&items=10&category_filter=38";
        // the next offset comes from totalItemCount in onScroll.
        if(categoryFilter == allFilterId)
            url = getString(R.string.base_url) + "?start=" + startLimit + "&items=" + "10";
        else
            url = getString(R.string.base_url) + "?start=" + startLimit + "&items=" + "10" + "&category_filter=" + categoryFilter;

        Bridge.get(url).request(new Callback() {

            // Example: a request for start=10 under filter 38 is dropped if the user has meanwhile
            // picked Utility, since the list was cleared to size 0 and categoryFilterId is now 41.
            @Override
            public void response(@NotNull Request request, @Nullable Response response, @Nullable BridgeException e) {
                // A reply for a list emptied or refiltered since its request is dropped.
                if (startLimit != items.size() || categoryFilter != categoryFilterId) return;
                // On error a toast is shown and flag_loading is cleared.
                if (e != null) {
                    //an error occurred, e is the error
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    flag_loading = false;
                }
                else {
                    try {
                        //response contains the server's response, as an AsonArray

                        AsonArray<?> arr = response.asAsonArray();
                        Log.d("adding items","adding items");
                        // Items are appended in reply order after the existing ones, so each page
                        // extends the grid at its end.
                        for(int i=0; i<arr.size(); i++){
                            items.add(arr.get(i));
                        }
                        // Both notifications follow the appends so the grid redraws with the new
                        // rows.
                        gvAdapter.notifyDataSetInvalidated();
                        gvAdapter.notifyDataSetChanged();
                        // Clearing the flag here lets the next scroll to the end fetch the
                        // following page.
                        flag_loading = false;
                    } catch (BridgeException e1) {
                        // A body that asAsonArray fails on is reported like a network error, and
                        // the flag is cleared so a later scroll asks for the same offset again.
                        Toast.makeText(MainActivity.this, e1.getMessage(), Toast.LENGTH_LONG).show();
                        flag_loading = false;
                    }
                }
            }
        });
    }

}
