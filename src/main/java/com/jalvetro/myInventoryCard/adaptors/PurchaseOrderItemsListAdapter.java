/*
 * Fixes the item type of GoodsReceiptItemsListAdapter to GoodsInboundItems and adds no behaviour
 * of its own. Concrete subclasses supply whatever the base leaves abstract.
 */
package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;

import java.util.ArrayList;

/**
 * Goods-receipt list for purchase order items, against their open quantity.
 */
public abstract class PurchaseOrderItemsListAdapter extends GoodsReceiptItemsListAdapter<GoodsInboundItems> {

    /**
     * All five arguments go straight to the base constructor.
     */
    public PurchaseOrderItemsListAdapter(Context context, ArrayList<GoodsInboundItems> list, ImageButton selectAll, Button submit, LinearLayout llSelectAllchkbx) {
        super(context, list, selectAll, submit, llSelectAllchkbx);
    }
}
