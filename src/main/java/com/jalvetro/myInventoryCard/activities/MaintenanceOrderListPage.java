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
import com.jalvetro.myInventoryCard.adaptors.MaintenanceOrderListAdapter;
import com.jalvetro.myInventoryCard.dialog.MaintenanceOrderFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceOrderListViewModel;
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
 * Lists maintenance orders and narrows them either by a text search on the order number or by the
 * filter dialog. When a Material filter is active, checked orders can be issued together.
 */
public class MaintenanceOrderListPage extends ScannerBaseActivity implements View.OnClickListener {

    private MaintenanceOrderListViewModel viewModel;
    private RecyclerView maintenanceOrderListView;
    private EditText searchBar;
    private Button btnFilter, buttonSubmit, btnGo;
    private ImageView btnScan;
    private ArrayList<MaintOrderHeader> maintenanceOrderList = new ArrayList<>();
    /**
     * The list the adapter shows; it is only cleared and refilled in place.
     */
    private ArrayList<MaintOrderHeader> filteredList = new ArrayList<>();
    private MaintenanceOrderListAdapter mAdapter;
    private MenuItem actionPostHeader;
    private String filterQuery = "";
    private MaintenanceOrderFilterDialog filterDialogue;
    private HashMap<String, String> downloadFilterMap = new HashMap<>(),
            localFilterMap = new HashMap<>();

    private TextView txtNoItemsAvailable, totalOrders;
    private LinearLayout llSelectAll, llSubmit;
    private ImageButton selectAll;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance_order_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleMaintenanceOrders);

        viewModel = ViewModelProviders.of(this).get(MaintenanceOrderListViewModel.class);

        // An incoming "Filters" extra comes from a download and switches the view model to
        // online, so the store is recreated with that query first.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }

        viewModel.getMaintenanceOrderList().observe(this, new Observer<ArrayList<MaintOrderHeader>>() {
            @Override
            public void onChanged(ArrayList<MaintOrderHeader> orders) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    filteredList.clear();
                    maintenanceOrderList.clear();
                    maintenanceOrderList.addAll(orders);
                    setUpListAdapter();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(MaintenanceOrderListPage.this,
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

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean posting) {
                // true means a bulk issue has started. false means it ended, so selection mode is
                // left and the list is reloaded with the same query.
                if (posting) {
                    setProgressVisible(View.VISIBLE);
                } else {
                    mAdapter.clearCheckedList();
                    mAdapter.setIsMaterial(false);
                    viewModel.setMaintenanceOrderList(filterQuery);
                }
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                Toast.makeText(MaintenanceOrderListPage.this, msg, Toast.LENGTH_LONG).show();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(MaintenanceOrderListPage.this,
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
        viewModel.setMaintenanceOrderList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 502 is the request code used when opening an order from the list. A posted order
        // triggers a reload so the headers reflect the issue.
        if (requestCode == 502 && resultCode == RESULT_OK) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            viewModel.setMaintenanceOrderList(filterQuery);

            if (data != null && data.hasExtra("MatDoc")) {
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, "Saved Material Document " + data.getStringExtra("MatDoc"));
            } else
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
        }
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);

            maintenanceOrderListView = findViewById(R.id.listView);
            txtNoItemsAvailable = findViewById(R.id.txtNoItemsAvailable);
            searchBar = findViewById(R.id.editText_querySearch);
            searchBar.setHint(R.string.hintDocNumber);
            totalOrders = findViewById(R.id.resultID);
            totalOrders.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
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
            } else if (view == btnFilter) {
                openFilterScreen();
            } else if (view == buttonSubmit) {
                // Only orders checked in the adapter are issued, one after another.
                viewModel.setPosting(true);
                viewModel.post(mAdapter.getCheckedList());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        // The dialog is built once and reused, so its selections carry over between openings.
        if (filterDialogue == null) {
            filterDialogue = new MaintenanceOrderFilterDialog(this, getString(R.string.titleMaintenanceOrders)) {
                @Override
                public void getFilters(String value) {
                    hide();
                    localFilterMap = this.getFilterMap();

                    // Issuing several orders is offered only while a Material filter is set.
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
     * Keeps an order only if it passes every criterion present in the map. Failing orders are
     * collected and then removed.
     */
    private void filterList(HashMap<String, String> values) {
        filteredList.clear();
        filteredList.addAll(maintenanceOrderList);

        ArrayList<MaintOrderHeader> temp = new ArrayList<>();
        for (MaintOrderHeader item : maintenanceOrderList) {

            if (values.containsKey("Material")
                    && !viewModel.checkMaterial(item, item.getOrderNum(), values.get("Material")))
                temp.add(item);

            if (values.containsKey("Plant") && !item.getPlant().equalsIgnoreCase(values.get("Plant")))
                temp.add(item);

            // DateFrom and DateTo hold epoch milliseconds as decimal strings.
            if (values.containsKey("DateFrom")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateFrom")));
                if (item.getCreatedOn().before(gc))
                    temp.add(item);
            }

            if (values.containsKey("DateTo")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateTo")));
                // Orders created on the DateTo day are kept.
                gc.set(Calendar.HOUR_OF_DAY, 23);
                gc.set(Calendar.MINUTE, 59);
                if (item.getCreatedOn().after(gc))
                    temp.add(item);
            }
        }

        filteredList.removeAll(temp);
        mAdapter.notifyDataSetChanged();
        totalOrders.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), maintenanceOrderList.size()));
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> savedBarCodes) {

    }

    /**
     * The first non-empty load builds the adapter over filteredList. Later loads only refresh
     * filteredList in place, through the local filter if one is set or else through an empty
     * search. An empty result hides the list and disables filtering.
     */
    private void setUpListAdapter() {
        if (maintenanceOrderList.size() > 0) {
            if (mAdapter != null) {
                if (localFilterMap.size() > 0)
                    filterList(localFilterMap);
                else
                    searchList("");
            } else {
                filteredList.addAll(maintenanceOrderList);
                totalOrders.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));

                mAdapter = new MaintenanceOrderListAdapter(this, selectAll, buttonSubmit,
                        new MaintenanceOrderListAdapter.OnClickCallbacks() {
                            @Override
                            public void onItemClick(int position) {
                                Intent i = new Intent(MaintenanceOrderListPage.this, MaintenanceOrderContainerActivity.class);
                                i.putExtra("MaintOrder", filteredList.get(position));
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(i, 502);
                            }
                        }, filteredList);

                maintenanceOrderListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                maintenanceOrderListView.setItemAnimator(new DefaultItemAnimator());
                maintenanceOrderListView.setAdapter(mAdapter);

                btnFilter.setEnabled(true);
            }
        } else {
            maintenanceOrderListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
            btnFilter.setEnabled(false);
        }
    }

    @Override
    protected void onScanCompleted(String barCode) {
        try {
            // Setting the text fires the search through the text watcher.
            searchBar.getText().clear();
            searchBar.setText(barCode);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Enters selection mode. The adapter shows checkboxes, and select-all and submit become
        // visible.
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
                filteredList.addAll(maintenanceOrderList);
                searchBar.getText().clear();
            } else {
                for (MaintOrderHeader obj : maintenanceOrderList) {
                    if (obj.getOrderNum().contains(query))
                        filteredList.add(obj);
                }
            }

            maintenanceOrderListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
            txtNoItemsAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
            totalOrders.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), maintenanceOrderList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
