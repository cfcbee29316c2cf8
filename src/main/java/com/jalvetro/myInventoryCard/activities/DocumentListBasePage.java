package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.myInventoryCard.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Shared base of the pages that list the documents of one kind (T, shown by adapter A, loaded by
 * view model V) and narrow them either by a text search on the document number or by the page's
 * filter dialog. A document opened from the list for OPEN_DOCUMENT and saved there reloads the
 * list. Each page gives its layout, title, view model, adapter, filter dialog and criteria.
 */
public abstract class DocumentListBasePage<T, A extends RecyclerView.Adapter, V extends BaseViewModel>
        extends ScannerBaseActivity implements View.OnClickListener {

    protected static final int OPEN_DOCUMENT = 501;
    private final int layoutId, titleId;
    protected V viewModel;
    protected RecyclerView listView;
    protected EditText searchBar;
    protected Button btnFilter, btnGo;
    protected ImageView btnScan;
    protected ArrayList<T> documentsList = new ArrayList<>();
    /**
     * The list the adapter shows; it is only cleared and refilled in place.
     */
    protected ArrayList<T> filteredList = new ArrayList<>();
    protected A mAdapter;
    protected String filterQuery;
    /**
     * Whether an empty search also empties the search bar, so a reload drops a typed search.
     */
    protected boolean clearsSearchBar = true;
    private FilterBaseDialog filterDialogue;
    private HashMap<String, String> localFilterMap = new HashMap<>();
    protected TextView txtNoDocumentsAvailable, totalDocs;
    protected FrameLayout frameLayout;

    /**
     * filterQuery is what the list is read with until a download filter ("Filters") replaces it.
     */
    protected DocumentListBasePage(int layoutId, int titleId, String filterQuery) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.filterQuery = filterQuery;
    }

    /**
     * Gets the page's view model; download is true when a download filter came with the intent.
     */
    protected abstract V createViewModel(boolean download);

    protected abstract LiveData<ArrayList<T>> documents();

    /**
     * Reads the list with the given query; the result arrives through documents().
     */
    protected abstract void loadDocuments(String filterQuery);

    protected abstract A createAdapter();

    /**
     * The dialog, whose getFilters hands getFilterMap() to applyFilters.
     */
    protected abstract FilterBaseDialog createFilterDialog(String title);

    /**
     * Whether the document fails one of the criteria in the map. Pages join the criteria with |
     * so that each is checked.
     */
    protected abstract boolean isFilteredOut(T document, HashMap<String, String> values);

    /**
     * The number a text search matches by substring.
     */
    protected abstract String documentNumber(T document);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(titleId);

        // An incoming "Filters" extra (from the dashboard's download) refreshes the local store
        // with that filter before the list is read.
        boolean download = getIntent().hasExtra("Filters");
        if (download)
            filterQuery = getIntent().getStringExtra("Filters");
        viewModel = createViewModel(download);

        observeViewModel();

        initViews();
        setProgressVisible(View.VISIBLE);
        loadDocuments(filterQuery);
    }

    protected void observeViewModel() {
        documents().observe(this, new Observer<ArrayList<T>>() {
            @Override
            public void onChanged(ArrayList<T> obj) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    filteredList.clear();
                    documentsList.clear();
                    documentsList.addAll(obj);
                    setUpListAdapter();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(DocumentListBasePage.this,
                            getString(R.string.errorTitle), viewModel.errorMessage, getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(DocumentListBasePage.this,
                            getString(R.string.alertTitle), responseObject.getMessage(), "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A document saved after opening it from the list reloads the list.
        if (requestCode == OPEN_DOCUMENT && resultCode == RESULT_OK) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            loadDocuments(filterQuery);

            if (data != null && data.hasExtra("MatDoc")) {
                String matDoc = data.getStringExtra("MatDoc");
                if (matDoc != null)
                    SnackBarUtility.displaySnackBarMsg(this, frameLayout, "Saved Material Document " + matDoc);
            } else
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
        }
    }

    /**
     * Opens a document of the list for OPEN_DOCUMENT.
     */
    protected void openDocument(Intent i) {
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, OPEN_DOCUMENT);
    }

    protected void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);

            listView = findViewById(R.id.listView);
            txtNoDocumentsAvailable = findViewById(R.id.txtNoDocumentsAvailable);
            searchBar = findViewById(R.id.editText_querySearch);
            totalDocs = findViewById(R.id.resultID);
            totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            frameLayout = findViewById(R.id.frame_layout);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);

            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    searchList(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            initPageViews();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * The page's own views, found after the shared ones.
     */
    protected void initPageViews() {
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btnScan) {
                triggerScan();
            } else if (view == btnGo) {
                onGo();
            } else if (view == btnFilter) {
                openFilterScreen();
            } else {
                onPageClick(view);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    protected void onGo() {
        searchList(searchBar.getText().toString());
    }

    /**
     * A click on one of the page's own views.
     */
    protected void onPageClick(View view) {
    }

    private void openFilterScreen() {
        // Built once and reused, so its selections carry over between openings.
        if (filterDialogue == null)
            filterDialogue = createFilterDialog(getString(titleId));
        filterDialogue.show();
        filterDialogue.setWindowSize();
    }

    /**
     * The filter dialog's choice: it narrows the list now and after each reload.
     */
    protected void applyFilters(HashMap<String, String> filters) {
        localFilterMap = filters;
        filterList(localFilterMap);
    }

    /**
     * Keeps a document only if it passes every criterion present in the map.
     */
    private void filterList(HashMap<String, String> values) {
        filteredList.clear();
        filteredList.addAll(documentsList);

        ArrayList<T> temp = new ArrayList<>();
        for (T item : documentsList) {
            if (isFilteredOut(item, values))
                temp.add(item);
        }

        filteredList.removeAll(temp);
        listView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoDocumentsAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documentsList.size()));
    }

    /**
     * Whether the map holds the key and the value is another one, ignoring case.
     */
    protected static boolean differs(HashMap<String, String> values, String key, String value) {
        return values.containsKey(key) && !value.equalsIgnoreCase(values.get(key));
    }

    /**
     * Whether the date lies before DateFrom or after the DateTo day; both hold epoch milliseconds
     * as decimal strings.
     */
    protected static boolean outsideDates(HashMap<String, String> values, Calendar date) {
        boolean outside = false;
        if (values.containsKey("DateFrom")) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(Long.valueOf(values.get("DateFrom")));
            outside = date.before(gc);
        }

        if (values.containsKey("DateTo")) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(Long.valueOf(values.get("DateTo")));
            // Stretches the upper bound to the end of the DateTo day.
            gc.set(Calendar.HOUR_OF_DAY, 23);
            gc.set(Calendar.MINUTE, 59);
            gc.set(Calendar.SECOND, 59);
            gc.set(Calendar.MILLISECOND, 999);
            outside |= date.after(gc);
        }
        return outside;
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> savedBarCodes) {
    }

    /**
     * The first non-empty load builds the adapter over filteredList. Later loads refresh
     * filteredList in place, through the local filter if one is set or else through an empty
     * search. An empty result hides the list and disables filtering.
     */
    private void setUpListAdapter() {
        if (documentsList.size() > 0) {
            if (mAdapter != null) {
                if (localFilterMap.size() > 0)
                    filterList(localFilterMap);
                else
                    searchList("");
                btnFilter.setEnabled(true);
            } else {
                filteredList.addAll(documentsList);
                totalDocs.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));

                mAdapter = createAdapter();
                listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                listView.setItemAnimator(new DefaultItemAnimator());
                listView.setAdapter(mAdapter);

                btnFilter.setEnabled(true);
            }
        } else {
            listView.setVisibility(View.GONE);
            txtNoDocumentsAvailable.setVisibility(View.VISIBLE);
            btnFilter.setEnabled(false);
            totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onScanCompleted(String barCode) {
        try {
            // Setting the text runs the search through the text watcher.
            searchBar.getText().clear();
            searchBar.setText(barCode);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Matches by substring of the document number. An empty query restores the full list.
     */
    protected void searchList(String query) {
        try {
            filteredList.clear();
            if (query.isEmpty()) {
                filteredList.addAll(documentsList);
                if (clearsSearchBar)
                    searchBar.getText().clear();
            } else {
                for (T obj : documentsList) {
                    if (documentNumber(obj).contains(query))
                        filteredList.add(obj);
                }
            }

            listView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
            txtNoDocumentsAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
            totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documentsList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
