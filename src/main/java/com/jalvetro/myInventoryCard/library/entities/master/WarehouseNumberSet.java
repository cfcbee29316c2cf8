/*
 * Loads the WarehouseNumberSet entity set through the shared DataHelper and maps each record to a
 * SpinnerItem holding the warehouse number and its description. Plant and storage location are
 * held on each object, but they do not reach the returned items. The list is therefore not
 * narrowed by either of them.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class WarehouseNumberSet extends BaseEntity{
    private String Plant;
    private String StorLocation;
    private String WarehouseNum;
    private String WarehouseDesc;


    //Create an entity from OData entity
    private WarehouseNumberSet(ODataEntity oDataEntity) {
        create (oDataEntity);
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStorLocation() {
        return StorLocation;
    }

    public void setStorLocation(String storLocation) {
        StorLocation = storLocation;
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getWarehouseDesc() {
        return WarehouseDesc;
    }

    public void setWarehouseDesc(String warehouseDesc) {
        WarehouseDesc = warehouseDesc;
    }

    /**
     * Never returns null. A null or error response gives an empty list. An exception is logged by
     * message and leaves whatever items were added before it was thrown. The order follows
     * setODataEntityList, and each item pairs the warehouse number with its description.
     */
    public static ArrayList<SpinnerItem> getWarehouseNumbers() {
        ArrayList<SpinnerItem> warehouse = new ArrayList<>();
        try
        {
            ResponseObject response;
            DataHelper dh = DataHelper.getInstance();
            response = dh.getEntities("WarehouseNumberSet", "WarehouseNumberSet");
            if (response != null && !response.isError()) {
                for (ODataEntity oDataEntity : setODataEntityList (response.Content())) {
                    WarehouseNumberSet i = new WarehouseNumberSet(oDataEntity);
                    warehouse.add(new SpinnerItem(i.getWarehouseNum(), i.getWarehouseDesc()));
                }
            }
        }
        catch (Exception ex) {
            DliteLogger.WriteLog(WarehouseNumberSet.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

        return warehouse;
    }
}
