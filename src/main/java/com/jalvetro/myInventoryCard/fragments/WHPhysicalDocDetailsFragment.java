/*
 * Shows the header of a warehouse physical inventory document in read-only text views. onCreate
 * takes the WHPhysicalInvContainerViewModel scoped to the host activity and observes its header
 * LiveData, and onCreateView inflates the layout and keeps the five text views. Each header change
 * is stored in the header field and written into the views by setDocumentDetails. That step
 * depends on onCreateView having run, which holds because LiveData only delivers to a started
 * owner and a fragment starts after its view is created.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class WHPhysicalDocDetailsFragment extends BaseFragment {
    private WHPhysicalInvContainerViewModel viewModel;
    private WHPhyHeader header;
    private TextView txtDocNum;
    private TextView txtWarehouse;
    private TextView txtStorageType;
    private TextView txtPlannedDate;
    private TextView txtStatus;

    public WHPhysicalDocDetailsFragment() {
       // Required empty public constructor
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return A new instance of fragment WHPhysicalDocDetailsFragment.
     */
    public static WHPhysicalDocDetailsFragment newInstance() {
        return new WHPhysicalDocDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Scoping to the activity returns the same view model instance that the activity and
            // its other fragments get, so a header set there appears here.
            viewModel = ViewModelProviders.of(getActivity()).get(WHPhysicalInvContainerViewModel.class);
        }

        // With the fragment as owner, callbacks pause while it is stopped and the observer is
        // removed when it is destroyed. A value that was already set is delivered once the
        // fragment starts.
        viewModel.getHeader().observe(this, new Observer<WHPhyHeader>() {
            @Override
            public void onChanged(@Nullable WHPhyHeader whphyHeader) {
                header = whphyHeader;
                setDocumentDetails();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whphysical_doc_details, container, false);
        txtDocNum = view.findViewById(R.id.txtInventoryNumber);
        txtWarehouse = view.findViewById(R.id.txtWarehouse);
        txtStorageType = view.findViewById(R.id.txtStorageType);
        txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
        txtStatus = view.findViewById(R.id.txtStatus);
        return view;
    }

    private void setDocumentDetails() {
        try {
            if (header != null) {
                txtDocNum.setText(header.getPhyInvDoc());
                txtStorageType.setText(header.getStorageType());
                txtWarehouse.setText(header.getWarehouse());
                txtStorageType.setText(header.getStorageType());
                txtPlannedDate.setText(ZCommon.getFormattedDate(header.getPlanCountDate().getTime()));
                // Status codes are compared ignoring case: "N" or "n" shows Not started, "A" shows
                // In Progress, and every other code shows Completed.
                txtStatus.setText(header.getStatus().equalsIgnoreCase("N")? "Not started": header.getStatus().equalsIgnoreCase("A")? "In Progress": "Completed");
            } else {
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), "null");
            }
        } catch (Exception ex) {
            // An exception from a getter or from date formatting is only logged at Error level.
            // Fields set before it keep their new text and later fields keep their old text.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
