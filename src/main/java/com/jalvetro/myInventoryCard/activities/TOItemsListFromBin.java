/*
 * Shows the transfer-order items of one bin handed over by the bin list page, filters them by
 * transfer-order number as the user types or scans, and submits the checked ones.
 * transferOrderItemsList keeps every item, while filteredList is the list the adapter shows,
 * refilled in place by searchList. Submit hands the adapter's checked items, the headers and the
 * two-step flag to TOFromBinViewModel. Its posting LiveData then drives the progress overlay and,
 * once it turns false, returns the result and closes the screen; error responses appear in an
 * alert.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.TOItemsListFromBinAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TOFromBinViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TOItemsListFromBin extends ScannerBaseActivity implements View.OnClickListener {

    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private TextView totalItems;
    private EditText searchEditText;
    private Button btnGo;
    private ImageView btnScan;
    /**
     * Full, unfiltered item list from the intent; searching reads it but never changes it.
     */
    private ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();
    private ArrayList<TOHeader> headers = new ArrayList<>();
    /**
     * This same instance is given to the adapter, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<TOItems> filteredList = new ArrayList<>();
    private TOItemsListFromBinAdapter adapter;
    private ImageButton selectAllCheckBox;
    private Button btnSubmit;
    private TOFromBinViewModel viewModel;
    /**
     * Read from the intent, false by default, and used only as an argument to
     * prepareListOfCheckedItems.
     */
    private boolean twoStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toitems_list_from_bin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(TOFromBinViewModel.class);

        // Extras are read only when "TOItems" is present; TransferOrderBinListPage puts the tapped
        // bin's items, all headers and the TwoStep flag here.
        if (getIntent().hasExtra("TOItems")) {
            transferOrderItemsList = (ArrayList<TOItems>) getIntent().getExtras().get("TOItems");
            headers = (ArrayList<TOHeader>) getIntent().getExtras().get("TOHeaders");
            twoStep = getIntent().getBooleanExtra("TwoStep", false);
            // The screen starts unfiltered, with every item shown.
            filteredList.addAll(transferOrderItemsList);
        }

        // When posting turns false, the adapter's checked items go back under "items" and
        // the screen closes. The caller adds up each item's actual quantity into the bin it
        // opened.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean posting) {
                if (posting){
                    //show progress bar
                    setProgressVisible(View.VISIBLE);
                }else {
                    // posting finished: return the items to the caller
                    Intent result = new Intent();
                    // The checked items are wrapped in a new ArrayList, the type the bin list page
                    // casts the "items" extra back to.
                    result.putExtra("items", new ArrayList<TOItems>(adapter.getCheckedList()));
                    setResult(Activity.RESULT_OK, result);
                    // The result goes to the caller's onActivityResult under the request code it
                    // used (500).
                    finish();
                }
            }
        });

        // Progress messages from the view model appear as short toasts, not in the overlay.
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String string) {
                //update UI message
                Toast.makeText(TOItemsListFromBin.this, string, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable final ResponseObject response) {
                // Only error responses are handled here; closing the screen is left to the posting
                // observer.
                if (response.isError()){
                    DialogsUtility.showAlertPopupWithOneOpt(TOItemsListFromBin.this, getString(R.string.alertTitle), response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // The title comes from the first item, so at least one item is required; bin "A-01" with
        // material "M100" gives "A-01 - M100".
        setTitle(transferOrderItemsList.get(0).getSourceStorBin() + " - " + transferOrderItemsList.get(0).getMaterial());

        // initViews must run first: the adapter needs selectAllCheckBox and btnSubmit, and
        // searchList needs the adapter before any text change reaches it.
        initViews();
        setUpListAdapter();
    }

    private void setUpListAdapter() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        itemsListView.setLayoutManager(mLayoutManager);
        itemsListView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets filteredList by reference, along with the select-all control and the
        // submit button.
        adapter = new TOItemsListFromBinAdapter(filteredList, this, selectAllCheckBox, btnSubmit);
        itemsListView.setVisibility(View.VISIBLE);
        itemsListView.setAdapter(adapter);
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        itemsListView = findViewById(R.id.listView);
        txtNoItemsAvailable = findViewById(R.id.txtNoItemAvailable);
        totalItems = findViewById(R.id.totalItems2);
        // The counter gets the filtered count, then the total count; 10 of 10 at start.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderItemsList.size()));
        searchEditText = findViewById(R.id.editText_querySearch);
        searchEditText.setHint("Enter Doc Number");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters, so deleting all the text restores the full list.
                searchList(editable.toString());
            }
        });
        btnGo = findViewById(R.id.goBtn);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Submit starts disabled before the button is handed to the adapter.
        btnSubmit.setEnabled(false);
        btnScan =  findViewById(R.id.btn_scan);
        selectAllCheckBox = findViewById(R.id.selectAll);

        btnSubmit.setOnClickListener(this);
        btnScan.setOnClickListener(this);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> list) {

    }

    @Override
    protected void onScanCompleted(String s) {
        // Setting the text fires the text watcher, so a scan filters exactly as typing does.
        searchEditText.setText(s);
    }

    private void searchList(String query) {

        try {
            // An empty query restores every item.
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(transferOrderItemsList);
                searchEditText.getText().clear();
            } else {
                filteredList.clear();

                for (TOItems item : transferOrderItemsList) {
                    // Case-sensitive substring match on the transfer-order number: "4501" matches
                    // "45012345" and "1004501" but not "4510".
                    if (item.getTransferOrder().contains(query)) {
                        filteredList.add(item);
                    }
                }
            }
            // Either the list or the "no items" label is shown, never both.
            if (filteredList.size() > 0) {
                itemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
            } else {
                itemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderItemsList.size()));
            // A full refresh is needed because the contents of the list were replaced in place.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Any exception is only logged; the list and counter keep whatever state they had
            // reached.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnScan){
            triggerScan();
        } else if (v == btnSubmit){
            // The checked items come from the adapter; the outcome returns through the posting and
            // response observers set up in onCreate.
            viewModel.prepareListOfCheckedItems(adapter.getCheckedList(), headers, twoStep);
        }
    }
}
