/*
 * Handles goods issue for one outbound delivery. A scanned delivery number loads its PickHeaderSet
 * header into goodsIssue, and that header's delivery then keys a read of its PickHeaderToItems
 * into goodsIssueItems. postListOfCheckedItems sends the updated header back, with the outcome
 * published to the inherited transmitResponse. Reads and the post pick the offline or online path
 * from the online field together with the global ZAppSettings.onlineMode, and each loaded header
 * resets online. goodsIssue must hold a header, from a scan or setGoodsIssue, before items are
 * fetched or posted.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.util.ArrayList;

public class GoodsIssueContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<GoodsOutboundItems>> goodsIssueItems = new MutableLiveData<>();
    private final MutableLiveData<GoodsOutbound> goodsIssue = new MutableLiveData<>();
    private GoodsOutboundItems selectedItem;
    private String matDoc;
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    /**
     * When true, this selects the online path. It is overwritten by setOnline and by every header
     * reaching onFetchEntityResult, so whichever ran last decides.
     */
    private boolean online = false;

    public GoodsIssueContainerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<GoodsOutboundItems>> getGoodsIssueItems() {
        return goodsIssueItems;
    }

    public void setOnline(boolean val){
        online = val;
    }

    public MutableLiveData<GoodsOutbound> getGoodsIssue() {
        return goodsIssue;
    }

    public void setGoodsIssue(GoodsOutbound val){
        goodsIssue.setValue(val);
    }

    /**
     * Reads offline only when neither this flag nor the global online mode is set; either one
     * being true sends the read online.
     */
    public void fetchOutboundItems(){
        if(!online && !ZAppSettings.onlineMode){
            fetchAllOutboundItems();
        }
        else{
            fetchOutboundItemsOnline();
        }
    }

    public GoodsOutboundItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(GoodsOutboundItems val) {
        selectedItem = val;
    }

    /**
     * Builds the item path from the current header, e.g.
     * PickHeaderSet('80001234')/PickHeaderToItems. The delivery is read before the try block, so
     * goodsIssue must already hold a value or the call throws to the caller.
     */
    private void fetchAllOutboundItems() {
        String deliveryNumber = goodsIssue.getValue().getDelivery();

        try {
            String entitySet = "PickHeaderSet";
            String pathUrl = entitySet + "(" + "'" + deliveryNumber + "'" + ")" + "/PickHeaderToItems";
            fetchEntitiesOffline(pathUrl,entitySet);
        }
        catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
    
    /**
     * Uses the same path as the offline read, sent through the base class's online fetch.
     */
    private void fetchOutboundItemsOnline() {
        String deliveryNumber = goodsIssue.getValue().getDelivery();

        try {
            String entitySet = "PickHeaderSet";
            String pathUrl = entitySet + "(" + "'" + deliveryNumber + "'" + ")" + "/PickHeaderToItems";
            fetchEntitiesOnline(pathUrl,entitySet);
        }
        catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> items) {
        ArrayList<GoodsOutboundItems> mList = new ArrayList<>();

        for(ZODataEntity item : items){
            mList.add(new GoodsOutboundItems(item));
        }

        goodsIssueItems.setValue(mList);
    }

    /**
     * Marks the header for a goods-movement post. It sets the issued quantity to the full header
     * quantity, sets postGM, and switches the mode to Update. These changes are made on the object
     * already held by goodsIssue, without calling setValue, so observers are not notified of them.
     * The posting flag is raised first and lowered in whichever helper's callback runs, just
     * before the response is published.
     */
    public void postListOfCheckedItems(){
        setPosting(true);
        goodsIssue.getValue().setIssuedQty(goodsIssue.getValue().getQuantity());
        goodsIssue.getValue().setPostGM(true);
        goodsIssue.getValue().setMode(AppSettings.EntityMode.Update);

        if(!online && !ZAppSettings.onlineMode){
            OfflineAsyncHelper oah = new OfflineAsyncHelper(
                    goodsIssue.getValue(), new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    transmitResponse.setValue(response);
                }
            });
            oah.execute((Void) null);
        }
        else{
            OnlineAsyncHelper oah = new OnlineAsyncHelper(
                    goodsIssue.getValue(), new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    transmitResponse.setValue(response);
                }
            });
            oah.execute((Void) null);
        }

    }

    /**
     * Copies delivery, plant, storage location, item and material into a new Create-mode
     * MaterialHeaderItems. The quantity comes from getLocQty, the movement type and indicator come
     * from configuration, and the delivery item number doubles as the material-document item. The
     * entry is appended without a duplicate check, and a thrown exception is logged and leaves it
     * out.
     */
    public void prepareItemToSubmit(GoodsOutboundItems val){
        MaterialHeaderItems materialHeaderItems = new MaterialHeaderItems();
        try{
            materialHeaderItems.setMode(AppSettings.EntityMode.Create);
            materialHeaderItems.setDelivNumb(val.getDelivery());
            materialHeaderItems.setPlant(val.getPlant());
            materialHeaderItems.setStgeLoc(val.getStorgeLoc());
            materialHeaderItems.setDelivItem(val.getItem());
            materialHeaderItems.setMaterial(val.getMaterial());
            materialHeaderItems.setEntryQnt(val.getLocQty());
            materialHeaderItems.setMoveType(ZConfigManager.DeliveryMovementType);
            materialHeaderItems.setMvtInd(ZConfigManager.DeliveryMvtInd);
            materialHeaderItems.setMatDocItm(val.getItem());

            checkedMaterialItems.add(materialHeaderItems);
        }
        catch(Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Rejects scans longer than 10 characters, e.g. an 11-character code, by publishing an
     * error_invalid_doc_num response and skipping the fetch. Scans of 10 characters or fewer
     * trigger an offline single-entity read of PickHeaderSet('<scan>'). A null val throws inside
     * the try and is only logged.
     */
    public void fetchScannedDeliveryDoc(String val){
        try {
            String entityKey = "PickHeaderSet" + "(" + "'" + val + "'" + ")";

            if(val.length() > 10){
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
                return;
            }
            fetchEntityOffline(entityKey, "PickHeaderSet", true);
        }
        catch(Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity odata) {
        GoodsOutbound goodsOutbound = new GoodsOutbound(odata);
        online = odata.isEntityValue();
        goodsIssue.setValue(goodsOutbound);
    }
}
