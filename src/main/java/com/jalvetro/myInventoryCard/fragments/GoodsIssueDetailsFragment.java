/*
 * Displays the header fields of a goods-issue document: delivery number, plant, storage location,
 * name, pick, loading and delivery dates, and shipping point. The document comes from an
 * activity-scoped view model, observed through LiveData, so the fields are refreshed each time the
 * document changes. onCreate registers the observer, onCreateView binds the text views, and
 * setDocumentDetails copies values into them.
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

public class GoodsIssueDetailsFragment extends Fragment {

    private TextView txtDocNumber, txtPlant, txtStorageLocation, txtName, txtPickDate, txtLoadingDate, txtDeliveryDate, txtShippingPoint;
    private GoodsIssueContainerViewModel viewModel;

    /**
     * The arguments bundle is empty and nothing in this class reads it.
     */
    public static GoodsIssueDetailsFragment newInstance() {
        GoodsIssueDetailsFragment fragment = new GoodsIssueDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // Scoping to the activity gives this fragment the same view model instance as the
            // activity and its other fragments.
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }

        // LiveData delivers only once this fragment is started, which comes after onCreateView, so
        // the text views exist by then. A null object throws, is logged, and leaves the remaining
        // fields unset; a date that is not set is shown blank.
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound goodsOutbound) {
                setDocumentDetails(goodsOutbound);
            }
        });
    }

    private void setDocumentDetails(GoodsOutbound goodsOutbound) {
        try {
            txtDocNumber.setText(goodsOutbound.getDelivery());
            txtPlant.setText(goodsOutbound.getPlant());
            txtStorageLocation.setText(goodsOutbound.getStorLocation());
            // Both name parts are joined with a space; a missing second part is left out.
            txtName.setText(goodsOutbound.getName() + (goodsOutbound.getName2() == null ? "" : " " + goodsOutbound.getName2()));
            // Each date is passed through ZCommon.getFormattedDate using the value of its
            // getTime() call.
            txtPickDate.setText(goodsOutbound.getPickDate() == null ? "" : ZCommon.getFormattedDate(goodsOutbound.getPickDate().getTime()));
            txtLoadingDate.setText(goodsOutbound.getLoadingDate() == null ? "" : ZCommon.getFormattedDate(goodsOutbound.getLoadingDate().getTime()));
            txtDeliveryDate.setText(goodsOutbound.getDeliveryDate() == null ? "" : ZCommon.getFormattedDate(goodsOutbound.getDeliveryDate().getTime()));
            txtShippingPoint.setText(goodsOutbound.getShippingPoint());
        } catch (Exception ex) {
            Log.e(GoodsIssueDetailsFragment.class.getSimpleName(), "setDocumentDetails: ", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_issue_details, container, false);
        // The views must be bound here, before the observer first delivers, or setDocumentDetails
        // would hit null fields.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Each field is looked up by id in the layout just inflated, so the ids must exist in
        // fragment_goods_issue_details.
        txtDocNumber = rootView.findViewById(R.id.txtDocumentNumber);
        txtPlant = rootView.findViewById(R.id.txtPlant);
        txtStorageLocation = rootView.findViewById(R.id.txtStorageLocation);
        txtName = rootView.findViewById(R.id.txtName);
        txtPickDate = rootView.findViewById(R.id.txtPickDate);
        txtLoadingDate = rootView.findViewById(R.id.txtLoadingDate);
        txtDeliveryDate = rootView.findViewById(R.id.txtDeliveryDate);
        txtShippingPoint = rootView.findViewById(R.id.txtShippingPoint);
    }
}
