/*
 * Models a count header in "PhyHeaderCountSet", identified by FiscalYear and PhysInventory
 * together and given the navigation name "PhyHeaderToItemCount". Each constructor calls the
 * parent's no-argument constructor, optionally passes a source entity to the inherited create, and
 * then sets the set name, type, keys and navigation name. Unlike the header and item classes, it
 * has no Parcel support.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.GregorianCalendar;

public class PhysicalHeaderCount extends BaseEntity {
    private GregorianCalendar CountDate;
    private String FiscalYear;
    private String PhysInventory;
    /**
     * Plain string with no parsing or validation in this class; whatever is set is returned
     * unchanged.
     */
    private String Update;

    public PhysicalHeaderCount(ODataEntity entity){
        super();
        create(entity);
        initializeEntityProperties();
    }

    public PhysicalHeaderCount(EntityValue entity){
        super();
        create(entity);
        initializeEntityProperties();
    }

    public PhysicalHeaderCount(){
        super();
        initializeEntityProperties();
    }

    private void initializeEntityProperties(){
        setEntitySetName("PhyHeaderCountSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyHeaderCount");

        addKeyFieldNames("FiscalYear");
        addKeyFieldNames("PhysInventory");

        setNavigationPropertyName("PhyHeaderToItemCount");
    }

    public GregorianCalendar getCountDate() {
        return CountDate;
    }

    public void setCountDate(GregorianCalendar value) {
        this.CountDate = value;
    }

    public String getFiscalYear() {
        return FiscalYear;
    }

    public void setFiscalYear(String value) {
        this.FiscalYear = value;
    }

    public String getPhysInventory() {
        return PhysInventory;
    }

    public void setPhysInventory(String value) {
        this.PhysInventory = value;
    }

    public String getUpdate() {
        return Update;
    }

    public void setUpdate(String value) {
        this.Update = value;
    }

}
