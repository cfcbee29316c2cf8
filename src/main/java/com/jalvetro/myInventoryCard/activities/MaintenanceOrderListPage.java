/*
 * Adapts the shared order list base to maintenance orders. The view model supplies the list and
 * reloads it from a filter query. The filter dialog hides itself and hands its map to
 * applyFilters, and isFilteredOut decides for each order whether it drops out. A tap opens the
 * order's container page, and the checked orders of selection mode are posted through the view
 * model. Searching happens as the text changes, so Go does nothing on this page.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaintenanceOrderListAdapter;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.MaintenanceOrderFilterDialog;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceOrderListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists maintenance orders and narrows them either by a text search on the order number or by the
 * filter dialog. When a Material filter is active, checked orders can be issued together.
 */
public class MaintenanceOrderListPage extends OrderListBasePage<MaintOrderHeader, MaintenanceOrderListAdapter, MaintenanceOrderListViewModel> {

    public MaintenanceOrderListPage() {
        // The empty string is the starting filter query kept by the base page.
        super(R.layout.activity_maintenance_order_list_page, R.string.titleMaintenanceOrders, "");
    }

    @Override
    protected MaintenanceOrderListViewModel createViewModel(boolean download) {
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes, so setOnline only flips an existing model when a download is asked for.
        MaintenanceOrderListViewModel model = ViewModelProviders.of(this).get(MaintenanceOrderListViewModel.class);
        // A download switches the view model to online, so the store is recreated with that query
        // first.
        if (download)
            model.setOnline(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<MaintOrderHeader>> documents() {
        return viewModel.getMaintenanceOrderList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setMaintenanceOrderList(filterQuery);
    }

    @Override
    protected void initPageViews() {
        super.initPageViews();
        // Runs the base setup first so the submit and select-all views are bound before the hint
        // is set.
        searchBar.setHint(R.string.hintDocNumber);
    }

    @Override
    protected void onGo() {
        // Go does not search here; the text watcher has already.
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        return new MaintenanceOrderFilterDialog(this, title) {
            @Override
            public void getFilters(String value) {
                hide();
                // The dialog is hidden before filtering. OrderListBasePage.applyFilters then shows
                // or hides the post-headers action, depending on whether the map holds Material,
                // before the base filtering runs.
                applyFilters(this.getFilterMap());
            }
        };
    }

    @Override
    protected boolean isFilteredOut(MaintOrderHeader item, HashMap<String, String> values) {
        // A true result excludes the order. The Material check runs only when that key is present.
        // The single bar evaluates every operand, so differs and outsideDates still run even when
        // the material test has already excluded the order.
        return (values.containsKey("Material")
                && !viewModel.checkMaterial(item, item.getOrderNum(), values.get("Material")))
                | differs(values, "Plant", item.getPlant())
                | outsideDates(values, item.getCreatedOn());
    }

    @Override
    protected String documentNumber(MaintOrderHeader document) {
        return document.getOrderNum();
    }

    @Override
    protected MaintenanceOrderListAdapter createAdapter() {
        return new MaintenanceOrderListAdapter(this, selectAll, buttonSubmit,
                new MaintenanceOrderListAdapter.OnClickCallbacks() {

                    @Override
                    public void onItemClick(int position) {
                        Intent i = new Intent(MaintenanceOrderListPage.this, MaintenanceOrderContainerActivity.class);
                        // The position indexes filteredList, the same list given to the adapter,
                        // so it points at the tapped row even while a search or filter is active.
                        i.putExtra("MaintOrder", filteredList.get(position));
                        openDocument(i);
                    }
                }, filteredList);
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
        // By the time this runs the submit click has already set the posting flag to true. When
        // the view model later sets it to false, the base page clears the checks, leaves selection
        // mode and reloads with the current query.
        viewModel.post(mAdapter.getCheckedList());
    }
}
