package com.jalvetro.myInventoryCard.library.entities.transaction;

import java.math.BigDecimal;

/**
 * An order item received against its open quantity, as the goods-receipt item lists show it.
 * LocQty is the quantity chosen for posting.
 */
public interface ReceiptItem extends Selectable {
    String getMaterial();

    String getShortText();

    String getUnit();

    String getStoreLoc();

    String getStorLocDescription();

    BigDecimal getQuantity();

    BigDecimal getOpenQuantity();

    BigDecimal getLocQty();

    void setLocQty(BigDecimal locQty);
}
