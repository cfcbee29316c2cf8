package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Shared base of the pages that edit the quantity, texts, delivery note and storage location of
 * one receipt item (I, the "ITEM" extra). On save they return QUANTITY (a BigDecimal), ITEM_TEXT,
 * HEADER_TEXT, DELV_NOTE and STORE_LOC; the serialized path also returns IS_SERIALIZE.
 */
public abstract class ItemEditBasePage<I extends BaseItemEntity> extends BaseActivity implements View.OnClickListener {

    private final int layoutId;
    protected TextView txtMaterial, txtShortText, txtItem;
    private Button saveBtn;
    private ImageView btnAddQty, btnRemoveQty;
    private Spinner spinnerStorageLocation;
    protected I item;
    private EditText txtQty, headerTextEdit, itemTextEdit, deliveryNoteEdit;
    private boolean isAutoSerial;
    ArrayList<SpinnerItem> locations;

    protected ItemEditBasePage(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Reads the page's own extras, when there are extras.
     */
    protected void readExtras() {
    }

    /**
     * Shows the item's material, short text and number.
     */
    protected abstract void showItem();

    /**
     * The storage locations to choose from.
     */
    protected abstract ArrayList<SpinnerItem> getStorageLocations();

    /**
     * Whether the location is the item's own, which is preselected.
     */
    protected abstract boolean isItemLocation(SpinnerItem location);

    /**
     * What is still open on the item.
     */
    protected abstract BigDecimal getOpenQuantity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        if (getIntent().getExtras() != null) {
            item = (I) getIntent().getExtras().get("ITEM");
            // A missing extra leaves isAutoSerial false.
            isAutoSerial = getIntent().getBooleanExtra("IS_SERIALIZE", false);
            readExtras();
        }
        initViews();
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtQty = findViewById(R.id.txtQty);
        txtItem = findViewById(R.id.txtItem);
        spinnerStorageLocation = findViewById(R.id.spinnerLocation);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        itemTextEdit = findViewById(R.id.edt_items_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        showItem();
        setStorLocSpinner();
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        saveBtn = findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);
        if (isAutoSerial) {
            // The serialization page fixes the quantity, so it cannot be changed here.
            BigDecimal quantity = (BigDecimal) getIntent().getExtras().get("QUANTITY");
            txtQty.setText(quantity.toString());
            txtQty.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
        } else {
            txtQty.setText(getOpenQuantity().toString());
        }
    }

    /**
     * The placeholder at index 0 means "nothing chosen", which save refuses. The item's own
     * storage location is preselected.
     */
    private void setStorLocSpinner() {
        try {
            locations = getStorageLocations();
            locations.add(0, new SpinnerItem("", "-Select-"));
            SpinnerDDItemAdapter dccAdapter = new SpinnerDDItemAdapter(locations, this, true);
            spinnerStorageLocation.setAdapter(dccAdapter);
            for (SpinnerItem s : locations) {
                if (isItemLocation(s)) {
                    spinnerStorageLocation.setSelection(locations.indexOf(s));
                    break;
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * The entered quantity, or null when it is empty, not a number or not above zero.
     */
    static BigDecimal getEnteredQuantity(EditText txtQty) {
        try {
            BigDecimal quantity = new BigDecimal(txtQty.getText().toString().trim());
            return quantity.compareTo(BigDecimal.ZERO) > 0 ? quantity : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == saveBtn) {
            // Checks run in a fixed order: delivery note length, quantity, storage location. The
            // first failure stops the save.
            if (deliveryNoteEdit.getText().toString().length() > 16) {
                deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                return;
            }
            BigDecimal quantity = getEnteredQuantity(txtQty);
            if (quantity == null) {
                txtQty.setError("Please enter a valid quantity");
                return;
            }
            if (quantity.compareTo(getOpenQuantity()) > 0) {
                txtQty.setError("Invalid Quantity");
                return;
            }
            if (spinnerStorageLocation.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Please select a storage location", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("QUANTITY", quantity);
            intent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
            intent.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
            intent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
            intent.putExtra("STORE_LOC", locations.get(spinnerStorageLocation.getSelectedItemPosition()).getId());
            if (item.isSerilizedMat)
                intent.putExtra("IS_SERIALIZE", isAutoSerial);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (view == btnAddQty) {
            // Steps in whole units up to the open quantity.
            try {
                txtQty.setError(null);
                BigDecimal qtyDecimal = new BigDecimal(txtQty.getText().toString());
                int newQty = qtyDecimal.intValue() + 1;
                if (qtyDecimal.intValue() < 0 || newQty > getOpenQuantity().intValue()) {
                    throw new Exception();
                }
                txtQty.setText(String.valueOf(newQty));
            } catch (Exception e) {
                txtQty.setError("Please enter a valid quantity");
            }
        } else if (view == btnRemoveQty) {
            // Steps down in whole units; zero and negatives are refused.
            try {
                txtQty.setError(null);
                BigDecimal qtyDecimal = new BigDecimal(txtQty.getText().toString());
                if (qtyDecimal.intValue() - 1 <= 0) {
                    throw new Exception();
                }
                txtQty.setText(String.valueOf(qtyDecimal.intValue() - 1));
            } catch (Exception e) {
                txtQty.setError("Please enter a valid quantity");
            }
        }
    }
}
