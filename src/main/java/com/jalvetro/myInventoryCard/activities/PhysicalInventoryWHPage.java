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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.WHPhysicalDocsAdapter;
import com.jalvetro.myInventoryCard.dialog.WHPhyInventoryFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvListViewModel;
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
 * Lists warehouse physical inventory documents and narrows them either by a text search on the
 * document number or by the filter dialog. A tap opens the document for counting.
 */
public class PhysicalInventoryWHPage extends ScannerBaseActivity implements View.OnClickListener {

    private WHPhysicalInvListViewModel viewModel;
    private RecyclerView docsListView;
    private EditText searchBar;
    private Button btnFilter, btnGo;
    private ImageView btnScan;
    private ArrayList<WHPhyHeader> docsList = new ArrayList<>();
    private ArrayList<WHPhyHeader> filteredList = new ArrayList<>();
    private WHPhysicalDocsAdapter mAdapter;
    private String filterQuery = "";
    private WHPhyInventoryFilter filterDialogue;
    private HashMap<String, String> localFilterMap = new HashMap<>();
    private TextView txtNoItemAvailable, totalItems;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_docs_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleWHPhysicalInventory);

        viewModel = ViewModelProviders.of(this).get(WHPhysicalInvListViewModel.class);

        // A download from the dashboard filter brings "Filters": the store is rebuilt with it.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            viewModel.setOnline(true);
        }

        viewModel.getHeadersList().observe(this, new Observer<ArrayList<WHPhyHeader>>() {
            @Override
            public void onChanged(ArrayList<WHPhyHeader> obj) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    filteredList.clear();
                    docsList.clear();
                    docsList.addAll(obj);
                    setUpListAdapter();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInventoryWHPage.this,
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
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInventoryWHPage.this,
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

        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setHeadersList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 is the request code of a document opened from the list; a counted document is
        // reloaded so its status shows.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            viewModel.setHeadersList(filterQuery);
            SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
        }
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            docsListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            searchBar = findViewById(R.id.editText_querySearch);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            frameLayout = findViewById(R.id.frameLayout);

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
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btnScan) {
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            } else if (view == btnGo) {
                searchList(searchBar.getText().toString());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        // Built once and reused, so its selections carry over between openings.
        if (filterDialogue == null) {
            filterDialogue = new WHPhyInventoryFilter(this, getString(R.string.titleWHPhysicalInventory)) {
                @Override
                public void getFilters(String value) {
                    hide();
                    localFilterMap = this.getFilterMap();
                    filterList(localFilterMap);
                }
            };
        }
        filterDialogue.show();
        filterDialogue.setWindowSize();
    }

    /**
     * Keeps a document only if it passes every criterion present in the map.
     */
    private void filterList(HashMap<String, String> values) {
        filteredList.clear();
        filteredList.addAll(docsList);

        ArrayList<WHPhyHeader> temp = new ArrayList<>();
        for (WHPhyHeader item : docsList) {
            if (values.containsKey("Warehouse") && !item.getWarehouse().equalsIgnoreCase(values.get("Warehouse")))
                temp.add(item);

            if (values.containsKey("StorageType") && !item.getStorageType().equalsIgnoreCase(values.get("StorageType")))
                temp.add(item);

            if (values.containsKey("DateFrom")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateFrom")));
                if (item.getPlanCountDate().before(gc))
                    temp.add(item);
            }

            if (values.containsKey("DateTo")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateTo")));
                // Documents planned on the DateTo day are kept.
                gc.set(Calendar.HOUR_OF_DAY, 23);
                gc.set(Calendar.MINUTE, 59);
                if (item.getPlanCountDate().after(gc))
                    temp.add(item);
            }
        }

        filteredList.removeAll(temp);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), docsList.size()));
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> savedBarCodes) {
    }

    /**
     * The first non-empty load builds the adapter over filteredList; later loads refresh it in
     * place through the local filter or an empty search.
     */
    private void setUpListAdapter() {
        if (docsList.size() > 0) {
            if (mAdapter != null) {
                if (localFilterMap.size() > 0)
                    filterList(localFilterMap);
                else
                    searchList("");
            } else {
                filteredList.addAll(docsList);
                totalItems.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));

                mAdapter = new WHPhysicalDocsAdapter(filteredList, this, new WHPhysicalDocsAdapter.OnClickCallbacks() {
                    @Override
                    public void onClick(int position) {
                        Intent i = new Intent(PhysicalInventoryWHPage.this, PhysicalInventoryWHContainerActivity.class);
                        i.putExtra("PhyInvDoc", filteredList.get(position));
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i, 501);
                    }
                });
                docsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                docsListView.setItemAnimator(new DefaultItemAnimator());
                docsListView.setAdapter(mAdapter);
                btnFilter.setEnabled(true);
            }
        } else {
            docsListView.setVisibility(View.GONE);
            txtNoItemAvailable.setVisibility(View.VISIBLE);
            btnFilter.setEnabled(false);
        }
    }

    @Override
    protected void onScanCompleted(String barCode) {
        try {
            searchBar.getText().clear();
            searchBar.setText(barCode);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Matches by substring of the document number. An empty query restores the full list.
     */
    private void searchList(String query) {
        try {
            filteredList.clear();
            if (query.isEmpty()) {
                filteredList.addAll(docsList);
                searchBar.getText().clear();
            } else {
                for (WHPhyHeader obj : docsList) {
                    if (obj.getPhyInvDoc().contains(query))
                        filteredList.add(obj);
                }
            }

            docsListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
            txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), docsList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
