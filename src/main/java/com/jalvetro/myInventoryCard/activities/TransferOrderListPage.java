/*
 * Shows the transfer order headers loaded through TransferOrderViewModel and lets the user narrow
 * them by typed or scanned order number or by a filter dialog, then open one header or send a
 * checked set onward. onCreate reads the mode flags and optional filter query from the intent,
 * builds the views, observes the view model and asks it to load. Each delivered list replaces the
 * contents of transferOrderList, which is the source for searchList and filterList. Those two
 * methods refill filteredList in place, the list handed to the adapter, and then notify the
 * adapter. A RESULT_OK return from a opened header reloads with the same query.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.TransferOrderAdapter;
import com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.myInventoryCard.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

/**  TransferOrderListPage displays List of Headers
 *   Purpose: Search,scan,minimum display of Header data
 *            posting
 *
 *
 */

public class TransferOrderListPage extends ScannerBaseActivity implements View.OnClickListener {


    /**
     * Passed to the adapter together with btnSubmit when the adapter is first created.
     */
    private ImageButton selectAll;

    /**
     * Full set of headers from the latest view model delivery; the observer clears and refills
     * this same object rather than replacing it.
     */
    private ArrayList<TOHeader> transferOrderList;
    /**
     * Last non-null scan result; a null scan leaves it unchanged, so the previous scan's text is
     * searched again.
     */
    private String scanDataHolder;
    /**
     * Created on the first filter click and reused for later clicks.
     */
    private TransferOrderFilterDialog documentFilterAndSearchDialog;
    /**
     * List given to the adapter; the code only clears and refills it and never reassigns it, and
     * adapter click positions index into it.
     */
    private ArrayList<TOHeader> filteredList = new ArrayList<>();
    private String title;

    private TransferOrderAdapter mAdapter;

    private FrameLayout frameLayout;
    private RecyclerView transferOrderListView;
    private TextView txtNoItemAvailable, totalItems;
    private ImageView btnScan;
    private Button btnGo, btnFilter, btnSubmit;
    private EditText materialNum;

    private MenuItem actionCreateTO, actionPostHeader;
    private TransferOrderViewModel viewModel;
    /**
     * Query passed to setTransferOrderList on load and on reload after a saved header; replaced
     * when the intent carries a "Filters" extra.
     */
    private String filterQuery = "?$filter=(";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    /**
     * isIssue and isInternal stay false unless the intent carries them; twoStep is set only by
     * filterList in issue mode and is forwarded to the bin list page.
     */
    private boolean isIssue, isInternal, twoStep;
    private LinearLayout llSelectAll;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("isIssue")){
            isIssue = getIntent().getBooleanExtra("isIssue", false);
        }
        if (getIntent().hasExtra("isInternal")){
            isInternal = getIntent().getBooleanExtra("isInternal", false);
        }

        viewModel = ViewModelProviders.of(this).get(TransferOrderViewModel.class);

        initViews();
        // A "Filters" extra replaces the default query and filter map and switches the view model
        // to online mode before the first load.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }
        // isInternal takes precedence over isIssue: for example isInternal false and isIssue true
        // gives mode "A" and title "Pick", while isInternal true gives "X" whatever isIssue is.
        viewModel.setMode(isInternal ? "X" : isIssue ? "A" : "E", isInternal);
        title = isInternal ? "Transfer Orders" : isIssue ? "Pick" : "Put Away";
        setTitle(title);
        // Each delivery hides the progress overlay; on success it rebuilds the list, and on a view
        // model error it shows the message and closes the page once the user confirms.
        viewModel.getTransferOrderList().observe(this, new Observer<ArrayList<TOHeader>>() {
            @Override
            public void onChanged(ArrayList<TOHeader> toHeaders) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // Clearing and refilling keeps the same list object that searchList and
                    // filterList read from.
                    transferOrderList.clear();
                    transferOrderList.addAll(toHeaders);
                    setUpListAdapter(transferOrderList);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderListPage.this, getString(R.string.errorTitle), viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            TransferOrderListPage.this.finish();
                        }
                    });
                }

            }
        });
        // Only error responses produce any UI here; confirming the alert finishes the activity.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject message) {
                if (message.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderListPage.this, getString(R.string.alertTitle), message.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            TransferOrderListPage.this.finish();
                        }
                    });
                }
            }
        });
        // The overlay is shown before the load request and hidden again by the list observer.
        setProgressVisible(View.VISIBLE);
        viewModel.setTransferOrderList(filterQuery);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Initialize all the views of the screen
     */
    private void initViews() {
        // Must run before the load starts, since setUpListAdapter and searchList use these views;
        // an exception is logged and not rethrown, leaving later fields unset.
        try {
            transferOrderList = new ArrayList<>();

            // These progress fields are not declared in this class, so they come from the base
            // activity.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);

            materialNum = findViewById(R.id.editText_querySearch);
            materialNum.setHint(R.string.hintDocNumber);
            // Every text change, including setText and clear calls made by this class, goes
            // through searchList.
            materialNum.addTextChangedListener(new TextWatcher() {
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
            btnSubmit = findViewById(R.id.btn_submit_header);
            // Submit starts hidden and disabled; only filterList in issue mode makes it visible.
            btnSubmit.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            llSelectAll = findViewById(R.id.ll_select_all_headers);
            selectAll = findViewById(R.id.selectAll);

            frameLayout = findViewById(R.id.frame_layout);
            transferOrderListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // The label takes the filtered count first and the total count second.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));

            // Called with the still-empty list, this shows the empty-state text and disables the
            // filter button; no adapter exists until the first non-empty delivery.
            setUpListAdapter(transferOrderList);


            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * To prepare the List with initial data/search data and set the adapter
     *
     * @param objList - full list of transfer order headers
     */
    private void setUpListAdapter(ArrayList<TOHeader> objList) {
        try {
            transferOrderListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);

            // With data present, an existing adapter is refreshed by resetting the search to show
            // everything; otherwise the adapter is built for the first time over filteredList.
            if (objList.size() > 0) {
                if (mAdapter != null) {
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    filteredList.addAll(objList);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), objList.size()));
                    // The clicked position is looked up in filteredList, so it matches the rows
                    // currently shown after any search or filter.
                    mAdapter = new TransferOrderAdapter(this, selectAll, btnSubmit, new TransferOrderAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            TOHeader headerModel = filteredList.get(position);
                            Intent i = new Intent(TransferOrderListPage.this, TransferOrderContainerActivity.class);
                            i.putExtra("TO", headerModel);
                            i.putExtra("isIssue", isIssue);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 800 is the one onActivityResult checks to trigger a
                            // reload.
                            startActivityForResult(i, 800);
                        }
                    }, filteredList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    transferOrderListView.setLayoutManager(mLayoutManager);
                    transferOrderListView.setItemAnimator(new DefaultItemAnimator());
                    transferOrderListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                transferOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
                // An empty delivery empties the shown list too, so the label reads 0 of 0.
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, objList.size()));
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Keeps the headers whose transfer order number contains the search string; an empty string shows all headers
     *
     * @param query
     */
    private void searchList(String query) {
        try {
            // An empty query restores the full list; otherwise matching is a case-sensitive
            // substring test, so "123" keeps order "4500123" and drops "4500456".
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(transferOrderList);
                // Clearing the box also fires the text watcher, which calls this method again with
                // an empty string.
                materialNum.getText().clear();
            } else {

                filteredList.clear();
                for (TOHeader toHeader : transferOrderList) {
                    //check the search text in the transfer order number
                    if (toHeader.getTransferOrder().contains(query)) {
                        filteredList.add(toHeader);
                    }
                }
            }

            if (filteredList.size() > 0) {
                transferOrderListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);

            } else {
                transferOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderList.size()));
            // Relies on the adapter already existing; before the first non-empty load an exception
            // here is caught and logged.
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Populates result received from scan API
     *
     * @param scanResult - Scanned data fetched
     */
    @Override
    protected void onScanCompleted(String scanResult) {
        try {
            // setText fires the text watcher, which already runs a search; the explicit call below
            // then searches with the stored scan value.
            materialNum.getText().clear();
            materialNum.setText(scanResult);

            if (scanResult != null) {
                scanDataHolder = scanResult;
            }
            searchList(scanDataHolder);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * @param menu - references the MenuItem and assigns as Per requirement
     * @return - true if create option menu is created with all items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu items looked up below must exist after the base call; if either is missing
            // the exception is logged and false is returned.
            boolean superValue = super.onCreateOptionsMenu(menu);

            // Get the custom menu item
            actionCreateTO = menu.findItem(R.id.action_create_transfer_order);
            actionPostHeader = menu.findItem(R.id.action_post_headers);

            // Hide the custom menu item
            actionPostHeader.setVisible(false);
            // The post item is always hidden; the create item is visible only in internal mode.
            actionCreateTO.setVisible(isInternal);
            return superValue;
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

        return false;
    }


    /**
     * registers all the clickable views with onClickListener interface
     *
     * @param view - UI elements if are clicked in screen
     */
    @Override
    public void onClick(View view) {
        try {
            // Views are matched by identity against the fields assigned in initViews.
            if (view == btnScan) {
                // Clearing first means the scan result replaces any typed text instead of being
                // appended to it.
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            } else if (view == btnSubmit) {
                Intent i = new Intent(this, TransferOrderBinListPage.class);
                // Sends the headers checked in the adapter along with the two-step flag chosen by
                // the last filter.
                i.putExtra("TOList", mAdapter.getCheckedList());
                i.putExtra("TwoStep", twoStep);
                startActivity(i);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * opens @documentFilterAndSearchDialog
     * get filter condition from @documentFilterAndSearchDialog
     */
    private void openFilterScreen() {
        try {
            // The callback ignores its query string and filters the loaded list locally using the
            // dialog's filter map instead of reloading.
            if (documentFilterAndSearchDialog == null) {
                documentFilterAndSearchDialog = new TransferOrderFilterDialog(this, "Transfer Order") {
                    @Override
                    public void getFilters(String filterQuery) {
                        this.hide();

                        HashMap<String, String> filterMap = getFilterMap();
                        filterList(filterMap);

                    }
                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Each present key is a separate test and a header failing any of them is dropped; a header
     * can be queued for removal more than once, which removeAll handles.
     */
    private void filterList(HashMap<String, String> filterMap) {
        // Clearing the search box first lets the watcher's reset run before filtering, so it does
        // not undo the filter afterwards.
        materialNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(transferOrderList);

        ArrayList<TOHeader> removeList = new ArrayList<>();
        for (TOHeader toHeader: transferOrderList) {
            // Material matching is delegated to the view model with the header and its order
            // number.
            if (filterMap.containsKey("Material")) {
                    if (!viewModel.checkMaterial(toHeader, toHeader.getTransferOrder(), filterMap.get("Material")))
                        removeList.add(toHeader);
            }
            if (filterMap.containsKey("WarehouseNum")) {
                if (!toHeader.getWarehouseNum().equalsIgnoreCase(filterMap.get("WarehouseNum"))) {
                    removeList.add(toHeader);
                }
            }
            if (filterMap.containsKey("MatDocNum")) {
                if (!toHeader.getMatDocNum().equalsIgnoreCase(filterMap.get("MatDocNum"))) {
                    removeList.add(toHeader);
                }
            }
            // A null value keeps only headers whose SeperateConf is not "X", a value of "X" keeps
            // only those with "X", and any other value keeps all.
            if (filterMap.containsKey("isTwoStep")) {
                if (filterMap.get("isTwoStep") == null) {
                    if (toHeader.getSeperateConf().equalsIgnoreCase("X")) {
                        removeList.add(toHeader);
                    }
                } else if (filterMap.get("isTwoStep").equalsIgnoreCase("X") && !toHeader.getSeperateConf().equalsIgnoreCase("X")) {
                    removeList.add(toHeader);
                }
            }
            // Date bounds are millisecond timestamps held as strings; before and after are strict,
            // so a header dated exactly on a bound is kept.
            if (filterMap.containsKey("DateFrom")) {
                GregorianCalendar toDate = new GregorianCalendar();
                toDate.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (toHeader.getDocDate().before(toDate)) {
                    removeList.add(toHeader);
                }
            }
            if (filterMap.containsKey("DateTo")) {
                GregorianCalendar toDate = new GregorianCalendar();
                toDate.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (toHeader.getDocDate().after(toDate)) {
                    removeList.add(toHeader);
                }
            }
        }

        filteredList.removeAll(removeList);
        // In issue mode, row selection and bulk submit are shown only when the filter map holds
        // isTwoStep (null for one-step, "X" for two-step); any other filter hides them.
        if (isIssue) {
            // Any non-null isTwoStep value sets twoStep true, including values that the filter
            // above treats as keeping all headers.
            if (filterMap.containsKey("isTwoStep")) {
                if (filterMap.get("isTwoStep") == null) {
                    twoStep = false;
                } else {
                    twoStep = true;
                }
                mAdapter.setIsMaterial(true);
                llSelectAll.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setIsMaterial(false);
                llSelectAll.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }
        }
        // filteredList was changed in place above, so the adapter must be told to redraw.
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderList.size()));

    }


    /**
     * OnContinuousScanCompleted is call back method of scanResult when is available
     *
     * @param scanResults - ScanResults
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanResults) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from a header opened from this list reloads; the reload reaches
        // setUpListAdapter, which resets the search and drops any local filter.
        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                viewModel.setTransferOrderList(filterQuery);
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
            }
        }
    }
}
