/*
 * Maps one printer template record from the store and looks up all templates for a given object.
 * The constructor hands the store entity to the inherited create. getPrinterTemplate queries
 * PrinterTemplateSet, filtered on the Object property, and wraps each returned entity in a new
 * PrinterTemplate.
 */
package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class PrinterTemplate extends BaseEntity {

    private String Command;
    private String FileName;
    private String Object;
    private String OutputFlag;
    private String Printer;
    private String TemplateContent;
    private String TemplateType;

    public PrinterTemplate(ODataEntity oDataEntity) {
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

    public String getTemplateType() {
        return TemplateType;
    }

    public void setTemplateType(String templateType) {
        TemplateType = templateType;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getOutputFlag() {
        return OutputFlag;
    }

    public void setOutputFlag(String outputFlag) {
        OutputFlag = outputFlag;
    }

    public String getCommand() {
        return Command;
    }

    public void setCommand(String command) {
        Command = command;
    }

    public String getTemplateContent() {
        return TemplateContent;
    }

    public void setTemplateContent(String templateContent) {
        TemplateContent = templateContent;
    }

    /**
     * Always returns a list, never null. The list stays empty when the response is null or an
     * error. If an exception is thrown, it is logged and the entries added so far are returned.
     */
    public static ArrayList<PrinterTemplate> getPrinterTemplate(String strObject) {
        ArrayList<PrinterTemplate> bFavorites = new ArrayList<PrinterTemplate>();
        PrinterTemplate Default;
        try {
            // OData string literals escape a single quote by doubling it
            String strValue = strObject == null ? null : strObject.replace("'", "''");
            // For strObject A'B the path becomes PrinterTemplateSet?$filter=(Object eq 'A''B'). A
            // null argument is concatenated as the text null, so the query filters on that literal
            // value.
            String strPath = "PrinterTemplateSet?$filter=(Object eq '" + strValue + "')";
            ResponseObject oResp = DataHelper.getInstance().getEntities("PrinterTemplateSet", strPath);
            if (oResp != null && !oResp.isError()) {
                for (ODataEntity o : BaseEntity.setODataEntityList(oResp.Content())) {
                    Default = new PrinterTemplate(o);
                    bFavorites.add(Default);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(PrinterTemplate.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return bFavorites;
    }
}
