/*
 * Movement reason entity read through DataHelper's online call rather than getEntities.
 * getMovementReasons asks for ReasonMovementSet entries whose ReasonForMvmt matches the argument
 * and returns them as spinner items of reason code and reason text.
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

public class MovementReason extends BaseEntity {
    private String MovementType;
    private String ReasonForMvmt;
    private String Reason;

    /**
     * Private, and given only EntityValue records, the type the online read returns.
     */
    private MovementReason(EntityValue oDataEntity) {
        create(oDataEntity);
    }


    public static ArrayList<SpinnerItem> getMovementReasons(String reasonForMvmt) {
        ArrayList<SpinnerItem> movementReasons = new ArrayList<>();

        try {
            final String ReasonMovementSet = "ReasonMovementSet";
            final String url = ReasonMovementSet;
            // quotes are doubled so the value stays a single OData string literal
            final String filterValue = reasonForMvmt == null ? null : reasonForMvmt.replace("'", "''");
            // For "A'B" this builds ReasonMovementSet?$filter=ReasonForMvmt eq 'A''B'. A null
            // argument concatenates as the text null, giving eq 'null'.
            final String queryOptions = url + "?$filter=ReasonForMvmt eq '" + filterValue + "'";
            final ResponseObject responseObject = DataHelper.getInstance().getEntitiesOnline(url, queryOptions);

            // If the content is not an EntityValueList, the cast in the loop throws, the catch
            // logs it, and an empty list comes back.
            if (responseObject != null && !responseObject.isError()) {
                // Online reads return entity values.
                for (EntityValue oDataEntity : (EntityValueList) responseObject.Content()) {
                    MovementReason movementReason = new MovementReason(oDataEntity);
                    movementReasons.add(new SpinnerItem(movementReason.getReasonForMvmt(), movementReason.getReason()));
                }
            }
        } catch (Exception ex) {
            // Items added before a failure stay in the returned list.
            DliteLogger.WriteLog(MovementReason.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return movementReasons;
    }

    /**
     * The getters are private and reachable only from this class, while the setters stay public.
     */
    private String getMovementType() {
        return MovementType;
    }

    public void setMovementType(String movementType) {
        MovementType = movementType;
    }

    private String getReasonForMvmt() {
        return ReasonForMvmt;
    }

    public void setReasonForMvmt(String reasonForMvmt) {
        ReasonForMvmt = reasonForMvmt;
    }

    private String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
