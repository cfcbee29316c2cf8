/*
 * Fills the DocumentContainerBaseActivity hooks for production orders. It supplies the layout and
 * the "ProductionOrder" extra key, the view model, and the details and components fragments. It
 * also supplies the calls that set a passed order or fetch a scanned number, and the live order
 * and component lists. showDocument titles the screen with the order number.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.fragments.ProductionComponentsListFragment;
import com.jalvetro.myInventoryCard.fragments.ProductionOrderDetailsFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;

import java.util.ArrayList;

/**
 * Tabbed screen for the component issue of one production order, with details on tab 0 and
 * components on tab 1. The order is either passed in by the list page ("ProductionOrder") or
 * looked up from a scanned number ("scannedData").
 */
public class ProductionOrderContainerActivity extends DocumentContainerBaseActivity<ProductionHeader, ProductionComponents, ProductionOrderContainerViewModel> {

    public ProductionOrderContainerActivity() {
        // "ProductionOrder" is the extra key under which the list page passes the order.
        super(R.layout.activity_production_order_container, "ProductionOrder");
    }

    @Override
    protected ProductionOrderContainerViewModel createViewModel() {
        return ViewModelProviders.of(this).get(ProductionOrderContainerViewModel.class);
    }

    @Override
    protected Fragment createDetailsFragment() {
        return new ProductionOrderDetailsFragment();
    }

    @Override
    protected Fragment createItemsFragment() {
        return new ProductionComponentsListFragment();
    }

    @Override
    protected void setDocument(ProductionHeader document) {
        // A passed order goes straight to the view model with no lookup.
        viewModel.setProductionOrder(document);
    }

    @Override
    protected void fetchScannedDocument(String number) {
        // Only the scanned number is passed; the view model does the lookup.
        viewModel.fetchScannedProductionOrder(number);
    }

    @Override
    protected LiveData<ProductionHeader> document() {
        return viewModel.getProductionOrder();
    }

    @Override
    protected LiveData<ArrayList<ProductionComponents>> items() {
        return viewModel.getProductionOrderComponents();
    }

    @Override
    protected void showDocument(ProductionHeader header) {
        // The title shows the order number of the order being displayed.
        setTitle(header.getOrderNumber());
    }
}
