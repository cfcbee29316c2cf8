/*
 * Lists the bins covered by the transfer orders passed in, filters them by bin or material number,
 * and opens TOItemsListFromBin for a chosen bin. The headers from the intent go to
 * TOBinListViewModel.fetchItems, and each map it publishes through getBins rebuilds binObjects,
 * filteredList and the adapter. A tap remembers the bin in selectedBin and starts the item screen
 * with request code 500. When that screen returns, the actual quantities of the returned items are
 * summed and added to that bin, which the list then redraws. searchMode decides which field the
 * text filter matches.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.TOBinListAdapter;
import com.jalvetro.myInventoryCard.library.entities.TOBinObject;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TOBinListViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TransferOrderBinListPage extends ScannerBaseActivity implements View.OnClickListener {

    private RecyclerView binListView;
    private TextView totalItems;
    private EditText binSearch;
    private ImageView btnScan;
    private Button btnGo;
    private RadioGroup searchRadioGroup;
    private RadioButton mat;
    private RadioButton bin;
    /**
     * true matches on material, false on bin; false at start, so the bin number is searched until
     * the material radio is picked.
     */
    private boolean searchMode = false;
    private ArrayList<TOHeader> headerList;
    private boolean twoStep = false;
    private TOBinListAdapter mAdapter;
    private TextView txtNoItemAvailable;
    /**
     * All bins from the latest map emission; filteredList holds the subset that is shown.
     */
    private ArrayList<TOBinObject> binObjects;
    private ArrayList<TOBinObject> filteredList;
    private HashMap<String, TOBinObject> bins;
    private TOBinListViewModel viewModel;
    /**
     * Set on tap and read in onActivityResult; it is the same object held in binObjects, so
     * changing its quantity changes the listed row.
     */
    private TOBinObject selectedBin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_bin_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Pick");

        // Without "TOList" the header list stays null and twoStep stays false.
        if (getIntent().hasExtra("TOList")) {
            headerList = (ArrayList<TOHeader>) getIntent().getExtras().get("TOList");
            twoStep = getIntent().getBooleanExtra("TwoStep", false);
        }

        viewModel = ViewModelProviders.of(this).get(TOBinListViewModel.class);
        // Fetching starts before the observer is attached; LiveData hands an observer the latest
        // value once it becomes active, so an early result is not lost.
        viewModel.fetchItems(headerList);

        viewModel.getBins().observe(this, new Observer<HashMap<String, TOBinObject>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, TOBinObject> binsList) {
                // Each emission replaces both lists and builds a new adapter; the bin order
                // follows HashMap iteration, which is not defined.
                bins = binsList;
                binObjects = new ArrayList<>();
                filteredList = new ArrayList<>();
                binObjects.addAll(binsList.values());
                filteredList.addAll(binObjects);
                setUpListAdapter();
            }
        });


        // Safe after the observer: LiveData delivers only once the activity is started, so the
        // views exist when setUpListAdapter runs.
        initViews();
    }

    private void initViews() {

        binListView = findViewById(R.id.listView);
        totalItems = findViewById(R.id.totalItems);
        txtNoItemAvailable = findViewById(R.id.txtNoItemsAvailable);
        mat = findViewById(R.id.radioMaterial);
        bin = findViewById(R.id.radioBin);
        searchRadioGroup = findViewById(R.id.searchRadioGroup);
        searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Changing the search field first resets the filter and clears the text.
                searchList("");

                if (i == mat.getId()) {
                    binSearch.setHint("Enter Material Number");
                    searchMode = true;
                } else {
                    binSearch.setHint("Enter Bin Number");
                    searchMode = false;
                }
            }
        });
        binSearch = findViewById(R.id.editText_querySearch);
        // This first hint is replaced as soon as a radio button changes.
        binSearch.setHint("Enter Bin");
        binSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchList(editable.toString());
            }
        });
        btnScan = findViewById(R.id.btn_scan);
        btnGo = findViewById(R.id.goBtn);
        btnScan.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    private void setUpListAdapter() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Rows come from an anonymous adapter subclass whose onItemClick opens the item screen.
        mAdapter = new TOBinListAdapter(this, filteredList) {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TransferOrderBinListPage.this, TOItemsListFromBin.class);
                // Only the tapped bin's items are sent, but the full header list and the two-step
                // flag go along.
                intent.putExtra("TOItems", filteredList.get(position).getItems());
                intent.putExtra("TOHeaders", headerList);
                intent.putExtra("TwoStep", twoStep);
                selectedBin = filteredList.get(position);
                // 500 is the request code onActivityResult checks for.
                startActivityForResult(intent, 500);
            }
        };

        binListView.setLayoutManager(mLayoutManager);
        binListView.setItemAnimator(new DefaultItemAnimator());
        binListView.setAdapter(mAdapter);
        // On load nothing is filtered, so both counts are equal.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), binObjects.size()));
    }

    @Override
    public void onClick(View view) {
        if (view == btnScan) {
            // Clearing any existing text fires the watcher and restores the full list before the
            // scanner starts.
            if (!binSearch.getText().toString().trim().isEmpty()) {
                binSearch.getText().clear();
            }
            triggerScan();
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> list) {

    }

    @Override
    protected void onScanCompleted(String s) {
        try {
            binSearch.getText().clear();
            // setText already refilters through the text watcher; the explicit call below runs the
            // same filter again.
            binSearch.setText(s);

            if (s != null) {
                searchList(s);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void searchList(String query) {

        try {
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(binObjects);
                binSearch.getText().clear();
            } else {
                filteredList.clear();

                for (TOBinObject obj : binObjects) {
                    // Case-sensitive substring match on the field chosen by searchMode; "A-0" in
                    // bin mode matches "A-01" and "BA-07".
                    if (searchMode) {
                        if (obj.getMaterial().contains(query)) {
                            filteredList.add(obj);
                        }
                    } else {
                        if (obj.getBin().contains(query)) {
                            filteredList.add(obj);
                        }
                    }
                }
            }

            // Either the list or the "no items" label is shown.
            if (filteredList.size() > 0) {
                binListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                binListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }

            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), binObjects.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from request 500 is applied; going back with any other result leaves
        // the bin unchanged.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {

                if (data.hasExtra("items")) {
                    ArrayList<TOItems> pickedItems = (ArrayList<TOItems>) data.getExtras().get("items");
                    // Quantities are summed as BigDecimal, starting at zero: returned items of 2
                    // and 3.5 give 5.5, and a bin at 1 becomes 6.5.
                    BigDecimal totalPicked = new BigDecimal(0);

                    for (TOItems item : pickedItems) {
                        totalPicked = totalPicked.add(item.getActualQty());
                    }

                    // Picks are added on top of what was already recorded, so opening the same bin
                    // twice adds both batches.
                    selectedBin.setActualQty(selectedBin.getActualQty().add(totalPicked));

                }

                // The list is redrawn even when no "items" extra came back.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
