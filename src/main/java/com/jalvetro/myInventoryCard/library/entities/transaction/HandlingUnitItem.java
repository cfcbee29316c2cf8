/*
 * Represents one handling unit item in HandlingUnitItemSet, built from an ODataEntity through the
 * inherited create or empty, and identified by Headerguid and Item together.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

public class HandlingUnitItem extends BaseEntity {

    private String Headerguid;
    private String Item;
    private String CheckFlag;

    public HandlingUnitItem(ODataEntity from) {
        create(from);
        initializeEntityProperties();
    }
    public HandlingUnitItem(){
        initializeEntityProperties();
    }

    private void initializeEntityProperties(){
        setEntitySetName("HandlingUnitItemSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitItem");
        // The resource path is fixed to the set name here, which the other entity classes shown do
        // not do in their initializeEntityProperties.
        setEntityResourcePath("HandlingUnitItemSet");
        // Headerguid is added before Item, forming a two-part key.
        addKeyFieldNames("Headerguid");
        addKeyFieldNames("Item");
    }

    public String getHeaderguid() {
        return Headerguid;
    }

    public void setHeaderguid(String headerguid) {
        Headerguid = headerguid;
    }

    public String getItem() {
        return Item;
    }
    public void setItem(String item) {
        Item = item;
    }
    public String getCheckFlag() {
        return CheckFlag;
    }
    public void setCheckFlag(String checkFlag) {
        CheckFlag = checkFlag;
    }
}
