/*
 * Shows the reservation headers that ReservationsListViewModel delivers, and narrows them either
 * by a text search on the reservation number or by values chosen in a filter dialog. Each
 * successful load refills reservationsList, and searchList and filterList then refill filteredList
 * in place; filteredList is the adapter's own backing list, so every refill ends with a notify
 * call. For posting, the toolbar action reveals selection controls, and the submit button posts
 * the checked headers. When the view model's posting flag turns false, the selections are cleared
 * and the list is reloaded with the same filterQuery. Tapping a row opens
 * ReservationContainerActivity with request code 501, and a RESULT_OK reply reloads the list and
 * shows a snackbar.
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
import com.jalvetro.myInventoryCard.adaptors.ReservationsListAdapter;
import com.jalvetro.myInventoryCard.dialog.ReservationListFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsListViewModel;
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

public class ReservationsListPage extends ScannerBaseActivity implements View.OnClickListener {

    private static final String TAG = ReservationsListPage.class.getSimpleName();
    private ReservationsListViewModel mReservationsListViewModel;
    private RecyclerView reservationsListView;
    private EditText searchBar;
    private Button btnFilter, buttonSubmit, btnGo;
    private ImageView btnScan;
    /**
     * Full list from the most recent successful load; searches and filters read from it but never
     * change it.
     */
    private ArrayList<ReservationHeader> reservationsList = new ArrayList<>();
    /**
     * Handed to the adapter by reference on the first load, so it must be cleared and refilled,
     * never replaced with a new list, or the adapter would keep showing the old one.
     */
    private ArrayList<ReservationHeader> filteredList = new ArrayList<>();
    private ReservationsListAdapter mAdapter;
    private MenuItem actionPostHeader;
    /**
     * filterQuery goes to setReservationsList on every reload; it stays empty unless the starting
     * intent carries a "Filters" extra.
     */
    private String scanDataHolder, filterQuery = "", title;
    private boolean isPrint;
    private ReservationListFilter filterDialogue;
    /**
     * localFilterMap holds the filter dialog's last choice; while it is non-empty, each reload
     * reapplies those filters instead of resetting the search.
     */
    private HashMap<String, String> downloadFilterMap = new HashMap<>(),
            localFilterMap = new HashMap<>();

    private TextView txtNoReservationsAvailable, totalRes;
    private LinearLayout llSelectAll, llSubmit;
    private ImageButton selectAll;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservations_list_page);
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleReservations);
        title = getString(R.string.titleReservations);

        setProgressVisible(View.VISIBLE);

        mReservationsListViewModel = ViewModelProviders.of(this).get(ReservationsListViewModel.class);

        //Check intent for filters
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            // The unchecked cast takes the "FilterMap" extra as a string map; if that extra is
            // absent, get returns null and the field becomes null.
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            // Filters passed in through the intent switch the view model to its online mode before
            // the first fetch.
            mReservationsListViewModel.setOnline(true);
        }

        //observe data changes
        mReservationsListViewModel.getReservations().observe(this, new Observer<ArrayList<ReservationHeader>>() {
            @Override
            public void onChanged(ArrayList<ReservationHeader> obj) {
                setProgressVisible(View.GONE);
                if (!mReservationsListViewModel.isError) {
                    // filteredList is emptied here as well, because setUpListAdapter's first-load
                    // branch appends to it rather than replacing its contents.
                    filteredList.clear();
                    reservationsList.clear();
                    reservationsList.addAll(obj);
                    setUpListAdapter();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(ReservationsListPage.this,
                            getString(R.string.errorTitle), mReservationsListViewModel.errorMessage, getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
            }
        });

        mReservationsListViewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // True means a post is in progress. False means it has finished, so checked rows
                // are cleared, material mode is switched off and the list is fetched again with
                // the current filterQuery.
                if (aBoolean) {
                    setProgressVisible(View.VISIBLE);
                } else {
                    mAdapter.clearCheckedList();
                    mAdapter.setIsMaterial(false);
                    mReservationsListViewModel.setReservationsList(filterQuery);
                }
            }
        });

        mReservationsListViewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                Toast.makeText(ReservationsListPage.this, msg, Toast.LENGTH_LONG).show();
            }
        });

        mReservationsListViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                // Only error responses are shown, and dismissing the alert closes the page;
                // successful responses change nothing here.
                if (responseObject.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(ReservationsListPage.this,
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

        // initViews must bind the views before any observer callback or search touches them.
        initViews();
        setProgressVisible(View.VISIBLE);
        //fetch data
        mReservationsListViewModel.setReservationsList(filterQuery);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 501 is the request code used in onItemClick, so this runs only when the reservation
        // screen returns RESULT_OK. The list is then reloaded, since that screen may have changed
        // the data.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            mReservationsListViewModel.setReservationsList(filterQuery);

            // With a "MatDoc" extra, the snackbar names that document; if the extra exists but
            // holds null, no snackbar appears. With no extra at all, the generic saved message is
            // shown.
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
            // progressBarLayout and progressTextMessage are inherited fields that
            // setProgressVisible relies on.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);

            // Initializing views
            reservationsListView = findViewById(R.id.listView);
            txtNoReservationsAvailable = findViewById(R.id.txtNoReservationsAvailable);
            searchBar = findViewById(R.id.editText_querySearch);
            totalRes = findViewById(R.id.resultID);
            // The counter starts at 0 of 0 until the first load replaces it.
            totalRes.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            buttonSubmit = findViewById(R.id.btn_submit_header);


            llSelectAll =  findViewById(R.id.ll_select_all_headers);
            selectAll = findViewById(R.id.selectAll);
            llSubmit =  findViewById(R.id.ll_submit_headers);
            frameLayout = findViewById(R.id.frame_layout);

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            buttonSubmit.setOnClickListener(this);

            // Searching within the List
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
                // Triggering scanner to capture data
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            } else if (view == buttonSubmit) {
                mReservationsListViewModel.setPosting(true);
                mReservationsListViewModel.post(mAdapter.getCheckedList());

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * The dialog is built on first use, and the same instance is shown on later taps.
     */
    private void openFilterScreen() {
        if (filterDialogue == null) {
            filterDialogue = new ReservationListFilter(this, title) {
                @Override
                public void getFilters(String value) {
                    hide();
                    localFilterMap = this.getFilterMap();

                    // A Material filter exposes the post action. Any other filter set turns
                    // material mode off and hides every selection and submit control, so posting
                    // is offered only while filtering by material.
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
     * Starts from the full list and collects into temp each item that fails any supplied
     * criterion, then removes those items, so the criteria combine with AND. For example, with
     * {Plant: "1000", DateFrom: t}, an item with plant "2000" is dropped, and so is a plant "1000"
     * item dated before t. Keys that are absent impose no check.
     */
    private void filterList(HashMap<String,String> values) {
        filteredList.clear();
        filteredList.addAll(reservationsList);

        ArrayList<ReservationHeader> temp = new ArrayList<>();
        for (ReservationHeader item : reservationsList) {

            // Whether an item matches the material is decided by the view model's checkMaterial,
            // from the item and its reservation number.
            if (values.containsKey("Material")
                    && !mReservationsListViewModel.checkMaterial(item, item.getReservation(),
                    values.get("Material")))
                temp.add(item);

            // Plant, cost center and receiving storage location are compared case-insensitively,
            // so "ab01" matches "AB01".
            if (values.containsKey("Plant") && !item.getPlant().equalsIgnoreCase(values.get("Plant")))
                temp.add(item);

            if (values.containsKey("CostCenter") && !item.getCostCenter().equalsIgnoreCase(values.get("CostCenter")))
                temp.add(item);

            if (values.containsKey("StorageLoc") && !item.getReceivingSLoc().equalsIgnoreCase(values.get("StorageLoc")))
                temp.add(item);

            // DateFrom and DateTo hold epoch milliseconds as text, and a non-numeric value makes
            // Long.valueOf throw. before() is strict, so an item dated exactly at DateFrom is
            // kept.
            if (values.containsKey("DateFrom")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateFrom")));
                if (item.getBaseDate().before(gc))
                    temp.add(item);
            }

            if (values.containsKey("DateTo")) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(Long.valueOf(values.get("DateTo")));
                // Stretches the upper bound to the end of the DateTo day so items dated that day
                // are kept: a DateTo of 00:00:00.000 becomes 23:59:59.999.
                gc.set(Calendar.HOUR_OF_DAY, 23);
                gc.set(Calendar.MINUTE, 59);
                gc.set(Calendar.SECOND, 59);
                gc.set(Calendar.MILLISECOND, 999);
                if (item.getBaseDate().after(gc))
                    temp.add(item);
            }
        }

        // An item that fails two criteria sits in temp twice; removeAll still drops every element
        // of filteredList that equals any entry in temp.
        filteredList.removeAll(temp);
        if (filteredList.size() > 0) {
            reservationsListView.setVisibility(View.VISIBLE);
            txtNoReservationsAvailable.setVisibility(View.GONE);
        } else {
            reservationsListView.setVisibility(View.GONE);
            txtNoReservationsAvailable.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        // Shows the filtered count against the total, for example 3 and 10 when ten loaded headers
        // filter down to three.
        totalRes.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reservationsList.size()));
    }

    /**
     * Continuous scans are ignored on this page; only a single scan through onScanCompleted
     * searches the list.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> savedBarCodes) {

    }

    /**
     * On the first non-empty load, this builds the adapter on filteredList and shows the total
     * count. Later loads keep the adapter and reapply the dialog filters, or, if there are none,
     * reset the search through searchList(""), which also empties the search bar. An empty load
     * hides the list and disables the filter button.
     */
    private void setUpListAdapter() {
        if (reservationsList.size() > 0) {
            if (mAdapter != null) {
                if (localFilterMap.size() > 0)
                    filterList(localFilterMap);
                else
                    searchList("");
                btnFilter.setEnabled(true);
            } else {
                filteredList.addAll(reservationsList);

                totalRes.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));

                mAdapter = new ReservationsListAdapter(filteredList, selectAll, buttonSubmit, this,
                        new ReservationsListAdapter.OnClickCallbacks() {

                            @Override
                            public void onItemClick(int position) {
                                // position indexes filteredList, the list the adapter displays, so
                                // a tap opens the row the user sees even while a search or filter
                                // is active.
                                ReservationHeader selectedRes = filteredList.get(position);
                                Intent i = new Intent(ReservationsListPage.this, ReservationContainerActivity.class);
                                i.putExtra("Reservation", selectedRes);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Request code 501 is what onActivityResult checks before
                                // reloading.
                                startActivityForResult(i, 501);
                            }
                        });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                reservationsListView.setLayoutManager(linearLayoutManager);
                reservationsListView.setItemAnimator(new DefaultItemAnimator());
                reservationsListView.setAdapter(mAdapter);

                btnFilter.setEnabled(true);
            }
        } else {
            reservationsListView.setVisibility(View.GONE);
            txtNoReservationsAvailable.setVisibility(View.VISIBLE);
            btnFilter.setEnabled(false);
            totalRes.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onScanCompleted(String barCode) {
        try {
            // Clearing and then setting the text both fire the TextWatcher, so the search runs
            // through afterTextChanged as well as through the direct call below. scanDataHolder
            // keeps only non-null scans.
            searchBar.getText().clear();
            searchBar.setText(barCode);
            if (barCode != null) {
                this.scanDataHolder = barCode;
            }
            searchList(barCode);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The post action switches the adapter into material mode and reveals the select-all and
        // submit controls. The item is then passed to super, so it is not reported as consumed
        // here.
        if (menuItem.getItemId() ==  R.id.action_post_headers) {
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

        // The post action starts hidden and is shown only when the filter dialog returns a
        // Material filter.
        actionPostHeader = menu.findItem(R.id.action_post_headers);
        actionPostHeader.setVisible(false);

        return true;
    }

    /**
     * Matches case-sensitively on any substring of the reservation number, so "123" finds
     * "4512300". An empty query restores the full list and clears the search bar. Exceptions are
     * logged, for example when a search runs before the first load has created the adapter.
     */
    private void searchList(String query) {

        try {
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(reservationsList);
                searchBar.getText().clear();
            } else {

                filteredList.clear();
                for (ReservationHeader obj : reservationsList) {
                    if (obj.getReservation().contains(query))
                        filteredList.add(obj);
                }
            }

            if (filteredList.size() > 0) {
                reservationsListView.setVisibility(View.VISIBLE);
                txtNoReservationsAvailable.setVisibility(View.GONE);
            } else {
                reservationsListView.setVisibility(View.GONE);
                txtNoReservationsAvailable.setVisibility(View.VISIBLE);
            }
            totalRes.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reservationsList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
