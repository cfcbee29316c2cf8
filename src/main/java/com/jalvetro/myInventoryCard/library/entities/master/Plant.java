/*
 * Plant entity read from UserPlantSet. getPlants turns each record into a spinner item of plant
 * code and name, logging failures and returning whatever was built.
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
import java.util.List;

public class Plant extends BaseEntity {

    private String Plant;
    private String Name;
    private String EnteredBy;

    /**
     * Private, and used only by getPlants.
     */
    private Plant(ODataEntity oDataEntity) {
        create(oDataEntity);
    }


    public static ArrayList<SpinnerItem> getPlants() {
        ArrayList<SpinnerItem> plants = new ArrayList<>();

        try {
            final String UserPlantSet = "UserPlantSet";
            final String entitySetName = UserPlantSet;
            // Unfiltered read: the options are just the set name.
            final String queryOptions = entitySetName;
            final ResponseObject responseObject = DataHelper.getInstance().getEntities(entitySetName, queryOptions);

            if (responseObject != null && !responseObject.isError()) {
                List<ODataEntity> oDataEntityList = BaseEntity.setODataEntityList(responseObject.Content());
                for (final ODataEntity oDataEntity : oDataEntityList) {
                    Plant userPlant = new Plant(oDataEntity);
                    // EnteredBy is not copied. The item's separate plant id field stays null even
                    // though its id holds a plant code.
                    plants.add(new SpinnerItem(userPlant.getPlant(), userPlant.getName()));
                }
            }
        } catch (Exception ex) {
            // Errors are logged at error level, and the partial list is returned.
            DliteLogger.WriteLog(Plant.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return plants;

    }

    /**
     * The code and name getters are private because only getPlants reads them.
     */
    private String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    private String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }
}
