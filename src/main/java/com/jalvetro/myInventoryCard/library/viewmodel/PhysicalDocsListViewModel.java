/*
 * Loads physical inventory headers, either directly from the online service or from the offline
 * store, and posts them as PhyHeader objects to LiveData. setPhysicalDocumentsList stores a filter
 * query and starts the fetch. In offline mode the online flag decides whether the store is first
 * recreated from the service or just read. After a recreate, onRecreateStoreResult either reports
 * the error through the base class's response LiveData, or reads the fresh store and clears the
 * flag. Later offline-mode calls then read the store without rebuilding it, unless setOnline(true)
 * is called again.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class PhysicalDocsListViewModel extends BaseViewModel
{
    private final MutableLiveData<ArrayList<PhyHeader>> physicalDocumentsList = new MutableLiveData<>();
    private String filterQuery = "";
    /**
     * When true in offline mode, the next fetch rebuilds the offline store before reading it; it
     * is cleared after a successful rebuild.
     */
    private boolean online = false;

    public PhysicalDocsListViewModel(@NonNull Application application)
    {
        super(application);
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    /**
     * Fetches Physical Documents list, online or from the offline store
     */
    private void fetchPhysicalDocuments()
    {
        try
        {
            String entitySet = "PhyHeaderSet";
            String url = entitySet + filterQuery;
            if (ZAppSettings.onlineMode)
            {
                fetchEntitiesOnline(url, entitySet);
            }
            else
            {
                // Adds the query start only when no filter supplied one. An empty filter gives
                // PhyHeaderSet?&$expand=PhyHeaderToItems, while ?$filter=X gives
                // PhyHeaderSet?$filter=X&$expand=PhyHeaderToItems.
                String expand = filterQuery.trim().isEmpty() ? "?" : "";
                url += expand + "&$expand=" + "PhyHeaderToItems";
                // The expanded URL is used only to recreate the store; a plain read ignores it and
                // requests the whole set sorted by PhysInvDoc.
                if (online) fetchEntityRecreateStore(entitySet, url);
                else fetch(entitySet, entitySet);
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Method invoked on Recreate Store Result
     *
     * @param responseObject Obtained Response Object
     */
    @Override
    public void onRecreateStoreResult(ResponseObject responseObject)
    {
        if (responseObject.isError())
        {
            isError = true;
            errorMessage = responseObject.getMessage();
            transmitResponse.setValue(responseObject);
        }
        else
        {
            fetch("PhyHeaderSet", "PhyHeaderSet");
            online = false;
        }
    }

    private void fetch(String entitySet, String store)
    {
        // Ignores the filter query, so a local read requests the whole entity set ordered by
        // PhysInvDoc.
        String url = entitySet + "?$orderby=PhysInvDoc";
        fetchEntitiesOffline(url, store);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities)
    {
        ArrayList<PhyHeader> physicalDocuments = new ArrayList<>();
        for (ZODataEntity entity : entities)
        {
            physicalDocuments.add(new PhyHeader(entity));
        }
        this.physicalDocumentsList.setValue(physicalDocuments);
    }

    /**
     * Returns Physical Documents List
     *
     * @return Physical Documents List
     */
    public LiveData<ArrayList<PhyHeader>> getPhysicalDocumentsList()
    {
        return this.physicalDocumentsList;
    }

    /**
     * Sets and fetches Physical Documents List
     */
    public void setPhysicalDocumentsList(String filterQuery)
    {
        this.filterQuery = filterQuery;
        fetchPhysicalDocuments();
    }

    private ArrayList<PhyHeader> getDummyData()
    {
        ArrayList<PhyHeader> list = new ArrayList<>();

        for (int i = 0; i < 10; i++)
            list.add(new PhyHeader());

        return list;
    }
}
