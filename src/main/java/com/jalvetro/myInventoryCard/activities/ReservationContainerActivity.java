/*
 * Fills the generic document container with reservation parts: its view model, the details and
 * items fragments built by their newInstance factories, and hooks that either set the passed
 * header or fetch one by scanned number.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.fragments.ReservationDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.ReservationItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;

import java.util.ArrayList;

/**
 * Tabbed screen for one reservation, with details on tab 0 and items on tab 1. The reservation is
 * either passed in by the list page ("Reservation") or looked up from a scanned number
 * ("scannedData").
 */
public class ReservationContainerActivity extends DocumentContainerBaseActivity<ReservationHeader, ReservationItems, ReservationsContainerViewModel> {

    public ReservationContainerActivity() {
        // The second argument is the extra name for a reservation passed in whole.
        super(R.layout.activity_reservation_container, "Reservation");
    }

    @Override
    protected ReservationsContainerViewModel createViewModel() {
        return ViewModelProviders.of(this).get(ReservationsContainerViewModel.class);
    }

    @Override
    protected Fragment createDetailsFragment() {
        return ReservationDetailsFragment.newInstance();
    }

    @Override
    protected Fragment createItemsFragment() {
        return ReservationItemsListFragment.newInstance();
    }

    @Override
    protected void setDocument(ReservationHeader document) {
        viewModel.setHeader(document);
    }

    @Override
    protected void fetchScannedDocument(String number) {
        viewModel.fetchScannedReservation(number);
    }

    @Override
    protected LiveData<ReservationHeader> document() {
        return viewModel.getHeader();
    }

    @Override
    protected LiveData<ArrayList<ReservationItems>> items() {
        return viewModel.getReservationItems();
    }

    @Override
    protected void showDocument(ReservationHeader header) {
        // Unlike the purchase order container, there is no error or empty-number check here; the
        // reservation number only becomes the title.
        setTitle(header.getReservation());
    }
}
