/*
 * Collects a warehouse and a storage type for a new warehouse physical inventory document, then
 * passes a WHPhyHeader on to the item creation screen. initViews puts a "-Select-" entry at
 * position 0 of both spinners and creates the header with a generated document number. Next runs
 * createPhyInv, which rejects the placeholder selections and fills in the header, and only if it
 * returns true does it start WHPhysicalInventoryItemCreate with the header as the "Header" extra.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Objects;

public class WHPhysicalInventoryAddPage extends BaseActivity implements View.OnClickListener {
    /**
     * Both lists are loaded when the activity instance is created, before onCreate; a null list
     * leaves that spinner without an adapter.
     */
    private ArrayList<SpinnerItem> warehouses = WarehouseNumberSet.getWarehouseNumbers();
    private ArrayList<SpinnerItem> storageTypes = WMStorageType.getStorageTypes();
    private Button btnCancel;
    private Button btnNext;
    private TextView docNum;
    private WHPhyHeader header;
    private Spinner warehouseSpinner;
    private Spinner storageTypSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_physical_inventory_add_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Create WH Physical Inventory");
        initViews();
    }

    private void initViews() {
        docNum = (TextView) findViewById(R.id.txt_inventory_number);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnNext = (Button) findViewById(R.id.btn_next);
        warehouseSpinner = (Spinner) findViewById(R.id.spinner_wh_number);
        storageTypSpinner = (Spinner) findViewById(R.id.spinner_storage_type);
        // The spinners must be filled before the header is created and before any click can reach
        // createPhyInv, which reads their selections.
        setWarehouseSpinner();
        setStorageTypSpinner();

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        header = new WHPhyHeader();
        // The document number is "L" followed by ZCommon.getReqTimeStamp(9). It is made once per
        // initViews call and shown read-only.
        header.setPhyInvDoc("L" + ZCommon.getReqTimeStamp(9));
        docNum.setText(header.getPhyInvDoc());
    }

    private void setWarehouseSpinner() {
        try {
            if (warehouses != null) {
                // The placeholder is inserted into the list itself, so list position n and spinner
                // position n refer to the same item, and position 0 means "nothing chosen".
                warehouses.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter warehouseAdapter = new SpinnerDDItemAdapter(warehouses, this, true);
                warehouseSpinner.setAdapter(warehouseAdapter);
            }
        } catch (Exception exception) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, exception.getMessage());
        }
    }

    private void setStorageTypSpinner() {
        try {
            if (storageTypes != null) {
                // Same placeholder insertion as the warehouse list. createPhyInv relies on this to
                // index storageTypes directly by spinner position.
                storageTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter storageAdapter = new SpinnerDDItemAdapter(storageTypes, this, true);
                storageTypSpinner.setAdapter(storageAdapter);
            }
        } catch (Exception exception) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, exception.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnNext) {
            if (createPhyInv()) {
                Intent itemsIntent = new Intent(this, WHPhysicalInventoryItemCreate.class);
                // The header is passed by value in the extra, so changes on the next screen do not
                // come back here. This activity stays on the stack.
                itemsIntent.putExtra("Header", header);
                startActivity(itemsIntent);
            }
        } else if (v == btnCancel) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // If the menu has no action_master_transmit item, findItem returns null and this call
        // throws.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    private boolean createPhyInv() {
        // Warehouse is checked and stored before storage type, so a header rejected for storage
        // type still holds the chosen warehouse. A later valid Next overwrites it.
        if (warehouseSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select a Warehouse", Toast.LENGTH_LONG).show();
            return false;
        }
        header.setWarehouse(((SpinnerItem) warehouseSpinner.getSelectedItem()).getId());
        if (storageTypSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select a Storage Type", Toast.LENGTH_LONG).show();
            return false;
        }
        // Reads from the backing list by position instead of getSelectedItem. Because of the
        // placeholder insertion these return the same item, e.g. position 2 is
        // storageTypes.get(2).
        header.setStorageType(storageTypes.get(storageTypSpinner.getSelectedItemPosition()).getId());
        // The planned count date is the current date and time, taken each time Next passes
        // validation.
        header.setPlanCountDate(new GregorianCalendar());
        header.setMode(AppSettings.EntityMode.Create);
        // Each successful Next resets the item list, so items never carry over from an earlier
        // launch of the item screen.
        header.items = new ArrayList<>();
        return true;
    }
}
