package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

/**
 * Handling unit entity. The key field name matches the lower-case field handlingUnit, and so does
 * its getter: BaseEntity writes each field through "get" + the field's name.
 */
public class HandlingUnit extends BaseEntity {

    private String handlingUnit;
    private String CheckFlag;

    public HandlingUnit(ODataEntity from) {
        create(from);
        initializeEntityProperties();
    }
    public HandlingUnit() {
        initializeEntityProperties();
    }
    private void initializeEntityProperties(){
        setEntitySetName("HandlingUnitSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnit");
        addKeyFieldNames("handlingUnit");
    }

    public String gethandlingUnit() {
        return handlingUnit;
    }
    public void setHandlingUnit(String handlingUnit) {
        this.handlingUnit = handlingUnit;
    }

    public String getCheckFlag() {
        return CheckFlag;
    }
    public void setCheckFlag(String checkFlag) {
        CheckFlag = checkFlag;
    }
}
