/*
 * Models one counted line in "PhyItemCountSet", identified by fiscal year, item, inventory number
 * and material together. The two source-entity constructors pass the entity to the inherited
 * create before setting the metadata; the empty constructor only sets the metadata. Unlike the
 * other entity classes here, it also sets a resource path equal to the set name, and it has no
 * Parcel support.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;

public class PhysicalItemCount extends BaseEntity {
    private String FiscalYear;
    private String Item;
    private String PhysInventory;
    private String Material;
    /**
     * The quantity as entered, kept alongside its unit in EntryUom; this class does no unit
     * conversion.
     */
    private BigDecimal EntryQnt;
    private String EntryUom;
    /**
     * A boxed Boolean, so it can be null as well as true or false. Unboxing the result of
     * getZeroCount() into a boolean throws NullPointerException when it was never set.
     */
    private Boolean ZeroCount;

    public PhysicalItemCount(ODataEntity entity){
        create(entity);
        initializeEntityProperties();
    }

    public PhysicalItemCount(EntityValue entity){
        create(entity);
        initializeEntityProperties();
    }

    public PhysicalItemCount(){
        initializeEntityProperties();
    }

    private void initializeEntityProperties(){
        setEntitySetName("PhyItemCountSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.PhyItemCount");
        setEntityResourcePath("PhyItemCountSet");

        addKeyFieldNames("FiscalYear");
        addKeyFieldNames("Item");
        addKeyFieldNames("PhysInventory");
        addKeyFieldNames("Material");
    }

    public String getFiscalYear() {
        return FiscalYear;
    }

    public void setFiscalYear(String value) {
        this.FiscalYear = value;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String value) {
        this.Item = value;
    }

    public String getPhysInventory() {
        return PhysInventory;
    }

    public void setPhysInventory(String value) {
        this.PhysInventory = value;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String value) {
        this.Material = value;
    }

    public BigDecimal getEntryQnt() {
        return EntryQnt;
    }

    public void setEntryQnt(BigDecimal value) {
        this.EntryQnt = value;
    }

    public String getEntryUom() {
        return EntryUom;
    }

    public void setEntryUom(String value) {
        this.EntryUom = value;
    }

    public Boolean getZeroCount() {
        return ZeroCount;
    }

    public void setZeroCount(Boolean value) {
        this.ZeroCount = value;
    }

}
