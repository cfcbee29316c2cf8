/*
 * Shows the header of a material document for a reversal, taken from an activity-scoped view
 * model. onCreate subscribes to the header, and each emission fills the text fields or, when the
 * view model's isError flag is set, hides the details and shows its errorMessage in an alert. The
 * details block starts hidden and appears on the first header without an error. Each optional
 * reference row (reservation, delivery, production order, PO) is shown or hidden anew on every
 * emission.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ReversalDetailsFragment extends BaseFragment{
    private LinearLayout detailsLayout, poLayout, reservationLayout, productionLayout, deliveryLayout;
    private TextView txtDocumentNumber, txtPostingDate, txtPONumber, txtReservation, txtDeliveryNumber, txtProductionNumber, txtUser;
    private MaterialHeader materialHeader;
    private ReversalsContainerViewModel viewModel;
    private static final String TAG = "ReversalDetailsFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment reads the header that the activity's view model
        // holds.
        viewModel = ViewModelProviders.of(getActivity()).get(ReversalsContainerViewModel.class);
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                // With the fragment as lifecycle owner, values are delivered only once it is
                // started, after onCreateView has found the views.
                setDocumentDetails(materialHeader);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reversal_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Hidden until a header arrives while the view model reports no error.
            detailsLayout.setVisibility(View.GONE);
            txtPostingDate = view.findViewById(R.id.txtPostingDate);
            txtPONumber = view.findViewById(R.id.txtPoNumber);
            txtReservation = view.findViewById(R.id.txtReservationsNumber);
            txtDeliveryNumber = view.findViewById(R.id.txtDeliveryNumber);
            txtProductionNumber = view.findViewById(R.id.txtProductionNumber);
            txtUser = view.findViewById(R.id.txtUserName);
            poLayout = view.findViewById(R.id.poNumLayout);
            reservationLayout = view.findViewById(R.id.reservationLayout);
            productionLayout = view.findViewById(R.id.productionLayout);
            deliveryLayout = view.findViewById(R.id.deliveryLayout);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDocumentDetails(MaterialHeader matHeader) {
        try {
            // The error state comes from the view model's flag at emission time, not from the
            // header itself.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(matHeader.getMatDoc());
                // The posting date's millisecond value is handed to ZCommon.getFormattedDate for
                // display.
                txtPostingDate.setText(ZCommon.getFormattedDate(matHeader.getPstngDate().getTime()));
                txtUser.setText(matHeader.getUserName());

                // The reservation row needs a non-null value different from the compared literal,
                // while the other three rows need a non-null, non-empty value.
                if (matHeader.getReservNo() !=null && !matHeader.getReservNo().equals("0000000000")) {
                    txtReservation.setText(matHeader.getReservNo());
                    reservationLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Each row is set on every emission, so a row shown for an earlier header is
                    // hidden when the new header lacks that value.
                    reservationLayout.setVisibility(View.GONE);
                }

                if (matHeader.getDelivNumb() !=null && !matHeader.getDelivNumb().isEmpty()){
                    txtDeliveryNumber.setText(matHeader.getDelivNumb());
                    deliveryLayout.setVisibility(View.VISIBLE);
                }
                else {
                    deliveryLayout.setVisibility(View.GONE);
                }

                if (matHeader.getOrderNumber() !=null && !matHeader.getOrderNumber().isEmpty()) {
                    txtProductionNumber.setText(matHeader.getOrderNumber());
                    productionLayout.setVisibility(View.VISIBLE);
                }
                else {
                    productionLayout.setVisibility(View.GONE);
                }

                if (matHeader.getPoNumber() !=null && !matHeader.getPoNumber().isEmpty()) {
                    txtPONumber.setText(matHeader.getPoNumber());
                    poLayout.setVisibility(View.VISIBLE);
                }
                else {
                    poLayout.setVisibility(View.GONE);
                }
            }
            else {
                // The details are hidden before the alert, so no field from an earlier header
                // stays visible.
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }

        } catch (Exception e) {
            // Any exception while filling the views is logged, and the rows not yet updated keep
            // their previous state.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        // Adds nothing beyond the base detach behaviour.
        super.onDetach();
    }
}
