/*
 * Builds and posts a reversal of an existing material document, and can create a transfer order
 * that references it. setMaterialHeader must be called first, because fetching items, preparing,
 * posting and TO creation all read the header held in materialHeader. The items of that document
 * are loaded, offline or online, into materialItemsList. prepareListOfCheckedItems turns the
 * selected items into reversal items under one new document number in postedItems, and must run
 * before postListOfCheckedItems sends them. Both posting methods clear the posting flag and
 * publish the result through transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.util.ArrayList;

public class ReversalsContainerViewModel extends BaseViewModel {

    /**
     * Number of the reversal document, generated in prepareListOfCheckedItems and put on both the
     * header and every item so they post as one document.
     */
    private String matDoc;

    private final MutableLiveData<ArrayList<MaterialHeaderItems>> materialItemsList = new MutableLiveData<>();
    private final MutableLiveData<MaterialHeader> materialHeader = new MutableLiveData<>();

    /**
     * Reversal items built by prepareListOfCheckedItems. They are cleared after a successful
     * online post but kept after an offline post.
     */
    private ArrayList<MaterialHeaderItems> postedItems = new ArrayList<>();

    private boolean online = false;
    /**
     * Defaults to "GR". createTOWithRefDoc picks shipment type "A" only for "GI", in any case, and
     * "E" for anything else.
     */
    private String mode = "GR";

    public ReversalsContainerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<MaterialHeader> getMaterialHeader() {
        return this.materialHeader;
    }
    public void setMaterialHeader(MaterialHeader header) {
        this.materialHeader.setValue(header);
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setReversalItemsList() {
        if (!this.online && !ZAppSettings.onlineMode) {
            this.fetchMaterialItems(); //SAP entities Will Be Fetched From Local DB
        } else {
            this.fetchMaterialItemsOnline(); //SAP Entities will be fetched from SAP online.
        }
    }

    public MutableLiveData<ArrayList<MaterialHeaderItems>> getReversalItemsList() {
        return this.materialItemsList;
    }

    /**
     * gets the entities from local DB on a background thread
     */
    private void fetchMaterialItems() {
        // If no header has been set, the exception from reading it is caught and logged, and no
        // fetch is started.
        MaterialHeader header = this.materialHeader.getValue();
        try {
            String tblName = "MatHeaderSet";
            // The key uses both document number and year. For example, MatDoc "M1" and DocYear
            // "Y1" give "MatHeaderSet(MatDoc='M1', DocYear='Y1')/MaterialHeaderToItems".
            String filterClause = "MatHeaderSet(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')/MaterialHeaderToItems";
            this.fetchEntitiesOffline(filterClause, tblName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * this method fetches the data live from SAP on a background thread
     */
    private void fetchMaterialItemsOnline() {
        MaterialHeader header = this.materialHeader.getValue();
        try {
            String tblName = "MatHeaderSet";
            // Same key and navigation as the local version, but fetched through the online path.
            String filterClause = "MatHeaderSet(MatDoc='" + header.getMatDoc() + "', DocYear='" + header.getDocYear() + "')/MaterialHeaderToItems";
            this.fetchEntitiesOnline(filterClause, tblName);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Checks/Fetches the To Header if the Document is being used in TO
     * @param matDocNum Mat Doc num
     * @return true if the document is used in TO
     */
    public boolean checkTO(String matDocNum) {
        // The query runs on the calling thread and returns its result directly, unlike the
        // background fetches in this class.
        String filterClause = "TOHeaderSet?$filter=(MatDocNum eq '" + matDocNum + "')";

        ResponseObject respObj = DataHelper.getInstance().getEntities("TOHeaderSet", filterClause);
        // A null or failed response counts as "not used in a TO", and isError is left as it was.
        if (respObj == null || respObj.isError()) {
            return false;
        }
        // isError is cleared only when the lookup succeeds.
        this.isError = false; // setting this as no error while fetching

        return (BaseEntity.setODataEntityList(respObj.Content()).size() > 0);
    }

    /**
     * Called from the super class when background thread completes fetch operation.
     * @param entities latest list of entities fetched
     */
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        // Each fetched entity becomes a MaterialHeaderItems entry. An empty fetch publishes an
        // empty list.
        ArrayList<MaterialHeaderItems> items = new ArrayList<>() ;

        for (ZODataEntity item: entities) {
            items.add(new MaterialHeaderItems(item));
        }

        this.materialItemsList.setValue(items);
    }

    /**
     * Prepare list of items to be reversed
     * @param scannedItems ArrayList
     */
    public void prepareListOfCheckedItems(ArrayList<MaterialHeaderItems> scannedItems) {
        // Clearing first keeps repeated preparation from piling up items from earlier selections.
        this.postedItems.clear();
        // A single new number is shared by every reversal item of this preparation.
        this.matDoc = ZCommon.getReqTimeStamp(10); //Common Header Number to be generated.
        MaterialHeader header = this.materialHeader.getValue();

        for (MaterialHeaderItems item : scannedItems) {
            MaterialHeaderItems materialHeaderitems = new MaterialHeaderItems();
            materialHeaderitems.setMode(AppSettings.EntityMode.Create);
            materialHeaderitems.setMatDoc(this.matDoc);
            // Each reversal item carries only keys: the original year, the original item number,
            // and the original document as RefDoc. No quantity or material is copied.
            materialHeaderitems.setDocYear(header.getDocYear());
            materialHeaderitems.setMatDocItm(item.getMatDocItm());
            materialHeaderitems.setRefDoc(item.getMatDoc());
            postedItems.add(materialHeaderitems);
        }
    }

    /**
     * Iterate through the checked items and post them
     */
    public void postListOfCheckedItems() {
        MaterialHeader hdr = this.materialHeader.getValue();

        MaterialHeader materialHeader = new MaterialHeader();
        try {
            // The reversal header takes the original year and points back to the original document
            // through RefDocNo, while carrying the new matDoc.
            materialHeader.setDocYear(hdr.getDocYear());
            materialHeader.setPstngDate(ZCommon.getDeviceDateTime());
            materialHeader.setRefDocNo(hdr.getMatDoc());
            materialHeader.setMatDoc(this.matDoc);
            materialHeader.setMode(AppSettings.EntityMode.Create);

            materialHeader.items = new ArrayList<>();
            materialHeader.items.addAll(this.postedItems); //adding the items to the header
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        // The flag is set before the background task starts, and each callback clears it before
        // publishing the response.
        this.setPosting(true);
        if (!this.online && !ZAppSettings.onlineMode) {
            OfflineAsyncHelper offlineTransactionAsync = new OfflineAsyncHelper(materialHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    transmitResponse.setValue(response);
                }
            });
            offlineTransactionAsync.execute((Void) null);
        } else {
            OnlineAsyncHelper onlineTransactionAsync = new OnlineAsyncHelper(materialHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    if (!response.isError()) {
                        // On online success the prepared items are dropped. The message is
                        // replaced by the document number read from the returned entity, so the
                        // screen can show it.
                        postedItems.clear();
                        // Assigning the MatDoc number to the response Message for Display in the Activity
                        MaterialHeaderItems headerItems = new MaterialHeaderItems(((EntityValue)response.Content()));
                        response.setMessage(headerItems.getMatDoc());
                    }
                    transmitResponse.setValue(response);
                }
            });
            onlineTransactionAsync.execute((Void) null);
        }
    }

    /**
     * Creating a TO document with Refdoc
     */
    public void createTOWithRefDoc() {
        TOHeader postedTOHeader = new TOHeader();
        postedTOHeader.setWarehouseNum(UserTable.getUserWareHouse());
        // A new generated number becomes the transfer order, with a single item numbered "0000" in
        // the user's warehouse.
        postedTOHeader.setTransferOrder(ZCommon.getReqTimeStamp(10));
        // The transfer order references the document held in materialHeader, not the reversal
        // number in matDoc.
        postedTOHeader.setMatDocNum(this.materialHeader.getValue().getMatDoc());
        postedTOHeader.setMode(AppSettings.EntityMode.Create);

        TOItems postedTOItems = new TOItems();
        postedTOItems.setWarehouseNum(postedTOHeader.getWarehouseNum());
        postedTOItems.setTransferOrder(postedTOHeader.getTransferOrder());
        postedTOItems.setTransOrdItem("0000");

        postedTOHeader.setShipmentTyp(this.mode.equalsIgnoreCase("GI") ? "A" : "E");
        postedTOItems.setMode(AppSettings.EntityMode.Create);

        postedTOHeader.items = new ArrayList<>();
        postedTOHeader.items.add(postedTOItems);

        this.setPosting(true);
        // The offline/online choice matches posting, but the response is passed on without changes
        // in both cases.
        if (!this.online && !ZAppSettings.onlineMode) {
            OfflineAsyncHelper offlineTransactionAsync = new OfflineAsyncHelper(postedTOHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    transmitResponse.setValue(response);
                }
            });
            offlineTransactionAsync.execute((Void) null);
        } else {
            OnlineAsyncHelper onlineTransactionAsync = new OnlineAsyncHelper(postedTOHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    transmitResponse.setValue(response);
                }
            });
            onlineTransactionAsync.execute((Void) null);
        }
    }
}
