/*
 * Lists maintenance orders and issues their materials. setMaintenanceOrderList stores a filter and
 * loads headers online, by recreating the local store with an expanded query, or straight from the
 * local store; each path ends in onFetchEntitiesResult, which publishes the headers. For posting,
 * checkMaterial attaches a matching component to a header, and post then issues that component's
 * open quantity for each header in turn, each post starting from the previous one's callback. A
 * result line for each order goes to transmitUpdateMsg.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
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

public class MaintenanceOrderListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<MaintOrderHeader>> maintenanceOrderList = new MutableLiveData<ArrayList<MaintOrderHeader>>();
    /**
     * Query text appended directly after the entity set name; empty means no filter.
     */
    private String filterQuery = "";
    /**
     * When true, the next offline load recreates the store first; it is reset to false once
     * recreation succeeds.
     */
    private boolean online = false;


    public MaintenanceOrderListViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public MutableLiveData<ArrayList<MaintOrderHeader>> getMaintenanceOrderList() {
        return maintenanceOrderList;
    }

    public void setMaintenanceOrderList(String filterQuery) {
        this.filterQuery = filterQuery;
        fetchMaintenanceOrderList();
    }

    //set dummy data for development
    private void getDummyData() {
        ArrayList<MaintOrderHeader> maintOrderHeads = new ArrayList<>();
        MaintOrderHeader maintOrderHead;

        for (int i = 0; i < 10; i++) {
            maintOrderHead = new MaintOrderHeader();
            maintOrderHeads.add(maintOrderHead);
        }
        maintenanceOrderList.setValue(maintOrderHeads);
    }

    private void fetchMaintenanceOrderList() {
        try {
            String url = "MaintOrderHeaderSet" + filterQuery;
            if (ZAppSettings.onlineMode)
                fetchEntitiesOnline(url, "MaintOrderHeaderSet");
            else {
                // Adds the component expansion: with an empty filter the result is
                // MaintOrderHeaderSet?&$expand=MaintOrderToComponents, and with a filter the '&'
                // joins it to that filter.
                String endpoint = String.format("%s%s&$expand=%s",
                        url, filterQuery.trim().isEmpty() ? "?" : "", "MaintOrderToComponents");
                if (online)
                    fetchEntityRecreateStore("MaintOrderHeaderSet", endpoint);
                else
                    fetch("MaintOrderHeaderSet", "MaintOrderHeaderSet");
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject responseObject) {
        // A failed recreation sets the shared error state and reports the response, and the list
        // is not reloaded.
        if (responseObject.isError()) {
            isError = true;
            errorMessage = responseObject.getMessage();
            transmitResponse.setValue(responseObject);
        } else {
            // After recreation the orders are read from the refreshed local store, and online is
            // cleared so later loads skip recreation.
            fetch("MaintOrderHeaderSet", "MaintOrderHeaderSet");
            setOnline(false);
        }

    }

    private void fetch(String endpoint
            , String entitySetName) {

        // Sorts by the Order property, e.g. MaintOrderHeaderSet becomes
        // MaintOrderHeaderSet?$orderby=Order.
        endpoint = endpoint + "?$orderby=Order";
        fetchEntitiesOffline(endpoint, entitySetName);

    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<MaintOrderHeader> maintenanceOrderHeaders = new ArrayList<>();
        for (ZODataEntity result : results) {
            maintenanceOrderHeaders.add(new MaintOrderHeader(result));
        }
        maintenanceOrderList.setValue(maintenanceOrderHeaders);
    }

    public void post(ArrayList<MaintOrderHeader> toPost) {
        postGI(toPost);
    }

    //Issue Material
    private void postGI(ArrayList<MaintOrderHeader> toPost) {
        // Ends the chain: an empty list, at the start or after the last order, clears the posting
        // flag.
        if (toPost.size() == 0) {
            setPosting(false);
            return;
        }
        // Always the first remaining header; the callback removes it, so each call handles the
        // next order.
        MaintOrderHeader mOHeader = toPost.get(0);
        // checkMaterial must have attached this component, since its fields are read below.
        MaintComponent mOItem = mOHeader.getMaterialItem();

        MaterialHeader mIssueHeader = new MaterialHeader();
        MaterialHeaderItems matIssueItems = new MaterialHeaderItems();
        // The timestamp serves as the material document number for the header and its single item,
        // numbered 001.
        String timeStamp = ZCommon.getReqTimeStamp(10);
        // The whole open quantity is issued, and the issued total below counts it.
        mOItem.setLocQty(mOItem.getOpenQty());

        matIssueItems.setMode(AppSettings.EntityMode.Create);
        matIssueItems.setPlant(mOItem.getPlant());
        matIssueItems.setStgeLoc(mOItem.getStorLocation());
        matIssueItems.setMaterial(mOItem.getMaterial());
        matIssueItems.setEntryQnt(mOItem.getOpenQty());
        matIssueItems.setMoveType(ZConfigManager.MaintOrdMvtType);
        matIssueItems.setOrderId(mOItem.getOrder());
        matIssueItems.setOrderItno(mOItem.getItem());
        matIssueItems.setMatDoc(timeStamp);
        matIssueItems.setMatDocItm("001");
        matIssueItems.setDocYear(ZCommon.getCurrentYear());
        // Total is the requirement quantity and issued is withdrawn plus this issue, e.g. 2
        // withdrawn and 3 open give 5 issued.
        matIssueItems.setTotalQuantity(mOItem.getRequirementQty());
        matIssueItems.setIssuedQuantity(mOItem.getWithdrawnQty().add(mOItem.getLocQty()));

        mIssueHeader.setMatDoc(timeStamp);
        mIssueHeader.setMode(AppSettings.EntityMode.Create);
        mIssueHeader.setPstngDate(ZCommon.getDeviceDateTime());
        mIssueHeader.setDocYear(ZCommon.getCurrentYear());
        mIssueHeader.setIssuedQuantity(mOHeader.getIssuedQty());
        mIssueHeader.items = new ArrayList<>();
        mIssueHeader.items.add(matIssueItems);

        new OfflineAsyncHelper(mIssueHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject responseObject) {

                // Removed before reporting so the recursive call sees only the remaining orders;
                // an error on one order does not stop the rest.
                toPost.remove(mOHeader);
                if (responseObject.isError()) {
                    // Each message reads "order number : text", so the UI can tell the orders
                    // apart.
                    transmitUpdateMsg.setValue(mOHeader.getOrderNum() + " : " + responseObject.getMessage());
                } else {
                    transmitUpdateMsg.setValue(mOHeader.getOrderNum() + " : Saved Sucessfully");
                }
                postGI(toPost);
            }
        }).execute();
    }

    /**
     * True when the order has a component of the material; the first one is kept on the header,
     * and postGI issues it.
     */
    public boolean checkMaterial(MaintOrderHeader matItem, String pOrderNumber, String MaterialNumber) {
        boolean check = false;

        List<ODataEntity> components = checkMaterial("MaintOrderHeaderSet", "MaintOrderToComponents", pOrderNumber, MaterialNumber);
        if (components.size() > 0) {
            matItem.setMaterialItem(new MaintComponent(components.get(0)));
            check = true;
        }

        return check;
    }
}
