package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReversalsListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<MaterialHeader>> reversalsList;
    private String filterQuery, mode;
    private boolean isTOCreate, online;

    public ReversalsListViewModel(@NonNull Application application) {
        super(application);
        reversalsList = new MutableLiveData<>();
        filterQuery = "";
        online = false;
        mode = "GR";
        isTOCreate = false;
    }

    /**
     * Get the list of reversals
     *
     * @return the list of reversals
     */
    public LiveData<ArrayList<MaterialHeader>> getReversalsList() {
        return reversalsList;
    }

    /**
     * Set the filter for the reversals and fetch the list
     */
    public void setReversalsList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchReversalsList();
    }

    /**
     * To check whether transfer order creation is selected
     */
    public boolean isTOCreate() {
        return isTOCreate;
    }

    public void setTOCreate(boolean isTOCreate) {
        this.isTOCreate = isTOCreate;
    }

    public boolean isOnline() {
        return online;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Get the list of reversals
     */
    private void fetchReversalsList() {
        // The source is picked in this order: global online mode, then a one-off store rebuild
        // when online is set, otherwise the offline store.
        try {
            //get document by process id
            String uri = "MatHeaderSet" + filterQuery + "ProcessId eq '" + mode + "' and Open eq 'X'";
            // For transfer order creation, only headers that have a warehouse number and no
            // transfer order yet are listed.
            uri += isTOCreate ? " and WarehouseNum ne '' and TONum eq ''" : "";
            // Closes the group opened in filterQuery. filterQuery must therefore supply
            // "?$filter=(" plus any leading clauses, each ending in " and ".
            uri += ")";
            //call for online fetch
            if (ZAppSettings.onlineMode)
                fetchEntitiesOnline(uri, "MatHeaderSet");
            else if (online)
                fetchEntityRecreateStore("MatHeaderSet", uri + "&$expand=MaterialHeaderToItems");
            else
                fetch(uri, "MatHeaderSet");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject ret) {
        // A failed rebuild records the error and passes the response to observers, and the list is
        // left unchanged.
        if (ret.isError()) {
            isError = true;
            errorMessage = ret.getMessage();
            transmitResponse.setValue(ret);
        } else {
            // After a rebuild the store is queried by mode alone, so filterQuery does not apply to
            // this result.
            String uri = "MatHeaderSet?$filter=(ProcessId eq '" + mode + "' and Open eq 'X'";
            uri += isTOCreate ? " and WarehouseNum ne '' and TONum eq ''" : "";
            uri += ")&$orderby=MatDoc";
            fetch(uri, "MatHeaderSet");
            // Cleared so the next fetch reads the offline store instead of rebuilding it again.
            online = false;
        }
    }

    /**
     * Fetch the entities from the offline store
     *
     * @param uri        query string for fetching data
     * @param entitySetName name of the entity set
     */
    private void fetch(String uri, String entitySetName) {
        fetchEntitiesOffline(uri, entitySetName);
    }

    /**
     * Checks whether the document has items matching the given plant, storage location and material.
     *
     * @param header - material document to check
     */
    public boolean filterOnItems(MaterialHeader header, String plant, String storeLoc, String material) {
        // Runs synchronously. It returns false on an error response, on an exception or when no
        // item matches. Null arguments are left out of the filter.
        List<ODataEntity> entries = new LinkedList<>();
        try {
            String uri = "MatHeaderSet(MatDoc='" + escapeQuotes(header.getMatDoc()) + "', DocYear='" + escapeQuotes(header.getDocYear()) + "')/MaterialHeaderToItems";
            uri += "?$filter=(";
            uri += material != null ? "Material eq '" + escapeQuotes(material) + "' and " : "";
            // Example: with material "M1" and plant and storeLoc null, "...(Material eq 'M1' and "
            // is trimmed to "...(Material eq 'M1'". The trim relies on material or plant having
            // added a clause.
            uri += plant != null ? "Plant eq '" + escapeQuotes(plant) + "' and " : "";
            // without a storage location the trailing " and " is dropped
            uri = storeLoc != null ? uri + "StgeLoc eq '" + escapeQuotes(storeLoc) + "'" : uri.substring(0, uri.length() - 5);
            uri += ")";
            response = DataHelper.getInstance().getEntities("MatHeaderSet", uri);
            if (response == null || response.isError())
                return false;
            else {
                entries = BaseEntity.setODataEntityList(response.Content());
                return entries.size() > 0;
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return false;
    }

    /**
     * Doubles single quotes so the value can be used inside an OData string literal
     */
    private static String escapeQuotes(String value) {
        // "O'Brien" becomes "O''Brien", and null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        // Each result replaces the whole list, and an empty result publishes an empty list.
        ArrayList<MaterialHeader> reversalsList = new ArrayList<>();
        for (ZODataEntity enty : result) {
            reversalsList.add(new MaterialHeader(enty));
        }
        this.reversalsList.setValue(reversalsList);
    }
}
