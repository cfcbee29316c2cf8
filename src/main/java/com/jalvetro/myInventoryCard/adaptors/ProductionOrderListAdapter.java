/*
 * Fits production order headers into the shared DocumentListAdapter row. bindDocument fills the
 * holder's texts, and the three getters hand the base class the indicator, open quantity and
 * material. isIssue is fixed at construction and decides for each getter whether the issue or the
 * receipt side is read. In issue mode, open quantity and material come from the header's material
 * item; in receipt mode, from the header itself.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists production order headers. The date is hidden.
 */
public class ProductionOrderListAdapter extends DocumentListAdapter<ProductionHeader> {

    /**
     * Chooses the issue or the receipt quantities for the indicator and the material row.
     */
    private boolean isIssue;

    public ProductionOrderListAdapter(ArrayList<ProductionHeader> list, ImageButton selectAll,
                                    Button buttonSubmit, Context context, boolean isIssue, OnClickCallbacks callbacks) {
        super(list, selectAll, buttonSubmit, context, callbacks);
        this.isIssue = isIssue;
    }

    @Override
    protected void bindDocument(DocumentHolder holder, ProductionHeader curr) {
        holder.txtDocumentNumber.setText(curr.getOrderNumber());
        // The partner slot shows the order's own material, because the header has no partner field
        // to show.
        holder.txtPartner.setText(curr.getMaterial());
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getProductionPlant()));
        holder.txtStorageLoc.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStorageLocation()));
        holder.txtDate.setVisibility(View.GONE);
        // The item count comes from the header, so it can differ from the rows actually loaded for
        // the order.
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
    }

    @Override
    protected int getIndicator(ProductionHeader header) {
        return isIssue ? header.getIssueIndicator() : header.getReceiveIndicator();
    }

    /**
     * In issue mode the matched component's open quantity, in receipt mode the order's.
     */
    @Override
    protected BigDecimal getOpenQuantity(ProductionHeader header) {
        // In issue mode getMaterialItem() must not be null, since it is dereferenced directly here
        // and in getMaterial.
        return isIssue ? header.getMaterialItem().getOpenQty() : header.getOpenReceiveQty();
    }

    @Override
    protected String getMaterial(ProductionHeader header) {
        // In receipt mode the material matches the one bound into the partner slot by
        // bindDocument. In issue mode it can differ from that slot.
        return isIssue ? header.getMaterialItem().getMaterial() : header.getMaterial();
    }
}
