/*
 * Shows the header of the maintenance order held by the activity-scoped
 * MaintenanceContainerViewModel. onCreate subscribes to the view model's order, and onCreateView
 * inflates the layout and looks up the text views with the details panel hidden. Each order the
 * view model emits is written into those views by setDocumentDetails. When the view model's
 * isError flag is set, the panel stays hidden and its errorMessage is shown in an alert instead.
 * Exceptions in each step are caught and logged rather than thrown.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class MaintenanceOrderDetailsFragment extends BaseFragment {
    /**
     * Filled only by initViews; setDocumentDetails writes to them, so they must be looked up
     * before an order is displayed.
     */
    private TextView txtDocumentNumber,txtPlant,txtReservation,txtOrderDesc,txtSystemStatus,txtQty;
    private LinearLayout detailsLayout;
    private MaintOrderHeader order;
    private MaintenanceContainerViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView=inflater.inflate(R.layout.fragment_maintenance_order_details,container,false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try{
            // Scoped to the activity, so this fragment gets the same view model instance as any
            // other fragment of that activity that asks for the same class, and it sees the order
            // that instance loads.
            viewModel = ViewModelProviders.of(getActivity()).get(MaintenanceContainerViewModel.class);
            viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
                @Override
                public void onChanged(@Nullable MaintOrderHeader maintOrderHeader) {
                    // The last emitted order is kept in a field as well as shown.
                    order = maintOrderHeader;
                    setDocumentDetails(order);
                }
            });
        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error , ex.getMessage());
        }
    }

    private void initViews(View rootView){
        try {
            txtDocumentNumber = (TextView) rootView.findViewById(R.id.txtDocumentNumber);
            txtPlant = (TextView) rootView.findViewById(R.id.txtPlant);
            detailsLayout = (LinearLayout) rootView.findViewById(R.id.detailsLayout);
            // Hidden until setDocumentDetails receives an order while no error is flagged.
            detailsLayout.setVisibility(View.GONE);
            txtReservation=(TextView)rootView.findViewById(R.id.txtReservation);
            txtOrderDesc=(TextView)rootView.findViewById(R.id.txtOrderDesc);
            txtSystemStatus=(TextView)rootView.findViewById(R.id.txtSystemStatus);
            txtQty=(TextView)rootView.findViewById(R.id.txtQty);
        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error , ex.getMessage());
        }
    }

    private void setDocumentDetails(MaintOrderHeader order){
        try {
            // The view model's error flag, not the order passed in, decides which branch runs.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(order.getOrder());
                txtPlant.setText(order.getPlant());
                txtOrderDesc.setText(order.getOrderDescription());
                txtQty.setText(String.valueOf(order.getQuantity()));
                txtReservation.setText(order.getReservation());
                txtSystemStatus.setText(order.getSystemStatus());

            }else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(),getString(R.string.errorTitle),viewModel.errorMessage);
            }
        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error,ex.getMessage());
        }
    }
}
