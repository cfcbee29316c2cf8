/*
 * Lists stock transfer orders of document type UB and posts one matched material per order.
 * setSTOList reads the list online, by recreating the offline store, or from the offline store,
 * and each route ends in onFetchEntitiesResult, which publishes it. checkMaterial attaches a
 * matching order item to an order. post then turns each such order into a single-item material
 * document and posts these one after another to the offline store. mode chooses receipt ("R") or
 * issue and sets the status filter for the list.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class STOListViewModel extends BaseViewModel {

    /**
     * Published list of orders, replaced as a whole on each result.
     */
    private final MutableLiveData<ArrayList<StockTransferOrder>> stockTransferOrder;
    private String filterQuery, mode;
    /**
     * When true and onlineMode is off, the next list read first recreates the offline store; the
     * flag is reset once that succeeds.
     */
    private boolean online;

    public STOListViewModel(@NonNull Application application) {
        super(application);
        stockTransferOrder = new MutableLiveData<>();
        mode = "R";
        online = false;
    }

    /**
     * Accessor to stockTransferOrder (StockTransferOrder list)
     */
    public LiveData<ArrayList<StockTransferOrder>> getSTOList() {
        return stockTransferOrder;
    }

    /**
     * Mutator to stockTransferOrder
     */
    public void setSTOList(String filterQuery) {
        // filterQuery is stored and spliced as-is into the URI, so it must open the $filter
        // expression and its parenthesis.
        this.filterQuery = filterQuery;
        fetchSTOList();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /* Fills the list with empty sample orders */
    private void getDummyData() {
        ArrayList<StockTransferOrder> list = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            list.add(new StockTransferOrder());

        stockTransferOrder.setValue(list);
    }

    /**
     * Fetches the list of StockTransferOrders online or from the offline store
     */
    private void fetchSTOList() {
        try {
            // With filterQuery "?$filter=(" and mode "R" this gives PoHeaderSet?$filter=(DocType
            // eq 'UB' and Status eq 'R')&$expand=PoHeaderToItems.
            String uri = "PoHeaderSet" + filterQuery + "DocType eq 'UB"
                    + "' and Status eq '" + mode + "')&$expand=PoHeaderToItems";
            if (ZAppSettings.onlineMode) {
                fetchEntitiesOnline(uri, "PoHeaderSet");
            } else if (online)
                fetchEntityRecreateStore("PoHeaderSet", uri);
            else {
                // The offline read uses only the document type filter; filterQuery and mode are
                // not applied here.
                uri = "PoHeaderSet?$filter=(DocType eq 'UB')";
                fetch(uri, "PoHeaderSet");
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject ret) {
        // On failure online stays true, so the next list read tries the recreation again.
        if (ret.isError()) {
            isError = true;
            errorMessage = ret.getMessage();
            transmitResponse.setValue(ret);
        } else {
            String uri = "PoHeaderSet?$filter=(DocType eq 'UB')";
            // After a successful recreation the list is read from the refreshed store, and online
            // is cleared so later reads go offline directly.
            fetch(uri, "PoHeaderSet");
            online = false;
        }
    }

    /**
     * Fetches the list of POs from the offline store, ordered by purchase order
     */
    private void fetch(String uri, String entitySrcName) {
        // Appends the ordering, so uri must already carry a query string, as both callers' $filter
        // URIs do.
        fetchEntitiesOffline(uri + "&$orderby=PurchaseOrder", entitySrcName);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<StockTransferOrder> stockTransferOrders = new ArrayList<>();
        for (ZODataEntity dataEntity : result) {
            stockTransferOrders.add(new StockTransferOrder(dataEntity));
        }
        stockTransferOrder.setValue(stockTransferOrders);
    }

    /**
     * Looks up the specified material in the order items and keeps the first match on the order
     */
    public boolean checkMaterial(StockTransferOrder sto, String material, String batch) {
        // Only the first matching item is kept. It becomes the order's materialItem, which post
        // needs.
        final List<ODataEntity> aStoItems = checkMaterial("PoHeaderSet",
                "PoHeaderToItems", material, batch);
        if (aStoItems.size() > 0) {
            sto.setMaterialItem(new STOItems(aStoItems.get(0)));
            return true;
        } else
            return false;
    }


    /**
     * Posting Scanned Items (PoHeaderSets)
     */
    public void post(final ArrayList<StockTransferOrder> headerList) {
        // Ends the chain: an empty list, whether passed in or left after the last order, clears
        // the posting flag.
        if (headerList.size() == 0) {
            setPosting(false);
            return;
        }
        final StockTransferOrder sto = headerList.get(0);
        STOItems materialItem = sto.materialItem;
        // The whole open quantity is posted: the open receipt quantity in mode R, otherwise the
        // open issue quantity.
        materialItem.setLocQty(mode.equals("R") ? materialItem.getOpenQuantity() : materialItem.getOpenIssueQty());
        MaterialHeader matHeader = new MaterialHeader();
        MaterialHeaderItems matItm = new MaterialHeaderItems();
        // Each order gets its own document number and a single item numbered 001 that refers to
        // the order's PO number.
        String matDoc = ZCommon.getReqTimeStamp(10);
        //set MatHeaderItems
        matItm.setMode(AppSettings.EntityMode.Create);
        matItm.setMaterial(materialItem.getMaterial());
        matItm.setPoNumber(sto.getPoNumber());
        matItm.setPoItem(materialItem.getPoItem());
        matItm.setEntryQnt(materialItem.getLocQty());
        matItm.setDocYear(ZCommon.getCurrentYear());
        matItm.setMatDoc(matDoc);
        matItm.setMatDocItm("001");
        matItm.setRefDoc(sto.getPoNumber());
        matItm.setTotalQuantity(materialItem.getQuantity());

        // In a receipt, the order's received total and the item's received quantity grow by the
        // posted quantity. In issue mode the issued values grow instead, and the plant is the
        // supplying plant.
        if (mode.equals("R")) {
            matItm.setMoveType(ZConfigManager.PoMovementType);
            matItm.setMvtInd(ZConfigManager.PoMvtIndicator);
            matItm.setPlant(materialItem.getPlant());
            matItm.setStgeLoc(materialItem.getStoreLoc());
            //updating ReceivedQty
            sto.setReceivedQty(sto.getReceivedQty().add(materialItem.getLocQty()));
            matItm.setReceivedQuantity(materialItem.getDelivQty().add(materialItem.getLocQty()));
            matItm.setIssuedQuantity(materialItem.getWithdrQty());
        } else {
            matItm.setMoveType(ZConfigManager.STOPOMovementType);
            matItm.setPlant(sto.getSupplPlnt());
            matItm.setStgeLoc(materialItem.getStoreLoc());
            //updating IssuedQty
            sto.setIssuedQty(sto.getIssuedQty().add(materialItem.getLocQty()));
            matItm.setIssuedQuantity(materialItem.getWithdrQty().add(materialItem.getLocQty()));
            matItm.setReceivedQuantity(materialItem.getDelivQty());
        }
        //set MatHeader
        matHeader.setMatDoc(matDoc);
        matHeader.setRefDocNo(sto.getPoNumber());
        matHeader.setMode(AppSettings.EntityMode.Create);
        matHeader.setPstngDate(ZCommon.getDeviceDateTime());
        matHeader.setDocYear(ZCommon.getCurrentYear());
        matHeader.setQuantity(sto.getQuantity());
        matHeader.setReceivedQuantity(sto.getReceivedQty());
        matHeader.setIssuedQuantity(sto.getIssuedQty());
        matHeader.items = new ArrayList<>();
        matHeader.items.add(matItm);
        //offline Post
        OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(matHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject ret) {
                // Removes the posted order from the caller's list before recursing, so the list
                // shrinks by one per result. With three orders, three posts run in sequence and
                // the fourth call finds the list empty.
                headerList.remove(sto);
                if (ret.isError())
                    transmitUpdateMsg.setValue(sto.getPurchaseOrder() + " : " + ret.getMessage());
                else
                    transmitUpdateMsg.setValue(sto.getPurchaseOrder() + " : Saved Sucessfully");
                //Next Post
                post(headerList);
            }
        });
        asyncHelper.execute((Void) null);
    }

    /**
     * "R" selects receipt; any other value selects issue. The value is also used as the Status in
     * the online and recreate filters.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

}
