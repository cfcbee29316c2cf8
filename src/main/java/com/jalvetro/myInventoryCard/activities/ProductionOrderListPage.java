/*
 * Plugs production orders into the generic order list. createViewModel reads the "isIssue" extra
 * and sets the view model to mode "I" or "R". documents and loadDocuments tie the list to the view
 * model's header list, and isFilteredOut and the filter dialog decide which orders stay visible.
 * The adapter gets the same flag and opens the matching detail screen on a tap. The checked-list
 * hooks hand the adapter's checked orders to the view model for posting.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ProductionOrderListAdapter;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.ProductionOrderFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionHeadersListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists production orders for the receipt of the finished material or, with "isIssue", for the
 * issue of components, and narrows them by a text search on the order number or by the filter
 * dialog. When a Material filter is active, checked orders can be posted together.
 */
public class ProductionOrderListPage extends OrderListBasePage<ProductionHeader, ProductionOrderListAdapter, ProductionHeadersListViewModel> {

    /**
     * Only assigned in createViewModel; createAdapter and the item click read it, so until that
     * method has run they see false, the receipt mode.
     */
    private boolean isIssue;

    public ProductionOrderListPage() {
        // The query is empty or a whole "?$filter=(...)" clause from the download filter.
        super(R.layout.activity_production_order_list, R.string.titleProductionOrders, "");
        clearsSearchBar = false;
    }

    @Override
    protected ProductionHeadersListViewModel createViewModel(boolean download) {
        ProductionHeadersListViewModel model = ViewModelProviders.of(this).get(ProductionHeadersListViewModel.class);
        // A missing extra defaults to false, which selects receipt mode "R".
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        model.setMode(isIssue ? "I" : "R");
        // Online is only switched on for a download; otherwise the model's own setting is left as
        // it is.
        if (download)
            model.setOnline(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<ProductionHeader>> documents() {
        return viewModel.getProductionHeaderList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setProductionHeaderList(filterQuery);
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        return new ProductionOrderFilterDialog(this, title) {
            @Override
            public void getFilters(String value) {
                // The value argument is not used; the filters come from the dialog's own map, read
                // after it is hidden.
                hide();
                applyFilters(this.getFilterMap());
            }
        };
    }

    @Override
    protected boolean isFilteredOut(ProductionHeader item, HashMap<String, String> values) {
        // Plain | rather than || evaluates the plant and storage location checks even after an
        // earlier clause is true, while && keeps checkMaterial from running when no Material
        // filter is set. An order is dropped if any clause is true, e.g. a plant mismatch alone
        // removes it even when its material matches.
        return (values.containsKey("Material")
                && !viewModel.checkMaterial(item, item.getNumber(), values.get("Material")))
                | differs(values, "Plant", item.getPlanPlant())
                | differs(values, "StorageLoc", item.getStorageLocation());
    }

    @Override
    protected String documentNumber(ProductionHeader document) {
        return document.getOrderNumber();
    }

    @Override
    protected ProductionOrderListAdapter createAdapter() {
        return new ProductionOrderListAdapter(filteredList, selectAll, buttonSubmit, this, isIssue,
                new ProductionOrderListAdapter.OnClickCallbacks() {

                    @Override
                    public void onItemClick(int position) {
                        // Components are issued in the container, the finished material is
                        // received in the receipt page.
                        Class detailsClass = isIssue ? ProductionOrderContainerActivity.class
                                : ProductionOrderGRDetailsActivity.class;
                        Intent i = new Intent(ProductionOrderListPage.this, detailsClass);
                        // position is used as an index into filteredList, the same list the
                        // adapter was built on.
                        i.putExtra("ProductionOrder", filteredList.get(position));
                        // The mode is forwarded together with the order.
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
        // Posts whatever the adapter currently has checked; clearing the checks is the separate
        // clearCheckedList hook.
        viewModel.post(mAdapter.getCheckedList());
    }
}
