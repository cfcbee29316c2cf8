/*
 * Plant-specific reason entity read through DataHelper's online call. The static
 * getPlantReasons(String) fetches ReasonSet entries whose Plant equals the argument and returns
 * each as a spinner item of reason code and description.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;

import java.util.ArrayList;

public class Reason extends BaseEntity {

    private String Plant;
    private String Reasons;
    private String Description;


    /**
     * Takes EntityValue because that is the element type held by the online read's list.
     */
    private Reason(EntityValue oDataEntity) {
        create(oDataEntity);
    }


    public static ArrayList<SpinnerItem> getPlantReasons(String plant) {
        ArrayList<SpinnerItem> plantReasons = new ArrayList<>();


        try {
            final String ReasonSet = "ReasonSet";
            final String url = ReasonSet;
            // quotes are doubled so the value stays a single OData string literal
            final String filterValue = plant == null ? null : plant.replace("'", "''");
            // For plant "P'1" this yields ReasonSet?$filter=Plant eq 'P''1'. A null plant becomes
            // eq 'null'.
            final String queryOptions = url + "?$filter=Plant eq '" + filterValue + "'";
            final ResponseObject responseObject = DataHelper.getInstance().getEntitiesOnline(url, queryOptions);

            // A content type other than EntityValueList throws on the cast in the loop, is logged,
            // and gives an empty list.
            if (responseObject != null && !responseObject.isError()) {
                // Online reads return entity values.
                for (EntityValue oDataEntity : (EntityValueList) responseObject.Content()) {
                    Reason plantReason = new Reason(oDataEntity);
                    // The no-argument getPlantReasons here is the private instance getter for the
                    // reason code. It is an overload of the static loader, not a recursive call.
                    plantReasons.add(new SpinnerItem(plantReason.getPlantReasons(), plantReason.getDescription()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(Reason.class
                    , AppSettings.LogLevel.Error, ex.getMessage());
        }
        return plantReasons;
    }


    public String getPlant() {
        return Plant;
    }
    public void setPlant(String plant) {
        Plant = plant;
    }

    private String getPlantReasons() {
        return Reasons;
    }

    public void setReasons(String reasons) {
        Reasons = reasons;
    }

    private String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
