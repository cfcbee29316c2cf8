/*
 * Fills a read-only summary of a physical inventory document header taken from an activity-scoped
 * view model. onCreateView binds the text views, and the header observer registered in onCreate
 * writes each new header into them. LiveData delivers only to a started owner, so the views are
 * already bound when the first header arrives.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

/**
 * This fragment displays the header information of a physical inventory document,
 * observed through the shared view model of the containing activity.
 */
public class PhysicalDocsDetailsFragment extends Fragment {
    private TextView txtInventoryNumber, txtFiscalYear, txtPlant, txtStorageLocation, txtType,
            txtCreatedDate, txtPlannedDate, txtReference;
    private PhyHeader selectedHeader;
    private PhysicalInventoryContainerViewmodel viewModel;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.activity_physical_docs_details_page, container, false);
        initViews(parentView);
        return parentView;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the view model from the activity is how header data set on the same activity
        // reaches this fragment.
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(PhysicalInventoryContainerViewmodel.class);

        viewModel.getDocumentDetails().observe(this, new Observer<PhyHeader>() {
            @Override
            public void onChanged(@Nullable PhyHeader phyHeader) {
                // Each emission replaces the stored header and rewrites the fields, so the screen
                // shows the latest header.
                selectedHeader = phyHeader;
                setDocumentDetails(selectedHeader);
            }
        });
    }

    private void initViews(View view) {
        try {
            txtInventoryNumber = view.findViewById(R.id.txtInventoryNumber);
            txtFiscalYear = view.findViewById(R.id.txtFiscalYear);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtType = view.findViewById(R.id.txtType);
            txtCreatedDate = view.findViewById(R.id.txtCreatedDate);
            txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
            txtReference = view.findViewById(R.id.txtReference);
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }

    }

    private void setDocumentDetails(PhyHeader phyHeader) {
        try {
            if (phyHeader != null) {
                txtInventoryNumber.setText(phyHeader.getPhysInvDoc());
                txtFiscalYear.setText(phyHeader.getFiscalYear());
                // The genericNumberAndDesc string joins two values, the code and its description,
                // into one line; the same pattern is used for the storage location below.
                txtPlant.setText(getString(R.string.genericNumberAndDesc, phyHeader.getPlant(), phyHeader.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, phyHeader.getStorLocation(), phyHeader.getStorLocDescription()));
                txtType.setText(phyHeader.getTransType());
                // Both dates are passed as their getTime() value to ZCommon.getFormattedDate to
                // produce the display text.
                txtCreatedDate.setText(ZCommon.getFormattedDate(phyHeader.getDocumentDate().getTime()));
                txtPlannedDate.setText(ZCommon.getFormattedDate(phyHeader.getPlanCountDate().getTime()));
            } else {
                // A null header gets an error popup instead of blank fields, while an exception
                // from a missing date or view is only logged.
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), "null");
            }
        } catch (Exception x) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, x.getMessage());
        }
    }

}
