/*
 * Drives goods receipt against one purchase order. A scanned barcode is looked up offline, and
 * onFetchEntityResult stores the header and sets the online flag. That flag, or the global online
 * mode, then decides whether the order's items load online or offline; header texts always load
 * offline. prepareListOfCheckedItems turns the chosen items into material document items that
 * share one matDoc value. postListOfCheckedItems wraps those items in a material header and posts
 * it, so preparation must come first. Posting results are published on transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundText;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PurchaseOrderContainerViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<GoodsInboundItems>> purchaseOrderItemsList = new MutableLiveData<>();
    private final MutableLiveData<GoodsInbound> purchaseOrder = new MutableLiveData<>();
    /**
     * Plain field, not LiveData, so changing it notifies no observer.
     */
    private GoodsInboundItems selectedItem;
    private final MutableLiveData<ArrayList<String>> purchaseOrderHeaderText = new MutableLiveData<>();
    /**
     * Set only by onFetchEntityResult, to whether the scanned header came back as an EntityValue.
     * It is OR-ed with ZAppSettings.onlineMode to choose the online path when loading items and
     * when posting.
     */
    private boolean online= false;
    /**
     * This field and baseReceivedQty record which header was last prepared and the received total
     * it had before that. A repeated preparation can then restore the total instead of adding the
     * same local quantities twice.
     */
    private GoodsInbound preparedOrder;
    private BigDecimal baseReceivedQty;
    /**
     * Created fresh by each preparation from ZCommon.getReqTimeStamp(10). Every item and the
     * header of one posting carry this same value.
     */
    public String matDoc;
    /**
     * Rebuilt by prepareListOfCheckedItems and copied into the header by setMatHeader. It is
     * cleared only after a successful online post; an offline post leaves it filled.
     */
    public final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();

    public PurchaseOrderContainerViewModel(@NonNull Application application) {
        super(application);
    }

    public ArrayList<MaterialHeaderItems> getCheckedMaterialItems() {
        return checkedMaterialItems;
    }

    public LiveData<ArrayList<GoodsInboundItems>> getPurchaseOrderItems() {
        return purchaseOrderItemsList;
    }

    protected void setItemsList(ArrayList<GoodsInboundItems> purchaseOrderItemsList) {
        this.purchaseOrderItemsList.setValue(purchaseOrderItemsList);
    }

    public LiveData<GoodsInbound> getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(GoodsInbound purchaseOrder) {

        this.purchaseOrder.setValue(purchaseOrder);
    }

    /**
     * Items arrive through the base class in onFetchEntitiesResult, which replaces
     * purchaseOrderItemsList with them.
     */
    public void setPurchaseOrderItems() {
        if(online || ZAppSettings.onlineMode) {

            fetchPurchaseOrderItemsOnline();

        }
        else {

            fetchPurchaseOrderItems();

        }
    }

    public GoodsInboundItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(GoodsInboundItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LiveData<ArrayList<String>> getPurchaseOrderHeaderText() {
        return purchaseOrderHeaderText;
    }

    public void setPurchaseOrderHeaderText(String material) {
        fetchPurchaseOrderHeaderTexts(material);
    }

    /**
     * Reads the PoHeaderToText navigation of the given order asynchronously from the offline
     * store. The list is published even when the response is null or an error, so observers then
     * get an empty list rather than nothing.
     */
    public void fetchPurchaseOrderHeaderTexts(String poNumber){

        final ArrayList<String> headerText = new ArrayList<>();
        try {
            String subQuery = String.format("PoHeaderSet('%s')/PoHeaderToText",poNumber);
            new OfflineAsyncHelper(subQuery, "PoHeaderSet", new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    if (responseObject != null && !responseObject.isError()) {
                        for (ODataEntity text : BaseEntity.setODataEntityList(responseObject.Content()))
                            headerText.add(new GoodsInboundText(text).getTextLine());
                    }
                    purchaseOrderHeaderText.setValue(headerText);
                }
            }).execute((Void) null);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

     /**
      * Runs synchronously on the calling thread. The count comes from the response's toString
      * parsed as an int. An error response leaves the result at 0, and so does a parse failure,
      * which the catch below logs.
      */
     public int fetchPurchaseOrderHeaderCount(String poNumber){
        int noOfLinesTxt = 0;

        try {

            String subQuery = String.format("PoHeaderSet('%s')/PoHeaderToText/$count",poNumber);
            ResponseObject responseObject =  DataHelper.getInstance().getEntitiesOnline("PoHeaderSet",subQuery);

            if(responseObject != null && !responseObject.isError()) {
                noOfLinesTxt = Integer.parseInt(responseObject.toString());
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }

        return noOfLinesTxt;
    }

    /**
     * Fills matItem from the header and the item. As a side effect it adds the item's local
     * quantity to the header's received total. Example: delivered 4, local 3, so the item's
     * received quantity is 7; a header total of 10 becomes 13. If a call throws part-way, the item
     * comes back only partly filled and the error is logged.
     */
    public MaterialHeaderItems setMatItem(GoodsInbound poHeader,MaterialHeaderItems matItem,GoodsInboundItems poItem,int matDocItm){
       try{

           matItem.setMode(AppSettings.EntityMode.Create);
           matItem.setPlant(poHeader.getPlant());
           matItem.setStgeLoc(poItem.getStoreLoc());
           matItem.setPoNumber(poHeader.getPoNumber());
           matItem.setRefDoc("");
           matItem.setPoItem(poItem.getPoItem());
           matItem.setMaterial(poItem.getMaterial());
           matItem.setEntryQnt(poItem.getLocQty());
           matItem.setMoveType(ZConfigManager.PoMovementType);
           matItem.setMvtInd(ZConfigManager.PoMvtIndicator);
           matItem.setDocYear(ZCommon.getCurrentYear());
           matItem.setMatDoc(matDoc);
           matItem.setItemText(poItem.getItemText());
           matItem.setEntryUom(poItem.getUnit());
           // The number is stored as plain decimal text, for example "2", not zero-padded.
           matItem.setMatDocItm(String.valueOf(matDocItm));
           matItem.setTotalQuantity(poItem.getQuantity());
           matItem.setReceivedQuantity(poItem.getDelivQty().add(poItem.getLocQty()));
           matItem.setAutoSerialization(poItem.getAutoSerialization());
           // This header mutation is why prepareListOfCheckedItems saves and restores
           // baseReceivedQty.
           poHeader.setReceivedQty(poHeader.getReceivedQty().add(poItem.getLocQty()));

       } catch (Exception e) {
           DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
       }

        return matItem;
    }

    /**
     * Example: the header has received 10, and two items carry local 2 and 3. On the first run 10
     * is saved as the base, and the header ends at 15 with items numbered 1 and 2. A second run on
     * the same header object first resets it to 10, so it ends at 15 again, not 20.
     */
    public void prepareListOfCheckedItems (ArrayList<GoodsInboundItems> poItems){
        GoodsInbound poHeader = this.purchaseOrder.getValue();
        // A repeated preparation of the same order starts again from the total it had before
        // the earlier run.
        if (poHeader != null && poHeader == preparedOrder && !checkedMaterialItems.isEmpty()) {
            poHeader.setReceivedQty(baseReceivedQty);
        } else if (poHeader != null) {
            preparedOrder = poHeader;
            baseReceivedQty = poHeader.getReceivedQty();
        }
        // Each preparation gets a new document number, even when it repeats an earlier one.
        matDoc =ZCommon.getReqTimeStamp(10);
        checkedMaterialItems.clear();
        int matDocItm = 0;

        // Material document item numbers start at 1
        for(GoodsInboundItems  purchaseOrderItems : poItems){
            MaterialHeaderItems matItem = new MaterialHeaderItems();
            checkedMaterialItems.add(setMatItem(poHeader,matItem,purchaseOrderItems,++matDocItm));
        }
    }

    /**
     * Takes matDoc and checkedMaterialItems from the last preparation, so it must follow
     * prepareListOfCheckedItems. The received quantity it copies already includes the local
     * quantities added there.
     */
    public void setMatHeader(MaterialHeader matHeader,GoodsInbound poHeader,String headerText,String deliveryNote){
        try {
            matHeader.setHeaderTxt(headerText);
            matHeader.setDeliveryNote(deliveryNote);
            matHeader.setRefDocNo(poHeader.getPoNumber());
            matHeader.setMatDoc(matDoc);
            matHeader.setMode(AppSettings.EntityMode.Create);
            matHeader.setPstngDate(ZCommon.getDeviceDateTime());
            matHeader.setDocYear(ZCommon.getCurrentYear());
            matHeader.setWMTO("");
            matHeader.setQuantity(poHeader.getQuantity());
            matHeader.setReceivedQuantity(poHeader.getReceivedQty());
            // Copying into a new list keeps the header's items intact when checkedMaterialItems is
            // cleared after a successful online post.
            matHeader.items = new ArrayList<>();
            matHeader.items.addAll(checkedMaterialItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    /**
     * Posting is marked active before the asynchronous call starts. Both callbacks mark it
     * inactive before publishing the response on transmitResponse.
     */
    public void postListOfCheckedItems(String headerText,String deliveryNote){
        MaterialHeader matHeader = new MaterialHeader();

        setMatHeader(matHeader, this.purchaseOrder.getValue(), headerText,deliveryNote);

        setPosting(true);

        if(online || ZAppSettings.onlineMode) {
            OnlineAsyncHelper onlineAsyncHelper = new OnlineAsyncHelper(matHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    // On success the response content is read as the created entity. Its MatDoc
                    // replaces the response message, so observers can show the created document
                    // number.
                    if(!responseObject.isError()){
                        checkedMaterialItems.clear();
                        MaterialHeaderItems materialHeaderItems = new MaterialHeaderItems((EntityValue)responseObject.Content());
                        responseObject.setMessage(materialHeaderItems.getMatDoc());
                    }

                    transmitResponse.setValue(responseObject);
                }
            });
            onlineAsyncHelper.execute((Void) null);
        }

        else{

            // The offline result is forwarded unchanged, and checkedMaterialItems is kept.
            OfflineAsyncHelper offlineAsyncHelper = new OfflineAsyncHelper(matHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {

                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }

            });
            offlineAsyncHelper.execute((Void) null);
        }
    }

    /**
     * Builds ten default-constructed items.
     */
    private ArrayList<GoodsInboundItems> getDummyData() {
        ArrayList<GoodsInboundItems> data = new ArrayList<>();
        for (int i=0; i<10; i++) {
            data.add(new GoodsInboundItems());
        }
        return data;
    }

    /**
     * Reads purchaseOrder's value directly, so a header must already be set. Example: order
     * 4500000001 gives the query "PoHeaderSet('4500000001')/PoHeaderToItems".
     */
    private void fetchPurchaseOrderItems(){
        String poNumber =this.purchaseOrder.getValue().getPoNumber();
        String key = "PoHeaderSet";
        try {
            String subQuery = String.format("%s('%s')/PoHeaderToItems",key,poNumber);
            fetchEntitiesOffline(subQuery,key);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void fetchPurchaseOrderItemsOnline(){
        String poNumber =this.purchaseOrder.getValue().getPoNumber();
        String key = "PoHeaderSet";
        try {
            String subQuery = String.format("%s('%s')/PoHeaderToItems",key,poNumber);
            fetchEntitiesOnline(subQuery,key);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        ArrayList<GoodsInboundItems> purchaseOrderItems = new ArrayList<>();
        for (ZODataEntity item : entities) {
            purchaseOrderItems.add(new GoodsInboundItems(item));
        }
        purchaseOrderItemsList.setValue(purchaseOrderItems);
    }

    /**
     * A barcode longer than 10 characters is rejected with an error response and no lookup. For
     * example, an 11-character code fails and a 10-character code is queried. The found header
     * arrives through onFetchEntityResult.
     */
    public void fetchScannedPurchaseOrder(String barcode) {

        String key="PoHeaderSet";
        try {
            String query = String.format("%s('%s')",key,barcode);

            if(barcode.length() > 10){
                ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                responseObject.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(responseObject);
                return ;
            }

            fetchEntityOffline(query,key, true);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }

    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        GoodsInbound purchaseOrder = new GoodsInbound(entity);
        online= entity.isEntityValue();
        this.purchaseOrder.setValue(purchaseOrder);
    }
}
