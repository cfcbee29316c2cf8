/*
 * Shows the header of a material document held by the activity-scoped OthersContainerViewModel.
 * onCreate subscribes to the view model's header, storing each one and writing it into the views
 * through setDocumentDetails. onCreateView inflates the layout, hides the details panel and puts a
 * stored header back into the new views. When the view model's isError flag is set, the panel is
 * hidden and its errorMessage is shown in an alert instead.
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
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class OtherDocDetailsFragment extends BaseFragment {
    OthersContainerViewModel viewModel;
    private TextView txtDocNum,txtDocYear,txtHeaderText,txtPostingDate;
    private LinearLayout detailsLayout;
    /**
     * The last header received, kept so a recreated view can be refilled without a new emission.
     */
    private MaterialHeader matHeader;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(OthersContainerViewModel.class);
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(@Nullable MaterialHeader materialHeader) {
                matHeader = materialHeader;
                setDocumentDetails(materialHeader);
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView=inflater.inflate(R.layout.fragment_other_doc_details,container,false);
        initViews(rootView);
        // Refills a rebuilt view only when a header is already stored and no error is flagged, so
        // no alert is raised from here.
        if (matHeader != null && !viewModel.isError) {
            setDocumentDetails(matHeader);
        }
        return rootView;
    }

    private void initViews(View rootView){
        try {
            txtDocNum = (TextView) rootView.findViewById(R.id.txtDocumentNumber);
            detailsLayout = (LinearLayout) rootView.findViewById(R.id.detailsLayout);
            // Hidden until a header is displayed while no error is flagged.
            detailsLayout.setVisibility(View.GONE);
            txtPostingDate=(TextView)rootView.findViewById(R.id.txtPostingDate);
            txtHeaderText=(TextView)rootView.findViewById(R.id.txtHeaderText);
            txtDocYear=(TextView)rootView.findViewById(R.id.txtDocYear);
        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error , ex.getMessage());
        }
    }

    private void setDocumentDetails(MaterialHeader header){
        try {
            // The error flag is read from the view model each time, not from the header passed in.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocYear.setText(header.getDocYear());
                txtDocNum.setText(header.getMatDoc());
                // The posting date's getTime() value is formatted by ZCommon.getFormattedDate
                // before display.
                txtPostingDate.setText(ZCommon.getFormattedDate(header.getPstngDate().getTime()));
                txtHeaderText.setText(header.getHeaderTxt());
            }else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(),getString(R.string.errorTitle),viewModel.errorMessage);
            }
        }catch (Exception ex){
            DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error,ex.getMessage());
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
