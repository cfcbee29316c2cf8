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
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ProductionOrderListAdapter;
import com.jalvetro.myInventoryCard.dialog.ProductionOrderFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionHeadersListViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.myInventoryCard.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists production orders for the receipt of the finished material or, with "isIssue", for the
 * issue of components, and narrows them by a text search on the order number or by the filter
 * dialog. When a Material filter is active, checked orders can be posted together.
 */
public class ProductionOrderListPage extends ScannerBaseActivity implements View.OnClickListener {

    private ProductionHeadersListViewModel mProductionHeadersListViewModel;
    private RecyclerView productionOrdersListView;
    private EditText searchBar;
    private Button btnFilter, buttonSubmit, btnGo;
    private ImageView btnScan;
    private boolean isIssue;
    private ArrayList<ProductionHeader> productionOrdersList = new ArrayList<>();
    private ArrayList<ProductionHeader> filteredList = new ArrayList<>();
    private ProductionOrderListAdapter mAdapter;
    private MenuItem actionPostHeader;
    /**
     * Empty or a whole "?$filter=(...)" clause from the download filter.
     */
    private String filterQuery = "";
    private ProductionOrderFilterDialog filterDialogue;
    private HashMap<String, String> downloadFilterMap = new HashMap<>(),
            localFilterMap = new HashMap<>();

    private TextView txtNoDocumentsAvailable, totalDocs;
    private LinearLayout llSelectAll, llSubmit;
    private ImageButton selectAll;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_production_order_list);
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleProductionOrders);

        mProductionHeadersListViewModel = ViewModelProviders.of(this).get(ProductionHeadersListViewModel.class);
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        mProductionHeadersListViewModel.setMode(isIssue ? "I" : "R");

        // An incoming "Filters" extra (from the dashboard's download) refreshes the local store
        // with that filter before the list is read.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            mProductionHeadersListViewModel.setOnline(true);
        }

        mProductionHeadersListViewModel.getProductionHeaderList().observe(this, new Observer<ArrayList<ProductionHeader>>() {
            @Override
            public void onChanged(ArrayList<ProductionHeader> obj) {
                setProgressVisible(View.GONE);
                if (!mProductionHeadersListViewModel.isError) {
                    filteredList.clear();
                    productionOrdersList.clear();
                    productionOrdersList.addAll(obj);
                    setUpListAdapter();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(ProductionOrderListPage.this,
                            getString(R.string.errorTitle), mProductionHeadersListViewModel.errorMessage, getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });

        mProductionHeadersListViewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // true means a post has started; false means it ended, so selection mode is left
                // and the list is reloaded with the same query.
                if (aBoolean) {
                    setProgressVisible(View.VISIBLE);
                } else {
                    mAdapter.clearCheckedList();
                    mAdapter.setIsMaterial(false);
                    mProductionHeadersListViewModel.setProductionHeaderList(filterQuery);
                }
            }
        });

        mProductionHeadersListViewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                Toast.makeText(ProductionOrderListPage.this, msg, Toast.LENGTH_LONG).show();
            }
        });

        mProductionHeadersListViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(ProductionOrderListPage.this,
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
        mProductionHeadersListViewModel.setProductionHeaderList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 501 opens an order from the list; a posted order reloads the list.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            mProductionHeadersListViewModel.setProductionHeaderList(filterQuery);

            if (data != null && data.hasExtra("MatDoc")) {
                String matDoc = data.getStringExtra("MatDoc");
                if (matDoc != null)
                    SnackBarUtility.displaySnackBarMsg(this, frameLayout, "Saved Material Document " + matDoc);
            } else
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
        }
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);

            productionOrdersListView = findViewById(R.id.listView);
            txtNoDocumentsAvailable = findViewById(R.id.txtNoDocumentsAvailable);
            searchBar = findViewById(R.id.editText_querySearch);
            totalDocs = findViewById(R.id.resultID);
            totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            buttonSubmit = findViewById(R.id.btn_submit_header);

            llSelectAll = findViewById(R.id.ll_select_all_headers);
            selectAll = findViewById(R.id.selectAll);
            llSubmit = findViewById(R.id.ll_submit_headers);
            frameLayout = findViewById(R.id.frame_layout);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            buttonSubmit.setOnClickListener(this);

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
            } else if (view == btnGo) {
                searchList(searchBar.getText().toString().trim());
            } else if (view == btnFilter) {
                openFilterScreen();
            } else if (view == buttonSubmit) {
                // Only the orders checked in the adapter are posted, each with its matched item.
                mProductionHeadersListViewModel.setPosting(true);
                mProductionHeadersListViewModel.post(mAdapter.getCheckedList());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        // Built once and reused, so its selections carry over between openings.
        if (filterDialogue == null) {
            filterDialogue = new ProductionOrderFilterDialog(this, getString(R.string.titleProductionOrders)) {
                @Override
                public void getFilters(String value) {
                    hide();
                    localFilterMap = this.getFilterMap();

                    // Posting headers is offered only while a Material filter is set.
                    if (localFilterMap.containsKey("Material"))
                        actionPostHeader.setVisible(true);
                    else {
                        mAdapter.setIsMaterial(false);
                        actionPostHeader.setVisible(false);
                        llSelectAll.setVisibility(View.GONE);
                        buttonSubmit.setVisibility(View.GONE);
                        llSubmit.setVisibility(View.GONE);
                    }

                    filterList(localFilterMap);
                }
            };
        }
        filterDialogue.show();
        filterDialogue.setWindowSize();
    }

    /**
     * Keeps an order only if it passes every criterion present in the map.
     */
    private void filterList(HashMap<String, String> values) {
        filteredList.clear();
        filteredList.addAll(productionOrdersList);

        ArrayList<ProductionHeader> temp = new ArrayList<>();
        for (ProductionHeader item : productionOrdersList) {

            if (values.containsKey("Material")
                    && !mProductionHeadersListViewModel.checkMaterial(item, item.getNumber(), values.get("Material")))
                temp.add(item);

            if (values.containsKey("Plant") && !item.getPlanPlant().equalsIgnoreCase(values.get("Plant")))
                temp.add(item);

            if (values.containsKey("StorageLoc") && !item.getStorageLocation().equalsIgnoreCase(values.get("StorageLoc")))
                temp.add(item);
        }

        filteredList.removeAll(temp);
        mAdapter.notifyDataSetChanged();
        totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), productionOrdersList.size()));
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> savedBarCodes) {

    }

    /**
     * The first non-empty load builds the adapter over filteredList. Later loads refresh
     * filteredList in place, through the local filter if one is set or else through an empty
     * search.
     */
    private void setUpListAdapter() {
        if (productionOrdersList.size() > 0) {
            if (mAdapter != null) {
                if (localFilterMap.size() > 0)
                    filterList(localFilterMap);
                else
                    searchList("");
            } else {
                filteredList.addAll(productionOrdersList);
                totalDocs.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));

                mAdapter = new ProductionOrderListAdapter(filteredList, selectAll, buttonSubmit, this, isIssue,
                        new ProductionOrderListAdapter.OnClickCallbacks() {

                            @Override
                            public void onItemClick(int position) {
                                ProductionHeader selectedOrder = filteredList.get(position);
                                // Components are issued in the container, the finished material
                                // is received in the receipt page.
                                Class detailsClass = isIssue ? ProductionOrderContainerActivity.class
                                        : ProductionOrderGRDetailsActivity.class;
                                Intent i = new Intent(ProductionOrderListPage.this, detailsClass);
                                i.putExtra("ProductionOrder", selectedOrder);
                                i.putExtra("isIssue", isIssue);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(i, 501);
                            }
                        });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                productionOrdersListView.setLayoutManager(linearLayoutManager);
                productionOrdersListView.setItemAnimator(new DefaultItemAnimator());
                productionOrdersListView.setAdapter(mAdapter);

                btnFilter.setEnabled(true);
            }
        } else {
            productionOrdersListView.setVisibility(View.GONE);
            txtNoDocumentsAvailable.setVisibility(View.VISIBLE);
            btnFilter.setEnabled(false);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Enters selection mode: checkboxes, select-all and submit become visible.
        if (menuItem.getItemId() == R.id.action_post_headers) {
            llSelectAll.setVisibility(View.VISIBLE);
            mAdapter.setIsMaterial(true);
            llSubmit.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        actionPostHeader = menu.findItem(R.id.action_post_headers);
        // Stays hidden until a filter containing Material is applied.
        actionPostHeader.setVisible(false);

        return true;
    }

    /**
     * Matches by substring of the order number. An empty query restores the full list.
     */
    private void searchList(String query) {
        try {
            filteredList.clear();
            if (query.isEmpty()) {
                filteredList.addAll(productionOrdersList);
            } else {
                for (ProductionHeader obj : productionOrdersList) {
                    if (obj.getOrderNumber().contains(query))
                        filteredList.add(obj);
                }
            }

            if (filteredList.size() > 0) {
                productionOrdersListView.setVisibility(View.VISIBLE);
                txtNoDocumentsAvailable.setVisibility(View.GONE);
            } else {
                productionOrdersListView.setVisibility(View.GONE);
                txtNoDocumentsAvailable.setVisibility(View.VISIBLE);
            }
            totalDocs.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), productionOrdersList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
