/*
 * Posts a goods receipt for one production order. The order reaches the view model either directly
 * from "ProductionOrder" or through a fetch on "scannedData". The header observer shows the order,
 * or closes the screen with a toast when the view model flags an error. Submit checks the delivery
 * note length and the quantity against the open quantity, stores the quantity on the header with
 * setLocQty, and asks the view model to prepare the post with the three texts. The posting flag
 * drives the overlay. The transmit response ends the activity with RESULT_OK, or with
 * RESULT_CANCELED after an error dialog.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderGRDetailsViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Goods receipt of the finished material of one production order: quantity, texts and delivery
 * note, posted on Submit. The order is passed in by the list page ("ProductionOrder") or looked up
 * from a scanned or typed number ("scannedData").
 */
public class ProductionOrderGRDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ProductionOrderGRDetailsViewModel viewModel;
    /**
     * Null until the header observer delivers an order. Submit stays disabled until then, and a
     * plus tap before it lands in that handler's catch.
     */
    private ProductionHeader productionHeader;
    private TextView txtOrderNumber, txtMaterial, txtPlant, txtStorageLocation, txtTargetQty, txtReceivedQty;
    private EditText txtQty, headerTextEdit, itemTextEdit, deliveryNoteEdit;
    private ImageView btnAddQty, btnRemoveQty;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_order_gr_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(ProductionOrderGRDetailsViewModel.class);
        initViews();

        // isError is checked first, so an error result never reaches setDetails.
        viewModel.getProductionHeader().observe(this, new Observer<ProductionHeader>() {
            @Override
            public void onChanged(@Nullable ProductionHeader header) {
                // Hides the overlay that was shown before a scanned fetch.
                setProgressVisible(View.GONE);
                if (viewModel.isError) {
                    Toast.makeText(ProductionOrderGRDetailsActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    setDetails(header);
                }
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPosting) {
                // True shows the overlay with "Posting..."; false hides it.
                if (isPosting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject response) {
                setProgressVisible(View.GONE);
                // A success returns the material document, when there is one, as "MatDoc". An
                // error (also a number that cannot be read) closes the page once acknowledged.
                if (!response.isError()) {
                    Intent resultIntent = new Intent();
                    if (response.getMessage() != null)
                        resultIntent.putExtra("MatDoc", response.getMessage());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(ProductionOrderGRDetailsActivity.this, "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
                }
            }
        });

        // With no extras nothing is loaded, and the screen stays empty with Submit disabled.
        if (getIntent().getExtras() != null) {
            // A passed order takes priority over a scanned number, which is fetched first.
            if (getIntent().hasExtra("ProductionOrder")) {
                viewModel.setProductionHeader((ProductionHeader) getIntent().getExtras().get("ProductionOrder"));
            } else if (getIntent().hasExtra("scannedData")) {
                setProgressVisible(View.VISIBLE);
                viewModel.fetchScannedProductionOrder(getIntent().getStringExtra("scannedData"));
            }
        }
    }

    private void initViews() {
        // Points the inherited progress fields at this layout's overlay views before any progress
        // is shown.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        txtOrderNumber = findViewById(R.id.txtOrderNumber);
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtPlant = findViewById(R.id.txtPlant);
        txtStorageLocation = findViewById(R.id.txtStorageLocation);
        txtTargetQty = findViewById(R.id.txtTargetQuantity);
        txtReceivedQty = findViewById(R.id.txtReceivedQuantity);
        txtQty = findViewById(R.id.txtQty);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        itemTextEdit = findViewById(R.id.edt_items_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Enabled once an order is shown.
        btnSubmit.setEnabled(false);
    }

    private void setDetails(ProductionHeader header) {
        productionHeader = header;
        setTitle(header.getOrderNumber());
        txtOrderNumber.setText(header.getOrderNumber());
        txtMaterial.setText(header.getMaterial());
        txtPlant.setText(getString(R.string.lblPlantFollowedBy, header.getPlanPlant()));
        txtStorageLocation.setText(getString(R.string.lblStorageLocationFollowedBy, header.getStorageLocation()));
        txtTargetQty.setText(getString(R.string.lblTargetQuantity, String.valueOf(header.getTargetQuantity())));
        txtReceivedQty.setText(getString(R.string.lblReceivedQuantityValue, String.valueOf(header.getReceivedQty())));
        // The quantity field is prefilled with the full open quantity.
        txtQty.setText(String.valueOf(header.getOpenReceiveQty()));
        // Nothing open means nothing to receive.
        btnSubmit.setEnabled(header.getOpenReceiveQty().compareTo(BigDecimal.ZERO) > 0);
    }

    @Override
    public void onClick(View view) {
        if (view == btnSubmit) {
            // The 16-character limit is checked first, so a note that is too long stops Submit
            // before the quantity is read.
            if (deliveryNoteEdit.getText().toString().length() > 16) {
                deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                return;
            }
            BigDecimal quantity = ItemEditBasePage.getEnteredQuantity(txtQty);
            // A null result from getEnteredQuantity counts as unusable input.
            if (quantity == null) {
                txtQty.setError("Please enter a valid quantity");
                return;
            }
            // Anything above the open quantity is rejected. For example, with 5 open, 6 fails and
            // 5 passes.
            if (quantity.compareTo(productionHeader.getOpenReceiveQty()) > 0) {
                txtQty.setError("Invalid Quantity");
                return;
            }
            // Disabled so a second tap cannot post the receipt twice.
            btnSubmit.setEnabled(false);
            // The quantity is stored on the header before the post is prepared from the three
            // texts.
            productionHeader.setLocQty(quantity);
            viewModel.prepareMaterialToPost(headerTextEdit.getText().toString(),
                    itemTextEdit.getText().toString(), deliveryNoteEdit.getText().toString());
        } else if (view == btnAddQty) {
            try {
                txtQty.setError(null);
                // Both the text and the open quantity are cut to whole numbers. For example, with
                // 5 open, "2.5" becomes 3 and "5" fails, because 6 > 5. Negative or unreadable
                // text gives the same error.
                BigDecimal qtyDecimal = new BigDecimal(txtQty.getText().toString());
                int newQty = qtyDecimal.intValue() + 1;
                if (qtyDecimal.intValue() < 0 || newQty > productionHeader.getOpenReceiveQty().intValue()) {
                    throw new Exception();
                }
                txtQty.setText(String.valueOf(newQty));
            } catch (Exception e) {
                txtQty.setError("Please enter a valid quantity");
            }
        } else if (view == btnRemoveQty) {
            try {
                txtQty.setError(null);
                BigDecimal qtyDecimal = new BigDecimal(txtQty.getText().toString());
                // The result must stay at least 1. For example, "2.7" becomes 1 and "1" fails,
                // because 0 is not allowed.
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
