/*
 * Lists outbound delivery documents and lets the user narrow them by a typed or scanned delivery
 * number, or by a filter dialog on material, plant, storage location and delivery date range, then
 * opens one in GoodsIssueContainerActivity. Two lists are kept: goodsIssueList holds the last
 * result from the view model, and filteredList is the one the adapter shows. Text search and the
 * dialog each rebuild filteredList from goodsIssueList and notify the adapter, and totalItems
 * shows "filtered of total" counts. onCreate registers observers, builds the views, shows the
 * progress overlay and asks the view model for the list with filterQuery. Returning from a
 * document with RESULT_OK repeats that request with the same query.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.GoodsIssueListAdapter;
import com.jalvetro.myInventoryCard.dialog.DeliveryDocumentFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueListViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

public class GoodsIssueListPage extends ScannerBaseActivity implements View.OnClickListener {
    private static final String TAG = GoodsIssueListPage.class.getSimpleName();

    private RecyclerView goodsIssueListView;
    private Button btnGo,btnFilter;
    private TextView txtNoItemAvailable,totalItems;
    private ImageView btnScan;

    /**
     * Full result of the latest load; search and filtering never change it, they only read from
     * it.
     */
    private ArrayList<GoodsOutbound> goodsIssueList = new ArrayList<>();
    /**
     * Handed to the adapter once and afterwards only changed in place with clear, addAll and
     * removeAll followed by notifyDataSetChanged, so the adapter keeps reading the same list
     * object.
     */
    private ArrayList<GoodsOutbound> filteredList = new ArrayList<>();

    private FrameLayout frameLayout;
    private EditText search;
    private GoodsIssueListAdapter mAdapter;
    private GoodsIssueListViewModel viewModel;
    /**
     * Default query prefix sent to the view model when the page is opened without a "Filters"
     * extra.
     */
    private String filterQuery = "?$filter=(";
    /**
     * Built lazily on the first Filter click and reused afterwards, so the same dialog instance is
     * shown each time.
     */
    private DeliveryDocumentFilter documentFilterAndSearchDialog;
    private HashMap<String, String> downloadFilterMap = new HashMap<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Delivery Document");
        viewModel = ViewModelProviders.of(this).get(GoodsIssueListViewModel.class);

        // Launching with a "Filters" extra replaces the default query and switches the view model
        // to online mode before the first request.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }

        viewModel.getGoodIssueList().observe(this, new Observer<ArrayList<GoodsOutbound>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutbound> outboundList) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // Copied in place so goodsIssueList stays the same object that searchList and
                    // filterList read.
                    goodsIssueList.clear();
                    goodsIssueList.addAll(outboundList);
                    setUpListAdapter(goodsIssueList);
                } else {
                    // A failed load shows an alert and closes the page once it is acknowledged,
                    // since there is nothing to list.
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueListPage.this, getString(R.string.errorTitle), viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject response) {
                // Only failed responses are handled; anything else leaves the page as it is.
                if(response.isError()){
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueListPage.this, getString(R.string.alertTitle),
                            response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });




        // Views are bound before the request so the list observer has its views to fill; the
        // overlay stays up until that observer hides it.
        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setGoodsIssueList(filterQuery);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onScanCompleted(String scanResult) {
        // Clearing first and then setting the text fires afterTextChanged, so the scanned value
        // immediately filters the list through searchList.
        search.getText().clear();
        search.setText(scanResult);
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);

            frameLayout = findViewById(R.id.frame_layout);
            search = findViewById(R.id.editText_querySearch);
            search.setHint(R.string.hintDocNumber);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit re-filters at once; there is no separate submit step for the text
                    // search.
                    searchList(editable.toString());
                }
            });

            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            goodsIssueListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);

            // Starts as 0 of 0 until the first load fills the list.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,0,0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Creates the adapter over filteredList on the first non-empty load, showing every document;
     * later loads reuse that adapter and reset filteredList through searchList(""). An empty load
     * hides the list, disables the filter button and shows 0 of 0.
     */
    private void setUpListAdapter(final ArrayList<GoodsOutbound> stockList) {
        try {
            if (stockList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                if (mAdapter != null) {
                    // Resetting with an empty key copies the new full list into filteredList and
                    // clears the search box, so a text search active before the reload is dropped.
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    filteredList.addAll(stockList);
                    // On the first load nothing is filtered, so both counts match, for example 12
                    // of 12.
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),stockList.size()));
                    mAdapter = new GoodsIssueListAdapter(filteredList, this) {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(GoodsIssueListPage.this, GoodsIssueContainerActivity.class);
                            // Position indexes filteredList, the list the adapter is showing, not
                            // goodsIssueList.
                            intent.putExtra("document", (Parcelable) filteredList.get(position));
                            // Request code 504 is matched in onActivityResult to reload the list
                            // when the document screen returns.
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
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                // Filtering is disabled while there is nothing to filter.
                btnFilter.setEnabled(false);
                // Cleared before notifying so the adapter, if it exists, drops rows from an
                // earlier non-empty load.
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, stockList.size()));
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    // Filters the documents by delivery number.
    private void searchList(String searchKey) {
        // An empty key restores the full list; otherwise a document is kept when its delivery
        // number contains the key, case-sensitively. Example: key "801" keeps "80012345" and
        // "12801" but drops "81". Because each call starts from goodsIssueList, any filter-dialog
        // choices are discarded.
        try {
            if (searchKey.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(goodsIssueList);
                search.getText().clear();
            } else {
                filteredList.clear();
                for (GoodsOutbound doc : goodsIssueList) {
                    if (doc.getDelivery().contains(searchKey)) {
                        filteredList.add(doc);
                    }
                }
            }
            // The no-items label replaces the list whenever the search matches nothing.
            if (filteredList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }

            // Example: 3 matches out of 20 loaded documents shows 3 of 20.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),goodsIssueList.size()));
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (v == btnScan) {
            // Old text is cleared so the scan result replaces it instead of being appended.
            if (!search.getText().toString().trim().isEmpty()) {
                search.getText().clear();
            }
            triggerScan();
        }
        if (v == btnFilter) {
            if (documentFilterAndSearchDialog == null) {
                documentFilterAndSearchDialog = new DeliveryDocumentFilter(this, "Delivery Document") {
                    @Override
                    public void getFilters(String filterObjectClassName) {
                        // The dialog is hidden rather than dismissed, and the same instance is
                        // shown again on the next click.
                        hide();
                        HashMap<String, String> filterMap = getFilterMap();
                        filterList(filterMap);
                    }
                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();
        }

    }

    /**
     * Starts from the full list and collects into temp every document that fails any criterion
     * present in the map, then removes them all at once. A document failing several criteria is
     * added more than once, which removeAll handles. Example: Plant "1000" and StorageLoc "0001"
     * remove a document with plant 1000 but location 0002.
     */
    private void filterList(HashMap<String, String> filterList) {
        // Clearing the search box fires the text watcher and resets filteredList to the full list;
        // the dialog filter and the text search therefore never combine.
        search.getText().clear();
        filteredList.clear();
        filteredList.addAll(goodsIssueList);
        ArrayList<GoodsOutbound> temp = new ArrayList<>();
        for (GoodsOutbound goodsOutbound : goodsIssueList) {
            // Material matching needs the document's items, so it goes through the view model with
            // the delivery number rather than a field on the document.
            if (filterList.containsKey("Material")) {
                if (!viewModel.checkMaterial(goodsOutbound, goodsOutbound.getDelivery(), filterList.get("Material")))
                    temp.add(goodsOutbound);
            }
            if (filterList.containsKey("Plant")) {
                // Plant and storage location compare case-insensitively against the dialog's
                // values.
                if (!goodsOutbound.getPlant().equalsIgnoreCase(filterList.get("Plant"))) {
                    temp.add(goodsOutbound);
                }
            }
            if (filterList.containsKey("StorageLoc")) {
                if (!goodsOutbound.getStorLocation().equalsIgnoreCase(filterList.get("StorageLoc"))) {
                    temp.add(goodsOutbound);
                }
            }
            if (filterList.containsKey("DateFrom")) {
                GregorianCalendar gcal = new GregorianCalendar();
                // Date bounds arrive as strings of epoch milliseconds and are parsed with
                // Long.valueOf. A document is dropped when its delivery date falls before this
                // start instant.
                gcal.setTimeInMillis(Long.valueOf(filterList.get("DateFrom")));

                if (goodsOutbound.getDeliveryDate().before(gcal)) {
                    temp.add(goodsOutbound);
                }
            }
            if (filterList.containsKey("DateTo")) {
                GregorianCalendar gcal = new GregorianCalendar();
                gcal.setTimeInMillis(Long.valueOf(filterList.get("DateTo")));
                // Symmetric to DateFrom: a document is dropped when its delivery date falls after
                // the end instant.
                if (goodsOutbound.getDeliveryDate().after(gcal)) {
                    temp.add(goodsOutbound);
                }
            }
        }
        // removeAll drops every element equal to an entry of temp, so duplicate entries remove
        // nothing extra.
        filteredList.removeAll(temp);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),goodsIssueList.size()));
    }

    /**
     * Continuous scanning is not used on this page, so its results are ignored.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the document screen opened with 504 reload. That screen sets RESULT_OK
        // in onStart, so each return re-queries with the current filterQuery.
        if (requestCode == 504) {
            if (resultCode == Activity.RESULT_OK) {
                setProgressVisible(View.VISIBLE);
                viewModel.setGoodsIssueList(filterQuery);
            }
        }
    }
}
