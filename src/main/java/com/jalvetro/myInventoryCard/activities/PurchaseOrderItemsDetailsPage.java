/*
 * Shows one purchase order item taken from the launching intent and lets the user go on to edit
 * it. onCreate reads the item, then initViews fills the labels with the open, ordered and received
 * quantities in the item's unit and wires the Edit button. The item field is shared with the
 * button listener, which reads its open quantity and serialized flag only when tapped. Results
 * from either follow-up page arrive in onActivityResult under request codes 1 and 2. The options
 * menu shows the attachments action, which is handled with the material number saved during
 * initViews.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Read-only view of one purchase order item. Edit opens the item edit page, or for a serialized
 * material the serialization page, and passes an accepted result straight back to the item list.
 */
public class PurchaseOrderItemsDetailsPage extends BaseActivity {

    private GoodsInboundItems item;
    private TextView txtMaterial, txtShortText, txtQty, txtStorageLocation, txtItem, txtOrderedQty, txtReceivedQty;
    private Button editBtn;
    /**
     * Saved in initViews so the attachments action can use it; in onOptionsItemSelected the name
     * item refers to the MenuItem parameter, not this class's item field.
     */
    private String selectedMaterialNumber;
    private MenuItem actionAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_item_details_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull turns a missing support action bar into an immediate NullPointerException
        // instead of a later one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));
        if (getIntent().getExtras() != null) {
            // The caller must supply the "PurchaseOrderItem" extra; initViews reads it.
            item = (GoodsInboundItems) getIntent().getExtras().get("PurchaseOrderItem");
        }
        // Runs after item is read, because every label below dereferences it.
        initViews();
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtQty = findViewById(R.id.txtQuantity);
        txtStorageLocation = findViewById(R.id.txtStorageLocation);
        txtItem = findViewById(R.id.txtItem);
        txtOrderedQty = findViewById(R.id.txtOrderedQuantity);
        txtReceivedQty = findViewById(R.id.txtReceivedQuantity);

        txtMaterial.setText(item.getMaterial());
        selectedMaterialNumber = item.getMaterial();
        txtShortText.setText(item.getShortText());
        // String.valueOf on a BigDecimal uses its toString, so the scale is kept: an open quantity
        // of 5.000 with unit EA is shown as 5.000 and EA in the resource's format.
        txtQty.setText(getString(R.string.lblOpenQuantity, String.valueOf(item.getOpenQuantity()), item.getUnit()));
        txtOrderedQty.setText(getString(R.string.lblOrderedQuantityValue, String.valueOf(item.getQuantity()), item.getUnit()));
        txtReceivedQty.setText(getString(R.string.lblReceivedQuantity, String.valueOf(item.getDelivQty()), item.getUnit()));
        // The resource joins the storage location id and its description in one label.
        txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, item.getStoreLoc(), item.getStorLocDescription()));
        txtItem.setText(item.getPoItem());
        editBtn = findViewById(R.id.editBtn);
        // Editing is disabled when nothing is open; compareTo ignores scale.
        if (item.getOpenQuantity().compareTo(new BigDecimal(0)) == 0) {
            editBtn.setEnabled(false);
        }
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serialized items collect their serial numbers first (request 2); the
                // serialization page goes on to the edit page in its auto quantity mode.
                if (item.isSerilizedMat) {
                    // This path gives the serialization page the material, its open quantity and
                    // unit, the item itself and the process code "PO".
                    Intent intent = new Intent(PurchaseOrderItemsDetailsPage.this, SerializationPage.class);
                    intent.putExtra("MATERIAL", item.getMaterial());
                    intent.putExtra("MATERIAL_QTY", item.getOpenQuantity());
                    intent.putExtra("MATERIAL_UNIT", item.getUnit());
                    intent.putExtra("ITEM", (Parcelable) item);
                    intent.putExtra("PROCESS", "PO");
                    startActivityForResult(intent, 2);
                } else {
                    // The open quantity is the starting QUANTITY on the edit page; IS_SERIALIZE
                    // false marks this as the non-serialized path.
                    Intent editIntent = new Intent(PurchaseOrderItemsDetailsPage.this, PurchaseOrderItemEditPage.class);
                    editIntent.putExtra("ITEM", (Parcelable) item);
                    editIntent.putExtra("QUANTITY", item.getOpenQuantity());
                    editIntent.putExtra("IS_SERIALIZE", false);
                    startActivityForResult(editIntent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes relay the result to this page's caller and close. A cancelled edit
        // leaves this page open.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            // data is forwarded unchanged, so this page's caller receives the edit page's extras
            // such as QUANTITY and STORE_LOC.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // super.onCreateOptionsMenu must have put action_attachments in the menu; otherwise
        // findItem returns null and setVisible throws.
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_attachments) {
            // Calls the two-argument overload with the saved material number; true is returned for
            // every menu item, whatever the super call does.
            onOptionsItemSelected(item, selectedMaterialNumber);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
