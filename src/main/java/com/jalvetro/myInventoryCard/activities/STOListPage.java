/*
 * Shows stock transport orders on the shared order list page, in receipt or issue mode taken from
 * the "isIssue" extra when the view model is created. The mode goes to STOListViewModel as "I" or
 * "R" and to the adapter. loadDocuments hands the filter query to the view model, whose LiveData
 * list feeds the page, and the filter dialog's map then decides each order through isFilteredOut.
 * Tapping a row opens STOContainerActivity with that order and the same mode, and checked orders
 * are posted in one call through the view model.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.STOListAdapter;
import com.jalvetro.myInventoryCard.dialog.DocumentFilterAndSearchDialog;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists stock transport orders for receipt or, with "isIssue", for issue, and narrows them by a
 * text search on the order number or by the filter dialog. When a Material filter is active,
 * checked orders can be posted together.
 */
public class STOListPage extends OrderListBasePage<StockTransferOrder, STOListAdapter, STOListViewModel> {

    /**
     * Read by createAdapter and the row click, so it holds the right mode only once
     * createViewModel has run; a missing extra means receipt.
     */
    private boolean isIssue;

    public STOListPage() {
        // The view model puts the order type and status clause after the query, so it opens the
        // filter group even when no download filter was given.
        super(R.layout.activity_sto_list, R.string.titleStockTransportOrders, "?$filter=(");
        // Switches off the base page's clearing of the search bar for this list.
        clearsSearchBar = false;
    }

    @Override
    protected STOListViewModel createViewModel(boolean download) {
        STOListViewModel model = ViewModelProviders.of(this).get(STOListViewModel.class);
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        // "I" selects issue and "R" selects receipt; the view model builds its order type and
        // status clause from this letter.
        model.setMode(isIssue ? "I" : "R");
        // setOnline(true) is called only when a download is requested.
        if (download)
            model.setOnline(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<StockTransferOrder>> documents() {
        return viewModel.getSTOList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setSTOList(filterQuery);
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        return new DocumentFilterAndSearchDialog(this, title) {
            @Override
            public void getFilters(String value) {
                // The dialog is hidden before its filter map is applied; the value argument itself
                // is not used here.
                hide();
                applyFilters(this.getFilterMap());
            }
        };
    }

    @Override
    protected boolean isFilteredOut(StockTransferOrder item, HashMap<String, String> values) {
        // The checks are joined with the non-short-circuit |, so every one runs and any true
        // result drops the order. The Material check only applies when that key is present and
        // asks the view model whether the order, looked up by its PO number, holds that material.
        return (values.containsKey("Material")
                && !viewModel.checkMaterial(item, item.getPoNumber(), values.get("Material")))
                | differs(values, "Plant", item.getPlant())
                | differs(values, "Vendor", item.getVendor())
                | differs(values, "PurchOrg", item.getPurchOrg())
                | outsideDates(values, item.getDocDate());
    }

    @Override
    protected String documentNumber(StockTransferOrder document) {
        // The base page takes the purchase order field as the order's number.
        return document.getPurchaseOrder();
    }

    @Override
    protected STOListAdapter createAdapter() {
        return new STOListAdapter(filteredList, selectAll, buttonSubmit, this, isIssue,
                new STOListAdapter.OnClickCallbacks() {

                    @Override
                    public void onItemClick(int position) {
                        Intent i = new Intent(STOListPage.this, STOContainerActivity.class);
                        // Positions index filteredList, the same list handed to the adapter, so
                        // the opened order is the tapped row.
                        i.putExtra("STO", filteredList.get(position));
                        i.putExtra("isIssue", isIssue);
                        openDocument(i);
                    }
                });
    }

    @Override
    protected void setIsMaterial(boolean isMaterial) {
        mAdapter.setIsMaterial(isMaterial);
    }

    @Override
    protected void clearCheckedList() {
        mAdapter.clearCheckedList();
    }

    @Override
    protected void postCheckedList() {
        // Posts whatever the adapter currently has checked, all in one call.
        viewModel.post(mAdapter.getCheckedList());
    }
}
