/*
 * Shows the header of the production order held in the activity-scoped
 * ProductionOrderContainerViewModel. onCreate subscribes to the order, and initViews hides the
 * details block until data arrives. setDocumentDetails stores and renders each emitted header,
 * showing either the fields or the view model's error message. LiveData only delivers to a started
 * owner, so the first update arrives after onCreateView has found the views.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * @desc Fragment to present with Production Order details
 */
public class ProductionOrderDetailsFragment extends BaseFragment {

    private ProductionOrderContainerViewModel viewModel;
    private TextView txtDocumentNumber,
            txtMaterial,
            txtPlanPlant,
            txtProdPlant,
            txtStorageLocation,
            txtQty;

    private LinearLayout detailsLayout;
    private ProductionHeader order;

    public ProductionOrderDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_order_details, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Uses the activity's view model instance rather than one scoped to this fragment. Any
            // failure here is logged and leaves the fragment without an observer.
            viewModel = ViewModelProviders.of(getActivity()).get(ProductionOrderContainerViewModel.class);
            viewModel.getProductionOrder().observe(this, new Observer<ProductionHeader>() {
                @Override
                public void onChanged(@Nullable ProductionHeader productionHeader) {

                    order = productionHeader;
                    setDocumentDetails(order);
                }
            });
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * @param view
     * @desc Initializes the views and resources
     */
    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            txtMaterial=view.findViewById(R.id.txtMaterial);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Hidden until a header arrives without an error.
            detailsLayout.setVisibility(View.GONE);
            txtPlanPlant =view.findViewById(R.id.txtPlanPlant);
            txtProdPlant =view.findViewById(R.id.txtProdPlant);
            txtStorageLocation=view.findViewById(R.id.txtStorageLocation);
            txtQty=view.findViewById(R.id.txtQty);

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * @param productionHeader
     * @desc Sets the view items with the appropriate info
     */
    private void setDocumentDetails(ProductionHeader productionHeader) {
        try {
            // The view model's isError flag decides the branch, not the header itself. On error
            // the block is hidden and errorMessage is shown in an alert. The target quantity is
            // turned into text with String.valueOf. A null header or a missing view ends in the
            // catch and is only logged.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(productionHeader.getOrderNumber());
                txtProdPlant.setText(productionHeader.getProductionPlant());
                txtStorageLocation.setText(productionHeader.getStorageLocation());
                txtPlanPlant.setText(productionHeader.getPlanPlant());
                txtQty.setText(String.valueOf(productionHeader.getTargetQuantity()));
                txtMaterial.setText(productionHeader.getMaterial());
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }


        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
