/*
 * Loads transfer order headers into a LiveData list, either from the online service or from the
 * offline store. Callers set the shipment type with setMode and then call setTransferOrderList
 * with a filter prefix, which builds an OData query and starts a fetch through the inherited base
 * helpers. When the online flag is set in offline mode, the store is recreated first, and
 * onRecreateStoreResult then reads it back. checkMaterial runs a synchronous lookup of a material
 * in one order's line items.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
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

public class TransferOrderViewModel extends BaseViewModel {

    /**
     * Observers get a new list on each fetch result; getSTOList and getTransferOrderList return
     * this same instance, one typed as read-only.
     */
    private final MutableLiveData<ArrayList<TOHeader>> transferOrderList;
    private String filterQuery;
    /**
     * True asks the next offline-mode fetch to rebuild the offline store from the server first; it
     * is cleared after a successful rebuild.
     */
    private boolean online;
    private String mode;
    private boolean isInternal;

    public TransferOrderViewModel(@NonNull Application application) {
        super(application);
        transferOrderList = new MutableLiveData<>();
        filterQuery = "";
        online = false;
        mode = "A";
        isInternal = false;
    }

    public LiveData<ArrayList<TOHeader>> getSTOList()
    {
        return transferOrderList;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The shipment type becomes the ShipmentTyp value in every query built here; the default is
     * "A".
     */
    public void setMode(String shipmentType, boolean isInternal) {
        this.mode = shipmentType;
        this.isInternal = isInternal;
    }

    public MutableLiveData<ArrayList<TOHeader>> getTransferOrderList() {
        return transferOrderList;
    }

    /**
     * Stores the filter prefix, then fetches at once, so each call triggers a new load.
     */
    public void setTransferOrderList(String filterQuery) {
        this.filterQuery = filterQuery;
        this.fetchTransferOrdersList();
    }

    private void getDummyData()
    {
        ArrayList<TOHeader> items = new ArrayList<>();
        for(int i = 0; i < 10; i++)
        {
            items.add(new TOHeader());
        }
        transferOrderList.setValue(items);
    }

    private void fetchTransferOrdersList()
    {
        try
        {
            // filterQuery must supply "?$filter=(" and any earlier conditions ending in a
            // connector, e.g. "?$filter=(WarehouseNum eq 'W1' and " with mode "A" gives
            // "TOHeaderSet?$filter=(WarehouseNum eq 'W1' and ShipmentTyp eq 'A')".
            String query = "TOHeaderSet" + filterQuery + "ShipmentTyp eq '"+mode+"')";
            if(ZAppSettings.onlineMode)
                fetchEntitiesOnline(query,"TOHeaderSet");
            else
            {
                // Line items are expanded only for the store rebuild, so they are present in
                // offline reads later.
                query += "&$expand=TOHeaderToItems";
                if(online)
                    this.fetchEntityRecreateStore("TOHeaderSet",query);
                else{
                    // The offline read filters on shipment type alone and ignores filterQuery.
                    String offlineQuery = "TOHeaderSet?$filter=(ShipmentTyp eq '"+mode+"')";
                    fetch(offlineQuery,"TOHeaderSet");
                }
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject result) {
        // On failure the error is kept in the inherited fields and pushed to transmitResponse, and
        // the online flag stays set, so the next fetch tries the rebuild again.
        if(result.isError())
        {
            isError = true;
            errorMessage = result.getMessage();
            transmitResponse.setValue(result);
        }
        else{
            // After a successful rebuild, the orders are read from the offline store with the same
            // shipment-type-only filter as the plain offline path.
            String query = "TOHeaderSet?$filter=(ShipmentTyp eq '"+mode+"')";
            fetch(query,"TOHeaderSet");
            online = false;
        }
    }

    private void fetch(String query, String entitysetName)
    {
        // Uses "&" because every caller's query already contains "?$filter=".
        query += "&$orderby=TransferOrder";
        fetchEntitiesOffline(query,entitysetName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> elements) {
        // Each fetched entity is wrapped in a TOHeader in the order returned, and the whole list
        // replaces the LiveData value.
        ArrayList<TOHeader> entities = new ArrayList<>();
        for(ZODataEntity entity:elements)
        {
            TOHeader inbound = new TOHeader(entity);
            entities.add(inbound);
        }
        transferOrderList.setValue(entities);
    }

    /**
     * check if the input material exists in the line items of the transfer order
     * @param header transfer order header
     * @return true if at least one line item has the material
     */
    public boolean checkMaterial(TOHeader header, String transferOrder, String material)
    {
        // The order is keyed by the header's warehouse number plus the given transfer order
        // number; an empty result, including after an error, yields false.
        List<ODataEntity> materialElements = checkMaterial(header.getWarehouseNum(), "TOHeaderSet", "TOHeaderToItems",transferOrder,material);
        return materialElements.size() > 0;
    }

    public List<ODataEntity> checkMaterial(String id, String header, String item, String id2, String material)
    {
        List<ODataEntity> odataEntities = new LinkedList<>();
        try{
            // Example: id "W1", id2 "123", material "M" gives "TOHeaderSet(WarehouseNum='W1',
            // TransferOrder='123')/TOHeaderToItems?$filter=(Material eq 'M')".
            String appendQuery = header+ "(WarehouseNum='"+id+"', TransferOrder='"+id2+"')/"
                    +item+"";
            String query = "?$filter=(Material eq '"+material+"')";

            appendQuery += query;
            // This is a blocking call on the caller's thread, and its result is also kept in the
            // inherited response field.
            response = DataHelper.getInstance().getEntities(header,appendQuery);
            // A null or error response leaves the empty list, so callers always get a non-null
            // list.
            if(response != null && !response.isError())
            {
                odataEntities = BaseEntity.setODataEntityList(response.Content());
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
        }
        return odataEntities;
    }
}
