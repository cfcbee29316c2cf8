/*
 * Shows one warehouse physical inventory document and posts its counts. The header must be set
 * first; setItems reads its key to fetch the line items online or offline. addCheckedItem marks
 * the given items as counted, attaches them to the header and starts an async post. The header
 * status is worked out from the fetched item list, and the result is sent through
 * transmitResponse.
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
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.util.ArrayList;

public class WHPhysicalInvContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<WHPhyItems>> physicalDocumentItems;
    private final MutableLiveData<WHPhyHeader> physicalDocument;
    /**
     * Holds a copy of the most recently checked batch; each call to addCheckedItem replaces it.
     */
    private ArrayList<WHPhyItems> postedItems;

    public WHPhysicalInvContainerViewModel(@NonNull Application application) {
        super(application);
        postedItems = new ArrayList<>();
        physicalDocumentItems = new MutableLiveData<>();
        physicalDocument = new MutableLiveData<>();
    }

    public LiveData<WHPhyHeader> getHeader()
    {
        return physicalDocument;
    }

    public void setPhysicalHeader(WHPhyHeader header)
    {
        physicalDocument.setValue(header);
    }

    public LiveData<ArrayList<WHPhyItems>> getItems()
    {
        return physicalDocumentItems;
    }
    public void setItems()
    {
        fetchPhysicalDocumentItems();
    }


    private void fetchPhysicalDocumentItems()
    {
        // setPhysicalHeader must have been called first, because the header's Warehouse and
        // PhyInvDoc form the key in the navigation query.
        WHPhyHeader header = physicalDocument.getValue();
        String mainQuery = "WMPhyHeadSet(Warehouse='"+header.getWarehouse()+"',PhyInvDoc='"+header.getPhyInvDoc()+"')"
                +"/WMPhyHeadToItems";
        if(ZAppSettings.onlineMode)
            fetchEntitiesOnline(mainQuery,"WMPhyHeadSet");
        else
            fetchEntitiesOffline(mainQuery,"WMPhyHeadSet");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> elements) {
        // The fetched items, in server order, replace the observed item list.
        ArrayList<WHPhyItems> whmInventoryItems = new ArrayList<>();
        for(ZODataEntity entity:elements)
        {
            WHPhyItems inboundItem = new WHPhyItems(entity);
            whmInventoryItems.add(inboundItem);
        }
        physicalDocumentItems.setValue(whmInventoryItems);
    }

    public void addCheckedItem(ArrayList<WHPhyItems> itemList)
    {
        postedItems.clear();
        this.postedItems.addAll(itemList);

        WHPhyHeader header = physicalDocument.getValue();
        // Only this batch is attached to the header for posting; any earlier batch is dropped.
        header.items = new ArrayList<>();
        for(WHPhyItems w:itemList)
        {
            w.setMode(AppSettings.EntityMode.Update);
            w.setItemCounted(true);
            w.setStatus("Z");

            // Items counted as non-zero take their location quantity as the counted quantity;
            // zero-count items keep the counted quantity they already hold.
            if(!w.getZeroCount())
                w.setCountedQty(w.getLocQty());

            header.items.add(w);
        }
        submitPhyCountDoc();
    }

    private void submitPhyCountDoc()
    {
        int counted = 0;
        // Status is counted over the fetched list, so the "Z" set above counts only where itemList
        // holds those same objects; e.g. if 3 of 5 fetched items are "Z", the header gets "A", and
        // an empty list gives "Z".
        ArrayList<WHPhyItems> items = physicalDocumentItems.getValue();
        WHPhyHeader header = physicalDocument.getValue();
        header.setMode(AppSettings.EntityMode.Update);
        for(WHPhyItems i: items)
        {
            if(i.getStatus().equalsIgnoreCase("Z"))
                counted++;
        }

        // document is complete only when every item has been counted
        if(counted == items.size())
            header.setStatus("Z");
        else
            header.setStatus("A");


        // The posting flag stays raised until either helper's callback runs; both paths clear it
        // and publish the result the same way.
        setPosting(true);
        if(ZAppSettings.onlineMode)
        {
            new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    setPosting(false);
                    transmitResponse.setValue(result);
                }
            }).execute((Void) null);
        }
        else{
            new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    setPosting(false);
                    transmitResponse.setValue(result);
                }
            }).execute((Void) null);
        }
    }
}
