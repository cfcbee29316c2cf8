/*
 * Lists delivery headers of type EL into goodsIssueList. fetchGoodsIssueList reads online in
 * global online mode, rebuilds the offline store with expanded items when the online flag is set,
 * and otherwise reads the offline store. After a successful rebuild, onRecreateStoreResult repeats
 * the offline read and clears the flag. Entity results reach onFetchEntitiesResult, which replaces
 * the published list.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class InboundDeliveryListViewModel extends BaseViewModel {


    private final MutableLiveData<ArrayList<GoodsOutbound>> goodsIssueList = new MutableLiveData<>();
    /**
     * This fragment sits between the set name and the DeliveryType clause. It must start the query
     * and open the parenthesis that the suffix closes.
     */
    private String filterQuery = "";
    private boolean online = false;

    public InboundDeliveryListViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<GoodsOutbound>> getGoodIssueList() {
        return goodsIssueList;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean val) {
        online = val;
    }

    public void fetchGoodsIssueList() {
        try {
            // With filterQuery ?$filter=(Field eq 'A' and  this gives PickHeaderSet?$filter=(Field
            // eq 'A' and DeliveryType eq 'EL'). The online read sends it as is, without expanding
            // items.
            String pathUrl =  "PickHeaderSet" + filterQuery + "DeliveryType eq 'EL')";

            if(ZAppSettings.onlineMode){
                fetchEntitiesOnline(pathUrl, "PickHeaderSet");
            }
            else if(online){
                // Only the store rebuild asks for the header items to be expanded.
                pathUrl += "&$expand=PickHeaderToItems";

                fetchEntityRecreateStore("PickHeaderSet", pathUrl);
            }
            else{
                // The local read ignores filterQuery and returns every EL header.
                String entity = "PickHeaderSet?$filter=(DeliveryType eq 'EL')";
                String entitySet = "PickHeaderSet";

                fetch(entity, entitySet);
            }
        }
        catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        if(response.isError()){
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        }
        else{
            String entity = "PickHeaderSet?$filter=(DeliveryType eq 'EL')";
            String entitySet = "PickHeaderSet";

            fetch(entity, entitySet);
            online = false;
        }
    }

    /**
     * The sort is appended with &, so pathUrl must already contain a query string.
     */
    private void fetch(String pathUrl, String entitySet) {
        pathUrl += "&$orderby=Delivery";
        fetchEntitiesOffline(pathUrl,entitySet);
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> items){
        ArrayList<GoodsOutbound> mList = new ArrayList<>();
        for(ZODataEntity oDataEntity : items){
            GoodsOutbound goodsIssue = new GoodsOutbound(oDataEntity);
            mList.add(goodsIssue);
        }

        goodsIssueList.setValue(mList);
    }

    public void setGoodsIssueList(String val) {
        this.filterQuery = val;

        fetchGoodsIssueList();
    }

    /**
     * Returns true when the base lookup over PickHeaderSet headers and their PickHeaderToItems
     * returns at least one entity for materialName.
     */
    public boolean checkMaterial(BaseEntity baseEntity, String entitySetName, String materialName) {
        String entityCollection = "PickHeaderSet";
        String associationName = "PickHeaderToItems";

        List<ODataEntity> validateMaterialItem = checkMaterial(entityCollection,
                associationName,
                entitySetName,
                materialName);

        if (validateMaterialItem.size() > 0) {
            return true;
        }

        return false;
    }

    public void post(ArrayList<GoodsOutbound> entities){
    }
}
