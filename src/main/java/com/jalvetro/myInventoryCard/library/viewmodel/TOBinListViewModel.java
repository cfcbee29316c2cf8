/*
 * Loads the items of several transfer orders from the offline store and groups them into bins.
 * fetchItems records the headers, builds one filter that ORs their order numbers and starts the
 * offline fetch. The items arrive in onFetchEntitiesResult, which publishes the flat list and then
 * has finishFetch group the items by source bin plus material into TOBinObject entries, published
 * as a map. The grouping uses Java streams, hence the Android N requirement.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.jalvetro.myInventoryCard.library.entities.TOBinObject;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class TOBinListViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<TOItems>> transferOrderItemList;
    private final MutableLiveData<ArrayList<TOHeader>> transferOrders;
    private final MutableLiveData<HashMap<String, TOBinObject>> binLiveData;
    private ArrayList<TOItems> items;
    private HashMap<String, TOBinObject> bins;

    public TOBinListViewModel(@NonNull Application application) {
        super(application);
        items = new ArrayList<>();
        bins = new HashMap<>();
        transferOrderItemList = new MutableLiveData<>();
        transferOrders = new MutableLiveData<>();
        binLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<ArrayList<TOItems>> getTransferOrderItemList() {
        return transferOrderItemList;
    }

    public MutableLiveData<HashMap<String, TOBinObject>> getBins() {
        return binLiveData;
    }

    /**
     * Needs at least one header, since the trim below assumes a trailing ' or ' was appended.
     * Orders 1 and 2 give TOItemsSet?$filter=(TransferOrder eq '1' or TransferOrder eq '2').
     */
    public void fetchItems(ArrayList<TOHeader> headers) {
        transferOrders.setValue(headers);
        ArrayList<String> transferOrders = new ArrayList<>();
        for (TOHeader header : headers) {
            transferOrders.add(header.getTransferOrder());
        }
        StringBuilder toItems = new StringBuilder("TOItemsSet");
        toItems.append("?$filter=(");

        for (TOHeader header : headers) {
            toItems.append("TransferOrder eq '")
                    .append(header.getTransferOrder())
                    .append("' or ");
        }
        // drop the trailing " or "
        toItems.delete(toItems.length() - 4, toItems.length());
        toItems.append(")");
        fetchEntitiesOffline(toItems.toString(), "TOItemsSet");
    }



    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zODataEntitySets) {
        ArrayList<TOItems> list = new ArrayList<>();
        for (ZODataEntity entity : zODataEntitySets) {
            list.add(new TOItems(entity));
        }
        // Must come before finishFetch, which reads the list back from this LiveData.
        transferOrderItemList.setValue(list);
        finishFetch();
    }

    // groups the items by source bin and material
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void finishFetch() {
        ArrayList<TOItems> list = transferOrderItemList.getValue();
        Set<String> sourceStorBins = new HashSet<>();
        // A new map is made rather than clearing the old one, so a map already handed to observers
        // is not changed.
        bins = new HashMap<>();
        for (TOItems item : list)
            sourceStorBins.add(item.getSourceStorBin() + item.getMaterial());
        for (String binNumber : sourceStorBins) {
            // An item joins the group whose key is its own bin and material.
            ArrayList<TOItems> filtered = list.stream()
                    .filter(binItem -> binNumber.equals(binItem.getSourceStorBin() + binItem.getMaterial()))
                    .collect(Collectors.toCollection(ArrayList::new));
            // Each key came from at least one item, so filtered always has an element for get(0).
            bins.put(binNumber, new TOBinObject(filtered.get(0).getSourceStorBin(), filtered.get(0).getMaterial(), filtered));
        }
        // bins is rebuilt on each fetch, so only keys from the current call are in the published
        // map.
        binLiveData.setValue(bins);
    }
}
