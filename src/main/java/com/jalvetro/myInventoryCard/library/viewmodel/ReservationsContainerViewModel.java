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
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;

import java.util.ArrayList;

/**
 * Drives the reservation screen. It loads one header and its items, then turns the items picked
 * for withdrawal into one material document and posts it to the local store or online.
 */
public class ReservationsContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<ReservationItems>> itemsList = new MutableLiveData<>();
    private MutableLiveData<ReservationHeader> header = new MutableLiveData<>();

    private ReservationItems selectedItem;

    private String matDoc;

    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    private final ArrayList<ReservationItems> postedItems = new ArrayList<>();
    /**
     * Set by onFetchEntityResult from the fetched header's isEntityValue(). If either this or
     * ZAppSettings.onlineMode is true, fetches and posts go online.
     */
    private boolean online = false;

    /**
     * Public Constructor
     * @param application application
     */
    public ReservationsContainerViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ReservationHeader> getHeader() {
        return this.header;
    }

    public void setHeader(ReservationHeader header) {
        this.header.setValue(header);
    }

    public LiveData<ArrayList<ReservationItems>> getReservationItems() {
        return this.itemsList;
    }

    /**
     * Both fetch paths read header.getValue(), so a header must be set first or this throws a
     * NullPointerException.
     */
    public void setReservationItems() {
        if (!this.online && !ZAppSettings.onlineMode) {
            this.fetchReservationItems(); //SAP entities Will Be Fetched From Local DB
        } else {
            this.fetchReservationItemsOnline(); //SAP Entities will be fetched from SAP online.
        }
    }

    public ReservationItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ReservationItems item) {
        this.selectedItem = item;
    }

    /**
     * gets the entities from local DB on a background thread
     */
    private void fetchReservationItems() {
        String tblName = "ResHeaderSet";
        // This navigates from one header key to its items, e.g.
        // ResHeaderSet('123')/ResHeaderToItems.
        String filterClause = "ResHeaderSet('" + this.header.getValue().getReservation() + "')/ResHeaderToItems";
        this.fetchEntitiesOffline(filterClause, tblName);
    }

    /**
     * this method fetches the data live from SAP on a background thread
     */
    private void fetchReservationItemsOnline() {
        String tblName = "ResHeaderSet";
        String filterClause = "ResHeaderSet('" + this.header.getValue().getReservation() + "')/ResHeaderToItems";
        this.fetchEntitiesOnline(filterClause, tblName);
    }

    /**
     * Called from the super class when background thread completes fetch operation.
     * @param entities latest list of entities fetched
     */
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> entities) {
        // The whole list is replaced on each result. An empty result publishes an empty list, not
        // null.
        ArrayList<ReservationItems> items = new ArrayList<>() ;

        for (ZODataEntity item: entities) {
            items.add(new ReservationItems(item));
        }
        this.itemsList.setValue(items);
    }

    /**
     * Set Item Data
     * @param header Reservation Header
     * @param item Item
     * @param reservItem Reservation Item
     * @param index Index Value
     * @return Material Header Items
     */
    public MaterialHeaderItems setResItems(ReservationHeader header, MaterialHeaderItems item, ReservationItems reservItem, int index) {
        // Both arguments are changed: the item is filled and the header's issued quantity grows by
        // the item's local quantity. An exception is logged and the partly filled item is still
        // returned.
        try {
            item.setMode(AppSettings.EntityMode.Create);
            item.setPlant(reservItem.getPlant());
            item.setStgeLoc(reservItem.getStorLocation());
            item.setMaterial(reservItem.getMaterial());
            item.setCostCenter(header.getCostCenter());    //the cost center is taken from the header
            item.setReservNo(reservItem.getReservation());
            item.setRefDoc("");
            item.setResItem(reservItem.getItem());
            item.setGlAccount(reservItem.getGLAccount());
            item.setDocYear(ZCommon.getCurrentYear());
            // matDoc must already be generated, so call this through prepareListOfCheckedItems.
            item.setMatDoc(this.matDoc); // matDoc number created in prepareListOfCheckedItems
            item.setMatDocItm(String.valueOf(index));
            item.setEntryQnt(reservItem.getLocQty());
            item.setItemText(reservItem.getItemText());
            item.setMoveType(reservItem.getMovementType());
            item.setTotalQuantity(reservItem.getReqmtQty());
            item.setEntryUom(reservItem.getUnitofEntry());
            // The issued quantity is what was already withdrawn plus what is entered now, e.g. 4
            // withdrawn + 3 entered = 7.
            item.setIssuedQuantity((reservItem.getWithdrawalQty()).add(reservItem.getLocQty()));
            header.setIssuedQty(header.getIssuedQty().add(reservItem.getLocQty()));

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return item;
    }

    /**
     * Prepare list of items to be  posted
     * @param scannedItems ArrayList
     */
    public void prepareListOfCheckedItems(ArrayList<ReservationItems> scannedItems) {
        // Take back the issued quantity added by an earlier call whose items were not posted online.
        if (!this.checkedMaterialItems.isEmpty()) {
            for (ReservationItems previous : this.postedItems) {
                this.header.getValue().setIssuedQty(this.header.getValue().getIssuedQty().subtract(previous.getLocQty()));
            }
        }
        // Both lists are emptied first, so a repeated call rebuilds them instead of appending.
        this.checkedMaterialItems.clear();
        this.postedItems.clear();
        this.postedItems.addAll(scannedItems);

        // One number per call, shared by every item here and by the header built in setMatHeader.
        this.matDoc = ZCommon.getReqTimeStamp(10); //Common Header Number to be generated.

        int index = 0;
        // Item numbers start at 1 because index is pre-incremented, so three items get MatDocItm
        // "1", "2", "3".
        for (ReservationItems item : scannedItems) {
            MaterialHeaderItems materialHeaderitems = new MaterialHeaderItems();
            this.checkedMaterialItems.add(this.setResItems(this.header.getValue(), materialHeaderitems, item, ++index));
        }
    }

    /**
     * Prepare enity and populate the items associated with checked items
     * @param headerText Header Text
     * @param refDoc String
     */
    public void setMatHeader(MaterialHeader materialHeader, ReservationHeader header, String headerText, String refDoc) {
        // Call this after prepareListOfCheckedItems so that matDoc, the items and the header's
        // issued quantity are already filled. The items list is new but holds the same item
        // objects.
        try {
            materialHeader.setDeliveryNote(refDoc);
            materialHeader.setHeaderTxt(headerText);
            materialHeader.setRefDocNo(header.getReservation());
            materialHeader.setMatDoc(this.matDoc);
            materialHeader.setMode(AppSettings.EntityMode.Create);
            materialHeader.setPstngDate(ZCommon.getDeviceDateTime());
            materialHeader.setDocYear(ZCommon.getCurrentYear());
            materialHeader.setQuantity(header.getQuantity());
            materialHeader.setIssuedQuantity(header.getIssuedQty());
            materialHeader.items = new ArrayList<>();
            materialHeader.items.addAll(this.checkedMaterialItems);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Iterate through the checked items and post them
     * @param headerText Header Text
     * @param refDoc Reference Document No
     */
    public void postListOfCheckedItems(String headerText, String refDoc) {
        MaterialHeader materialHeader = new MaterialHeader();
        this.setMatHeader(materialHeader, this.header.getValue(), headerText, refDoc); //prepare the material document entity
        // Posting stays true until the callback runs, and both branches reset it there.
        this.setPosting(true);

        // An offline result is passed on unchanged. Only an online success swaps the message for
        // the document number.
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
                        // The items are cleared only on online success. After an error or an
                        // offline post they are kept.
                        checkedMaterialItems.clear();
                        // Assigning the MatDoc number to the response Message for display in the activity
                        MaterialHeaderItems headerItems = new MaterialHeaderItems(((EntityValue) response.Content()));
                        response.setMessage(headerItems.getMatDoc());
                    }
                    transmitResponse.setValue(response);
                }
            });
            onlineTransactionAsync.execute((Void) null);
        }
    }

    /**
     * Get Reservation Information
     * @param reservationNum String reservation number
     */
    public void fetchScannedReservation(String reservationNum) {
        try {
            String tblName = "ResHeaderSet";
            // single quotes are doubled so the scanned value stays inside the key literal
            String filterClause = "ResHeaderSet('" + reservationNum.replace("'", "''") + "')";

            // Numbers longer than 10 characters get an error response and no fetch is made.
            if (reservationNum.length() > 10) {
                ResponseObject respObj = new ResponseObject(ConfigManager.Status.Error);
                respObj.setMessage(this.getApplication().getString(R.string.error_invalid_doc_num));
                this.transmitResponse.setValue(respObj);
                return;
            }

            this.fetchEntityOffline(filterClause, tblName, true);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        ReservationHeader header = new ReservationHeader(entity);
        // Records where this header came from. That decides the source for later item fetches and
        // for posting.
        this.online = (entity.isEntityValue());
        this.header.setValue(header); //setting the value to live data
    }
}
