/*
 * Purchasing organization entity. The static getOrganizations reads every OrganizationSet record
 * through the DataHelper singleton and turns each into a spinner item of organization code and
 * description, logging any exception instead of throwing it.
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

public class Organization extends BaseEntity {
    private String PurchasingOrg;
    private String OrgDescription;
    private String CompanyCode;

    public String getPurchasingOrg() {
        return PurchasingOrg;
    }

    public void setPurchasingOrg(String purchasingOrg) {
        PurchasingOrg = purchasingOrg;
    }

    public String getOrgDescription() {
        return OrgDescription;
    }

    public void setOrgDescription(String orgDescription) {
        OrgDescription = orgDescription;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    /**
     * Private constructor, so instances come only from getOrganizations through the inherited
     * create.
     */
    private Organization(ODataEntity oDataEntity) {
        create(oDataEntity);
    }

    public static ArrayList<SpinnerItem> getOrganizations() {
        ArrayList<SpinnerItem> organizations = new ArrayList<>();

        try {
            final String OrganizationSet = "OrganizationSet";
            final String entitySetName = OrganizationSet;
            // The options equal the set name, so no filter or sort is applied.
            final String queryOptions = entitySetName;
            final ResponseObject responseObject = DataHelper.getInstance().getEntities(entitySetName, queryOptions);

            // A null or error response leaves the list empty and is not logged.
            if (responseObject != null && !responseObject.isError()) {
                List<ODataEntity> oDataEntityList = BaseEntity.setODataEntityList(responseObject.Content());
                for (ODataEntity oDataEntity : oDataEntityList) {
                    Organization organization = new Organization(oDataEntity);
                    // The company code is not carried into the spinner item.
                    organizations.add(new SpinnerItem(organization.getPurchasingOrg(), organization.getOrgDescription()));
                }
            }
        } catch (Exception ex) {
            // Records added before the failure remain in the returned list.
            DliteLogger.WriteLog(Organization.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return organizations;
    }
}
