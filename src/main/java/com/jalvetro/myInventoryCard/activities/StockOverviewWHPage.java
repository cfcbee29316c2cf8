/*
 * Shows warehouse stock for one material number, taken from typed text, a barcode scan or a fixed
 * demo value, together with a warehouse number picked from a spinner. The Go button and each
 * completed scan only store the material number in StockOverviewWHViewModel. The observer on that
 * number then runs onClickGo, which checks both inputs, shows the progress overlay and asks the
 * view model for stock. The observer on the material stock hides the overlay and fills in the
 * list, the empty-result text or an error message. The view model's isError and errorMessage
 * fields are shared state read by these observers.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.adaptors.StockOverviewWHAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.viewmodel.StockOverviewWHViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StockOverviewWHPage extends ScannerBaseActivity {

    private RecyclerView materialRecyclerView;
    /**
     * Starts as an empty list and is replaced by each non-error stock result.
     */
    private List<StockOverviewWH> materialList = new ArrayList<>();
    private StockOverviewWHAdapter mAdapter;
    private EditText searchET;
    private Button goBtn, viewAttachmentsBtn;
    private TextView resultID, noMaterialItemFound;
    private StockOverviewWHViewModel stockOverviewWHViewModel;
    private Spinner warehouseNumberSpinner;
    /**
     * Last material number taken from the search box by Go, the attachments button or demo mode;
     * onClickGo reads the box itself through a local variable of the same name.
     */
    private String materialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_stock_overview_wh);
            resultID = (TextView) findViewById(R.id.resultID);
            noMaterialItemFound = (TextView) findViewById(R.id.noMaterialItemFound);
            noMaterialItemFound.setText(R.string.noItemAvailableGeneric);
            searchET = (EditText) findViewById(R.id.editText_querySearch);
            materialRecyclerView = (RecyclerView) findViewById(R.id.materialRecyclerView);
            // The list stays hidden until a non-empty stock result arrives.
            materialRecyclerView.setVisibility(View.GONE);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.title_stock_overview_wh));
            goBtn = (Button) findViewById(R.id.goBtn);
            View viewScanBtn = findViewById(R.id.btn_scan);
            viewAttachmentsBtn = (Button) findViewById(R.id.btnViewAttachments);
            // Hidden until a successful stock result arrives, and hidden again whenever onClickGo
            // starts a new request.
            viewAttachmentsBtn.setVisibility(View.GONE);
            warehouseNumberSpinner = (Spinner) findViewById(R.id.spinner_warehouse_no);

            // Scoped to this activity, so every observer below works with the same view model
            // instance.
            stockOverviewWHViewModel = ViewModelProviders.of(this).get(StockOverviewWHViewModel.class);
            setUpWareHouseNumSpinner();

            viewScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Old text is cleared before scanning so the box shows only the scanned value
                    // once onScanCompleted fills it.
                    if (!searchET.getText().toString().trim().isEmpty()) {
                        searchET.getText().clear();
                    }
                    triggerScan();
                }
            });

            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the raw, untrimmed number is handed to the view model here; the lookup
                    // itself starts from the material-number observer below, which calls
                    // onClickGo.
                    stockOverviewWHViewModel.setMaterialNumber(searchET.getText().toString());
                    materialNum = searchET.getText().toString();
                }
            });

            viewAttachmentsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check does not trim, so any non-empty text opens the attachments list,
                    // including text made only of spaces.
                    materialNum = searchET.getText().toString();
                    if (searchET.getText().toString().length() != 0) {
                        Intent intent = new Intent(StockOverviewWHPage.this, AttachmentsListPage.class);
                        intent.putExtra("MATERIAL_NUMBER", materialNum);
                        startActivity(intent);
                    } else {
                        Toast.makeText(StockOverviewWHPage.this, "Please enter material number to view attachments", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A null result changes nothing, so the progress overlay stays as it was.
            stockOverviewWHViewModel.getMaterialStock().observe(this, new Observer<ArrayList<StockOverviewWH>>() {
                @Override
                public void onChanged(@Nullable ArrayList<StockOverviewWH> result) {
                    if (result != null) {
                        // The error flag is checked before the list, so an error shows the alert
                        // and message text even though a result list arrived.
                        if (stockOverviewWHViewModel.isError) {
                            DialogsUtility.showAlertPopup(StockOverviewWHPage.this, getString(R.string.errorTitle), stockOverviewWHViewModel.errorMessage);
                            materialRecyclerView.setVisibility(View.GONE);
                            noMaterialItemFound.setText(stockOverviewWHViewModel.errorMessage);
                            noMaterialItemFound.setVisibility(View.VISIBLE);
                            setProgressVisible(View.GONE);
                        } else {
                            materialList = result;
                            mAdapter = new StockOverviewWHAdapter(materialList, StockOverviewWHPage.this);

                            viewAttachmentsBtn.setVisibility(View.VISIBLE);
                            // The summary gets the search text, the item count and the first
                            // item's warehouse number, or an empty string when the list is empty;
                            // for example three items from warehouse W1 give the search text, "3"
                            // and "W1".
                            resultID.setText(getString(R.string.txtMaterialScanResult, searchET.getText().toString(), String.valueOf(materialList.size()), materialList.size() > 0 ? materialList.get(0).getWarehouseNum() : ""));

                            if (materialList.size() > 0) {
                                resultID.setVisibility(View.VISIBLE);
                                noMaterialItemFound.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.VISIBLE);
                                // Layout manager, animator and a new adapter are set on each
                                // result, so the list shows only the latest result.
                                materialRecyclerView.setHasFixedSize(true);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                materialRecyclerView.setLayoutManager(mLayoutManager);
                                materialRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                materialRecyclerView.setAdapter(mAdapter);
                                setProgressVisible(View.GONE);
                            } else {
                                setProgressVisible(View.GONE);
                                resultID.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.GONE);
                                // The empty text names the trimmed search text and the spinner's
                                // selected id, or an empty string when nothing is selected.
                                noMaterialItemFound.setText(getString(R.string.noSalesOrderAvailable, searchET.getText().toString().trim(), String.valueOf((warehouseNumberSpinner.getSelectedItem() != null) ? ((SpinnerItem) warehouseNumberSpinner.getSelectedItem()).getId() : "")));
                                noMaterialItemFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            // Runs when the stored material number changes, from Go or a scan, and starts the
            // lookup; the argument is not used because onClickGo reads the search box directly.
            stockOverviewWHViewModel.getMaterialNumber().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String MaterialNumber) {
                    onClickGo(goBtn);
                }
            });

            stockOverviewWHViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(@Nullable ResponseObject response) {
                    // An error answer shows a one-button alert whose button also closes this page;
                    // a non-error answer does nothing here.
                    if (response.isError()) {
                        DialogsUtility.showAlertPopupWithOneOpt(StockOverviewWHPage.this, "Error", stockOverviewWHViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                StockOverviewWHPage.this.finish();
                            }
                        });
                    }
                }
            });

            // Demo mode requests stock for a fixed material and warehouse directly, without going
            // through onClickGo or the spinner, then disables the search box, Go and scan buttons.
            if (AppSettings.IS_DEMO_MODE) {
                stockOverviewWHViewModel.setMaterialStock("100126", "WM");
                searchET.setText("100126");
                materialNum = "100126";
                searchET.setEnabled(false);
                goBtn.setEnabled(false);
                viewScanBtn.setEnabled(false);
            }

        } catch (Exception ex) {
            // Any failure while building the screen is only logged, so the page may open partly
            // set up.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void onClickGo(View view) {
        try {
            View CurrentView;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the window token of the passed view, which is the Go
            // button when the observer calls this.
            if (imm != null && imm.isActive()) {
                CurrentView = view;
                imm.hideSoftInputFromWindow(CurrentView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // No selection gives an empty id, which the check below treats the same as a missing
            // one and answers with an alert.
            String selectedWHNum = (warehouseNumberSpinner.getSelectedItem() != null) ? ((SpinnerItem) warehouseNumberSpinner.getSelectedItem()).getId() : "";
            String materialNum = searchET.getText().toString().trim();

            if (selectedWHNum == null || selectedWHNum.isEmpty()) {
                DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), getString(R.string.warehouse_number_unavailable));
                materialRecyclerView.setVisibility(View.GONE);
                noMaterialItemFound.setVisibility(View.VISIBLE);
            } else {
                // This value is trimmed, so text made only of spaces counts as empty and is not
                // sent.
                if (materialNum.isEmpty()) {
                    searchET.setError(getString(R.string.enterMaterialNumberMessage));
                    searchET.requestFocus();
                    materialRecyclerView.setVisibility(View.GONE);
                    noMaterialItemFound.setVisibility(View.VISIBLE);
                } else {
                    // These inherited progress fields are looked up and assigned here, before
                    // setProgressVisible is called.
                    progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
                    progressTextMessage = (TextView) findViewById(R.id.progressMsg);
                    progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                    viewAttachmentsBtn.setVisibility(View.GONE);
                    setProgressVisible(View.VISIBLE);
                    // The result comes back through the material stock observer in onCreate, which
                    // hides the overlay again.
                    stockOverviewWHViewModel.setMaterialStock(materialNum, selectedWHNum);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setUpWareHouseNumSpinner() {
        try {
            // Warehouse numbers come from WarehouseNumberSet; when it returns null the spinner
            // keeps its previous adapter.
            ArrayList<SpinnerItem> wareHouseNumspinnerList = WarehouseNumberSet.getWarehouseNumbers();
            if (wareHouseNumspinnerList != null) {
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(wareHouseNumspinnerList, this, true);
                warehouseNumberSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String mode) {
        // When the text contains "#A" and has a "#" at index 2 or later, the characters from index
        // 2 up to the last "#" are kept, so "#A12345#" becomes "12345"; any other text is used as
        // is.
        if (mode != null) {
            mode = /*Multiple Barcodes Scan*/
                (mode.contains("#A") && mode.lastIndexOf("#") >= 2 ? mode.substring(2, mode.lastIndexOf("#")) : mode);
        }
        searchET.setText(mode);
        // The box is filled before the number is stored, because the observer then runs onClickGo,
        // which reads the box.
        stockOverviewWHViewModel.setMaterialNumber(mode);
    }

    /**
     * Continuous scans are ignored on this page.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> list) {

    }

    @Override
    public void onTransmitCompleted() {
        // Rebuilds the warehouse spinner from WarehouseNumberSet after a transmit finishes.
        setUpWareHouseNumSpinner();
    }
}
