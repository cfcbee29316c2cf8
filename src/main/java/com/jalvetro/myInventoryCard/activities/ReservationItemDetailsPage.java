/*
 * Shows one reservation item, received in the intent extra "ReservationItem", as read-only fields,
 * and opens ReservationItemEditPage for it. The edit page is started for a result with request
 * code 2 for serialized materials and 1 otherwise. When it returns RESULT_OK under either code,
 * this page passes the returned intent on as its own result and closes, so its caller receives the
 * edited data directly. The options menu shows an attachments action that hands the item's
 * material number to the base class.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;

import java.math.BigDecimal;
import java.util.Objects;

public class ReservationItemDetailsPage extends BaseActivity{

    /**
     * Set in onCreate from the extras and dereferenced throughout initViews, so the page needs the
     * extra to be present.
     */
    private ReservationItems item;
    private TextView txtMaterial, txtShortText, txtQty, txtPlant, txtStorageLocation, txtItem, txtGLAccount, txtMvmtTyp;
    private Button editBtn;
    /**
     * Captured in initViews so the attachments menu action can pass the material number without
     * going back to the item.
     */
    private String selectedMaterialNumber;
    private MenuItem actionAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_item_details_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));
        if (getIntent().getExtras() != null) {
            // Read through Bundle.get and cast, so the caller must store a ReservationItems object
            // under exactly this key.
            item = (ReservationItems) getIntent().getExtras().get("ReservationItem");
        }
        // Must run after item is assigned, because every field is filled from it.
        initViews();
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtQty = findViewById(R.id.txtQuantity);
        txtPlant = findViewById(R.id.txtPlant);
        txtStorageLocation = findViewById(R.id.txtStorageLocation);
        txtItem = findViewById(R.id.txtItem);
        txtGLAccount = findViewById(R.id.txtGLAccount);
        txtMvmtTyp = findViewById(R.id.txtMvmtTyp);

        txtMaterial.setText(getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDescription()));
        selectedMaterialNumber = item.getMaterial();
        txtShortText.setText(item.getText());
        txtQty.setText(String.valueOf(item.getOpenQuantity()));
        txtPlant.setText(item.getPlant());
        txtStorageLocation.setText(item.getStorLocation());
        txtGLAccount.setText(item.getGLAccount());
        txtItem.setText(item.getItem());
        editBtn = findViewById(R.id.editBtn);
        // compareTo is used rather than equals because BigDecimal.equals also compares scale: 0.00
        // and 0 are unequal under equals but compare as 0, so any zero open quantity disables
        // editing.
        if (item.getOpenQuantity().compareTo(new BigDecimal(0)) == 0) {
            editBtn.setEnabled(false);
        }
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches send ITEM and QUANTITY; only the non-serialized branch sets
                // IS_SERIALIZE, to false. The edit page reads a missing flag as false too.
                if (item.isSerilizedMat) {
                    Intent intent = new Intent(ReservationItemDetailsPage.this, ReservationItemEditPage.class);
                    intent.putExtra("ITEM", item);
                    intent.putExtra("QUANTITY", item.getOpenQuantity());
                    startActivityForResult(intent, 2);
                } else {
                    Intent editIntent = new Intent(ReservationItemDetailsPage.this, ReservationItemEditPage.class);
                    editIntent.putExtra("ITEM", item);
                    editIntent.putExtra("QUANTITY", item.getOpenQuantity());
                    editIntent.putExtra("IS_SERIALIZE",false);
                    startActivityForResult(editIntent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: the edit page's result intent is forwarded
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The attachments entry goes to the two-argument overload with the material number, and
        // other entries go to the superclass. True is returned either way, so every selection
        // counts as consumed.
        if (item.getItemId() == R.id.action_attachments) {
            onOptionsItemSelected(item, selectedMaterialNumber);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
