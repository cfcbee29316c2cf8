/*
 * Plugs purchase orders into the generic order list. The view model supplies and reloads the
 * orders, isFilteredOut and the filter dialog choose the visible ones, and a tap opens the
 * container with the whole order. A search button opens a dialog backed by a separate
 * GoodsInboundViewModel, and the chosen order number goes to the container as "scannedData".
 * Checked orders pass from the adapter to the view model's post.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.PurchaseOrderListAdapter;
import com.jalvetro.myInventoryCard.dialog.DocumentFilterAndSearchDialog;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.SearchedDocumentList;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsInboundViewModel;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderListViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists purchase orders and narrows them by a text search on the order number or by the filter
 * dialog. When a Material filter is active, checked orders can be posted together. The search
 * icon finds orders by vendor or material on the server.
 */
public class PurchaseOrderListPage extends OrderListBasePage<GoodsInbound, PurchaseOrderListAdapter, PurchaseOrderListViewModel> {

    /**
     * Found in initPageViews; onPageClick compares clicked views with it by identity.
     */
    private ImageView btnSearchDocument;

    public PurchaseOrderListPage() {
        // The view model puts the order type and status clause after the query, so it opens the
        // filter group even when no download filter was given.
        super(R.layout.activity_purchase_order_list, R.string.titlePurchaseOrders, "?$filter=(");
        clearsSearchBar = false;
    }

    @Override
    protected PurchaseOrderListViewModel createViewModel(boolean download) {
        PurchaseOrderListViewModel model = ViewModelProviders.of(this).get(PurchaseOrderListViewModel.class);
        // Download mode is only ever switched on here, never off.
        if (download)
            model.setDownload(true);
        return model;
    }

    @Override
    protected LiveData<ArrayList<GoodsInbound>> documents() {
        return viewModel.getPurchaseOrdersList();
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setPurchaseOrdersList(filterQuery);
    }

    @Override
    protected void initPageViews() {
        // The base views are set up first; this page then adds its search button, whose clicks
        // reach onPageClick through this page as listener.
        super.initPageViews();
        btnSearchDocument = findViewById(R.id.btn_search_document);
        btnSearchDocument.setOnClickListener(this);
    }

    @Override
    protected void onPageClick(View view) {
        // Any other view, including the base page's own buttons, goes to the base handler.
        if (view == btnSearchDocument)
            openSearchDocumentList();
        else
            super.onPageClick(view);
    }

    @Override
    protected FilterBaseDialog createFilterDialog(String title) {
        return new DocumentFilterAndSearchDialog(this, title) {
            @Override
            public void getFilters(String value) {
                // The value argument is not used; filters are read from the dialog's map after
                // hiding it.
                hide();
                applyFilters(this.getFilterMap());
            }
        };
    }

    /**
     * Finds orders by vendor or material on the server; the chosen one opens like a scanned
     * number.
     */
    private void openSearchDocumentList() {
        // The provider returns the same GoodsInboundViewModel each time the search opens in this
        // activity, so every search shares one instance.
        GoodsInboundViewModel searchViewModel = ViewModelProviders.of(this).get(GoodsInboundViewModel.class);
        SearchedDocumentList searchedDocumentList = new SearchedDocumentList(this, searchViewModel) {
            @Override
            protected void onClickGoSuccess(String selectedDocument) {
                // A null selection opens nothing.
                if (selectedDocument != null)
                    openPurchaseOrder(selectedDocument);
            }
        };
        searchedDocumentList.show();
        searchedDocumentList.setWindowSize();
    }

    private void openPurchaseOrder(String purchaseOrder) {
        Intent i = new Intent(PurchaseOrderListPage.this, PurchaseOrderContainerActivity.class);
        // Sent as a number under "scannedData" instead of a whole order under "PurchaseOrder", so
        // the container looks the order up as for a scan.
        i.putExtra("scannedData", purchaseOrder);
        // OPEN_DOCUMENT is the request code the container's result will come back under.
        startActivityForResult(i, OPEN_DOCUMENT);
    }

    @Override
    protected boolean isFilteredOut(GoodsInbound item, HashMap<String, String> values) {
        // Non-short-circuit | runs every plant, vendor, purchasing organisation and date check,
        // while && keeps checkMaterial from running when no Material filter is set. Any true
        // clause drops the order, e.g. a matching vendor with a doc date outside the chosen range
        // still removes it.
        return (values.containsKey("Material")
                && !viewModel.checkMaterial(item, item.getPoNumber(), values.get("Material")))
                | differs(values, "Plant", item.getPlant())
                | differs(values, "Vendor", item.getVendor())
                | differs(values, "PurchOrg", item.getPurchOrg())
                | outsideDates(values, item.getDocDate());
    }

    @Override
    protected String documentNumber(GoodsInbound document) {
        return document.getPurchaseOrder();
    }

    @Override
    protected PurchaseOrderListAdapter createAdapter() {
        return new PurchaseOrderListAdapter(filteredList, selectAll, buttonSubmit, this,
                new PurchaseOrderListAdapter.OnClickCallbacks() {

                    @Override
                    public void onItemClick(int position) {
                        Intent i = new Intent(PurchaseOrderListPage.this, PurchaseOrderContainerActivity.class);
                        // The whole GoodsInbound travels under "PurchaseOrder", the extra name the
                        // container was built with.
                        i.putExtra("PurchaseOrder", filteredList.get(position));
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
        // Posts the orders currently checked in the adapter.
        viewModel.post(mAdapter.getCheckedList());
    }
}
