/*
 * Backs the maintenance order screen: a scanned barcode loads the order header, and the header
 * decides whether its components are read online or from the local store. Results from the
 * inherited fetch helpers come back through onFetchEntityResult and onFetchEntitiesResult and are
 * published on LiveData. Posting is two steps in this order: prepareListOfCheckedItems builds the
 * items and one shared material document number, then postListOfCheckedItems wraps them in a
 * header and sends it online or offline. The online flag taken from the last fetched order picks
 * the path for both reading and posting.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.util.ArrayList;

public class MaintenanceContainerViewModel extends BaseViewModel {

    /**
     * Components of the current order, replaced as a whole list each time a fetch returns.
     */
    private final MutableLiveData<ArrayList<MaintComponent>> maintenanceOrderComponents = new MutableLiveData<ArrayList<MaintComponent>>();
    private final MutableLiveData<MaintOrderHeader> maintOrder = new MutableLiveData<MaintOrderHeader>();
    /**
     * Goods-issue items built by prepareListOfCheckedItems and read by setMatHeader; cleared at
     * the start of each preparation and after a successful online post.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<MaterialHeaderItems>();
    private MaintComponent selectedItem;
    private MutableLiveData<MaintOrderHeader> scannedPurchaseOrder = new MutableLiveData<MaintOrderHeader>();
    /**
     * Material document number shared by the header and every item of one posting; each
     * prepareListOfCheckedItems call makes a new one.
     */
    private String matDoc;
    /**
     * True when the last fetched order came from the online service; together with
     * ZAppSettings.onlineMode it routes both component fetches and posts.
     */
    private boolean online = false;

    public MaintenanceContainerViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<MaintComponent>> getMaintenanceOrderComponents() {
        return maintenanceOrderComponents;
    }

    public void setMaintenanceOrderComponents() {
        // maintOrder must already hold a header, because both fetch paths read its order number.
        if (online || ZAppSettings.onlineMode)
            fetchComponentsOnline();
        else
            fetchProductionOrderComponents();
    }

    public MaintComponent getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MaintComponent selectedItem) {
        this.selectedItem = selectedItem;
    }

    private ArrayList<MaintComponent> getDummyData() {
        ArrayList<MaintComponent> maintComponents = new ArrayList<>();
        MaintComponent component;

        for (int i = 0; i < 10; i++) {
            component = new MaintComponent();
            maintComponents.add(component);
        }
        return maintComponents;
    }

    //Fetch Maintenance Order Components from Local store
    private void fetchProductionOrderComponents() {
        // Builds a navigation path to the order's components, e.g. order 4000123 gives
        // MaintOrderHeaderSet('4000123')/MaintOrderToComponents.
        String endpoint = String.format("%s(\'%s\')/%s",
                "MaintOrderHeaderSet",
                maintOrder.getValue().getOrderNum(),
                "MaintOrderToComponents");
        fetchEntitiesOffline(endpoint, "MaintOrderHeaderSet");
    }

    //Fetch Maintenance Order Components from online
    private void fetchComponentsOnline() {
        String endpoint = String.format("%s(\'%s\')/%s",
                "MaintOrderHeaderSet",
                maintOrder.getValue().getOrderNum(),
                "MaintOrderToComponents");
        fetchEntitiesOnline(endpoint, "MaintOrderHeaderSet");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        // Each returned entity becomes one MaintComponent in the same order; an empty result
        // publishes an empty list.
        ArrayList<MaintComponent> components = new ArrayList<MaintComponent>();
        MaintComponent component = null;
        for (ZODataEntity result : results) {
            component = new MaintComponent(result);
            components.add(component);
        }
        maintenanceOrderComponents.setValue(components);
    }

    //Fetch Maintenance order from scanned Barcode
    public void fetchScannedMaintenanceOrder(String scannedCode) {
        try {
            String endpoint = String.format("%s(\'%s\')", "MaintOrderHeaderSet", scannedCode);
            // Codes longer than 12 characters get an error response on transmitResponse instead of
            // a lookup; a 12-character code still goes to the store.
            if (scannedCode.length() > 12) {
                ResponseObject errorResponse = new ResponseObject(ConfigManager.Status.Error);
                errorResponse.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(errorResponse);
            } else
                fetchEntityOffline(endpoint, "MaintOrderHeaderSet", true);
        } catch (Exception e) {
            // Exceptions, including one from a null scannedCode, are only logged, and nothing is
            // sent to the UI.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public LiveData<MaintOrderHeader> getMaintOrder() {
        return maintOrder;
    }

    public void setMaintOrder(MaintOrderHeader zODataEntity) {
        maintOrder.setValue(zODataEntity);
    }

    @Override
    public void onFetchEntityResult(ZODataEntity result) {

        MaintOrderHeader header = new MaintOrderHeader(result);
        // Records whether this header is an online entity; that choice later routes component
        // fetches and posting.
        online = result.isEntityValue();
        maintOrder.setValue(header);
    }

    //Populate list of Maintenance Items selected for Issue from UI
    public void prepareListOfCheckedItems(ArrayList<MaintComponent> checkedItemsList) {
        checkedMaterialItems.clear();
        // One timestamp-based document number for the whole batch, so every item belongs to the
        // same material document.
        matDoc = ZCommon.getReqTimeStamp(10);
        MaintOrderHeader maintOrderHeader = maintOrder.getValue();
        // Item numbers start at 1 and follow the order of checkedItemsList, e.g. three checked
        // components become items 1, 2 and 3.
        int itemNo = 0;
        for (MaintComponent maintOrderItem : checkedItemsList) {
            MaterialHeaderItems matHeaderItem = new MaterialHeaderItems();
            checkedMaterialItems.add(setMaintOrderItem(maintOrderHeader, matHeaderItem, maintOrderItem, ++itemNo));
        }
    }

    //Prepare Maintenance Order Item For posting GI with quantity from UI
    public MaterialHeaderItems setMaintOrderItem(MaintOrderHeader mOrderHeader, MaterialHeaderItems pOrderItems, MaintComponent mItem, int itemNo) {
        try {
            pOrderItems.setMode(AppSettings.EntityMode.Create);
            pOrderItems.setPlant(mItem.getPlant());
            pOrderItems.setStgeLoc(mItem.getStorLocation());
            pOrderItems.setMaterial(mItem.getMaterial());
            // The quantity issued is the local quantity entered in the UI, not the open quantity.
            pOrderItems.setEntryQnt(mItem.getLocQty());
            pOrderItems.setEntryUom(mItem.getUnitOfMeasure());
            pOrderItems.setMoveType(ZConfigManager.MaintOrdMvtType);
            pOrderItems.setOrderId(mItem.getOrder());
            pOrderItems.setOrderItno(mItem.getItem());
            pOrderItems.setMatDoc(matDoc);
            pOrderItems.setMatDocItm(String.valueOf(itemNo));
            pOrderItems.setDocYear(ZCommon.getCurrentYear());
            pOrderItems.setReservNo(mItem.getReservation());
            // Only components that are not ad hoc carry their item as the reservation item; ad hoc
            // ones keep the reservation number without one.
            if (!mItem.isAdHoc())
                pOrderItems.setResItem(mItem.getItem());
        } catch (Exception e) {
            // A failure part way through is logged, and the partly filled item is still returned
            // and added to the list.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return pOrderItems;
    }

    //SetUp MaterialHeader Object Which will be posted for Goods Issue
    public void setMatHeader(MaterialHeader matHeader, MaintOrderHeader mOrderHeader) {
        try {
            matHeader.setMode(AppSettings.EntityMode.Create);
            matHeader.setMatDoc(matDoc);
            matHeader.setPstngDate(ZCommon.getDeviceDateTime());
            matHeader.setDocYear(ZCommon.getCurrentYear());
            // Items are copied from checkedMaterialItems, so prepareListOfCheckedItems must run
            // first or the header gets whatever that list holds, possibly nothing.
            matHeader.items = new ArrayList<>();
            matHeader.items.addAll(checkedMaterialItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    //Posting List of Selected Materials to server
    public void postListOfCheckedItems() {
        MaterialHeader matHeader = new MaterialHeader();
        setMatHeader(matHeader, maintOrder.getValue());
        // The posting flag is raised before sending and lowered in each result callback.
        setPosting(true);

        if (online || ZAppSettings.onlineMode) {
            new OnlineAsyncHelper(matHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    // On success the checked list is cleared and the message is replaced by the
                    // material document number returned by the server, which the UI then receives.
                    if (!responseObject.isError()) {
                        checkedMaterialItems.clear();
                        MaterialHeaderItems MatItems = new MaterialHeaderItems((EntityValue) responseObject.Content());
                        responseObject.setMessage(MatItems.getMatDoc());
                    }
                    transmitResponse.setValue(responseObject);
                }
            }).execute();
        } else {
            new OfflineAsyncHelper(matHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    // Offline posts keep checkedMaterialItems and pass the store response on
                    // unchanged.
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute();
        }
    }
}
