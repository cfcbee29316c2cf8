/*
 * Lists purchase order headers and quick-posts receipts for them. fetchPurchaseOrdersList chooses
 * between an online query, an offline store recreation followed by an offline read, and a plain
 * offline read. Every path that reads data returns its list through onFetchEntitiesResult into
 * purchaseOrdersList. checkMaterial attaches one matching item to an order. post then posts orders
 * one after another, each as an offline material document with one item, and reports each outcome
 * on transmitUpdateMsg.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<GoodsInbound>> purchaseOrdersList = new MutableLiveData<>();
    /**
     * Inserted verbatim between the entity set name and the condition, so the caller supplies the
     * query syntax around it.
     */
    private String filterQuery = "";
    /**
     * When true, the next offline load recreates the store first. onRecreateStoreResult sets it
     * back to false after a successful recreation.
     */
    private boolean download = false;

    public PurchaseOrderListViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public LiveData<ArrayList<GoodsInbound>> getPurchaseOrdersList() {
        return purchaseOrdersList;
    }

    public void setPurchaseOrdersList(String matnr) {
        filterQuery = matnr;
        fetchPurchaseOrdersList();
    }

    private void getDummyData() {
        ArrayList<GoodsInbound> data = new ArrayList<>();
        for (int i=0; i<10; i++) {
            data.add(new GoodsInbound());
        }
        purchaseOrdersList.setValue(data);
    }

    private void fetchPurchaseOrdersList() {

        try {
            String condition = "DocType eq 'NB' and Status eq 'R')";
            String key = "PoHeaderSet";
            // The online and download paths use this concatenated query. The plain offline path
            // ignores filterQuery and reads every DocType 'NB' header.
            String query = key + filterQuery + condition;
            if (ZAppSettings.onlineMode)
                fetchEntitiesOnline(query,key);
            else {
                // Expanding PoHeaderToItems makes the recreation also request each header's items.
                String subQuery=query+"&$expand="+"PoHeaderToItems";
                if (download)
                    fetchEntityRecreateStore(key, subQuery);
                else {
                    String validStatus = "(DocType eq 'NB')";
                    fetch(key + "?$filter=" + validStatus,key);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject responseObject) {
        if (responseObject.isError()) {
            isError = true;
            errorMessage = responseObject.getMessage();
            transmitResponse.setValue(responseObject);
        } else {
            String condition = "(DocType eq 'NB')";
            String key = "PoHeaderSet";
            fetch(key + "?$filter=" + condition,key);
            download = false;
        }
    }

    private void fetch(String query,String entityKey) {
        // Appends with "&", so the query must already hold "?". Example:
        // "PoHeaderSet?$filter=(DocType eq 'NB')" becomes "PoHeaderSet?$filter=(DocType eq
        // 'NB')&$orderby=PurchaseOrder".
        String subQuery= query+"&$orderby=PurchaseOrder";
        fetchEntitiesOffline(subQuery,entityKey);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        ArrayList<GoodsInbound> purchaseOrders = new ArrayList<>();
        for (ZODataEntity entity : entities) {
            GoodsInbound purchaseOrder = new GoodsInbound(entity);
            purchaseOrders.add(purchaseOrder);
        }
        purchaseOrdersList.setValue(purchaseOrders);
    }

    /**
     * Only the first matching item is attached as the order's materialItem. The result is false
     * when nothing matches.
     */
    public boolean checkMaterial(GoodsInbound purchaseOrder,String key,String material){
        List<ODataEntity> entities= checkMaterial("PoHeaderSet","PoHeaderToItems",key,material);
        if(entities.size() > 0) {
            GoodsInboundItems materialItem = new GoodsInboundItems(entities.get(0));
            purchaseOrder.setMaterialItem(materialItem);
            return true;
        }
        else
            return  false;

    }

    /**
     * Consumes the caller's list: each callback removes the posted order and calls post again with
     * the rest. An empty list ends the chain by marking posting inactive.
     */
    public void post(ArrayList<GoodsInbound> purchaseOrders){
        if(purchaseOrders.size() == 0) {
            setPosting(false);
            return;
        }

        GoodsInbound poHeader = purchaseOrders.get(0);
        GoodsInboundItems poItem = poHeader.materialItem;
        // Posts the whole open quantity. Example: open quantity 6 with 4 delivered gives an entry
        // quantity of 6 and an item received quantity of 10.
        poItem.setLocQty(poItem.getOpenQuantity());

        String matDoc=ZCommon.getReqTimeStamp(10);
        MaterialHeader matHeader = new MaterialHeader();
        MaterialHeaderItems matItem = new MaterialHeaderItems();

        matItem.setMode(AppSettings.EntityMode.Create);
        matItem.setPlant(poHeader.getPlant());
        matItem.setStgeLoc(poItem.getStoreLoc());
        matItem.setPoNumber(poHeader.getPoNumber());
        matItem.setRefDoc(poHeader.getPoNumber());
        matItem.setPoItem(poItem.getPoItem());
        matItem.setEntryQnt(poItem.getLocQty());
        matItem.setMoveType(ZConfigManager.PoMovementType);
        matItem.setMvtInd(ZConfigManager.PoMvtIndicator);
        matItem.setDocYear(ZCommon.getCurrentYear());
        matItem.setMatDoc(matDoc);
        matItem.setMaterial(poItem.getMaterial());
        // Each posting holds a single item, so its number is fixed.
        matItem.setMatDocItm("001");
        matItem.setTotalQuantity(poItem.getQuantity());
        matItem.setReceivedQuantity(poItem.getDelivQty().add(poItem.getLocQty()));
        poHeader.setReceivedQty(poHeader.getReceivedQty().add(poItem.getLocQty()));
        matHeader.setRefDocNo(poHeader.getPoNumber());
        matHeader.setMatDoc(matDoc);
        matHeader.setMode(AppSettings.EntityMode.Create);
        matHeader.setPstngDate(ZCommon.getDeviceDateTime());
        matHeader.setDocYear(ZCommon.getCurrentYear());
        matHeader.setQuantity(poHeader.getQuantity());
        matHeader.setReceivedQuantity(poHeader.getReceivedQty());
        matHeader.items= new ArrayList<>();
        matHeader.items.add(matItem);
        // Post one order at a time; the callback continues with the remaining ones
        OfflineAsyncHelper offlineAsyncHelper = new OfflineAsyncHelper(matHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {
                // The order is removed before recursing, so each order is attempted once. A failed
                // order is reported and the remaining orders are still posted.
                purchaseOrders.remove(poHeader);
                if(responseObject.isError()) {

                    transmitUpdateMsg.setValue(poHeader.getPurchaseOrder() + " : "+  responseObject.getMessage());
                }else {

                    transmitUpdateMsg.setValue(poHeader.getPurchaseOrder() + " : Saved Sucessfully");
                }
                post(purchaseOrders);

            }
        });
        offlineAsyncHelper.execute((Void) null);
    }

}
