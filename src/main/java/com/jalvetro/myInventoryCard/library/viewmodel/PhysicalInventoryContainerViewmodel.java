/*
 * Holds one physical inventory document, loads its item lines, records which items were counted
 * and posts the count back online or offline. Callers set the header with setDocumentDetails and
 * then call setPhysicalDocumentItems, whose result lands in onFetchEntitiesResult and fills the
 * items LiveData. addCheckedItem copies the counted items into the header. submitPhyCountDoc then
 * derives the header's count status from the loaded items and sends the header through an async
 * helper. Progress is reported through the base class's posting flag, and the final response
 * through its response LiveData.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.util.ArrayList;

public class PhysicalInventoryContainerViewmodel extends BaseViewModel
{
    private final MutableLiveData<ArrayList<PhyHeaderItems>> physicalDocumentItems = new MutableLiveData<>();
    private final MutableLiveData<PhyHeader> physicalDocument = new MutableLiveData<>();
    /**
     * Keeps a copy of the items last passed to addCheckedItem; each call replaces its contents.
     */
    private ArrayList<PhyHeaderItems> postedItems = new ArrayList<>();

    public PhysicalInventoryContainerViewmodel(@NonNull Application application)
    {
        super(application);
    }

    public LiveData<PhyHeader> getDocumentDetails()
    {
        return this.physicalDocument;
    }

    public void setDocumentDetails(PhyHeader physicalDocument)
    {
        this.physicalDocument.setValue(physicalDocument);
    }

    /**
     * Fetches Physical Document Items for selected Document
     */
    private void fetchPhysicalDocumentItems()
    {
        PhyHeader physicalDocument = this.physicalDocument.getValue();
        try
        {
            String entitySet = "PhyHeaderSet";
            // Addresses the header by its three keys: document D1, year Y1 and plant P1 give
            // PhyHeaderSet(PhysInvDoc='D1',FiscalYear='Y1',Plant='P1')/PhyHeaderToItems. If no
            // header was set, the exception is logged and nothing is fetched.
            String url = entitySet + "(" + "PhysInvDoc" + "='" + physicalDocument.getPhysInvDoc() + "'"
                    + "," + "FiscalYear" + "='" + physicalDocument.getFiscalYear() + "'"
                    + "," + "Plant" + "='" + physicalDocument.getPlant() + "')"
                    + "/" + "PhyHeaderToItems";

            if (ZAppSettings.onlineMode) fetchEntitiesOnline(url, entitySet);
            else fetchEntitiesOffline(url, entitySet);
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
        ArrayList<PhyHeaderItems> physicalDocumentItems = new ArrayList<>();
        for (ZODataEntity entity : entities)
        {
            physicalDocumentItems.add(new PhyHeaderItems(entity));
        }
        this.physicalDocumentItems.setValue(physicalDocumentItems);
    }

    public LiveData<ArrayList<PhyHeaderItems>> getPhysicalDocumentItems()
    {
        return this.physicalDocumentItems;
    }

    /**
     * Sets Physical Document Items List for Physical Header
     */
    public void setPhysicalDocumentItems()
    {
        fetchPhysicalDocumentItems();
    }

    public void addCheckedItem(ArrayList<PhyHeaderItems> items)
    {
        postedItems.clear();
        postedItems.addAll(items);
        PhyHeader physicalDocument = this.physicalDocument.getValue();
        // Replaces any items attached earlier, so the header carries only the items from this
        // call; the header must already be set, or this line throws.
        physicalDocument.items = new ArrayList<>();
        for (PhyHeaderItems item : items)
        {
            item.setMode(AppSettings.EntityMode.Update);
            item.setItemCounted(true);
            // Each item is flagged for update and as counted, and its LocQty is copied into
            // QtyinUnE.
            item.setQtyinUnE(item.getLocQty());
            physicalDocument.items.add(item);
        }
    }

    public void submitPhyCountDoc()
    {
        PhyHeader physicalDocument = this.physicalDocument.getValue();
        physicalDocument.setMode(AppSettings.EntityMode.Update);
        int checkedItemCount = 0;
        // Counts the flags on the loaded item list, so the items must have been fetched before
        // submitting.
        for (PhyHeaderItems phyItem : this.physicalDocumentItems.getValue())
        {
            if (phyItem.getItemCounted())
            {
                checkedItemCount++;
            }
        }
        // If every item is counted the status is X, otherwise A: 5 of 5 gives X, 3 of 5 gives A,
        // and an empty list gives X because 0 equals 0.
        if (checkedItemCount == this.physicalDocumentItems.getValue().size())
            physicalDocument.setCountStatus("X");
        else
            physicalDocument.setCountStatus("A");
        // The posting flag stays set until the helper's callback clears it, just before the
        // response is published.
        setPosting(true);
        if (ZAppSettings.onlineMode)
        {
            new OnlineAsyncHelper(physicalDocument, new OnlineAsyncHelper.Callbacks()
            {
                @Override
                public void onResult(ResponseObject responseObject)
                {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
        }
        else
        {
            new OfflineAsyncHelper(physicalDocument, new OfflineAsyncHelper.Callbacks()
            {
                @Override
                public void onResult(ResponseObject responseObject)
                {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
        }
    }

    private ArrayList<PhyHeaderItems> getDummyData()
    {
        ArrayList<PhyHeaderItems> list = new ArrayList<>();

        for (int i = 0; i < 10; i++)
            list.add(new PhyHeaderItems());

        return list;
    }
}
