/*
 * Shows the header of one transfer order, taken from a TransferOrderContainerViewModel shared with
 * the host activity. onActivityCreated observes two LiveData values. The order header either fills
 * the detail fields or, when the view model's isError flag is set, hides them and shows an error
 * popup. The header text list turns txtHeaderText into a clickable link that opens a dialog
 * listing the texts. The views must be bound in onCreateView before either observer fires.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.dialog.InboundHeaderTextDialog;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class TransferOrderDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView txtDocumentNumber, txtWhNumber, txtPostingDate, txtHeaderText,txtShipmentTp,txtMoveType;

    private TransferOrderContainerViewModel containerViewModel;
    private LinearLayout detailsLayout;
    /**
     * Kept as one list instance: the observer replaces its contents in place, and the dialog is
     * given this same list when it opens.
     */
    private ArrayList<String> headerTexts =new ArrayList<>();


    /**
     * Attaches an empty argument bundle because the fragment takes no parameters.
     */
    public static TransferOrderDetailsFragment newInstance(){
        TransferOrderDetailsFragment fragment =new TransferOrderDetailsFragment();
        Bundle bundle =new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_order_detials_fragmet, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);

            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Starts hidden; only setDocumentDetails makes the detail labels visible, and only
            // when no error is flagged.
            detailsLayout.setVisibility(View.GONE);
            txtWhNumber = view.findViewById(R.id.txt_wh_number);
            txtShipmentTp=view.findViewById(R.id.txtShipmnt);
            txtPostingDate = view.findViewById(R.id.txtPostingDate);
            txtHeaderText = view.findViewById(R.id.txtHeaderText);
            txtMoveType = view.findViewById(R.id.txt_Move_Type);


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity rather than the fragment, so this fragment shares the view model
        // instance with the rest of that activity.
        containerViewModel = ViewModelProviders.of(getActivity()).get(TransferOrderContainerViewModel.class);

        containerViewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
            @Override
            public void onChanged(@Nullable TOHeader header) {
                setDocumentDetails(header);
            }
        });

        containerViewModel.getTOHeaderText().observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(@Nullable ArrayList<String> list) {
                // Clears and refills the list instead of replacing it, so the reference given to
                // the dialog stays the same. With an empty list, the header text keeps its layout
                // defaults and gets no click listener.
                headerTexts.clear();
                headerTexts.addAll(list);
                if (headerTexts != null && headerTexts.size() > 0) {

                    txtHeaderText.setOnClickListener(TransferOrderDetailsFragment.this);
                    txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_info_accent), null);
                    txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtHeaderText.setText(getString(R.string.txtViewHeaderText));
                }
            }
        });
    }


    private void onClickGo(View v) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for v's window only when an input method is active.
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    @Override
    public void onClick(View view) {

        try {
            // Compares by reference because txtHeaderText is the only view given this listener.
            if(view==txtHeaderText) {
                openHeaderTextDialog();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    private void setDocumentDetails(TOHeader header) {


        try {
        // The view model's isError flag, read each time a header arrives, decides between filling
        // the fields and showing errorMessage in a popup.
        if (!containerViewModel.isError){
            detailsLayout.setVisibility(View.VISIBLE);
            txtWhNumber.setText(header.getWarehouseNum());
            txtDocumentNumber.setText(header.getMatDocNum());
            txtMoveType.setText(header.getInvMovType());
            txtShipmentTp.setText(header.getShipmentTyp());
            // Passes epoch milliseconds to ZCommon.getFormattedDate. A null header or date throws
            // after the layout is already visible, so the error is only logged and the fields are
            // left partly filled.
            txtPostingDate.setText(ZCommon.getFormattedDate(header.getCreationDate().getTime()));
        }else{
            detailsLayout.setVisibility(View.GONE);
            DialogsUtility.showAlertPopup(getActivity(),getString(R.string.errorTitle),containerViewModel.errorMessage);
        }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    private void openHeaderTextDialog() {
        try {
            // The dialog receives headerTexts itself, so it shows the texts from the most recent
            // observer update.
            InboundHeaderTextDialog headerTextDialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
            headerTextDialog.show();
            headerTextDialog.setWindowSize();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

}
