/*
 * Holds header text fields of a purchase order, filled by create from an OData entity and bound to
 * the same PoHeaderSet entity set, PoHeader type and PurchaseOrder key as the header class.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

/**
 * Model Class for the texts of a purchase order header
 */

@SuppressWarnings("unused")
public class GoodsInboundText extends BaseEntity {

    private String PurchaseOrder;
    private String PoNumber;
    private String TextId;
    private String TextForm;
    private String TextLine;
    private String HeaderTexts;


    public GoodsInboundText(ODataEntity oDataEntity) {
        // create loads the values before the entity metadata is registered, the same order as in
        // the other entity classes.
        create(oDataEntity);
        initializeEntityProperties();
    }

    public GoodsInboundText(EntityValue odataV4Entity) {
        create(odataV4Entity);
        initializeEntityProperties();
    }

    /**
     * Unlike the header's version it sets no navigation property; with no no-argument constructor
     * and no parcel support, instances come only from the two OData constructors.
     */
    private void initializeEntityProperties() {
        setEntitySetName("PoHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PoHeader");
        addKeyFieldNames("PurchaseOrder");
    }

    // region property getters and setters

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
    public String getTextId(){return TextId;}

    public void setTextId(String textId) {TextId = textId;}

    public String getTextForm() {
        return TextForm;
    }
    public void  setTextForm(String textform) {
        TextForm = textform;
    }
    public  String getTextLine() {
        return TextLine;
    }

    public void setTextLine(String linetext) {
        TextLine = linetext;
    }
    public String getHeaderTexts() {
        return HeaderTexts;
    }

    public void setHeaderTexts(String headertexts) {
        HeaderTexts = headertexts;
    }


}
