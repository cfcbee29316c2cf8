/*
 * Posts a goods receipt for one production order. fetchScannedProductionOrder reads the order
 * header, and onFetchEntityResult publishes it and records whether posting goes online.
 * prepareMaterialToPost creates a document number and calls setMatItems, which fills the single
 * receipt item, raises the header's received total and posts at once through postGRMaterial.
 * postGRMaterial builds the document header with setMatHeader and reports the result through
 * transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.util.ArrayList;

public class ProductionOrderGRDetailsViewModel extends BaseViewModel {
    /**
     * Set by prepareMaterialToPost and read for both the item and the header.
     */
    private String matDoc;

    public ProductionOrderGRDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Set from the fetched header; together with the global online mode it selects online posting.
     */
    private boolean online=false;

    private final MutableLiveData<ProductionHeader> productionHeader = new MutableLiveData<>();

    public MutableLiveData<ProductionHeader> getProductionHeader() {
        return productionHeader;
    }

    public void setProductionHeader(ProductionHeader header){
        this.productionHeader.setValue(header);
    }

    /**
     * Filling the item also posts it. Example: received 20 and local 5 give an entry of 5 and a
     * header received total of 25; the total is raised before posting and kept if the posting
     * fails. Exceptions are logged and the item is returned as filled so far.
     */
    public MaterialHeaderItems setMatItems(ProductionHeader productionHeader, MaterialHeaderItems postItm,String itemText, String headerText, String deliveryNote) {
        try {

            postItm.setMode(AppSettings.EntityMode.Create);
            postItm.setMaterial(productionHeader.getMaterial());
            postItm.setMoveType("101");
            postItm.setMvtInd("F");
            postItm.setPlant(productionHeader.getPlanPlant());
            postItm.setEntryQnt(productionHeader.getLocQty());
            postItm.setItemText(itemText);
            postItm.setStgeLoc(productionHeader.getStorageLocation());
            postItm.setOrderId(productionHeader.getOrderNumber());
            postItm.setDocYear(ZCommon.getCurrentYear());
            postItm.setMatDoc(matDoc);
            postItm.setMatDocItm("001");

            productionHeader.setReceivedQty(productionHeader.getReceivedQty().add(productionHeader.getLocQty()));

            postGRMaterial(postItm,headerText,deliveryNote);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return postItm;

    }

    /**
     * Requires a production header to be set; each call creates a new document number.
     */
    public void prepareMaterialToPost(String headerText, String itemText, String deliveryNote) {

        matDoc=ZCommon.getReqTimeStamp(10);
        final MaterialHeaderItems items = new MaterialHeaderItems();
        setMatItems(productionHeader.getValue(),items,itemText, headerText, deliveryNote);

    }

    /**
     * The passed item becomes the only item, and the issued total is carried unchanged.
     */
    public void setMatHeader(MaterialHeader header, ProductionHeader productionHeader, MaterialHeaderItems items,String headerText, String deliveryNote) {
        try {

            //create material doc header and item to post
            header.setMatDoc(matDoc);
            header.setDeliveryNote(deliveryNote);
            header.setHeaderTxt(headerText);
            header.setRefDocNo(productionHeader.getNumber());
            header.setDocYear(ZCommon.getCurrentYear());
            header.setMode(AppSettings.EntityMode.Create);
            header.setPstngDate(ZCommon.getDeviceDateTime());
            header.setIssuedQuantity(productionHeader.getCompIssuedQty());
            header.setReceivedQuantity(productionHeader.getReceivedQty());
            header.items = new ArrayList<>();
            header.items.add(items);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    public void postGRMaterial(MaterialHeaderItems poItems,
                           String headerText, String deliveryNote) {

        MaterialHeader header = new MaterialHeader();
        setMatHeader(header, productionHeader.getValue(), poItems,headerText,deliveryNote);
        setPosting(true);

        // Online success replaces the message with the document number from the returned entity;
        // offline results are forwarded as they are.
        if(online || ZAppSettings.onlineMode) {
            OnlineAsyncHelper onlineAsyncHelper = new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {

                    setPosting(false);
                    if (!result.isError()) {

                        MaterialHeaderItems header = new MaterialHeaderItems((EntityValue) result.Content());
                        result.setMessage(header.getMatDoc());
                    }

                    transmitResponse.setValue(result);
                }
            });
            onlineAsyncHelper.execute((Void) null);

        }else {

            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    setPosting(false);
                    transmitResponse.setValue(result);
                }
            });
            asyncHelper.execute((Void) null);
        }
    }


    public void fetchScannedProductionOrder(String orderNumber){
        try {
            String urlString = "ProdHeaderSet"+"('"+orderNumber+"')";

            // Numbers longer than 12 characters get an error response and no read.
            if(orderNumber.length()>12) {
                ResponseObject errorResult = new ResponseObject(ConfigManager.Status.Error);
                errorResult.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(errorResult);
                return;
            }

            fetchEntityOffline(urlString,"ProdHeaderSet",true);

        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {

        ProductionHeader header= new ProductionHeader(entity);
        // The kind of the fetched entity decides whether the next posting goes online.
        online=entity.isEntityValue();
        productionHeader.setValue(header);
    }
}
