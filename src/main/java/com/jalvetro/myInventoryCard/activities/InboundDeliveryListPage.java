/*
 * Shows inbound delivery documents in a list the user can search, filter and sort, opens a chosen
 * document, and reloads the list when that document page returns successfully. onCreate reads
 * optional filter extras, observes the view model's list and transmit results, then asks the view
 * model to load using filterQuery. The list observer copies each result into goodsIssueList and
 * calls setUpListAdapter. goodsIssueList keeps the full result, while filteredList backs the
 * adapter. Search text, the filter dialog and the sort labels each rewrite filteredList in place
 * and then notify the adapter.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.GoodsIssueListAdapter;
import com.jalvetro.myInventoryCard.dialog.InboundDelFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.InboundDeliveryListViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

public class InboundDeliveryListPage extends ScannerBaseActivity implements View.OnClickListener {
    private static final String TAG = "InboundDelivery";
    private EditText search;
    private TextView txtNoItemAvailable, txtVendorSort, txtDateSort;
    private Button btnGo, btnFilter;
    private ImageView btnScan;
    private RecyclerView goodsIssueListView;
    private GoodsIssueListAdapter mAdapter;
    /**
     * The full loaded list; it changes only when the list observer delivers a new result.
     */
    private ArrayList<GoodsOutbound> goodsIssueList = new ArrayList<>();
    /**
     * The adapter keeps this same list instance, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private ArrayList<GoodsOutbound> filteredList = new ArrayList<>();
    private InboundDeliveryListViewModel viewModel;
    private LinearLayout llDateVendorSort;
    private TextView totalItems;
    /**
     * The query sent to the view model on first load and again on every reload; the "Filters"
     * extra replaces it.
     */
    private String filterQuery = "?$filter=(";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    private InboundDelFilterDialog documentFilterAndSearchDialog;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_delivery_list_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Set page title.
        setTitle("Inbound Delivery");
        viewModel = ViewModelProviders.of(this).get(InboundDeliveryListViewModel.class);

        // A launch with filters takes the query and filter map from the intent and switches the
        // view model online; any other launch uses the default query.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }
        // Each delivery hides the progress overlay. On success it replaces the full list and
        // rebuilds the display; on error, dismissing the alert also finishes the page.
        viewModel.getGoodIssueList().observe(this, new Observer<ArrayList<GoodsOutbound>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutbound> goodsOutboundArrayList) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    goodsIssueList.clear();
                    goodsIssueList.addAll(goodsOutboundArrayList);
                    setUpListAdapter(goodsIssueList);
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDeliveryListPage.this, getString(R.string.errorTitle),
                            viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });
        // Only an error result is shown, and closing its alert finishes the page; a successful
        // result changes nothing here.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject transmitResult) {
                if (transmitResult.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDeliveryListPage.this, getString(R.string.alertTitle), transmitResult.getMessage(),
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });


        // initialize the views
        initViews();
        // The overlay stays up until the list observer hides it, and onBackPressed ignores back
        // presses while it is visible.
        setProgressVisible(View.VISIBLE);

        viewModel.setGoodsIssueList(filterQuery);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {
        // Not needed on this page.
    }

    @Override
    protected void onScanCompleted(String scanData) {
        // Setting the text fires afterTextChanged, so the list is narrowed to deliveries
        // containing the scanned value.
        search.getText().clear();
        search.setText(scanData);
    }

    /**
     * Initialize views for "Inbound delivery" page.
     *
     * @return void
     */
    private void initViews() {
        // One try block covers every lookup, so an exception logs a message and leaves the fields
        // after the failing step unset.
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            frameLayout = findViewById(R.id.frame_layout);
            search = findViewById(R.id.editText_querySearch);
            search.setHint(R.string.hintDocNumber);
            // Each edit reruns searchList with the whole current text, not only the changed
            // characters.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchList(s.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            txtVendorSort = findViewById(R.id.vendor_sort);
            txtDateSort = findViewById(R.id.date_sort);
            llDateVendorSort = findViewById(R.id.ll_vendor_date_sort);
            goodsIssueListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // The label starts as 0 of 0 until the first result arrives.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            txtVendorSort.setOnClickListener(this);
            txtDateSort.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Setup's list adapter and populates data in list.
     *
     * @param glist This is array list of goods outbound type.
     * @return void
     */

    private void setUpListAdapter(ArrayList<GoodsOutbound> glist) {
        try {
            if (glist.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
                // On a reload the adapter already exists. searchList("") resets filteredList to
                // the full list and clears the search box, so any earlier search, filter or sort
                // is dropped.
                if (mAdapter != null) {
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    // On the first load filteredList is filled and handed to the new adapter.
                    // onItemClick reads from that same list, so a position always matches the row
                    // the user tapped.
                    filteredList.addAll(glist);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), glist.size()));
                    mAdapter = new GoodsIssueListAdapter(filteredList, this) {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(InboundDeliveryListPage.this, InboundDelvrContainerActivity.class);
                            intent.putExtra("document", (Parcelable) filteredList.get(position));
                            // Request code 504 is the one onActivityResult checks before it
                            // reloads.
                            startActivityForResult(intent, 504);
                        }
                    };
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    goodsIssueListView.setLayoutManager(mLayoutManager);
                    goodsIssueListView.setItemAnimator(new DefaultItemAnimator());
                    goodsIssueListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);

                }
            } else {
                // An empty result hides the list and sort bar and disables filtering. glist.size()
                // is 0 here, so the label reads 0 of 0.
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                llDateVendorSort.setVisibility(View.GONE);
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, glist.size()));
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Defines functionality to perform search on the basis of query given.
     *
     * @param query : This will be used as a filter for search.
     * @return void
     */
    private void searchList(String query) {
        try {
            // An empty query restores the full list and also clears the box.
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(goodsIssueList);
                search.getText().clear();
            } else {
                filteredList.clear();
                for (GoodsOutbound goods : goodsIssueList) {
                    // The match is a case-sensitive substring test on the delivery number. For
                    // example, the query "0012" matches "4500012" and "0012999".
                    if (goods.getDelivery().contains(query)) {
                        filteredList.add(goods);
                    }
                }
            }
            if (filteredList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
            } else {
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                llDateVendorSort.setVisibility(View.GONE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), goodsIssueList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Run on first creation of options menu of "Inbound Delivery" page.
     *
     * @param menu This menu will be displayed as tool bar menu for "Inbound Delivery" page.
     * @return boolean
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The call is passed on to the superclass; if it throws, the error is logged and false is
        // returned.
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            //Write app logs.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
    }

    /**
     * Run on click of the scan, filter and sort buttons of "Inbound Delivery" page.
     *
     * @param v The clicked view.
     * @return void
     */

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {

        if (v == btnScan) {

            // Clearing old text fires afterTextChanged with an empty query, which restores the
            // full list before the scanner starts.
            if (!search.getText().toString().trim().isEmpty())
                search.getText().clear();

            triggerScan();
        }

        if (v == btnFilter) {

            // Create dialog object.
            if (documentFilterAndSearchDialog == null) {
                // The dialog is built once and reused, so it keeps its state between openings. Its
                // callback hides it and applies the map returned by getFilterMap.
                documentFilterAndSearchDialog = new InboundDelFilterDialog(this, "Inbound Delivery") {
                    @Override
                    public void getFilters(String plant) {
                        this.hide();
                        HashMap<String, String> extractedFilterMap = getFilterMap();
                        InboundDeliveryListPage.this.filterList(extractedFilterMap);
                    }
                };
            }

            documentFilterAndSearchDialog.show();

            // Sets window size for the filter dialog.
            documentFilterAndSearchDialog.setWindowSize();
        }

        if (v == txtVendorSort) {
            // Sorts descending by vendor, because goods2 is compared with goods1. Only the shown
            // list is reordered, and the order is lost the next time a search, filter or reload
            // rebuilds it.
            filteredList.sort((goods1, goods2) -> goods2.getVendor().compareTo(goods1.getVendor()));
            mAdapter.notifyDataSetChanged();
        }
        if (v == txtDateSort) {
            // Sorts descending by delivery date, so the newest delivery comes first.
            filteredList.sort((goods1, goods2) -> goods2.getDeliveryDate().compareTo(goods1.getDeliveryDate()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Performs filtration of list on the basis of filters given by user.
     *
     * @param filterMap filterMap is used to store user given filter values in the form of HashMap<Key,Value>
     * @return void
     */
    private void filterList(HashMap<String, String> filterMap) {
        // Clearing the search and refilling from the full list makes each filter run start from
        // every document, so filters do not stack on an earlier search or filter.
        search.getText().clear();
        filteredList.clear();
        filteredList.addAll(goodsIssueList);
        // A document that fails several criteria is added once per failure. removeAll drops every
        // matching element, so these duplicates do no harm.
        ArrayList<GoodsOutbound> removeList = new ArrayList<>();
        for (GoodsOutbound goods : goodsIssueList) {

            // Only keys present in the map are applied. Material matching is passed to the view
            // model along with the document and its delivery number.
            if (filterMap.containsKey("Material")) {
                if (!viewModel.checkMaterial(goods, goods.getDelivery(), filterMap.get("Material")))
                    removeList.add(goods);
            }

            if (filterMap.containsKey("Plant")) {
                // Plant and storage location are compared without regard to case.
                if (!goods.getPlant().equalsIgnoreCase(filterMap.get("Plant"))) {
                    removeList.add(goods);
                }
            }
            if (filterMap.containsKey("StorageLoc")) {
                if (!goods.getStorLocation().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                    removeList.add(goods);
                }
            }
            // The date values must be decimal strings of epoch milliseconds. The bounds are
            // inclusive: a delivery dated exactly at DateFrom is kept, because before() returns
            // false for equal times.
            if (filterMap.containsKey("DateFrom")) {
                GregorianCalendar dateFrom = new GregorianCalendar();
                dateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

                if (goods.getDeliveryDate().before(dateFrom)) {
                    removeList.add(goods);
                }
            }

            if (filterMap.containsKey("DateTo")) {
                GregorianCalendar dateTo = new GregorianCalendar();
                dateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));

                if (goods.getDeliveryDate().after(dateTo)) {
                    removeList.add(goods);
                }
            }
        }
        filteredList.removeAll(removeList);
        mAdapter.notifyDataSetChanged();
        // The label shows remaining against total; for example, 3 of 10 when 7 documents were
        // removed.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), goodsIssueList.size()));

    }

    /**
     * Reloads the delivery list when the opened document page returns successfully.
     *
     * @param requestCode request code of the started page; 504 is the document page.
     * @param resultCode  result of the started page; "-1" indicates success.
     * @param data        data returned by the started page.
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the document page returns with RESULT_OK, the same query is reloaded behind the
        // overlay. The observer then resets any search or filter through setUpListAdapter.
        if (requestCode == 504) {
            if (resultCode == RESULT_OK) {

                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                setProgressVisible(View.VISIBLE);
                viewModel.setGoodsIssueList(filterQuery);
            }

        }

    }

    /**
     * Used to handle back action of "Inbound delivery" page.
     *
     * @return void
     */

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a load is in progress, so the page cannot be left
        // mid-load.
        if (progressBarLayout.getVisibility() == View.VISIBLE) return;
        super.onBackPressed();
    }
}
