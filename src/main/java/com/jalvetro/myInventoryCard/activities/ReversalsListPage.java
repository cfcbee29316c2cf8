/*
 * Lists material documents for reversal, label printing or transfer-order creation, loaded through
 * ReversalsListViewModel with a filter query string, and opens a detail screen for the row tapped.
 * onCreate reads the intent extras and sets mode, online and TO-create flags on the view model
 * before it asks for the list. Each list result replaces reversalsList, the full set, and feeds
 * the adapter. The adapter shows filteredList, which is refilled in place by the document-number
 * search and by the filter dialog. A successful return from the detail screen reloads the list
 * with the same query.
 */
package com.jalvetro.myInventoryCard.activities;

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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ReversalListAdapter;
import com.jalvetro.myInventoryCard.dialog.ReversalsFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.myInventoryCard.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class ReversalsListPage extends ScannerBaseActivity implements View.OnClickListener {

    private EditText materialNum;
    private ImageView btnScan;
    private Button btnFilter, btnGo;
    private FrameLayout layout;
    private LinearLayout detailsLayout;
    private String scanDataHolder;
    private RecyclerView reversalsListView;
    /**
     * reversalsList always holds the last full load. filteredList is the one list object the
     * adapter is built on, so it is cleared and refilled rather than replaced, and every change
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<MaterialHeader> reversalsList = new ArrayList<>(), filteredList = new ArrayList<>();
    private ReversalListAdapter mAdapter;
    private String classId;
    private ReversalsFilter reversalsFilterSearchDialog;
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    /**
     * Query sent to setReversalsList when the intent carries no "Filters" extra. It is reused
     * unchanged for the reload in onActivityResult.
     */
    private String filterQuery = "?$filter=(";
    private HashMap<String, String> localFilterMap = new HashMap<>();
    private TextView totalItems, txtNoItemAvailable;
    private ReversalsListViewModel viewModel;
    /**
     * Read from intent extras in onCreate and passed on to the detail screen for every tapped row.
     */
    private boolean isIssue, isPrintLabel, isTOCreate;
    private static final String TAG = "RevarsalsListPage";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reversals_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(ReversalsListViewModel.class);

        initViews();

        // A "Filters" extra replaces the default query and switches the view model to online
        // loading.
        if(getIntent().hasExtra("Filters")){
            filterQuery = getIntent().getStringExtra("Filters");
            isIssue = getIntent().getBooleanExtra("isIssue", false);

            if (getIntent().hasExtra("IsPrint")) {
                isPrintLabel = getIntent().getBooleanExtra("IsPrint", false);
                if (!isIssue && isPrintLabel) {
                    title = "Material Document";
                    setTitle(title);
                }
            }

            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
           viewModel.setOnline(true);

        }

        // The title blocks run in order and the last one that matches wins. For example,
        // isIssue=true with IsPrint=true first sets "GI Reversal" and then "Material Document".
        if (getIntent().hasExtra("isIssue")) {
            isIssue = getIntent().getBooleanExtra("isIssue", false);
            viewModel.setMode((isIssue ? "GI" : "GR"));
            if (isIssue) {
                title = "GI Reversal";
                setTitle(title);
            }
            else    {
                title = "GR Reversal";
                setTitle(title);
            }
        }

        if (getIntent().hasExtra("IsPrint")) {
            isPrintLabel = getIntent().getBooleanExtra("IsPrint", false);
            if (isPrintLabel) {
                title = "Material Document";
                setTitle(title);
            }
        }

        if (getIntent().hasExtra("IsTOCreate")) {
            isTOCreate = getIntent().getBooleanExtra("IsTOCreate", false);
            if (isTOCreate) {
                viewModel.setTOCreate(true);
                title = "Material Documents";
                setTitle(title);

                // With no explicit isIssue extra, the GI/GR mode comes from whether the
                // "MatHeaderSet" defining request contains "GI".
                if (!getIntent().hasExtra("isIssue"))
                    isIssue = TableConfigSet.getDefiningReq("MatHeaderSet").contains("GI");

                viewModel.setMode(isIssue ? "GI" : "GR");
            }
        }

        // On success this hides the progress overlay shown by initViews, copies the new headers
        // into reversalsList and rebinds the list. On error it shows the view model's message and
        // closes the screen once the user dismisses it.
        viewModel.getReversalsList().observe(this, new Observer<ArrayList<MaterialHeader>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialHeader> materialHeaders) {
                if (!viewModel.isError) {
                    setProgressVisible(View.GONE);
                    totalItems.setText(getString(R.string.lblTotalDocumentCount, materialHeaders.size()));
                    reversalsList.clear();
                    reversalsList.addAll(materialHeaders);
                    setListAdapter(reversalsList);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(ReversalsListPage.this, getString(R.string.errorTitle),
                            viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                }
            }
        });

        // Only error responses are acted on: the message is shown and the activity finishes after
        // the user acknowledges it.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(ReversalsListPage.this, getString(R.string.alertTitle),
                            responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });

        // Runs last so that the mode, online and TO-create settings above are already on the view
        // model when loading starts.
        viewModel.setReversalsList(filterQuery);
    }

    /**
     * Failures while finding views are logged and not rethrown, so the screen may come up with
     * some views unbound.
     */
    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            // The overlay stays visible until the list observer hides it on a successful load.
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            layout = findViewById(R.id.frameLayout);
            materialNum = findViewById(R.id.editText_querySearch);
            materialNum.setHint(R.string.hintDocNumber);
            materialNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // Every edit re-runs the document-number search against the full list, so typing
                // always searches all loaded documents, not the dialog-filtered subset.
                @Override
                public void afterTextChanged(Editable editable) {
                    searchList(editable.toString());
                }
            });
            detailsLayout = findViewById(R.id.detailsLayout);
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            reversalsListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblTotalDocumentCount, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            Log.d(TAG, "initViews: E" + ex);
        }
    }

    /**
     * setText already triggers the text watcher's search, and searchList then runs once more with
     * the same value. A null barcode falls back to the previous scan held in scanDataHolder.
     */
    @Override
    protected void onScanCompleted(String barCode) {
        try {
            materialNum.getText().clear();
            materialNum.setText(barCode);
            if (barCode != null) {
                scanDataHolder = barCode;
            }
            searchList(scanDataHolder);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Clearing the box first resets the list to all documents through the watcher, before
            // the new scan arrives.
            if (view == btnScan) {
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * On the first non-empty result this builds the adapter over filteredList. Later results reuse
     * the adapter and call searchList("") to copy the new reversalsList into filteredList. An
     * empty result shows the no-items text and disables the filter button.
     */
    private void setListAdapter(final ArrayList<MaterialHeader> documents) {
        try{
            reversalsListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (documents.size() > 0){
                if (mAdapter != null){
                    Log.d(TAG, "setListAdapter: Adapter is not null");
                    // An empty query makes searchList restore the full list and refresh the count
                    // and adapter.
                    searchList("");
                    btnFilter.setEnabled(true);

                }else {
                    // filteredList is only filled directly here, when the adapter is created. All
                    // later refills go through searchList or filterList.
                    filteredList.addAll(documents);
                    Log.d(TAG, "setListAdapter: Adapter");
                    totalItems.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));
                    mAdapter = new ReversalListAdapter(filteredList, this, new ReversalListAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            // position indexes filteredList, the same list the adapter shows, so
                            // the tapped row maps to the right header even while a search or
                            // filter is active.
                            MaterialHeader materialHeader = filteredList.get(position);

                            Intent intent = new Intent(ReversalsListPage.this, ReversalsContainerActivity.class);
                            intent.putExtra("MatHeader", materialHeader);
                            intent.putExtra("isIssue", isIssue);
                            intent.putExtra("isPrintLabel", isPrintLabel);
                            intent.putExtra("isTOCreate", isTOCreate);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 505 is matched in onActivityResult to reload the list
                            // after a successful save.
                            startActivityForResult(intent, 505);
                        }
                    });

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    reversalsListView.setLayoutManager(mLayoutManager);
                    reversalsListView.setItemAnimator(new DefaultItemAnimator());
                    reversalsListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
                }else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
            }
        } catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            Log.e(TAG, "setListAdapter: ", ex);
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedItemsList) {
        //Continuous scans are not handled on this screen
    }

    /**
     * The dialog is built only once. Its label is fixed from the flags at first open: TO create
     * takes precedence over the Goods Issue/Goods Receipt choice.
     */
    private void openFilterScreen() {
        try {
            String screenLabel;
            if (reversalsFilterSearchDialog == null) {
                if(isTOCreate)
                    screenLabel = "TO Create";
                else
                    screenLabel = isIssue? "Goods Issue" : "Goods Receipt";

                reversalsFilterSearchDialog = new ReversalsFilter(this, screenLabel) {
                    @Override
                    public void getFilters(String filters) {
                        // Filtering uses the map from getFilterMap. The string argument is not
                        // read here.
                        HashMap<String, String> filterMap = getFilterMap();
                        filterList(filterMap);
                        hide();
                    }
                };
            }
            reversalsFilterSearchDialog.show();
            reversalsFilterSearchDialog.setWindowSize();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * A non-empty query keeps headers whose document number contains the query as a case-sensitive
     * substring. For example, "4900" keeps "4900001234" but not "5000004900X" only if that value
     * lacks "4900". The count label then shows filtered versus total.
     */
    private void searchList(String query) {
        try {
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(reversalsList);
                materialNum.getText().clear();
            } else {
                filteredList.clear();

                for (MaterialHeader item : reversalsList) {
                    if (item.getMatDoc().contains(query)) {
                        filteredList.add(item);
                    }
                }
            }

            if (filteredList.size() > 0) {
                reversalsListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reversalsList.size()));
            // mAdapter must already exist. Any exception is caught and logged, leaving the list
            // unchanged.
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Clears the search box, starts again from the full list, collects every header that fails any
     * chosen criterion, and removes them all at the end. This way the dialog filters always apply
     * to all loaded documents.
     */
    private void filterList(HashMap<String, String> selectedFilters){
        materialNum.getText().clear();

        filteredList.clear();
        filteredList.addAll(reversalsList);

        ArrayList<MaterialHeader> filterOutItems = new ArrayList<>();
        String plant, storageLoc, material;

        for (MaterialHeader materialHeader : reversalsList){

            // DateFrom and DateTo arrive as millisecond timestamps in string form. A document
            // dated exactly at DateFrom is kept because before() is strict.
            if (selectedFilters.containsKey("DateFrom")){
                Calendar dateFrom = Calendar.getInstance();
                dateFrom.setTimeInMillis(Long.valueOf(selectedFilters.get("DateFrom")));

                if (materialHeader.getDocDate().before(dateFrom)){
                    filterOutItems.add(materialHeader);
                }
            }

            if (selectedFilters.containsKey("DateTo")){
                Calendar dateFrom = Calendar.getInstance();
                dateFrom.setTimeInMillis(Long.valueOf(selectedFilters.get("DateTo")));
                // Moves the upper bound to the end of the same day, so documents dated that day
                // are kept. For example, a DateTo at 00:00 of a day becomes 23:59:59.999 of that day.
                dateFrom.set(Calendar.HOUR_OF_DAY, 23);
                dateFrom.set(Calendar.MINUTE, 59);
                dateFrom.set(Calendar.SECOND, 59);
                dateFrom.set(Calendar.MILLISECOND, 999);
                if (materialHeader.getDocDate().after(dateFrom)){
                    filterOutItems.add(materialHeader);
                }
            }

            // Absent keys become null, which means "no restriction" for that field.
            plant =  (selectedFilters.containsKey("Plant") ? selectedFilters.get("Plant") : null );
            storageLoc = (selectedFilters.containsKey("StorageLoc") ? selectedFilters.get("StorageLoc") : null );
            material = (selectedFilters.containsKey("Material") ? selectedFilters.get("Material") : null );

            // The plant, storage location and material check is delegated to the view model. It
            // only runs when at least one of the three was chosen.
            if ((plant != null || storageLoc != null || material != null) && !viewModel.filterOnItems(materialHeader, plant, storageLoc, material)){
               filterOutItems.add(materialHeader);
            }
        }
        // A header that fails several criteria can be in filterOutItems more than once. removeAll
        // drops it from filteredList either way.
        filteredList.removeAll(filterOutItems);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reversalsList.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the detail screen started with 505 reloads the list, with the
        // overlay shown until the list observer hides it.
        if (requestCode == 505 && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            viewModel.setReversalsList(filterQuery);

            // A returned document number takes priority in the snackbar. If the "MatDoc" extra is
            // present but null, no message is shown.
            if (data != null && data.hasExtra("MatDoc")) {
                String matDoc = data.getStringExtra("MatDoc");
                if (matDoc != null)
                    SnackBarUtility.displaySnackBarMsg(this, layout, "Saved Material Document " + matDoc);
            }else if (isTOCreate) {
                SnackBarUtility.displaySnackBarMsg(this, layout, "Transfer Order Created");
            } else {
                SnackBarUtility.displaySnackBarMsg(this, layout, getString(R.string.savedMaterial));
            }
        }
    }

}
