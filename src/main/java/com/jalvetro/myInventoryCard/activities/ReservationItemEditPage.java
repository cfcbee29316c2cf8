/*
 * Lets the user edit the quantity, storage location and free-text fields of one reservation item,
 * then returns them to the caller as a result intent. onCreate reads the item and the IS_SERIALIZE
 * flag. initViews then fills the fields, loads the storage locations for the item's plant into a
 * spinner with a "-Select-" placeholder at position 0, and preselects the item's current location.
 * One onClick handler serves save and the plus/minus buttons. Plus and minus step a whole-number
 * quantity between 1 and the open quantity. Save checks the delivery note length, the quantity and
 * the location, then returns RESULT_OK with the entered values and the chosen location id.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class ReservationItemEditPage extends BaseActivity implements View.OnClickListener {

    private TextView txtMaterial, txtPlant, txtItem, txtGLAccount, txtMvmtTyp;
    private Button saveBtn;
    private ImageView btnAddQty, btnRemoveQty;
    private Spinner spinnerStorageLocation;
    private ReservationItems item;
    private EditText txtQty, txtShortText,headerTextEdit,itemTextEdit,deliveryNoteEdit;
    /**
     * Text of the quantity field as last read, either in initViews or by a plus/minus press.
     */
    private String qty;
    private BigDecimal qtyDecimal, quantity;
    /**
     * When true, the quantity is fixed to the QUANTITY extra, the field is disabled and the
     * plus/minus buttons are hidden.
     */
    private boolean isAutoSerial;
    /**
     * Backs the spinner one-to-one, placeholder included, so a spinner position is also an index
     * into this list; save relies on this to look up the chosen id.
     */
    ArrayList<SpinnerItem> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_item_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        if (getIntent().getExtras() != null) {
            item = (ReservationItems) getIntent().getExtras().get("ITEM");
            // A missing flag reads as false, so the page then behaves as if not auto-serial.
            isAutoSerial = getIntent().getBooleanExtra("IS_SERIALIZE", false);
        }
        initViews();
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtQty = findViewById(R.id.txtQty);
        txtPlant = findViewById(R.id.txtPlant);
        txtItem = findViewById(R.id.txtItem);
        txtGLAccount = findViewById(R.id.txtGLAccount);
        spinnerStorageLocation = findViewById(R.id.spinnerLocation);
        txtMvmtTyp = findViewById(R.id.txtMvmtTyp);
        headerTextEdit=findViewById(R.id.edt_header_txt);
        itemTextEdit=findViewById(R.id.edt_items_txt);
        deliveryNoteEdit=findViewById(R.id.edt_delivery_note);
        btnRemoveQty=findViewById(R.id.btnRemoveQty);
        btnAddQty=findViewById(R.id.btnAddQty);
        txtMaterial.setText(getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDescription()));
        txtShortText.setText(item.getText());
        txtQty.setText(String.valueOf(item.getOpenQuantity()));
        txtPlant.setText(item.getPlant());
        txtGLAccount.setText(item.getGLAccount());
        txtItem.setText(item.getItem());
        setStorLocSpinner(item.getPlant());
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        saveBtn = findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);
        if (isAutoSerial) {
            // Only read in auto-serial mode, where it replaces the open quantity shown a few lines
            // earlier.
            quantity = (BigDecimal) getIntent().getExtras().get("QUANTITY");
            txtQty.setText(quantity.toString());
            txtQty.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
            // qty snapshots txtQty. The +/- handlers later overwrite it from txtQty.
            qty = txtQty.getText().toString();
        } else {
            txtQty.setText(item.getOpenQuantity().toString());
            qty = txtQty.getText().toString();
        }
    }

    private void  setStorLocSpinner(String plant){
        try {
            locations = StorageLocation.getStorageLocs(plant);
            if(locations!=null){
                // The placeholder has an empty id and sits at index 0, so real locations start at
                // position 1.
                locations.add(0,new SpinnerItem("","-Select-"));
                SpinnerDDItemAdapter dccAdapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLocation.setAdapter(dccAdapter);
            }
            // Any exception in this block, including one from a null list, is caught and logged,
            // and the spinner keeps its default selection.
            if(!item.getStorLocation().isEmpty()){
                for(SpinnerItem s: locations){
                    // Matching ignores case. If several entries match, the last one set wins.
                    if(s.getId().equalsIgnoreCase(item.getStorLocation())){
                        spinnerStorageLocation.setSelection(locations.indexOf(s));
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == saveBtn) {
            // The two branches run the same checks and build the same result; only the serialized
            // one adds IS_SERIALIZE.
            if(!item.isSerilizedMat) {
                // Notes longer than 16 characters are rejected; for example, 17 characters fail
                // and 16 pass.
                if(deliveryNoteEdit.getText().toString().length()>16){
                    deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                    return;
                }
                BigDecimal enteredQty = ItemEditBasePage.getEnteredQuantity(txtQty);
                // compareTo returning 1 means the entry exceeds the open quantity, so an equal
                // amount is accepted. With an open quantity of 5, an entry of 5 passes and 6 is
                // rejected. A null from the parser is also treated as invalid.
                if (enteredQty == null || enteredQty.compareTo(item.getOpenQuantity()) == 1) {
                    txtQty.setError("Invalid Quantity");
                    return;
                }
                // Position 0 is the placeholder and -1 means nothing is selected, so both block
                // saving.
                if(spinnerStorageLocation.getSelectedItemPosition()<=0){
                    Toast.makeText(this,"Please select a storage location",Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("QUANTITY", enteredQty);
                intent.putExtra("ITEM_TEXT",itemTextEdit.getText().toString());
                intent.putExtra("HEADER_TEXT",headerTextEdit.getText().toString());
                intent.putExtra("SHORT_TEXT", txtShortText.getText().toString());
                intent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                // Returns the id of the selected location, not its display label.
                intent.putExtra("STORE_LOC",locations.get(spinnerStorageLocation.getSelectedItemPosition()).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                if(deliveryNoteEdit.getText().toString().length()>16){
                    deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                    return;
                }
                BigDecimal enteredQty = ItemEditBasePage.getEnteredQuantity(txtQty);
                if (enteredQty == null || enteredQty.compareTo(item.getOpenQuantity()) == 1) {
                    txtQty.setError("Invalid Quantity");
                    return;
                }
                if(spinnerStorageLocation.getSelectedItemPosition()<=0){
                    Toast.makeText(this,"Please select a storage location",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("QUANTITY", enteredQty);
                intent.putExtra("ITEM_TEXT",itemTextEdit.getText().toString());
                intent.putExtra("HEADER_TEXT",headerTextEdit.getText().toString());
                intent.putExtra("SHORT_TEXT", txtShortText.getText().toString());
                intent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                intent.putExtra("STORE_LOC",locations.get(spinnerStorageLocation.getSelectedItemPosition()).getId());
                intent.putExtra("IS_SERIALIZE",isAutoSerial);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }else if (view == btnAddQty) {
            try {
                txtQty.setError(null);
                qty = txtQty.getText().toString();
                qtyDecimal = new BigDecimal(qty);
                // intValue truncates, so "2.7" is stepped as 2 and becomes 3. A non-numeric text
                // makes the BigDecimal constructor throw, and the catch below handles that.
                if (qtyDecimal.intValue() < 0) {
                    throw new Exception();
                }
                int newQty = qtyDecimal.intValue() + 1;
                // The cap is truncated too: with an open quantity of 4.5 the cap is 4, and with an
                // open quantity of 5, a field showing "5" is not raised to 6.
                if (newQty > new BigDecimal(item.getOpenQuantity().toString()).intValue() ) {
                    throw new Exception();
                }
                if (newQty == 0) {
                    throw new Exception();
                }

                txtQty.setText(String.valueOf(newQty));
                txtQty.setError(null);
            } catch (Exception e) {
                txtQty.setError("Please enter a valid quantity");
                e.printStackTrace();
            }
        } else if (view == btnRemoveQty) {
            try {
                txtQty.setError(null);
                qty = txtQty.getText().toString();
                qtyDecimal = new BigDecimal(qty);
                // Negatives, and a step that would end at zero or below, are rejected.
                if (qtyDecimal.doubleValue() < 0) {
                    throw new Exception();
                }
                // "1" would become 0 and is refused, so the smallest value reachable by stepping
                // down is 1. "2.9" truncates to 2 and becomes 1.
                if (qtyDecimal.intValue() - 1 <= 0) {
                    throw new Exception();
                }
                int newQty = qtyDecimal.intValue() - 1;
                txtQty.setText(String.valueOf(newQty));
                txtQty.setError(null);
            } catch (Exception e) {
                txtQty.setError("Please enter a valid quantity");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK under request code 2 is passed back unchanged, and the page closes.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
