package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.fragments.MaintenanceOrderDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.MaintenanceOrderItemListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;

import java.util.ArrayList;

/**
 * Tabbed screen for the component issue of one maintenance order, with details on tab 0 and
 * components on tab 1; components can be added from the items tab. The order is either passed in
 * by the list page ("MaintOrder") or looked up from a scanned number ("scannedData"). Errors, from
 * a scanned number or from posting, are shown by the items tab, which then closes this screen.
 */
public class MaintenanceOrderContainerActivity extends DocumentContainerBaseActivity<MaintOrderHeader, MaintComponent, MaintenanceContainerViewModel> {

    public MaintenanceOrderContainerActivity() {
        super(R.layout.activity_maintenance_order_container, "MaintOrder");
    }

    @Override
    protected MaintenanceContainerViewModel createViewModel() {
        return ViewModelProviders.of(this).get(MaintenanceContainerViewModel.class);
    }

    @Override
    protected Fragment createDetailsFragment() {
        return new MaintenanceOrderDetailsFragment();
    }

    @Override
    protected Fragment createItemsFragment() {
        return new MaintenanceOrderItemListFragment();
    }

    @Override
    protected void setDocument(MaintOrderHeader document) {
        viewModel.setMaintOrder(document);
    }

    @Override
    protected void fetchScannedDocument(String number) {
        viewModel.fetchScannedMaintenanceOrder(number);
    }

    @Override
    protected LiveData<MaintOrderHeader> document() {
        return viewModel.getMaintOrder();
    }

    @Override
    protected LiveData<ArrayList<MaintComponent>> items() {
        return viewModel.getMaintenanceOrderComponents();
    }

    @Override
    protected void showDocument(MaintOrderHeader header) {
        setTitle(header.getOrderNum());
    }
}
