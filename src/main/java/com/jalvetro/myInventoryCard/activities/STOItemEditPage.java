package com.jalvetro.myInventoryCard.activities;

import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Edits the quantity, texts, delivery note and storage location of one stock transport order
 * item, received at the item's plant or, with "isIssue", issued from the supplying plant of the
 * "Header" order. On save it returns QUANTITY (a BigDecimal), ITEM_TEXT, HEADER_TEXT, DELV_NOTE
 * and STORE_LOC; the serialized path also returns IS_SERIALIZE.
 */
public class STOItemEditPage extends ItemEditBasePage<STOItems> {

    private boolean isIssue;
    private StockTransferOrder header;
    private String plant;

    public STOItemEditPage() {
        super(R.layout.activity_sto_item_edit_page);
    }

    @Override
    protected void readExtras() {
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        // Only the issue side passes the order, whose supplying plant issues the goods.
        header = (StockTransferOrder) getIntent().getExtras().get("Header");
    }

    @Override
    protected void showItem() {
        txtMaterial.setText(item.getMaterial());
        txtShortText.setText(item.getShortText());
        txtItem.setText(item.getPoItem());
        TextView txtPlant = findViewById(R.id.txtPlant);
        plant = isIssue && header != null ? header.getSupplPlnt() : item.getPlant();
        txtPlant.setText(getString(R.string.lblPlantFollowedBy, plant));
    }

    @Override
    protected ArrayList<SpinnerItem> getStorageLocations() {
        return StorageLocation.getStorageLocs(plant);
    }

    @Override
    protected boolean isItemLocation(SpinnerItem location) {
        return location.getId().equalsIgnoreCase(item.getStoreLoc());
    }

    /**
     * What is still open on the side this page works for.
     */
    @Override
    protected BigDecimal getOpenQuantity() {
        return isIssue ? item.getOpenIssueQty() : item.getOpenQuantity();
    }
}
