/*
 * Movement type entity whose static getMovementTypes reads MovementTypeSet sorted by type code and
 * returns each record as a spinner item of code and text. Failures are logged and yield an empty
 * or partial list.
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

public class MovementType extends BaseEntity {
    private String MvmtType;
    private String MvmtTypeText;

    /**
     * Private, so instances exist only inside getMovementTypes.
     */
    private MovementType(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    public static ArrayList<SpinnerItem> getMovementTypes() {
        ArrayList<SpinnerItem> movementTypes = new ArrayList<>();

        try {
            final String MovementTypeSet = "MovementTypeSet";
            final String url = MovementTypeSet;
            // Builds MovementTypeSet?$orderby=MvmtType, so the list comes back in ascending code
            // order, the OData default direction.
            final String queryOptions = url + "?$orderby=" + "MvmtType";
            final ResponseObject responseObject = DataHelper.getInstance().getEntities(url, queryOptions);

            // A null or error response returns the empty list without a log entry.
            if (responseObject != null && !responseObject.isError()) {
                List<ODataEntity> oDataEntityList = BaseEntity.setODataEntityList(responseObject.Content());
                for (ODataEntity oDataEntity : oDataEntityList) {
                    MovementType movementType = new MovementType(oDataEntity);
                    // Each item carries the code as id and the text as description, with no plant
                    // id.
                    movementTypes.add(new SpinnerItem(movementType.getMvmtType(), movementType.getMvmtTypeText()));
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(MovementType.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return movementTypes;
    }

    public String getMvmtType() {
        return MvmtType;
    }

    public void setMvmtType(String mvmtType) {
        MvmtType = mvmtType;
    }

    public String getMvmtTypeText() {
        return MvmtTypeText;
    }

    public void setMvmtTypeText(String mvmtTypeText) {
        MvmtTypeText = mvmtTypeText;
    }
}
