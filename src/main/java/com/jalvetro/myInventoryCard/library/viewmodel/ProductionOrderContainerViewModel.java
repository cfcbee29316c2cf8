/*
 * Drives goods issue for one scanned production order. fetchScannedProductionOrder reads the order
 * header, and onFetchEntityResult publishes it and records whether later reads and posts go
 * online; setProductionOrderItems then loads the order's components into a list.
 * prepareListOfCheckedItems turns the checked components into numbered document items under a new
 * document number. postListOfCheckedItems wraps those items in one header, posts it online or
 * offline and reports through transmitResponse. issuedHeader and issuedBase keep the order's
 * issued total from being counted twice when items are prepared again before a successful post.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductionOrderContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<ProductionComponents>> productionOrderItemsList= new MutableLiveData<>();
    private final MutableLiveData<ProductionHeader> productionOrder = new MutableLiveData<>();
    private MutableLiveData<ProductionHeader> scannedPurchaseOrder = new MutableLiveData<>();
    private ProductionComponents selectedItem;
    /**
     * Filled by prepareListOfCheckedItems and copied into the header by setMatHeader; cleared on
     * each preparation and after a successful online post.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    /**
     * Shared by every prepared item and by the header built from them.
     */
    private String matDoc;
    /**
     * The header whose issued total was captured; cleared after a successful post, so the next
     * preparation captures a new base.
     */
    private ProductionHeader issuedHeader;
    /**
     * That header's issued total as it stood before its first preparation.
     */
    private BigDecimal issuedBase;
    /**
     * Set from the last fetched header; together with the global online mode it routes component
     * reads and posting.
     */
    private boolean online=false;

    public ProductionOrderContainerViewModel(@NonNull Application application) {
        super(application);

    }

    public LiveData<ArrayList<ProductionComponents>> getProductionOrderComponents() {
        return productionOrderItemsList;
    }

    /**
     * Requires a production order to be set, since its order number builds the navigation path.
     */
    public void setProductionOrderItems() {
        if(!online && ! ZAppSettings.onlineMode)
            fetchProductionOrderComponents();
        else fetchComponentsOnline();

    }

    public ProductionComponents getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ProductionComponents selectedItem) {
        this.selectedItem = selectedItem;
    }


    /**
     * Copies the component into the item and adds its local quantity to the header's issued total.
     * Example: withdrawn 4 and local 2 give an issued quantity of 6, and a header total of 10
     * becomes 12. Any exception is logged and the item is returned as filled so far; with a null
     * header only the total update fails, after all item fields are set.
     */
    public MaterialHeaderItems setProdItems(ProductionHeader header, MaterialHeaderItems headerItem, ProductionComponents component, int lineItem) {
        try {

            headerItem.setMode(AppSettings.EntityMode.Create);
            headerItem.setPlant(component.getProdPlant());
            headerItem.setStgeLoc(component.getStorageLocation());
            headerItem.setMaterial(component.getMaterial());
            headerItem.setEntryQnt(component.getLocQty());
            headerItem.setMoveType(component.getMovementType());
            headerItem.setResItem(component.getReservationItem());
            headerItem.setOrderId(component.getOrderNumber());
            headerItem.setOrderItno(component.getReservationItem());
            headerItem.setReservNo(component.getReservationNumber());
            headerItem.setMatDoc(matDoc);
            // Items are numbered 1, 2, 3 and so on, without zero padding.
            headerItem.setMatDocItm(String.valueOf(lineItem));
            headerItem.setDocYear(ZCommon.getCurrentYear());
            headerItem.setTotalQuantity(component.getReqQuan());
            headerItem.setIssuedQuantity(component.getWithdrawnQuantity().add(component.getLocQty()));
            headerItem.setAutoSerialization(component.getAutoSerialization());
            header.setCompIssuedQty(header.getCompIssuedQty().add(component.getLocQty()));
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return headerItem;

    }

    /**
     * Each call starts a new document number and rebuilds the list. Items are numbered from 1 in
     * list order. Calling it again first restores the header total from before the last call.
     */
    public void prepareListOfCheckedItems(ArrayList<ProductionComponents> checkedItems) {

        checkedMaterialItems.clear();
        matDoc=ZCommon.getReqTimeStamp(10);
        ProductionHeader header=productionOrder.getValue();
        // The first preparation for a header records its total, and a repeat restores it first.
        // Example: total 10 with items of 2 and 3 gives 15; preparing again with only the 2
        // restores 10 and gives 12.
        if(header!=null && header!=issuedHeader){ issuedHeader=header; issuedBase=header.getCompIssuedQty(); }
        else if(header!=null) header.setCompIssuedQty(issuedBase);
        int i=0;
        for (ProductionComponents component : checkedItems) {
            final MaterialHeaderItems headerItem = new MaterialHeaderItems();

            checkedMaterialItems.add(setProdItems(header,headerItem, component,++i));

        }
    }

    /**
     * Reads matDoc and checkedMaterialItems, so it must follow prepareListOfCheckedItems; errors
     * are logged and leave the header partly filled.
     */
    public void setMatHeader(MaterialHeader header, ProductionHeader productionHeader) {
        try {

            //create material doc header and item to post
            header.setMatDoc(matDoc);
            header.setRefDocNo(productionHeader.getNumber());
            header.setMode(AppSettings.EntityMode.Create);
            header.setPstngDate(ZCommon.getDeviceDateTime());
            header.setDocYear(ZCommon.getCurrentYear());
            header.setReceivedQuantity(productionHeader.getReceivedQty());
            header.setIssuedQuantity(productionHeader.getCompIssuedQty());
            header.items = new ArrayList<>();
            header.items.addAll(checkedMaterialItems);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    public void postListOfCheckedItems() {

        MaterialHeader materialHeader=new MaterialHeader();

        // The header is built from the currently set order before posting starts.
        setMatHeader(materialHeader,productionOrder.getValue());

        setPosting(true);

        if(online || ZAppSettings.onlineMode){
            OnlineAsyncHelper onlineAsyncHelper=new OnlineAsyncHelper(materialHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {

                    setPosting(false);

                    // On online success the checked items and the captured base are dropped, and
                    // the message is replaced by the document number read from the returned
                    // entity.
                    if(!result.isError()){
                        checkedMaterialItems.clear();
                        issuedHeader=null;
                        MaterialHeaderItems header=new MaterialHeaderItems((EntityValue) result.Content());
                        result.setMessage(header.getMatDoc());
                    }

                    transmitResponse.setValue(result);
                }
            });
            onlineAsyncHelper.execute((Void)null);
        }else {

            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(materialHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    setPosting(false);
                    // Offline success resets only the captured base; the checked items stay until
                    // the next preparation.
                    if(!result.isError()) issuedHeader=null;
                    transmitResponse.setValue(result);
                }
            });
            asyncHelper.execute((Void) null);
        }
    }

    public LiveData<ProductionHeader> getProductionOrder() {
        return productionOrder;
    }

    public void setProductionOrder(ProductionHeader productionOrderItem){
        this.productionOrder.setValue(productionOrderItem);

    }

    private ArrayList<ProductionComponents> getDummyData(){
        ArrayList<ProductionComponents> itemList = new ArrayList<>();
        for(int n=0; n<10; n++){
            itemList.add(new ProductionComponents());
        }
        return itemList;
    }

    private void fetchProductionOrderComponents(){
        // Example: order 1000 gives ProdHeaderSet('1000')/ProdHeaderToComponents; an unset order
        // throws here, outside any catch.
        String entityRelation =  "ProdHeaderSet"+"('"+productionOrder.getValue().getOrderNumber()+"')/" + "ProdHeaderToComponents";
        fetchEntitiesOffline(entityRelation,"ProdHeaderSet");
    }

    private void fetchComponentsOnline(){
        String urlString = "ProdHeaderSet"+"('"+productionOrder.getValue().getOrderNumber()+"')/" + "ProdHeaderToComponents";
        fetchEntitiesOnline(urlString,"ProdHeaderSet");
    }


    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {

        ArrayList<ProductionComponents> workList = new ArrayList<>();

        for(ZODataEntity entity : result){
            workList.add(new ProductionComponents(entity));
        }
        // An empty result still publishes an empty list.
        productionOrderItemsList.setValue(workList);
    }

    public void fetchScannedProductionOrder(String orderNumber){
        try {
            String filter = "('"+orderNumber+"')";
            String urlString = "ProdHeaderSet"+filter;

            // Numbers longer than 12 characters get an error response and no read; a null number
            // throws here and is only logged.
            if(orderNumber.length()>12) {
                ResponseObject errorResult = new ResponseObject(ConfigManager.Status.Error);
                errorResult.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(errorResult);
                return;
            }

            fetchEntityOffline(urlString, "ProdHeaderSet",true);

        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {

        ProductionHeader header= new ProductionHeader(entity);
        // The kind of the fetched entity sets the online flag used by later component reads and
        // posts.
        online=entity.isEntityValue();
        productionOrder.setValue(header);

    }
}
