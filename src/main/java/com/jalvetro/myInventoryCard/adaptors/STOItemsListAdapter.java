package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;

import java.util.ArrayList;

/**
 * Goods-receipt list for stock transport order items, against their open receipt quantity.
 * STOGIItemsListAdapter extends it for the issue side.
 */
public abstract class STOItemsListAdapter extends GoodsReceiptItemsListAdapter<STOItems> {

    /**
     * Leaves every field unset, for subclasses that keep their own lists and buttons.
     */
    public STOItemsListAdapter() {
    }

    public STOItemsListAdapter(Context context, ArrayList<STOItems> list, ImageButton selectAll, Button submit, LinearLayout llSelectAllchkbx) {
        super(context, list, selectAll, submit, llSelectAllchkbx);
    }
}
