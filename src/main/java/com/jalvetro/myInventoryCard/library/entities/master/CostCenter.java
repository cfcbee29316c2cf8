/*
 * Cost center entity whose fields are filled by the inherited create from an OData record. The
 * static getCostCenters reads every CostCenterSet entry through the DataHelper singleton and turns
 * each into a SpinnerItem of cost center id and description. Exceptions are logged rather than
 * thrown, so callers get a list that may be empty or partial.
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
import java.util.GregorianCalendar;
import java.util.List;

public class CostCenter extends BaseEntity{
    private String CostCntr;
    private String CostCtrDesc;
    private String CompanyCode;
    private String BusinessArea;
    private String ControllingArea;
    private String CostCenterCat;
    private String PersonResp;
    private String StdHierarchy;
    private String ObjectNumber;

    /**
     * The validity dates are held only for callers of their getters; the spinner list does not use
     * them.
     */
    private GregorianCalendar ValidTo;
    private GregorianCalendar ValidFrom;

    /**
     * Private, so instances come only from getCostCenters, which reads the fields that create
     * fills.
     */
    private CostCenter(ODataEntity oDataEntity){
        create(oDataEntity);
    }

    /**
     * Alternative input type EntityValue, passed straight to create like the ODataEntity form.
     */
    private CostCenter(EntityValue oDataEntity) {
        create(oDataEntity);
    }

    public static ArrayList<SpinnerItem> getCostCenters(){
        ArrayList<SpinnerItem> costCenters = new ArrayList<>();

        try {
            final String CostCenterSet = "CostCenterSet";
            final String entitySetName = CostCenterSet;
            // The query options are just the set name, so the read applies no filter or ordering
            // and returns entries in whatever order the store gives them.
            final String queryOptions = entitySetName;
            final ResponseObject responseObject = DataHelper.getInstance().getEntities(entitySetName, queryOptions);

            // A null or error response is not logged; the method simply returns the empty list.
            if (responseObject != null && !responseObject.isError()){
                List<ODataEntity> oDataEntityList = BaseEntity.setODataEntityList(responseObject.Content());
                for (ODataEntity oDataEntity: oDataEntityList) {
                    CostCenter costCenter = new CostCenter(oDataEntity);
                    // Only id and description reach the SpinnerItem, so its plant id stays null.
                    costCenters.add(new SpinnerItem(costCenter.getCostCntr(),costCenter.getCostCtrDesc()));
                }
            }
        }
        catch (Exception ex){
            // An exception part way through the loop leaves the items already added in the
            // returned list.
            DliteLogger.WriteLog(CostCenter.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return costCenters;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getBusinessArea() {
        return BusinessArea;
    }

    public void setBusinessArea(String businessArea) {
        BusinessArea = businessArea;
    }

    public String getCostCenterCat() {
        return CostCenterCat;
    }

    public void setCostCenterCat(String costCenterCat) {
        CostCenterCat = costCenterCat;
    }

    public String getPersonResp() {
        return PersonResp;
    }

    public void setPersonResp(String personResp) {
        PersonResp = personResp;
    }

    public String getStdHierarchy() {
        return StdHierarchy;
    }

    public void setStdHierarchy(String stdHierarchy) {
        StdHierarchy = stdHierarchy;
    }

    public String getObjectNumber() {
        return ObjectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        ObjectNumber = objectNumber;
    }

    public String getCostCtrDesc() {
        return CostCtrDesc;
    }

    public void setCostCtrDesc(String costCtrDesc) {
        CostCtrDesc = costCtrDesc;
    }

    public String getCostCntr() {
        return CostCntr;
    }

    public void setCostCntr(String costCntr) {
        CostCntr = costCntr;
    }

    public String getControllingArea() {
        return ControllingArea;
    }

    public void setControllingArea(String controllingArea) {
        ControllingArea = controllingArea;
    }

    public GregorianCalendar getValidTo() {
        return ValidTo;
    }

    public void setValidTo(GregorianCalendar validTo) {
        ValidTo = validTo;
    }

    public GregorianCalendar getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(GregorianCalendar validFrom) {
        ValidFrom = validFrom;
    }
}
