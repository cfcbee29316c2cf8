/*
 * Fits purchase order headers (GoodsInbound) into DocumentListAdapter. bindDocument writes the
 * order number, vendor, plant, storage location, document date and item count into the shared
 * holder. The getters hand the base class the header's single indicator and its materialItem's
 * open quantity and material. Unlike the production and STO lists, it has no issue mode.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists purchase order headers; orders with indicator 1 are fully received.
 */
public class PurchaseOrderListAdapter extends DocumentListAdapter<GoodsInbound> {

    public PurchaseOrderListAdapter(ArrayList<GoodsInbound> list, ImageButton selectAll,
                                    Button buttonSubmit, Context context, OnClickCallbacks callbacks) {
        super(list, selectAll, buttonSubmit, context, callbacks);
    }

    @Override
    protected void bindDocument(DocumentHolder holder, GoodsInbound curr) {
        holder.txtDocumentNumber.setText(curr.getPurchaseOrder());
        // Vendor number and name are joined through genericNumberAndDesc, the same format used for
        // material number and description in the component rows.
        holder.txtPartner.setText(context.getString(R.string.genericNumberAndDesc, curr.getVendor(), curr.getVendName()));
        holder.txtPlant.setText(context.getString(R.string.lblPlantFollowedBy, curr.getPlant()));
        holder.txtStorageLoc.setText(context.getString(R.string.lblStorageLocationFollowedBy, curr.getStoreLoc()));
        holder.setDate(curr.getDocDate());
        holder.txtItemCount.setText(context.getString(R.string.lblItemCount, curr.getItemCount()));
    }

    @Override
    protected int getIndicator(GoodsInbound header) {
        return header.getIndicator();
    }

    @Override
    protected BigDecimal getOpenQuantity(GoodsInbound header) {
        // materialItem must not be null; this getter and getMaterial both read it without a check.
        return header.materialItem.getOpenQuantity();
    }

    @Override
    protected String getMaterial(GoodsInbound header) {
        return header.materialItem.getMaterial();
    }
}
