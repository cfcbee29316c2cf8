/*
 * Physical inventory variant of DocumentListBasePage. It supplies the view model, its live header
 * list and load call, the filter dialog, the per-item filter test, the document number and an
 * adapter over filteredList. A tap on a row opens PhysicalInventoryContainerActivity with that
 * row's header as "PhysicalHeader".
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.PhysicalDocsListAdapter;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.PhyInventoryFilter;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalDocsListViewModel;
import com.jalvetro.myInventoryCard.listener.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists physical inventory documents and narrows them either by a text search on the document
 * number or by the filter dialog. A tap opens the document for counting.
 */
public class PhysicalDocsListPage extends DocumentListBasePage<PhyHeader, PhysicalDocsListAdapter, PhysicalDocsListViewModel> {

    public PhysicalDocsListPage() {
        // Passes the layout and title resource, and an empty string, to the base page.
        super(R.layout.activity_physical_docs_list_page, R.string.titlePhysicalInventory, "");
    }

    @Override
    protected PhysicalDocsListViewModel createViewModel(boolean download) {
        // ViewModelProviders scopes the model to this activity, so later calls get the same
        // instance back.
        PhysicalDocsListViewModel model = ViewModelProviders.of(this).get(PhysicalDocsListViewModel.class);
        // A download from the dashboard filter brings "Filters": the store is rebuilt with it.
        if (download)
            model.setOnline(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<PhyHeader>> documents() {
        return viewModel.getPhysicalDocumentsList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // The filter query goes to the view model unchanged.
        viewModel.setPhysicalDocumentsList(filterQuery);
    }

    @Override
    protected void initPageViews() {
        // Only single taps act; a long press is ignored.
        listView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), listView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(int position) {
                // The position refers to filteredList, which is what the list shows.
                Intent i = new Intent(PhysicalDocsListPage.this, PhysicalInventoryContainerActivity.class);
                i.putExtra("PhysicalHeader", filteredList.get(position));
                openDocument(i);
            }

            @Override
            public void onLongClick() {
            }
        }));
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        // The dialog's getFilters hides the dialog and applies its own filter map; the value
        // argument is not used.
        return new PhyInventoryFilter(this, title) {
            @Override
            public void getFilters(String value) {
                hide();
                applyFilters(this.getFilterMap());
            }
        };
    }

    @Override
    protected boolean isFilteredOut(PhyHeader item, HashMap<String, String> values) {
        // The non-short-circuit | runs all three checks. The item is hidden as soon as any one of
        // them is true: plant, storage location or document date.
        return differs(values, "Plant", item.getPlant())
                | differs(values, "StorageLoc", item.getStorLocation())
                | outsideDates(values, item.getDocumentDate());
    }

    @Override
    protected String documentNumber(PhyHeader document) {
        return document.getPhysInvDoc();
    }

    @Override
    protected PhysicalDocsListAdapter createAdapter() {
        // The adapter is built on the same filteredList that onClick reads, so a tapped position
        // indexes the shown row.
        return new PhysicalDocsListAdapter(filteredList, this);
    }
}
