/*
 * Shows the header of the purchase order held in the activity-scoped
 * PurchaseOrderContainerViewModel. When the order carries header texts, the user can open them in
 * a dialog. Two observers feed the fragment: the order goes to setDocumentDetails, which fills the
 * fields or shows the view model's error, and the header text list decides whether txtHeaderText
 * acts as a link. initViews records the header label's original colours and text so the link
 * styling can be undone. Clicks reach onClick, which opens InboundHeaderTextDialog over the
 * current headerTexts.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.dialog.InboundHeaderTextDialog;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class PurchaseOrderDetailsFragment extends Fragment
        implements View.OnClickListener {

    private PurchaseOrderContainerViewModel mGoodsInboundViewModel;
    private TextView txtDocumentNumber,
            txtVendor,
            txtDeliveryNote,
            txtPlant,
            txtPostingDate,
            txtSalesOrder,
            txtHeaderText,
            txtStorageLocation;

    private LinearLayout detailsLayout;
    private GoodsInbound goodItem;
    /**
     * Header texts from the latest emission; the list starts empty, may become null, and is what
     * the dialog displays.
     */
    private ArrayList<String> headerTexts= new ArrayList<>();
    /**
     * Original colour list and text of the header label, captured in initViews and restored
     * whenever the text list is null or empty.
     */
    private ColorStateList headerTextDefaultColors;
    private CharSequence headerTextDefault;

    public PurchaseOrderDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_goods_inbound, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Scoped to the host activity rather than to this fragment.
            mGoodsInboundViewModel = ViewModelProviders.of(getActivity()).get(PurchaseOrderContainerViewModel.class);
            mGoodsInboundViewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
                @Override
                public void onChanged(@Nullable GoodsInbound goodsInbound) {

                    goodItem = goodsInbound;
                    setDocumentDetails(goodItem);
                }
            });

            mGoodsInboundViewModel.getPurchaseOrderHeaderText().observe(this, new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(@Nullable ArrayList<String> poTextItems) {

                    // Stored even when null or empty. The listener and styling below are
                    // removed again after a later empty emission.
                    headerTexts = poTextItems;

                    // With at least one text, the label becomes clickable and gets an info icon,
                    // the primary colour and the view-text caption. A null or empty list restores
                    // the captured defaults and removes the click listener.
                    if (headerTexts!=null && headerTexts.size()>0)
                    {
                        txtHeaderText.setOnClickListener(PurchaseOrderDetailsFragment.this);
                        txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_more_info_accent),
                                null);
                        txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        txtHeaderText.setText(getString(R.string.txtViewHeaderText));
                    }
                    else if (txtHeaderText != null)
                    {
                        txtHeaderText.setOnClickListener(null);
                        txtHeaderText.setClickable(false);
                        txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        txtHeaderText.setTextColor(headerTextDefaultColors);
                        txtHeaderText.setText(headerTextDefault);
                    }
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
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Hidden until an order arrives without an error.
            detailsLayout.setVisibility(View.GONE);
            txtVendor = view.findViewById(R.id.txtVendor);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtSalesOrder = view.findViewById(R.id.txtSalesOrder);
            txtPostingDate = view.findViewById(R.id.txtPostingDate);
            txtHeaderText = view.findViewById(R.id.txtHeaderText);
            // Captured here, before the observers can deliver, so the empty-text branch has
            // defaults to restore.
            headerTextDefaultColors = txtHeaderText.getTextColors();
            headerTextDefault = txtHeaderText.getText();
            txtDeliveryNote = view.findViewById(R.id.txtDeliveryNote);

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the header text label is registered with this listener, and only while texts
            // exist.
            if (v == txtHeaderText) {
                openHeaderTextDialog();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * @param goodsInboundItem
     * @desc Sets the view items with the appropriate info
     */
    private void setDocumentDetails(GoodsInbound goodsInboundItem) {
        try {
            // The view model's isError flag decides the branch. Vendor, plant and storage location
            // are shown as number plus description through the genericNumberAndDesc format. The
            // posting date comes from the document date's milliseconds via
            // ZCommon.getFormattedDate. A null order or date ends in the catch and is only logged.
            if (!mGoodsInboundViewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtVendor.setText(getString(R.string.genericNumberAndDesc, goodsInboundItem.getVendor(), goodsInboundItem.getVendName()));
                txtDocumentNumber.setText(goodsInboundItem.getPurchaseOrder());
                txtPlant.setText(getString(R.string.genericNumberAndDesc, goodsInboundItem.getPlant(), goodsInboundItem.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, goodsInboundItem.getStoreLoc(), goodsInboundItem.getStorLocDescription()));
                txtPostingDate.setText(ZCommon.getFormattedDate(goodsInboundItem.getDocDate().getTime()));
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), mGoodsInboundViewModel.errorMessage);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /*
   @desc Opens a Dialog to display the Header details of the Purchase Order
    */
    private void openHeaderTextDialog(){
        try{
            // Builds the dialog over the header text list held at click time, then sizes its
            // window once it is showing.
            InboundHeaderTextDialog dialogToShowHeaderText = new InboundHeaderTextDialog(this.getActivity(),headerTexts);
            dialogToShowHeaderText.show();
            dialogToShowHeaderText.setWindowSize();
        }
        catch(Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
