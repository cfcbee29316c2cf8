/*
 * Reads the WMStorageTypeSet entity set through the shared DataHelper and turns each record into a
 * SpinnerItem that pairs the storage type code with its text. Instances are built only inside this
 * class from fetched entities. The static getStorageTypes is the entry point, and the getters
 * serve its mapping loop.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class WMStorageType extends BaseEntity {
    private String WarehouseNum;
    private String StorageType;
    private String StorTypeText;

    //Create an entity from OData entity
    private WMStorageType(ODataEntity oDataEntity) {
        create (oDataEntity);
    }
    //Create an entity from v4 entity
    private WMStorageType(EntityValue oDataEntity) {
        create (oDataEntity);
    }

    /**
     * Never returns null. A null or error response yields an empty list. An exception is logged by
     * its message, and the items added before it are still returned. Each item carries the storage
     * type code first and the text second, in the order setODataEntityList yields the entities.
     */
    public static ArrayList<SpinnerItem> getStorageTypes() {
        ArrayList<SpinnerItem> storageTypes = new ArrayList<>();
        try {
            ResponseObject response;
            DataHelper dh = DataHelper.getInstance();
            response = dh.getEntities("WMStorageTypeSet", "WMStorageTypeSet");
            if (response != null && !response.isError()) {
                for (ODataEntity oDataEntity : setODataEntityList (response.Content())) {
                    WMStorageType i = new WMStorageType(oDataEntity);
                    storageTypes.add(new SpinnerItem(i.getStorageType(), i.getStorTypeText()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(WMStorageType.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return storageTypes;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getStorageType() {
        return StorageType;
    }

    public void setStorageType(String storageType) {
        StorageType = storageType;
    }

    public String getStorTypeText() {
        return StorTypeText;
    }

    public void setStorTypeText(String storTypeText) {
        StorTypeText = storTypeText;
    }
}
