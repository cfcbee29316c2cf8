/*
 * Fits stock transport orders into DocumentListAdapter. bindDocument writes the order number, the
 * getSupplPlnt value, plant, storage location, document date and item count into the shared
 * holder. The indicator and open-quantity getters pick issue or receipt values according to
 * isIssue, which is set once in the constructor. The material does not depend on the mode.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists stock transport order headers.
 */
public class STOListAdapter extends DocumentListAdapter<StockTransferOrder> {

    /**
     * Chooses the issue or the receipt quantities for the indicator and the material row.
     */
    private boolean isIssue;

    public STOListAdapter(ArrayList<StockTransferOrder> list, ImageButton selectAll,
                                    Button buttonSubmit, Context context, boolean isIssue, OnClickCallbacks callbacks) {
        super(list, selectAll, buttonSubmit, context, callbacks);
        this.isIssue = isIssue;
    }

    @Override
    protected void bindDocument(DocumentHolder holder, StockTransferOrder curr) {
        holder.txtDocumentNumber.setText(curr.getPurchaseOrder());
        // The partner slot uses the same plant label as the plant line below, so both rows read as
        // plants.
        holder.txtPartner.setText(context.getString(R.string.lblPlantFollowedBy, curr.getSupplPlnt()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLoc.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStoreLoc()));
        holder.setDate(curr.getDocDate());
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
    }

    @Override
    protected int getIndicator(StockTransferOrder header) {
        return isIssue ? header.getIssueIndicator() : header.getReceiveIndicator();
    }

    @Override
    protected BigDecimal getOpenQuantity(StockTransferOrder header) {
        // Both modes read from materialItem, which must not be null: getOpenIssueQty in issue
        // mode, getOpenQuantity in receipt mode.
        return isIssue ? header.materialItem.getOpenIssueQty() : header.materialItem.getOpenQuantity();
    }

    @Override
    protected String getMaterial(StockTransferOrder header) {
        // The material comes from materialItem in both modes, unlike ProductionOrderListAdapter,
        // which switches between item and header.
        return header.materialItem.getMaterial();
    }
}
