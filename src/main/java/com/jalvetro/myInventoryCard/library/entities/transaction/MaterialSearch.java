/*
 * Holds one row returned from a search set: material, vendor, plant, document category, order
 * type, purchasing document and item. Both constructors take a store entity, pass it to the
 * inherited create, and only then attach the entity set name and type, so an instance always
 * starts from store data rather than being built empty.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

/**
 * A read-only search row from PoMaterialSearchSet, built from an offline or online entity. Unlike the
 * other entities here, it sets just the entity set name and type, with no key fields or resource
 * path.
 */
public class MaterialSearch extends BaseEntity {
    /**
     * These fields change only through create or through the setters below. There is no Parcel
     * support here.
     */
    private String Material;
    private String Vendor;
    private String Plant;
    private String DocCategory;
    private String OrderType;
    private String PurchasingDoc;
    private String Item;

    /**
     * create runs before initializeEntityProperties, which is the same order the other entities in
     * this package use.
     */
    public MaterialSearch(ODataEntity ode) {
        create(ode);
        initializeEntityProperties();
    }

    public MaterialSearch(EntityValue entityValue) {
        create(entityValue);
        initializeEntityProperties();
    }

    private void initializeEntityProperties(){
        setEntitySetName("PoMaterialSearchSet");
        setEntityType("PoMaterialSearch");
    }

    /**
     * Plain accessors. The values are whatever create copied in, or whatever was set afterwards.
     */
    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {Vendor = vendor;}

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getDocCategory() {
        return DocCategory;
    }

    public void setDocCategory(String docCategory) {
        DocCategory = docCategory;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getPurchasingDoc() {
        return PurchasingDoc;
    }

    public void setPurchasingDoc(String purchasingDoc) {
        PurchasingDoc = purchasingDoc;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }
}
