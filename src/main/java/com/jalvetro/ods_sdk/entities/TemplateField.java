/*
 * Maps one template field record from the store and looks up all such records for a given object.
 * The constructor passes the store entity to the inherited create. getTemplateFields queries
 * TemplateFieldSet, filtered on the Object property, and wraps each returned entity in a
 * TemplateField.
 */
package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class TemplateField extends BaseEntity {

    private String Object;
    private String ObjectClass;
    private String ObjectField;
    private String Printer;
    private String RecId;
    private String TemplatField;

    public TemplateField(ODataEntity oDataEntity){
        create(oDataEntity);
    }

    public String getPrinter() {
        return Printer;
    }

    public void setPrinter(String printer) {
        Printer = printer;
    }

    public String getObject() {
        return Object;
    }

    public void setObject(String object) {
        Object = object;
    }

    public String getRecId() {
        return RecId;
    }

    public void setRecId(String recId) {
        RecId = recId;
    }

    public String getObjectClass() {
        return ObjectClass;
    }

    public void setObjectClass(String objectClass) {
        ObjectClass = objectClass;
    }

    public String getTemplatField() {
        return TemplatField;
    }

    public void setTemplatField(String templatField) {
        TemplatField = templatField;
    }

    public String getObjectField() {
        return ObjectField;
    }

    public void setObjectField(String objectField) {
        ObjectField = objectField;
    }

    /**
     * Always returns a list, never null. The list stays empty when the response is null or an
     * error. If an exception is thrown, it is logged and the entries collected so far are
     * returned.
     */
    public static ArrayList<TemplateField> getTemplateFields(String strObject) {
        ArrayList<TemplateField> bFavorites = new ArrayList<TemplateField>();
        TemplateField Default;
        try {
            // OData string literals escape a single quote by doubling it
            String strValue = strObject == null ? null : strObject.replace("'", "''");
            // For strObject A'B the path becomes TemplateFieldSet?$filter=(Object eq 'A''B'). A
            // null argument is concatenated as the text null, so the query filters on that literal
            // value.
            String strPath = "TemplateFieldSet?$filter=(Object eq '"+strValue+"')";
            ResponseObject oResp = DataHelper.getInstance().getEntities("TemplateFieldSet", strPath);
            if(oResp!=null && !oResp.isError()) {
                for (ODataEntity o : BaseEntity.setODataEntityList(oResp.Content())) {
                    Default = new TemplateField(o);
                    bFavorites.add(Default);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(TemplateField.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return bFavorites;
    }
}
