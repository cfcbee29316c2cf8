/*
 * Loads production order headers for a list screen and posts one material document per selected
 * header, either a receipt of the order's open quantity or an issue of one component's open
 * quantity. setProductionHeaderList stores the filter and then picks one of three reads: an online
 * read, a store recreation followed by a local read, or a plain local read. Each read ends in
 * onFetchEntitiesResult, which publishes the list. post picks receipt or issue from mode and walks
 * the given list one header at a time, starting the next posting only from the previous posting's
 * callback, and calls setPosting(false) once the list is empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductionHeadersListViewModel extends BaseViewModel {
    /**
     * Published to observers after each completed read, where it is replaced as a whole rather
     * than appended to.
     */
    private final MutableLiveData<ArrayList<ProductionHeader>> productionHeaderList = new MutableLiveData<>();
    /**
     * Appended to the entity set name for the online read and the store-recreation read; an empty
     * string means no filter.
     */
    private String filterQuery = "";
    /**
     * "R" in any letter case makes post do receipts and any other value makes it do issues; only
     * exactly "I" makes checkMaterial look up a component.
     */
    private String mode = "R";
    /**
     * When set, the next offline-mode load recreates the store first; onRecreateStoreResult clears
     * it after a successful recreation.
     */
    private boolean online=false;


    public ProductionHeadersListViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public LiveData<ArrayList<ProductionHeader>> getProductionHeaderList() {
        return productionHeaderList;
    }


    /**
     * The filter is stored before fetching, so later loads and store recreations reuse it.
     */
    public void setProductionHeaderList(String filterQuery) {

        this.filterQuery = filterQuery;
        fetchProductionHeadersList();
    }


    private void getDummyData(){
        ArrayList<ProductionHeader> itemList = new ArrayList<>();
        for(int n=0; n<10; n++){
            itemList.add(new ProductionHeader());
        }

        productionHeaderList.setValue(itemList);
    }

    private void fetchProductionHeadersList(){
        try {

            String entitySet = "ProdHeaderSet";

            String urlString = entitySet + filterQuery;

            // The global online mode reads straight from the service with the filter but without
            // the component expand.
            if(ZAppSettings.onlineMode)
                fetchEntitiesOnline(urlString,entitySet);
            else {

                // Example: with an empty filter the URL becomes
                // ProdHeaderSet?&$expand=ProdHeaderToComponents; with ?$filter=X it becomes
                // ProdHeaderSet?$filter=X&$expand=ProdHeaderToComponents.
                String expands= filterQuery.trim().isEmpty()?"?": "";
                expands+="&$expand="+ "ProdHeaderToComponents";
                urlString += expands;
                // Only the store-recreation call receives the expanded, filtered URL; the plain
                // local read uses the entity set name alone, ordered by OrderNumber.
                if(online)
                    fetchEntityRecreateStore(entitySet,urlString);
                else
                    fetch(entitySet, entitySet);
            }


        }catch (Exception e){
            // A failure while building or starting the request is only logged, and the published
            // list keeps its previous value.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject result) {
        // On error the message goes into the inherited error fields and the result is forwarded;
        // online stays true, so the next load tries the recreation again.
        if(result.isError()){
            isError = true;
            errorMessage = result.getMessage();
            transmitResponse.setValue(result);
        }else{
            // After a successful recreation the rows come from the local store, and online is
            // cleared so later loads skip the recreation.
            fetch("ProdHeaderSet", "ProdHeaderSet");
            online=false;
        }
    }

    /**
     * Only the first argument forms the local query, giving for example
     * ProdHeaderSet?$orderby=OrderNumber; the second is passed unchanged to fetchEntitiesOffline.
     */
    private void fetch(String offLineUrl,String onLineUrl){
        String filter = "?$orderby="+"OrderNumber";
        String entitySetToFetch = offLineUrl + filter;
        fetchEntitiesOffline(entitySetToFetch,onLineUrl);

    }


    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {

        ArrayList<ProductionHeader> dataList = new ArrayList<>();

        // Each entity becomes one header in the same order; an empty result still publishes an
        // empty list.
        for(ZODataEntity entity : result){
            dataList.add(new ProductionHeader(entity));
        }

        productionHeaderList.setValue(dataList);

    }

    public void post(ArrayList<ProductionHeader> itemsList) {
        if(mode.equalsIgnoreCase("R"))
            postGR(itemsList);
        else postGI(itemsList) ;
    }

    /**
     * Posts toPostList's first header and removes it in the callback, so the caller's list empties
     * as postings finish. The header's material item must already be set, as checkMaterial does in
     * mode I; a null item throws at its first use.
     */
    private void postGI(final ArrayList<ProductionHeader> toPostList){

        if(toPostList.size()==0){
            setPosting(false);
            return;
        }

        final ProductionHeader header = toPostList.get(0);
        final ProductionComponents component=header.getMaterialItem();
        final MaterialHeader materialDocument=new MaterialHeader();
        final MaterialHeaderItems items = new MaterialHeaderItems();

        // Each header gets a new document number, which its item and its document header share.
        String matDoc=ZCommon.getReqTimeStamp(10);
        // The whole open quantity is issued, and the issued totals below count it.
        component.setLocQty(component.getOpenQty());

        items.setMode(AppSettings.EntityMode.Create);
        items.setPlant(component.getProdPlant());
        items.setStgeLoc(component.getStorageLocation());
        items.setMaterial(component.getMaterial());
        items.setEntryQnt(component.getOpenQty());
        items.setMoveType(component.getMovementType());
        items.setResItem(component.getReservationItem());
        items.setOrderId(component.getOrderNumber());
        items.setOrderItno(component.getReservationItem());
        items.setReservNo(component.getReservationNumber());
        items.setMatDoc(matDoc);
        items.setMatDocItm("001");
        items.setDocYear(ZCommon.getCurrentYear());
        items.setRefDoc(component.getNumber());
        items.setTotalQuantity(component.getReqQuan());
        // Example: withdrawn 3 and open 5 give an entry of 5 and an issued quantity of 8, and the
        // header's component-issued total rises by 5 before posting.
        items.setIssuedQuantity(component.getWithdrawnQuantity().add(component.getLocQty()));
        header.setCompIssuedQty(header.getCompIssuedQty().add(component.getLocQty()));

        materialDocument.setMatDoc(matDoc);
        materialDocument.setRefDocNo(header.getNumber());
        materialDocument.setMode(AppSettings.EntityMode.Create);
        materialDocument.setPstngDate(ZCommon.getDeviceDateTime());
        materialDocument.setDocYear(ZCommon.getCurrentYear());
        // The document header carries the current received total and the already raised issued
        // total.
        materialDocument.setReceivedQuantity(header.getReceivedQty());
        materialDocument.setIssuedQuantity(header.getCompIssuedQty());
        materialDocument.items = new ArrayList<>();
        materialDocument.items.add(items);


        OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(materialDocument, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                // The header is removed whatever the outcome, so a failed posting is reported once
                // and not retried.
                toPostList.remove(header);

                if(result.isError()){
                    transmitUpdateMsg.setValue(header.getOrderNumber() + " : " +result.getMessage());
                }else {
                    transmitUpdateMsg.setValue(header.getOrderNumber() + " : Saved Sucessfully");
                }
                // Recursing from the callback keeps postings one at a time and in list order.
                postGI(toPostList);

            }
        });
        asyncHelper.execute((Void)null);

    }

    /**
     * Same one-at-a-time walk as postGI, posting each header's open receive quantity as a single
     * item numbered 001 against its order.
     */
    private void postGR(final ArrayList<ProductionHeader> toPostList) {

        if(toPostList.size()==0){
            setPosting(false);
            return;
        }


        ProductionHeader productionHeader = toPostList.get(0);
        MaterialHeader postHeader = new MaterialHeader();
        String postItmLineNum="001";
        String matDoc=ZCommon.getReqTimeStamp(10);

        MaterialHeaderItems poItm = new MaterialHeaderItems();
        poItm.setMode(AppSettings.EntityMode.Create);
        poItm.setMaterial(productionHeader.getMaterial());
        poItm.setMoveType("101");
        poItm.setMvtInd("F");
        poItm.setPlant(productionHeader.getPlanPlant());
        poItm.setEntryQnt(productionHeader.getOpenReceiveQty());
        poItm.setStgeLoc(productionHeader.getStorageLocation());
        poItm.setOrderId(productionHeader.getOrderNumber());
        poItm.setDocYear(ZCommon.getCurrentYear());
        poItm.setMatDoc(matDoc);
        poItm.setMatDocItm(postItmLineNum);

        // The received total is raised by the posted quantity before posting and not reduced on
        // failure. The header quantity set below already includes this amount.
        productionHeader.setReceivedQty(productionHeader.getReceivedQty().add(poItm.getEntryQnt()));

        postHeader.setMatDoc(matDoc);
        postHeader.setRefDocNo(productionHeader.getNumber());
        postHeader.setDocYear(ZCommon.getCurrentYear());
        postHeader.setMode(AppSettings.EntityMode.Create);
        postHeader.setPstngDate(ZCommon.getDeviceDateTime());
        postHeader.setIssuedQuantity(productionHeader.getCompIssuedQty());
        postHeader.setReceivedQuantity(productionHeader.getReceivedQty());

        postHeader.items = new ArrayList<>();
        postHeader.items.add(poItm);
        // A final reference, so the anonymous callback can capture the header.
        final ProductionHeader finalProductionHeader = productionHeader;


        OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(postHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                // As in postGI, the header is removed on success and on error alike.
                toPostList.remove(finalProductionHeader);
                if(result.isError()){
                    transmitUpdateMsg.setValue(finalProductionHeader.getOrderNumber() + " : " +result.getMessage());
                }else {
                    transmitUpdateMsg.setValue(finalProductionHeader.getOrderNumber() + " : Saved Sucessfully");
                }
                postGR(toPostList);
            }
        });

        asyncHelper.execute((Void)null);
    }

    /**
     * In mode I, the first component of the header set that matches the scan becomes the header's
     * material item for a later issue. Other modes only compare the scanned number with the
     * header's material, case-sensitively.
     */
    public boolean checkMaterial(ProductionHeader productionHeader,String scanType, String docNumber) {
        if(mode.equals("I")) {
            List<ODataEntity> matList = checkMaterial("ProdHeaderSet", "ProdHeaderToComponents", scanType, docNumber);
            // An empty result returns false and leaves the previous material item in place.
            if (matList.size() > 0) {
                productionHeader.setMaterialItem(new ProductionComponents(matList.get(0)));
                return true;
            } else return false;
        }
        else if(productionHeader.getMaterial().equals(docNumber))
            return true;
        else return false;
    }

    public void setMode(String mode) {
        this.mode=mode;
    }
}
