/*
 * Loads purchase-order data for goods receipt and publishes it through four LiveData holders.
 * Three of the public setters call a private helper that reads through
 * DataHelper.getInstance().getEntitiesOnline, converts the returned entities, and pushes the
 * result with setValue. LiveData requires setValue on the main thread, so those setters must be
 * called from it. The helpers never return null: a failed or thrown read yields an empty object or
 * list. Only the header read and the document search record failures in the inherited isError and
 * errorMessage fields.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundText;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSearch;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

public class GoodsInboundViewModel extends BaseViewModel {

    /**
     * Holds a document number exactly as given to setDocumentNumber. Nothing here loads data from
     * it, so details and texts are fetched only when their own setters receive a number.
     */
    private final MutableLiveData<String> mDocumentNumber = new MutableLiveData<>();
    private final MutableLiveData<GoodsInbound> mDocumentDetails = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> mHeaderTextList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> mSearchedDocuments = new MutableLiveData<>();

    public GoodsInboundViewModel(final Application application) {
        super(application);
    }


    /**
     * Reads one purchase-order header by key; for docNumber 4500123456 the key is
     * PoHeaderSet('4500123456'). The default GoodsInbound is returned unchanged when the response
     * is null, an error, or empty, or when the call throws, so callers never see null. isError
     * becomes true, with the response message, only for a non-null error response. It is cleared
     * only when an entity actually arrives, and a null response or an exception leaves it as it
     * was.
     */
    private GoodsInbound getInboundDocumentDetails(final String docNumber){
        GoodsInbound documentDetails = new GoodsInbound();

        try{
            String entityKey = "PoHeaderSet('" + docNumber + "')";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline("PoHeaderSet", entityKey);
            if(response != null && !response.isError()){
                ODataEntity entity = (ODataEntity)response.Content();
                if (entity != null) {
                    documentDetails = new GoodsInbound(entity);
                    isError = false;
                }

            }

            else if (response != null) {
                isError = true;
                errorMessage = response.getMessage();
            }
        }
        catch(Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return documentDetails;
    }

    /**
     * Follows the PoHeaderToText navigation from the header, e.g.
     * PoHeaderSet('4500123456')/PoHeaderToText. It collects one text line per entity in the order
     * BaseEntity.setODataEntityList yields them. It never touches isError, so any failure simply
     * produces an empty list.
     */
    private ArrayList<String> getDocumentHeaderTexts(final String docNumber){
        ArrayList<String> headerTexts = new ArrayList<>();
        try{
            String entityKey = "PoHeaderSet('" + docNumber + "')/PoHeaderToText";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline("PoHeaderSet", entityKey);
            if(response != null && !response.isError()){
                for(ODataEntity oDataEntity: BaseEntity.setODataEntityList(response.Content())){
                    GoodsInboundText goodsInboundText = new GoodsInboundText(oDataEntity);
                    headerTexts.add(goodsInboundText.getTextLine());
                }
            }

        }
        catch(Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return headerTexts;
    }

    private int getDocumentHeaderTextCount(final String docNumber){
        ArrayList<String> headerTexts = new ArrayList<>();
        try{
            String entityKey = "PoHeaderSet('" + docNumber + "')/PoHeaderToText/count";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline("PoHeaderSet", entityKey);
            if(response != null && !response.isError()){
                for(ODataEntity oDataEntity: BaseEntity.setODataEntityList(response.Content())){
                    GoodsInboundText goodsInboundText = new GoodsInboundText(oDataEntity);
                    headerTexts.add(goodsInboundText.getTextLine());
                }
            }

        }
        catch(Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return headerTexts.size();
    }

    /**
     * Builds an OData $filter from whichever inputs are present and returns the purchasing
     * document of each matching row. With material M1 and vendor V1 the key is
     * PoMaterialSearchSet?$filter=Vendor eq 'V1' and Material eq 'M1'. With only M1 it filters on
     * Material alone, and when material is null or empty it filters on Vendor only. The returned
     * list is not deduplicated.
     */
    private ArrayList<String> getSearchedDocuments(final String material, final String vendor){
        String entityKey;
        ArrayList<String> docNumList = new ArrayList<>();

        try{
            if(material != null && !material.isEmpty() ){
                if(vendor != null && !vendor.isEmpty()){
                    entityKey = "PoMaterialSearchSet?$filter=Vendor eq '" + vendor + "' and Material eq '" + material + "'" ;
                }
                else{
                    entityKey = "PoMaterialSearchSet?$filter=Material eq '" + material + "'" ;
                }
            }
            else{
                entityKey = "PoMaterialSearchSet?$filter=Vendor eq '" + vendor + "'" ;
            }

            ResponseObject response = DataHelper.getInstance().getEntitiesOnline("PoMaterialSearchSet", entityKey);
            if(response != null && !response.isError()){
                // An online read returns its rows as an EntityValueList.
                for(EntityValue entityValue: (EntityValueList) response.Content()){
                    MaterialSearch searchedData = new MaterialSearch(entityValue);
                    docNumList.add(searchedData.getPurchasingDoc());
                    // This is set inside the loop, so the flag is cleared only when at least one
                    // row comes back; an empty successful result leaves isError unchanged.
                    isError = false;
                }

            }

            else if (response != null) {
                isError = true;
                errorMessage = response.getMessage();
            }
        }
        catch(Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return docNumList;
    }

    public LiveData<String> getDocumentNumber() {
        return mDocumentNumber;
    }

    public void setDocumentNumber(final String documentNumber) {
        mDocumentNumber.setValue(documentNumber);
    }

    public LiveData<GoodsInbound> getDocumentDetails() {
        return mDocumentDetails;
    }

    /**
     * Performs the header read on the calling thread, then publishes the result. A failed read
     * publishes an empty GoodsInbound rather than null.
     */
    public void setDocumentDetails(final String documentNumber) {
            GoodsInbound goodsInbound = getInboundDocumentDetails(documentNumber);
            mDocumentDetails.setValue(goodsInbound);
    }

    public LiveData<ArrayList<String>> getHeaderTextList() {
        return mHeaderTextList;
    }

    /**
     * Publishes the header text lines for docNum; a failed read publishes an empty list.
     */
    public void setHeaderTextList(final String docNum) {
        ArrayList<String> headerTexts = getDocumentHeaderTexts(docNum);
        mHeaderTextList.setValue(headerTexts);
    }

    public LiveData<ArrayList<String>> getSearchedDocumentList() {
        return mSearchedDocuments;
    }

    /**
     * Publishes the matching document numbers; getSearchedDocuments decides which filter is used.
     */
    public void setSearchedDocumentList(final String material, final String vendor) {
        ArrayList<String> documents = getSearchedDocuments(material, vendor);
        mSearchedDocuments.setValue(documents);

    }
}
