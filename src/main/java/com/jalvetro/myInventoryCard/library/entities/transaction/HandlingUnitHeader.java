/*
 * Represents a handling unit header keyed by Headerguid in HandlingUnitHeaderSet, built either
 * from an ODataEntity through the inherited create or empty, with HeadToItem as its navigation
 * property.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.sap.smp.client.odata.ODataEntity;

public class HandlingUnitHeader extends BaseEntity {

    private String Headerguid;

    public HandlingUnitHeader(ODataEntity from) {
        create(from);
        initializeEntityProperties();
    }

    public HandlingUnitHeader() {
        initializeEntityProperties();
    }

    private void initializeEntityProperties(){
        setEntitySetName("HandlingUnitHeaderSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.HandlingUnitHeader");
        setNavigationPropertyName("HeadToItem");
        addKeyFieldNames("Headerguid");
    }

    public String getHeaderguid() {
        return Headerguid;
    }

    public void setHeaderguid(String headerguid) {
        Headerguid = headerguid;
    }
}
