/*
 * Difference indicator entity loaded into spinner items. getDifferenceIndicators reads the whole
 * DifferenceIndicatorSet, builds one entity per record and keeps its indicator code and
 * description. Each entity also registers its set name and a two-part key of warehouse number and
 * indicator on BaseEntity.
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

public class DifferenceIndicator extends BaseEntity {
    private String WarehouseNum;
    private String DiffIndicator;
    private String Description;

    /**
     * create runs before initializeEntityProperties, so the set name and key fields are registered
     * on an already populated entity.
     */
    private DifferenceIndicator(ODataEntity oDataEntity){
        create(oDataEntity);
        initializeEntityProperties();
    }

    public static ArrayList<SpinnerItem> getDifferenceIndicators(){
        ArrayList<SpinnerItem> differenceIndicators = new ArrayList<>();

        try {
            final String DifferenceIndicatorSet = "DifferenceIndicatorSet";
            final String entitySetName = DifferenceIndicatorSet;
            // The same unfiltered read as the other master sets: the options equal the set name.
            final String queryOptions = entitySetName;
            final ResponseObject responseObject = DataHelper.getInstance().getEntities(entitySetName, queryOptions);

            if (responseObject != null && !responseObject.isError()){
                List<ODataEntity> oDataEntityList = BaseEntity.setODataEntityList(responseObject.Content());
                for (ODataEntity oDataEntity: oDataEntityList) {
                    DifferenceIndicator differenceIndicator = new DifferenceIndicator(oDataEntity);
                    // The spinner id is the indicator alone and the warehouse number is dropped,
                    // so the same code from two warehouses yields two items with equal ids.
                    differenceIndicators.add(new SpinnerItem(differenceIndicator.getDiffIndicator(),
                            differenceIndicator.getDescription()));
                }
            }
        }
        catch (Exception ex){
            // Errors are logged, and whatever was collected so far is returned.
            DliteLogger.WriteLog(DifferenceIndicator.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return differenceIndicators;
    }

    /**
     * Key field names are added in order, warehouse number first, which gives a composite key of
     * the two.
     */
    private void initializeEntityProperties(){
        setEntitySetName("DifferenceIndicatorSet");
        addKeyFieldNames("WarehouseNum");
        addKeyFieldNames("DiffIndicator");
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getDiffIndicator() {
        return DiffIndicator;
    }

    public void setDiffIndicator(String diffIndicator) {
        DiffIndicator = diffIndicator;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
