/*
 * Confirms how much of one transfer-order item goes into a bin: it shows the item passed in the
 * launching intent, takes a destination bin by scan, a confirmed quantity and optional size and
 * weight entries, and hands the edited item back to the caller. onCreate reads the TO_ITEM and
 * IS_ISSUE extras before initViews, because initViews reads the item to fill the views and prefill
 * the quantity. A text watcher on the quantity field calls validateQuantity on each change, and
 * the difference indicator spinner is enabled only when the typed amount is below the open
 * quantity. The save branch of onClick stores the confirmed quantity on the item, returns it with
 * the chosen indicator id as RESULT_OK and finishes.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This activity is used to GR TO items to bin
 * Primarily shows from Items and Materials to be placed in bin either issued or received
 */
public class TOGRItemsEditPage extends ScannerBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    //Text view for showing information from the item to the user for processing TO
    private TextView txtMaterial,
            txtStorageType,
            txtDestBin,
            txtSourceBin,
            txtSize,
            txtWeight,
            txtQty;
    /**
     * Holds the scanned destination bin; onScanCompleted compares a confirming second scan against
     * whatever text is left here from the first scan.
     */
    private EditText editDestBin;
    private EditText edtConfirmQty;
    private ImageView btnAddQty,
            btnRemoveQty;
    /**
     * Disabled until the quantity watcher sees less than the open quantity; while enabled, save
     * refuses the placeholder at position 0.
     */
    private Spinner diffIndSpinner;
    /**
     * selectedItem receives the last unit picked in any size or weight unit spinner through
     * onItemSelected.
     */
    private String selectedItem, qty;
    /**
     * Set only at save, parsed from the confirmed quantity field.
     */
    private BigDecimal qtyDecimal;
    private Button btnSaveToItem;
    private ImageView imageScan;
    /**
     * True from the moment the user accepts a different bin in the dialog until the next scan
     * result is handled, which is then treated as the confirmation scan.
     */
    private boolean isSecondScan = false;
    /**
     * Keeps the last non-null first-scan value.
     */
    private String scanDataHolder;
    private boolean isIssue;
    private String selectedMaterialNumber;
    private MenuItem actionAttachments;

    /**
     * The item received in the intent; read for display and quantity checks, given the confirmed
     * quantity at save and returned in the result.
     */
    private TOItems toItems;
    private boolean isPrint = true;
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private List<String> unitsSize = new ArrayList<>();
    private List<String> unitWeight = new ArrayList<>();

    /**
     * A placeholder is inserted at index 0 by setDifferenceIndSpinner, so spinner positions match
     * indices in this list and save reads the id by position.
     */
    private ArrayList<SpinnerItem> diffIndcators = DifferenceIndicator.getDifferenceIndicators();

    /**
     * Initializes all the objects required for the activity
     * Get the objects which are passed to the current activity from the calling activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_items_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        // Extras must be read before initViews, since initViews dereferences toItems.
        if (getIntent().hasExtra("TO_ITEM"))
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");

        if (getIntent().hasExtra("IS_ISSUE"))
            isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED with no data, so the caller receives no edited item.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Handles the scanned destination bin; a bin other than the expected one has to be
     * confirmed by scanning it a second time
     */
    @Override
    protected void onScanCompleted(String data) {
        try {
            // Confirmation scan: it must equal, ignoring case, the text still in the field; only
            // then is the bin written to the item as its destination.
            if (isSecondScan) {
                if (editDestBin.getText().toString().equalsIgnoreCase(data)) {
                    editDestBin.setText(data);
                    isSecondScan = false;
                    toItems.setDestStorBin(data);
                } else {
                    // On a mismatch the field is cleared and the flag reset, so the user has to
                    // start again with a first scan.
                    editDestBin.setText("");
                    isSecondScan = false;
                    showRescanPopUp();
                }
            } else {
                // First scan: the scanned value replaces any text already in the field.
                if (!editDestBin.getText().toString().isEmpty()) {
                    editDestBin.getText().clear();
                }
                editDestBin.setText(data);
                if (data != null) {
                    scanDataHolder = data;
                }
                // The expected bin needs no confirmation, e.g. expected "A-01" and scanned "a-01"
                // is accepted without a dialog.
                if (data.equalsIgnoreCase(toItems.getDestStorBin())) {
                    editDestBin.setText(data);
                } else {
                    // A different bin is offered in a YES/NO dialog; YES starts another scan and
                    // sets isSecondScan so that result is checked as the confirmation, NO clears
                    // the field.
                    DialogsUtility.showAlertPopupWithTwoOpt(this, "Destination Bin",
                            "Do you want to place it in " + data + "?", "YES", "NO", new
                                    DialogsUtility.OnPositiveBtnClickListener
                                            () {
                                        @Override
                                        public void onPositiveBtnClick(Dialog
                                                                               dialog) {
                                            dialog.dismiss();
                                            triggerScan();
                                            isSecondScan = true;
                                        }
                                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                                        @Override
                                        public void onNegativeBtnClick(Dialog dialog) {
                                            if (!editDestBin.getText().toString().isEmpty()) {
                                                editDestBin.getText().clear();
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                    );
                }
            }
        } catch (Exception ex) {
            // Any exception while handling a scan is only logged; the user sees no message.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Setup the spinner adapter for putaway difference indicator and also select the current
     * indicator
     */
    private void setDifferenceIndSpinner() {
        try {
            if (diffIndcators != null) {
                // The placeholder at position 0 is what save and the spinner checks treat as
                // "nothing chosen".
                diffIndcators.add(0,
                        new SpinnerItem("", "Select-"));
                SpinnerDDItemAdapter customSpinnerAdapter = new SpinnerDDItemAdapter(
                        diffIndcators,
                        this, true);
                diffIndSpinner.setAdapter(customSpinnerAdapter);
            }

            // When the item already carries an indicator, the entry whose id matches it ignoring
            // case is selected; if none matches, the placeholder stays selected.
            if (!toItems.getDifferenceInd().isEmpty()) {
                for (SpinnerItem diffIndicator : diffIndcators) {
                    if (diffIndicator.getId().equalsIgnoreCase(toItems.getDifferenceInd()))
                        diffIndSpinner.setSelection(diffIndcators.indexOf(diffIndicator));
                }
            }
        } catch (Exception ex) {
            // Failures while filling the spinner are logged and the spinner keeps whatever state
            // it reached.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Shows popup dialog box to scan the Destination storage bin again in case the second scan
     * doesn't match the first one
     */
    private void showRescanPopUp() {
        // Not cancelable, so the user has to tap OK to close it before scanning again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please rescan again")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Initializes the view objects and binds actions to them
     */
    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterial);
        txtStorageType = findViewById(R.id.txtStorageType);
        txtDestBin = findViewById(R.id.txtDestStoreBin);
        txtSourceBin = findViewById(R.id.txtSourceStoreBin);
        btnSaveToItem = findViewById(R.id.btnSaveTOItem);
        txtSize = findViewById(R.id.txtSize);
        txtWeight = findViewById(R.id.txtWeight);
        editDestBin = findViewById(R.id.edtDestBin);
        imageScan = findViewById(R.id.btn_scan);
        edtConfirmQty = findViewById(R.id.edtConfirmQty);
        txtQty = findViewById(R.id.txtQty);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);
        // Starts disabled; only the quantity watcher enables it, when the entered quantity is
        // below the open quantity.
        diffIndSpinner.setEnabled(false);

        //Bind values to the view objects
        txtMaterial.setText(toItems.getMaterial());
        txtStorageType.setText(toItems.getSourceStorTyp());
        txtDestBin.setText(toItems.getDestStorBin());
        txtSourceBin.setText(toItems.getSourceStorBin());
        // Prefill with the open quantity, target - actual source - actual, for example
        // 10 - 4 - 2 = 4. This runs
        // before the watcher is attached, so the prefilled value is not validated and the spinner
        // stays disabled.
        edtConfirmQty.setText(toItems.getSourceTargQty().subtract(toItems.getSourceActQty()).subtract(toItems.getActualQty()).toString());
        // Kept for the attachments menu, which opens attachments for this material.
        selectedMaterialNumber = toItems.getMaterial();
        // bind actions to buttons
        txtSize.setOnClickListener(this);
        txtWeight.setOnClickListener(this);
        imageScan.setOnClickListener(this);
        btnSaveToItem.setOnClickListener(this);
        // The plus and minus buttons are looked up here but get their click listeners further
        // down, after the spinner is set up.
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        editDestBin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        });

        //Populate units for size and weight
        unitsSize.add("Select Units");
        // Index 0 of both unit lists is the "Select Units" prompt; the dialogs append whatever
        // entry is selected, prompt included.
        unitsSize.add("mm");
        unitsSize.add("cm");
        unitsSize.add("in");
        unitsSize.add("m");

        unitWeight.add("Select Units");
        unitWeight.add("g");
        unitWeight.add("lb");
        unitWeight.add("kg");

        // Spinner setup runs only when the layout provides the spinner view.
        if (diffIndSpinner != null) {
            setDifferenceIndSpinner();
        }

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);

        // Add a text watcher to validate against number and exceeding available qunatity
        edtConfirmQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateQuantity parses the field itself, so empty or non-numeric text throws
                // there and reaches the catch, leaving the spinner state unchanged.
                int differenceValue;
                double enteredQty;
                try {
                    differenceValue = validateQuantity();
                    enteredQty = Double.valueOf(s.toString());
                } catch (NumberFormatException ex) {
                    // empty or non-numeric input
                    edtConfirmQty.setError("Please enter a valid quantity");
                    return;
                }
                // Error when the amount is zero or less or above the open quantity; with an open
                // quantity of 4, entering 5 or 0 is an error and 3 is accepted.
                if (enteredQty <= 0 || differenceValue > 0) {
                    edtConfirmQty.setError("Please enter a valid quantity");
                    edtConfirmQty.requestFocus();
                } else {
                    edtConfirmQty.setError(null);
                }

                // Equal to the open quantity means a full confirmation, so no indicator is needed;
                // a value above it leaves the spinner as it was.
                if (differenceValue == 0) {
                    diffIndSpinner.setEnabled(false);
                } else if (differenceValue < 0) {
                    diffIndSpinner.setEnabled(true);
                }
            }
        });

        // Selection is read directly at save, so nothing is done when it changes.
        diffIndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    protected void onContinuousScanCompleted(ArrayList<String> result) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view.
        switch (v.getId()) {
            case R.id.btn_scan:
                // Clearing first lets the scan result replace the field; isSecondScan is not reset
                // here, so a pending confirmation still applies to this scan.
                if (!editDestBin.getText().toString().trim().isEmpty()) {
                    editDestBin.getText().clear();
                }
                triggerScan();
                break;

            case R.id.txtSize:
                showSizePopUpDialog();
                break;

            case R.id.txtWeight:
                showWeightPopupDialog();
                break;

            case R.id.btnSaveTOItem:
                // Save is blocked while the quantity field carries an error from the watcher or
                // the plus and minus buttons.
                if (edtConfirmQty.getError() != null) {
                    edtConfirmQty.requestFocus();
                } else if (diffIndSpinner.isEnabled() && diffIndSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Please select Difference Indicator",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // A parse failure is caught below and shown as a field error instead of
                        // finishing.
                        qtyDecimal = new BigDecimal(edtConfirmQty.getText().toString());
                        // The confirmed quantity is stored with setLocQty; the item and the
                        // selected indicator id go back in the result, and position 0 yields the
                        // placeholder's id.
                        toItems.setLocQty(qtyDecimal);
                        Intent intent = new Intent();
                        intent.putExtra("TO_ITEM", toItems);
                        intent.putExtra("DIFF_IND", diffIndcators.get
                                (diffIndSpinner.getSelectedItemPosition()).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception ex) {
                        edtConfirmQty.setError("Please Enter a valid Quantity");
                    }
                }
                break;
            case R.id.btnAddQty:
                try {
                    // Adds one to the current value, e.g. 3 becomes 4 or 3.5 becomes 4.5; setText
                    // fires the watcher, so the new value is revalidated.
                    BigDecimal availableQty = new BigDecimal(edtConfirmQty.getText().toString());
                    edtConfirmQty.setText(String.valueOf(availableQty.add(new BigDecimal(1))));
                } catch (NumberFormatException ex) {
                    edtConfirmQty.setError("Please enter a valid quantity");
                }
                break;
            case R.id.btnRemoveQty:
                try {
                    // Subtracting can reach zero or below, which the watcher then flags as an
                    // invalid quantity.
                    BigDecimal availableQuantity = new BigDecimal(edtConfirmQty.getText().toString());
                    edtConfirmQty.setText(String.valueOf(availableQuantity.subtract(new BigDecimal(1))));
                } catch (NumberFormatException ex) {
                    edtConfirmQty.setError("Please enter a valid quantity");
                }
                break;
        }
    }

    /**
     * Shows alert dialog box with weight and units for putaway item
     */
    private void showWeightPopupDialog() {
        // The dialog layout is inflated without a parent and set as the dialog's content.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.put_away_pop_up_dialog, null);
        builder.setView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        EditText etWeight = dialogView.findViewById(R.id.et_weight);

        Spinner spinnerWeight = dialogView.findViewById(R.id.spinner_weight_unit);
        // The activity is the listener, so the chosen weight unit also lands in selectedItem.
        spinnerWeight.setOnItemSelectedListener(this);
        ArrayAdapter<String> aa1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                unitWeight);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeight.setAdapter(aa1);
        final AlertDialog dialog = builder.create();
        dialog.setMessage("Please enter weight");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's views stay readable after cancel, so the values are taken
                // afterwards.
                dialog.cancel();
                String weight = etWeight.getText().toString();
                // Number and unit are joined without a space, e.g. "12" and "kg" show "12kg"; the
                // value is only displayed and not stored on the item.
                txtWeight.setText(weight.toString() + spinnerWeight.getSelectedItem());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows alert dialog box with size dimensions and units for putaway item
     */
    private void showSizePopUpDialog() {
        // Three unit spinners share the unitsSize list, each through its own adapter.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.put_away_item_alert_dialog, null);
        builder.setView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        EditText etLength = dialogView.findViewById(R.id.et_length);
        EditText etBreadth = dialogView.findViewById(R.id.et_breadth);
        EditText etWidth = dialogView.findViewById(R.id.et_width);
        Spinner spinnerLength = dialogView.findViewById(R.id.spinner_length_unit);
        Spinner spinnerBreadth = dialogView.findViewById(R.id.spinner_unit_breadth);
        Spinner spinnerWidth = dialogView.findViewById(R.id.spinner_width_unit);
        // The activity receives each unit selection and keeps only the most recent one in
        // selectedItem.
        spinnerLength.setOnItemSelectedListener(this);
        spinnerBreadth.setOnItemSelectedListener(this);
        spinnerWidth.setOnItemSelectedListener(this);
        ArrayAdapter<String> aa1 = new ArrayAdapter<>(this, android
                .R.layout.simple_spinner_item,
                unitsSize);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLength.setAdapter(aa1);
        ArrayAdapter<String> aa2 = new ArrayAdapter<>(this, android
                .R.layout.simple_spinner_item,
                unitsSize);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBreadth.setAdapter(aa2);

        ArrayAdapter<String> aa3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, unitsSize);
        aa3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWidth.setAdapter(aa3);
        final AlertDialog dialog = builder.create();
        dialog.setMessage("Please enter dimensions");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                String length = etLength.getText().toString();
                String breadth = etBreadth.getText().toString();
                String width = etWidth.getText().toString();
                // Builds text such as "10cm x 5cm x 2cm" from the three values and their units; it
                // is only displayed in txtSize.
                txtSize.setText(length.toString() + spinnerLength.getSelectedItem() + " x " + breadth.toString() + spinnerBreadth.getSelectedItem() + " x " + width.toString() + spinnerWidth.getSelectedItem());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callback for the unit spinners which are used in the size and weight dialogs
     *
     * @param parent   Spinner view
     * @param view     View
     * @param position data item position
     * @param id       row id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any of the unit spinners writes here, so the last selection made in any dialog wins.
        selectedItem = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Callback for initializing the menu for attachments
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The attachments item is looked up in the menu built by super.onCreateOptionsMenu and
        // made visible.
        super.onCreateOptionsMenu(menu);
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    /**
     * Callback for navigating to the attachment page
     *
     * @param item selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The attachments item goes to the two-argument overload with the material number;
        // everything else goes to super, and true is returned either way.
        if (item.getItemId() == R.id.action_attachments) {
            onOptionsItemSelected(item, selectedMaterialNumber);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Compares the entered quantity with the remaining open quantity
     *
     * @return Returns the comparison bigdecimal value between entered quantity and available quantity
     */
    private int validateQuantity() {
        // Open quantity is target minus source actual minus actual, e.g. 10 - 4 - 2 = 4; entering
        // 3 returns -1, 4 returns 0 and 6 returns 1, and non-numeric text throws
        // NumberFormatException to the caller.
        BigDecimal value = toItems.getSourceTargQty().subtract(toItems.getSourceActQty()).subtract(toItems.getActualQty());
        return new BigDecimal(edtConfirmQty.getText().toString()).compareTo(value);
    }
}
