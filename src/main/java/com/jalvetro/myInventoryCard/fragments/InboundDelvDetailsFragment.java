/*
 * Shows the header of the delivery held in the activity-scoped GoodsIssueContainerViewModel as
 * read-only text. onCreate observes the header and passes each update to setDocumentDetails. That
 * method blanks every field for a null header and otherwise fills eight text views, formatting the
 * three dates with ZCommon.getFormattedDate. The text views are bound in onCreateView, which runs
 * before the observer can deliver.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;

public class InboundDelvDetailsFragment extends Fragment implements View.OnClickListener {

    private GoodsIssueContainerViewModel viewModel;
    private TextView txtDocNumber;
    private TextView txtDeliveryDate;
    private TextView txtLoadingDate;
    private TextView txtPlant;
    private TextView txtStorageLocation;
    private TextView txtName;
    private TextView txtPickDate;
    private TextView txtShippingPoint;

    public static InboundDelvDetailsFragment newInstance() {
        InboundDelvDetailsFragment fragment = new InboundDelvDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null){
            // The activity scope gives this fragment the same view model instance as other
            // fragments that request it from that activity.
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }
        // The observer delivers only after the fragment is started, and by then onCreateView has
        // bound the text views.
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound obj) {
                setDocumentDetails(obj);
            }
        });
    }

    private void setDocumentDetails(GoodsOutbound documentDetails){
        // Any exception is logged. It leaves the fields after the failing
        // line unchanged, while earlier fields keep their new text.
        if (documentDetails == null) {
            // A null header blanks all eight fields and returns before the try block.
            txtDocNumber.setText("");
            txtPlant.setText("");
            txtStorageLocation.setText("");
            txtName.setText("");
            txtPickDate.setText("");
            txtLoadingDate.setText("");
            txtDeliveryDate.setText("");
            txtShippingPoint.setText("");
            return;
        }
        try {
            // Delivery, plant, storage location and shipping point are shown as returned, without
            // formatting.
            txtDocNumber.setText(documentDetails.getDelivery());
            txtPlant.setText(documentDetails.getPlant());
            txtStorageLocation.setText(documentDetails.getStorLocation());
            // Both name parts are joined with a space; a missing second part is left out.
            txtName.setText(documentDetails.getName() + (documentDetails.getName2() == null ? "" : " " + documentDetails.getName2()));
            // Each date is optional. A null date shows as empty text; otherwise its getTime()
            // value is formatted by ZCommon.getFormattedDate.
            txtPickDate.setText(documentDetails.getPickDate() == null ? ""
                    : ZCommon.getFormattedDate(documentDetails.getPickDate().getTime()));
            txtLoadingDate.setText(documentDetails.getLoadingDate() == null ? ""
                    : ZCommon.getFormattedDate(documentDetails.getLoadingDate().getTime()));
            txtDeliveryDate.setText(documentDetails.getDeliveryDate() == null ? ""
                    : ZCommon.getFormattedDate(documentDetails.getDeliveryDate().getTime()));
            txtShippingPoint.setText(documentDetails.getShippingPoint());
        } catch (Exception ex){
            // The exception is logged with its stack trace, and the fragment keeps running.
            Log.e(GoodsIssueDetailsFragment.class.getSimpleName(), "setDocumentDetails: ",ex );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_issue_details, container, false);
        // The eight text views are bound before the inflated layout is returned.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The IDs come from the fragment_goods_issue_details layout, and findViewById returns null
        // for an ID that layout lacks.
        txtDocNumber = (TextView) view.findViewById(R.id.txtDocumentNumber);
        txtPlant = (TextView) view.findViewById(R.id.txtPlant);
        txtStorageLocation = (TextView) view.findViewById(R.id.txtStorageLocation);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtPickDate = (TextView) view.findViewById(R.id.txtPickDate);
        txtLoadingDate = (TextView) view.findViewById(R.id.txtLoadingDate);
        txtDeliveryDate = (TextView) view.findViewById(R.id.txtDeliveryDate);
        txtShippingPoint = (TextView) view.findViewById(R.id.txtShippingPoint);
    }

    @Override
    public void onClick(View v) {

    }
}
