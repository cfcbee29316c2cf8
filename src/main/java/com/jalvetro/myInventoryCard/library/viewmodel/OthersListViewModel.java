/*
 * Loads material headers from the offline store that are local and have an empty RefDocNo, and
 * exposes them as LiveData. setOtherDocsList starts the offline fetch through the base class. The
 * result comes back in onFetchEntitiesResult, which converts each entity into a MaterialHeader and
 * posts the whole list for observers of getOtherDocsList.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.util.ArrayList;

public class OthersListViewModel extends BaseViewModel
{
    private final MutableLiveData<ArrayList<MaterialHeader>> otherDocsList = new MutableLiveData<>();
    public OthersListViewModel(@NonNull Application application)
    {
        super(application);
    }
    /**
     * Sets the Other Documents List
     */
    public void setOtherDocsList()
    {
        fetchAllOtherDocs();
    }
    private void fetchAllOtherDocs()
    {
        String entitySet = "MatHeaderSet";
        // The filter keeps only entries that sap.islocal() reports as local and whose RefDocNo is
        // an empty string.
        String url = entitySet + "?$filter=(sap.islocal() and RefDocNo eq '')";
        fetchEntitiesOffline(url, entitySet);
    }
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities)
    {
        ArrayList<MaterialHeader> otherDocList = new ArrayList<>();
        for (ZODataEntity entity : entities)
        {
            otherDocList.add(new MaterialHeader(entity));
        }
        this.otherDocsList.setValue(otherDocList);
    }
    public LiveData<ArrayList<MaterialHeader>> getOtherDocsList()
    {
        return this.otherDocsList;
    }
}
