/*
 * Maps a purchase-order text record onto the PoHeaderSet entity set, keyed by PurchaseOrder,
 * filling its string fields from an ODataEntity or an EntityValue through create and then
 * registering the entity metadata.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

public class STOItemText extends BaseEntity{

    private String PurchaseOrder;
    private String PoNumber;
    private String TextId;
    private String TextForm;
    private String TextLine;
    private String HeaderTexts;

    public STOItemText (ODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    public STOItemText(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    /**
     * Runs after create in both constructors. Only PurchaseOrder is registered as a key; PoNumber
     * and the text fields are plain properties.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoHeader");
        addKeyFieldNames("PurchaseOrder");
    }

    public String getPurchaseOrder() {
        return PurchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        PurchaseOrder = purchaseOrder;
    }

    public String getPoNumber() {
        return PoNumber;
    }

    public void setPoNumber(String poNumber) {
        PoNumber = poNumber;
    }

    public String getTextId() {
        return TextId;
    }

    public void setTextId(String textId) {
        TextId = textId;
    }

    public String getTextForm() {
        return TextForm;
    }

    public void setTextForm(String textForm) {
        TextForm = textForm;
    }

    public String getTextLine() {
        return TextLine;
    }

    public void setTextLine(String textLine) {
        TextLine = textLine;
    }

    public String getHeaderTexts() {
        return HeaderTexts;
    }

    public void setHeaderTexts(String headerTexts) {
        HeaderTexts = headerTexts;
    }
}
