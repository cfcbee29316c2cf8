/*
 * Loads material master records from the MaterialMasterSet entity set and publishes them as a list
 * of MaterialMaster objects. Each fetch method builds an optional filter on plant and storage
 * location and an optional $skip/$top page. It then picks the source: online when
 * ZAppSettings.onlineMode is set, a store recreation when download is true, and the offline store
 * otherwise. Results are not return values; the base class calls onFetchEntitiesResult, which
 * wraps each entity and replaces the value of materialDetailsList. A store recreation reports
 * through onRecreateStoreResult, which either publishes the error or reloads the full set offline.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class AddMaterialViewModel extends BaseViewModel {

    /**
     * Each result replaces the whole list rather than adding to it, so after a paged fetch
     * observers see only that page.
     */
    private final MutableLiveData<ArrayList<MaterialMaster>> materialDetailsList;
    /**
     * Set to false once a store recreation succeeds, so later fetches read the offline store
     * directly. After a failed recreation it keeps its value and the next fetch tries again.
     * It starts false and nothing here sets it true, so offline fetches read the store directly.
     */
    private boolean download = false;

    public AddMaterialViewModel(@NonNull Application application) {
        super(application);
        materialDetailsList = new MutableLiveData<>();
    }

    public MutableLiveData<ArrayList<MaterialMaster>> getMaterialDetailsList() {
        return materialDetailsList;
    }

    /**
     * Starts a fetch despite the setter name. Observers of getMaterialDetailsList receive the
     * result.
     */
    public void setMaterialDetailsList(String plant, String storageLocation, int skip, int top) {
        fetchMaterialDetails(plant, storageLocation, skip, top);
    }

    public void setMaterialDetailsListOffset(String plant, String storageLocation, int skip, int top) {
        getMaterialDetailsByOffset(plant, storageLocation, skip, top);
    }

    /**
     * Reads the whole set because skip and top do not enter the query. Offline, both arguments
     * passed to fetch are the plain set name.
     */
    public void fetchMaterials(int skip, int top)
    {
        try {
            try {
                final String entitySet = "MaterialMasterSet";
                // Online mode is checked first, so download only matters offline.
                if(ZAppSettings.onlineMode)
                    this.fetchEntitiesOnline("", entitySet);
                else if(download)
                    this.fetchEntityRecreateStore(entitySet, "");
                else
                    this.fetch(entitySet, entitySet);
            } catch (Exception ex) {
                // Failures of the fetch end here: they are logged and no list update follows. The
                // outer catch only receives exceptions thrown while logging.
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fetchMaterialsOffset(int skip, int top)
    {
        try {
            try {
                // skip=20, top=10 gives "MaterialMasterSet?$skip=20&$top=10".
                final String entitySet = "MaterialMasterSet?$skip=" + skip + "&$top=" + top;
                // Offline, the paged string is the query, and the plain set name is passed as the
                // entity name.
                if(ZAppSettings.onlineMode)
                    this.fetchEntitiesOnline("", entitySet);
                else if(download)
                    this.fetchEntityRecreateStore(entitySet, "");
                else
                    this.fetch(entitySet, "MaterialMasterSet");
            } catch (Exception ex) {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchMaterialDetails(String plant, String storageLocation, int skip, int top)
    {
        try {
            final String entityName = "MaterialMasterSet";
            String filter = "";
            try {
                if (plant != null && !plant.isEmpty()) {
                    // Plant "1000" with storage location "0001" gives "Plant eq '1000' and
                    // StorageLocation eq '0001'". With only the storage location the filter is
                    // "StorageLocation eq '0001'", with no leading "and". Null and empty both
                    // count as absent.
                    filter = "Plant eq '" + plant + "'";
                }
                if (storageLocation != null && !storageLocation.isEmpty()) {
                    if (!filter.isEmpty()) {
                        filter += " and ";
                    }
                    filter += "StorageLocation eq '" + storageLocation + "'";
                }
                // Online and during recreation the filter travels separately from the set name.
                // Offline it is joined with "?$filter=", and an empty filter leaves the bare set
                // name, so no empty $filter is sent.
                if(ZAppSettings.onlineMode)
                    this.fetchEntitiesOnline(filter, entityName);
                else if(download)
                    this.fetchEntityRecreateStore(entityName, filter);
                else
                    this.fetch(filter.isEmpty() ? entityName : entityName + "?$filter=" + filter, entityName);
            } catch (Exception ex) {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getMaterialDetailsByOffset(String plant, String storageLocation, int skip, int top)
    {
        try {
            // The paging query sits in the entity set string. Online the filter is passed
            // separately; offline it is added to the paging query.
            final String entitySetOffset = "MaterialMasterSet?$skip=" + skip + "&$top=" + top;
            String filter = "";
            try {
                if (plant != null && !plant.isEmpty()) {
                    filter = "Plant eq '" + plant + "'";
                }
                if (storageLocation != null && !storageLocation.isEmpty()) {
                    if (!filter.isEmpty()) {
                        filter += " and ";
                    }
                    filter += "StorageLocation eq '" + storageLocation + "'";
                }
                // Offline, "&$filter=" is used because the string already contains "?". For
                // skip=0, top=20 and plant "1000" the query is
                // "MaterialMasterSet?$skip=0&$top=20&$filter=Plant eq '1000'".
                if(ZAppSettings.onlineMode)
                    this.fetchEntitiesOnline(filter, entitySetOffset);
                else if(download)
                    this.fetchEntityRecreateStore(entitySetOffset, filter);
                else
                    this.fetch(filter.isEmpty() ? entitySetOffset : entitySetOffset + "&$filter=" + filter, "MaterialMasterSet");
            } catch (Exception ex) {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On error, isError and errorMessage are set before the response is published, so observers of
     * transmitResponse can read them; no list is published in that case.
     */
    @Override
    public void onRecreateStoreResult(ResponseObject responseObject)
    {
        String entitySetName = "MaterialMasterSet";
        if(responseObject.isError())
        {
            isError = true;
            errorMessage = responseObject.getMessage();
            this.transmitResponse.setValue(responseObject);
        }
        else {
            // Reload the materials from the recreated offline store.
            this.fetch(entitySetName, entitySetName);
            // Cleared only after the reload call is made. The reload is unfiltered and unpaged,
            // whatever query started the recreation.
            download = false;
        }
    }

    /**
     * The first argument is the full query; the second is the plain entity set name.
     */
    private void fetch(String entitySetName, String entityName)
    {
        this.fetchEntitiesOffline(entitySetName, entityName);
    }

    /**
     * Called by the base class with the fetched entities. An empty result publishes an empty list,
     * not null. setValue must run on the main thread.
     */
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities)
    {
        ArrayList<MaterialMaster> materialList = new ArrayList<MaterialMaster>();
        for (ZODataEntity entity : entities)
            materialList.add(new MaterialMaster(entity));
        materialDetailsList.setValue(materialList);
    }
}
