/*
 * Shows the header details of a stock transfer order held in the activity-scoped
 * STOContainerViewModel. Views are bound in onCreateView, and the observers are registered
 * afterwards in onActivityCreated. When an order arrives, its fields are filled in, or, if the
 * view model reports an error, the details are hidden and the error is shown. The view model is
 * then asked for header texts keyed by the order's PO number. When at least one text arrives, the
 * header text label becomes a link that opens InboundHeaderTextDialog over that list.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.dialog.InboundHeaderTextDialog;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * Stock Transfer Order Detail Fragment
 */
public class STODetailFragment extends Fragment implements View.OnClickListener {

    private TextView txtDocumentNumber;
    private TextView txtVendor;
    private TextView txtPlant;
    private TextView txtStorageLocation;
    private TextView txtSalesOrder;
    private TextView txtPostingDate;
    private TextView txtHeaderText;
    private TextView txtDeliveryNote;
    private LinearLayout detailsLayout;
    private STOContainerViewModel containerViewModel;
    private StockTransferOrder stockTransferOrder;
    /**
     * One list instance is shared with every dialog opened from it, and its contents are replaced
     * on each update.
     */
    private ArrayList<String> headerTexts = new ArrayList<>();
    private static final String TAG = "STODetailFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sto_detail_fragment, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            try {
                Log.d(TAG, "onCreate: ");

            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope lets this fragment see the order that the rest of the activity sets on
        // the shared view model.
        containerViewModel = ViewModelProviders.of(getActivity()).get(STOContainerViewModel.class);

        containerViewModel.getStockTransferOrder().observe(this, new Observer<StockTransferOrder>() {
            @Override
            public void onChanged(@Nullable StockTransferOrder stockTransferOrder1) {
                stockTransferOrder = stockTransferOrder1;
                // The PO number keys the header-text lookup, while the document number field shows
                // getPurchaseOrder.
                Log.d(TAG, "onChanged: STO" + stockTransferOrder1.getPoNumber());
                setDocumentDetails(stockTransferOrder1);
                // Details are filled before header texts are requested, so the error check in
                // setDocumentDetails runs first.
                containerViewModel.setSTOHeaderText(stockTransferOrder1.getPoNumber());
            }
        });

        containerViewModel.getSTOHeaderText().observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(@Nullable ArrayList<String> headerTextStrings) {
                // Texts replace the contents of headerTexts, not the list itself. openHeaderTextDialog passes
                // this same list instance.
                headerTexts.clear();
                headerTexts.addAll(headerTextStrings);
                Log.d(TAG, "onChanged: " + headerTexts.toString());

                //Update Header Text
                if (headerTexts != null && headerTexts.size() > 0) {
                    // The label becomes clickable, gets an icon, the primary colour and the
                    // view-header-text string only when at least one text exists. An empty result
                    // leaves it as it was.
                    txtHeaderText.setOnClickListener(STODetailFragment.this);
                    txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_info_accent), null);
                    txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtHeaderText.setText(getString(R.string.txtViewHeaderText));
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Initialize UI Components
     */
    private void initViews(View v) {

        try {
            txtDocumentNumber = (TextView) v.findViewById(R.id.txtDocumentNumber);
            detailsLayout = (LinearLayout) v.findViewById(R.id.detailsLayout);
            // The details stay hidden until an order arrives while the view model reports no
            // error.
            detailsLayout.setVisibility(View.GONE);
            txtVendor = (TextView) v.findViewById(R.id.txtVendor);
            txtPlant = (TextView) v.findViewById(R.id.txtPlant);
            txtStorageLocation = (TextView) v.findViewById(R.id.txtStorageLocation);
            txtSalesOrder = (TextView) v.findViewById(R.id.txtSalesOrder);
            txtPostingDate = (TextView) v.findViewById(R.id.txtPostingDate);
            txtHeaderText = (TextView) v.findViewById(R.id.txtHeaderText);
            txtDeliveryNote = (TextView) v.findViewById(R.id.txtDeliveryNote);
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((inputMethodManager != null) &&
                    (inputMethodManager.isActive())) {
                inputMethodManager.hideSoftInputFromWindow(
                        view.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {

            // Only the header text label has this fragment as its click listener, and only after
            // texts have arrived.
            if (view == txtHeaderText) {
                openHeaderTextDialog();
            }
        } catch (Exception e) {

                DliteLogger.WriteLog(getClass(),AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void setDocumentDetails(StockTransferOrder stockTransferOrder) {
        try {
            // The view model's isError and errorMessage fields are read directly at the moment the
            // order is delivered.
            if (!containerViewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                // genericNumberAndDesc combines a number with its description. Vendor, plant and
                // storage location each use it.
                txtVendor.setText(getString(R.string.genericNumberAndDesc, stockTransferOrder.getVendor(), stockTransferOrder.getVendName()));
                txtDocumentNumber.setText(stockTransferOrder.getPurchaseOrder());
                txtPlant.setText(getString(R.string.genericNumberAndDesc, stockTransferOrder.getPlant(), stockTransferOrder.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, stockTransferOrder.getStoreLoc(), stockTransferOrder.getStorLocDescription()));
                // The document date is passed to ZCommon.getFormattedDate as epoch milliseconds.
                txtPostingDate.setText(ZCommon.getFormattedDate(stockTransferOrder.getDocDate().getTime()));
            } else {
                //SHOW ERROR MESSAGE
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), containerViewModel.errorMessage);
            }
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openHeaderTextDialog() {
        try {
            // The dialog gets the shared headerTexts instance rather than a copy made here.
            InboundHeaderTextDialog dialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
            dialog.show();
            dialog.setWindowSize();
        } catch (Exception e) {

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
