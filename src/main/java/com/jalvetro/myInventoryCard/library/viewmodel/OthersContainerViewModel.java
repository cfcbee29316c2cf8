/*
 * Holds a selected material header and loads its item lines from the offline store into LiveData
 * for observers. A caller first passes the header to setMaterialHeader and then calls
 * setOtherItemsList. That call builds a navigation URL from the header's keys and starts an
 * offline fetch through the base class. The result comes back in onFetchEntitiesResult and is
 * posted to the LiveData returned by getOtherItemsList.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class OthersContainerViewModel extends BaseViewModel
{
    private final MutableLiveData<ArrayList<MaterialHeaderItems>> materialItemsList = new MutableLiveData<>();
    private final MutableLiveData<MaterialHeader> materialHeader = new MutableLiveData<>();

    public OthersContainerViewModel(@NonNull Application application)
    {
        super(application);
    }

    public MutableLiveData<MaterialHeader> getMaterialHeader()
    {
        return materialHeader;
    }

    public void setMaterialHeader(MaterialHeader materialHeader)
    {
        this.materialHeader.setValue(materialHeader);
    }

    /**
     * Sets the Items List for Material Header
     */
    public void setOtherItemsList()
    {
        // Relies on setMaterialHeader having been called first, because the URL keys come from the
        // current header value.
        fetchMaterialItems();
    }
    public MutableLiveData<ArrayList<MaterialHeaderItems>> getOtherItemsList()
    {
        return this.materialItemsList;
    }
    /**
     * Fetches Material Items for selected Document
     */
    private void fetchMaterialItems()
    {
        MaterialHeader material = this.materialHeader.getValue();
        try
        {
            String entitySet = "MatHeaderSet";
            // Builds a keyed navigation path: document M1 and year Y1 give
            // MatHeaderSet(MatDoc='M1', DocYear='Y1')/MaterialHeaderToItems. If no header was set,
            // the getter call throws and the catch below only logs it.
            String url = entitySet + "(MatDoc='" + material.getMatDoc() + "', DocYear='" + material.getDocYear() + "')" + "/MaterialHeaderToItems";
            fetchEntitiesOffline(url, entitySet);
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
    /**
     * Method invoked on Fetch Entity Result
     *
     * @param entities Obtained Entities List
     */
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities)
    {
        ArrayList<MaterialHeaderItems> materialItemsList = new ArrayList<>();
        for (ZODataEntity entity : entities)
        {
            // Each returned entity is wrapped one-to-one, so an empty result posts an empty list,
            // not null.
            materialItemsList.add(new MaterialHeaderItems(entity));
        }
        this.materialItemsList.setValue(materialItemsList);
    }
}
