/*
 * Plain holder for an id and a description, with an optional plant id, that the master lookup
 * loaders fill for spinner lists; getTruncatedId gives a numeric form of the id.
 */
package com.jalvetro.myInventoryCard.library.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class SpinnerItem {

    private String Id;
    private String Description;
    private String PlantId;

    public SpinnerItem(String id, String description){
        this.Id = id;
        this.Description = description;
    }

    public SpinnerItem(String id, String description, String plantId){
        this.Id = id;
        this.Description = description;
        this.PlantId = plantId;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public SpinnerItem(){

    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Reparses the id as an int to drop leading zeros, so "00042" becomes "42". A null,
     * non-numeric or out-of-int-range id makes parseInt throw; that is logged as a warning and the
     * id comes back unchanged.
     */
    public String getTruncatedId(){
        String trucateId = Id;
        try{
            trucateId = String.valueOf(Integer.parseInt(Id));

        }  catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
        return trucateId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPlantId() {
        return PlantId;
    }

    public void setPlantId(String plantId) {
        PlantId = plantId;
    }
}
