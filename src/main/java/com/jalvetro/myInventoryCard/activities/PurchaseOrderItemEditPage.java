package com.jalvetro.myInventoryCard.activities;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Edits the received quantity, texts, delivery note and storage location of one purchase order
 * item. On save it returns QUANTITY (a BigDecimal), ITEM_TEXT, HEADER_TEXT, DELV_NOTE and
 * STORE_LOC; the serialized path also returns IS_SERIALIZE.
 */
public class PurchaseOrderItemEditPage extends ItemEditBasePage<GoodsInboundItems> {

    public PurchaseOrderItemEditPage() {
        super(R.layout.activity_purchase_order_item_edit_page);
    }

    @Override
    protected void showItem() {
        txtMaterial.setText(item.getMaterial());
        txtShortText.setText(item.getShortText());
        txtItem.setText(item.getPoItem());
    }

    @Override
    protected ArrayList<SpinnerItem> getStorageLocations() {
        return StorageLocation.getStorageLocs();
    }

    @Override
    protected boolean isItemLocation(SpinnerItem location) {
        return location.getId().equalsIgnoreCase(item.getStoreLoc())
                && location.getDescription().equalsIgnoreCase(item.getStorLocDescription());
    }

    @Override
    protected BigDecimal getOpenQuantity() {
        return item.getOpenQuantity();
    }
}
