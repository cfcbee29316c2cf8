/*
 * Shows the header of the reservation held in the activity-scoped view model. onCreate subscribes
 * to the header LiveData, and each header it delivers is written into five text views looked up in
 * onCreateView.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ReservationDetailsFragment extends BaseFragment {
    private ReservationsContainerViewModel viewModel;
    private TextView txtRecipient, txtReservation, txtOrder, txtPOitem, txtMovement;

    /**
     * Factory that attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static ReservationDetailsFragment newInstance() {
        ReservationDetailsFragment fragment = new ReservationDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Activity scope lets this fragment see the header that other parts of the same
            // activity place in the view model.
            viewModel = ViewModelProviders.of(getActivity()).get(ReservationsContainerViewModel.class);
            viewModel.getHeader().observe(this, new Observer<ReservationHeader>() {
                @Override
                public void onChanged(@Nullable ReservationHeader reservationHeader) {
                    setDocumentDetails(reservationHeader);
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    /**
     * A null header, or a text view that was never found, throws inside the try; the exception is
     * logged and the texts already shown stay as they were.
     */
    private void setDocumentDetails(ReservationHeader header) {
        try {
            txtRecipient.setText(header.getRecipient());
            txtReservation.setText(header.getReservation());
            txtPOitem.setText(header.getPoItem());
            txtOrder.setText(header.getOrder());
            txtMovement.setText(header.getMovementType());
        } catch (Exception ex) {
            Log.e(ReservationDetailsFragment.class.getSimpleName(), "setDocumentDetails: ", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_details, container, false);
        initViews(view);
        return view;
    }

    /**
     * These lookups must run before a header arrives, because setDocumentDetails writes straight
     * into these fields.
     */
    private void initViews(View view) {
        txtMovement = view.findViewById(R.id.txtMovement);
        txtReservation = view.findViewById(R.id.txtReservation);
        txtOrder = view.findViewById(R.id.txtOrder);
        txtPOitem = view.findViewById(R.id.txtPOItem);
        txtRecipient = view.findViewById(R.id.txtRecipient);
    }

}
