/*
 * Warehouse variant of DocumentListBasePage with the same hooks as the physical list. Its filter
 * compares warehouse, storage type and plan count date. Taps come through the adapter's callback
 * and open PhysicalInventoryWHContainerActivity with the header as "PhyInvDoc".
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.WHPhysicalDocsAdapter;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.WHPhyInventoryFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists warehouse physical inventory documents and narrows them either by a text search on the
 * document number or by the filter dialog. A tap opens the document for counting.
 */
public class PhysicalInventoryWHPage extends DocumentListBasePage<WHPhyHeader, WHPhysicalDocsAdapter, WHPhysicalInvListViewModel> {

    public PhysicalInventoryWHPage() {
        // Reuses the physical list's layout under its own title.
        super(R.layout.activity_physical_docs_list_page, R.string.titleWHPhysicalInventory, "");
    }

    @Override
    protected WHPhysicalInvListViewModel createViewModel(boolean download) {
        // The model is activity-scoped, so later calls get the same instance back.
        WHPhysicalInvListViewModel model = ViewModelProviders.of(this).get(WHPhysicalInvListViewModel.class);
        // A download from the dashboard filter brings "Filters": the store is rebuilt with it.
        if (download)
            model.setOnline(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<WHPhyHeader>> documents() {
        return viewModel.getHeadersList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // The filter query goes to the view model unchanged.
        viewModel.setHeadersList(filterQuery);
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        // getFilters hides the dialog and applies the dialog's own filter map; value is not used.
        return new WHPhyInventoryFilter(this, title) {
            @Override
            public void getFilters(String value) {
                hide();
                applyFilters(this.getFilterMap());
            }
        };
    }

    @Override
    protected boolean isFilteredOut(WHPhyHeader item, HashMap<String, String> values) {
        // Uses | so every check runs. Dates are compared on the plan count date, unlike the
        // physical list, which uses the document date.
        return differs(values, "Warehouse", item.getWarehouse())
                | differs(values, "StorageType", item.getStorageType())
                | outsideDates(values, item.getPlanCountDate());
    }

    @Override
    protected String documentNumber(WHPhyHeader document) {
        return document.getPhyInvDoc();
    }

    @Override
    protected WHPhysicalDocsAdapter createAdapter() {
        // The adapter and its click callback share filteredList, so the position picks the row
        // that was tapped.
        return new WHPhysicalDocsAdapter(filteredList, this, new WHPhysicalDocsAdapter.OnClickCallbacks() {
            @Override
            public void onClick(int position) {
                Intent i = new Intent(PhysicalInventoryWHPage.this, PhysicalInventoryWHContainerActivity.class);
                i.putExtra("PhyInvDoc", filteredList.get(position));
                openDocument(i);
            }
        });
    }
}
