/*
 * Fills the generic document container with purchase order parts: the view model that holds the
 * order and its items, the details and items fragments, and hooks that set a passed-in order or
 * fetch one by a scanned number. onCreate adds an observer for transmit responses, which on an
 * error shows an alert and then closes the screen. showDocument either closes on a view model
 * error or an unknown order, or loads the header texts, and then sets the title.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.fragments.PurchaseOrderDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.PurchaseOrderItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;

/**
 * Tabbed screen for one purchase order, with details on tab 0 and items on tab 1. The order is
 * passed in by the list page or looked up from a scanned number.
 */
public class PurchaseOrderContainerActivity extends DocumentContainerBaseActivity<GoodsInbound, GoodsInboundItems, PurchaseOrderContainerViewModel> {

    public PurchaseOrderContainerActivity() {
        // The second argument is the extra name; it matches the key the purchase order list page
        // uses when it passes the tapped order.
        super(R.layout.activity_stocontainer, "PurchaseOrder");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is bound to this activity's lifecycle, so it is only called while the
        // activity is active and is removed when it is destroyed. Responses without an error are
        // not acted on here.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(PurchaseOrderContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            // The calling screen gets RESULT_OK even after a transmit error.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected PurchaseOrderContainerViewModel createViewModel() {
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so the loaded order outlives a rotation.
        return ViewModelProviders.of(this).get(PurchaseOrderContainerViewModel.class);
    }

    @Override
    protected Fragment createDetailsFragment() {
        return new PurchaseOrderDetailsFragment();
    }

    @Override
    protected Fragment createItemsFragment() {
        return new PurchaseOrderItemsListFragment();
    }

    @Override
    protected void setDocument(GoodsInbound document) {
        viewModel.setPurchaseOrder(document);
    }

    @Override
    protected void fetchScannedDocument(String number) {
        viewModel.fetchScannedPurchaseOrder(number);
    }

    @Override
    protected LiveData<GoodsInbound> document() {
        return viewModel.getPurchaseOrder();
    }

    @Override
    protected LiveData<ArrayList<GoodsInboundItems>> items() {
        return viewModel.getPurchaseOrderItems();
    }

    @Override
    protected void showDocument(GoodsInbound purchaseOrder) {
        // The view model's error flag is checked first, so a failed lookup shows its own message
        // instead of the not-found text.
        if (viewModel.isError) {
            Toast.makeText(PurchaseOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
            finish();
        } else if (purchaseOrder.getPurchaseOrder().isEmpty()) {
            // An empty purchase order number is treated as not found.
            Toast.makeText(PurchaseOrderContainerActivity.this, "Purchase Order doesn't exist", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The header texts are shown by the details tab.
            viewModel.setPurchaseOrderHeaderText(purchaseOrder.getPoNumber());
        }
        // Runs after every branch because finish() does not return early; with an empty order
        // number the closing screen's title becomes empty.
        setTitle(purchaseOrder.getPurchaseOrder());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
