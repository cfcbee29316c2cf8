/*
 * Loads warehouse physical inventory headers into a LiveData list. setHeadersList stores a filter
 * and fetches online, or in offline mode either rebuilds the store when the online flag is set or
 * reads it directly. onRecreateStoreResult reads the rebuilt store and clears the flag.
 * checkMaterial looks up a material through an inherited overload and stores the first match on
 * the header.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class WHPhysicalInvListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<WHPhyHeader>> headers;
    private String filterQuery;
    /**
     * True asks the next offline-mode fetch to rebuild the store first; it is cleared after a
     * successful rebuild.
     */
    private boolean online;

    public WHPhysicalInvListViewModel(@NonNull Application application) {
        super(application);
        filterQuery = "";
        headers = new MutableLiveData<>();
        online = false;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public LiveData<ArrayList<WHPhyHeader>> getHeadersList()
    {
        return headers;
    }
    /**
     * Stores the filter suffix, then fetches at once, so each call triggers a new load.
     */
    public void setHeadersList(String filterQuery)
    {
        this.filterQuery = filterQuery;
        fetchWMPhyInv();
    }

    private void fetchWMPhyInv()
    {
        try
        {
            // filterQuery is appended as is, so it must start with "?" when it carries query
            // options.
            String query = "WMPhyHeadSet"+filterQuery;
            if(ZAppSettings.onlineMode)
                fetchEntitiesOnline(query,"WMPhyHeadSet");
            else{
                // A blank filter needs a "?" before the expand option, giving
                // "WMPhyHeadSet?&$expand=WMPhyHeadToItems"; a non-blank filter is expected to
                // already contain "?".
                query += (filterQuery.trim().isEmpty() ? "?":"")+"&$expand="+"WMPhyHeadToItems";
                if(online)
                    this.fetchEntityRecreateStore("WMPhyHeadSet",query);
                else
                    fetch("WMPhyHeadSet","WMPhyHeadSet");
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject result) {
        // On failure the error is kept and pushed to transmitResponse, and the online flag stays
        // set, so the next fetch tries the rebuild again.
        if(result.isError())
        {
            isError = true;
            errorMessage = result.getMessage();
            transmitResponse.setValue(result);
        }
        else{
            // Offline reads use the bare entity set, so filterQuery does not limit them.
            fetch("WMPhyHeadSet","WMPhyHeadSet");
            online = false;
        }
    }

    private void fetch(String query, String entitysetName)
    {
        // Uses "?" because the query passed in is always the bare entity set name, giving
        // "WMPhyHeadSet?$orderby=PhyInvDoc".
        query += "?$orderby=PhyInvDoc";
        fetchEntitiesOffline(query,entitysetName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> elements) {
        // Each fetched entity becomes a WHPhyHeader in the order returned, replacing the observed
        // list.
        ArrayList<WHPhyHeader> entities = new ArrayList<>();
        for(ZODataEntity entity:elements)
        {
            WHPhyHeader inbound = new WHPhyHeader(entity);
            entities.add(inbound);
        }
        headers.setValue(entities);
    }

    public boolean checkMaterial(WHPhyHeader header, String additionalMaterial, String material)
    {
        // When there are several matches only the first is kept on the header; with none, the
        // header is left unchanged and false is returned.
        List<ODataEntity> materialElements = checkMaterial("WMPhyHeadSet", "WMPhyHeadToItems", additionalMaterial, material);
        if(materialElements.size() > 0)
        {
            header.setMaterialItem(new WHPhyItems(materialElements.get(0)));
            return true;
        }
        else return false;
    }
}
