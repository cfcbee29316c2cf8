/*
 * Drives one transfer order screen: it loads the header by scanned number, loads the order's
 * items, and posts items back as a confirmation, a pick or a transfer. The header is read from the
 * offline store, and whether it came back as an online entity value sets the online flag. Together
 * with ZAppSettings.onlineMode, that flag picks the online or offline path for later item fetches
 * and for every post. Each posting entry point refills postedItems with the caller's items,
 * changes them in place, attaches them to a header and sends it with an async helper, reporting
 * through the posting flag and transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransferOrderContainerViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<TOItems>> transferOrderItemList;
    private final MutableLiveData<TOHeader> transferOrder;
    private final MutableLiveData<ArrayList<String>> transferOrderHeaderSet;
    private final MutableLiveData<ArrayList<String>> toHeaderSet;
    private String matDoc;
    private String mode = "E";
    private TOItems selectedItem;
    /**
     * Items of the post in progress; each entry point refills it, and only an online success
     * clears it.
     */
    private final ArrayList<TOItems> postedItems;
    /**
     * Set from the last fetched header; with onlineMode it chooses between the online and offline
     * paths.
     */
    private boolean online = false;

    public TransferOrderContainerViewModel(@NonNull Application application) {
        super(application);
        transferOrderItemList = new MutableLiveData<>();
        transferOrder = new MutableLiveData<>();
        transferOrderHeaderSet = new MutableLiveData<>();
        toHeaderSet = new MutableLiveData<>();
        postedItems = new ArrayList<>();

    }

    public MutableLiveData<ArrayList<TOItems>> getToItemList() {
        return transferOrderItemList;
    }

    /**
     * Needs transferOrder set first, by setTransferOrder or fetchScannedTO, since both paths read
     * its value.
     */
    public void fetchTOItemsList() {
        if (online || ZAppSettings.onlineMode)
            fetchTOItemsOnline();
        else
            fetchTOItems();
    }

    /**
     * Defaults to E; this class only stores the value for its callers.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    public LiveData<TOHeader> getTransferOrder() {
        return transferOrder;
    }

    /**
     * Lets the screen supply a header directly; online is left as it was, so the path choice still
     * follows the last fetched header.
     */
    public void setTransferOrder(TOHeader mLiveData) {
        transferOrder.setValue(mLiveData);
    }

    public TOItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(TOItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LiveData<ArrayList<String>> getTOHeaderText() {
        return toHeaderSet;
    }

    private void fetchTOItems() {
        // mMaterialId holds the transfer order number and mPoNumber the warehouse number.
        // Warehouse W1 and order 123 give
        // TOHeaderSet(WarehouseNum='W1',TransferOrder='123')/TOHeaderToItems.
        String mMaterialId = this.transferOrder.getValue().getTransferOrder();
        String mPoNumber = this.transferOrder.getValue().getWarehouseNum();
        try {
            fetchEntitiesOffline("TOHeaderSet" + "(WarehouseNum=" + "'" + mPoNumber + "'" + "," + "TransferOrder=" + "'" + mMaterialId + "'" + ")" +
                    "/TOHeaderToItems", "TOHeaderSet");
        } catch (Exception e) {
            // Failures are only logged, and the published item list keeps its earlier value.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchTOItemsOnline() {
        // Same key as the offline path: warehouse and transfer order number.
        String mMaterialId = this.transferOrder.getValue().getTransferOrder();
        String mPoNumber = this.transferOrder.getValue().getWarehouseNum();
        try {
            fetchEntitiesOnline("TOHeaderSet" + "(WarehouseNum=" + "'" + mPoNumber + "'" + "," + "TransferOrder=" + "'" + mMaterialId + "'" + ")" +
                    "/TOHeaderToItems", "TOHeaderSet");
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> zODataEntitySets) {
        ArrayList<TOItems> list = new ArrayList<>();
        for (ZODataEntity entity : zODataEntitySets) {
            list.add(new TOItems(entity));
        }
        // Results of both fetch paths land here and replace the published list.
        transferOrderItemList.setValue(list);
    }

    /**
     * The warehouse comes from the user table. A number longer than 10 characters is rejected
     * before any lookup, with the invalid-number string sent through transmitResponse; exactly 10
     * characters is accepted.
     */
    public void fetchScannedTO(String number) {
        try {
            String query = "TOHeaderSet" +
                    "(WarehouseNum='" + UserTable.getUserWareHouse() + "',TransferOrder='" + number + "')";
            if (number.length() > 10) {
                ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
                responseObject.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(responseObject);
                return;
            }
            // The header lookup always goes to the offline store; the online flag is learned from
            // its result.
            fetchEntityOffline(query, "TOHeaderSet", true);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity mEntity) {
        TOHeader item = new TOHeader(mEntity);
        // This one read decides online versus offline for every later fetch and post in this view
        // model, until another header is fetched.
        online = mEntity.isEntityValue();
        transferOrder.setValue(item);
    }


    /**
     * postedItems takes the same item objects as list, so the caller's items are changed in place.
     * The difference subtracts the full quantities: source 10.7 and loc 3.2 give 7.5.
     */
    public void prepareListOfCheckedItems(ArrayList<TOItems> list, boolean isListItem) {
        // Clearing first leaves only this call's items in postedItems.
        postedItems.clear();
        postedItems.addAll(list);
        for (TOItems item : postedItems) {
            try {
                item.setMode(AppSettings.EntityMode.Update);
                BigDecimal ans = item.getSourceTargQty().subtract(item.getLocQty());
                item.setDifferenceQty(ans);
                item.setActualQty(item.getLocQty());
                item.setDifferenceInd(item.getDifferenceInd());
                item.setUnitOfMeasure(item.getUnitOfMeasure());

            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        postListOfCheckedItems();
    }

    /**
     * Needs transferOrder set. The header's items are replaced by all of postedItems, so it
     * carries just the items of the last preparing call.
     */
    public void postListOfCheckedItems() {
        TOHeader  header = transferOrder.getValue();
        try {
            header.setMode(AppSettings.EntityMode.Update);
            header.items = new ArrayList<>();
            header.items.addAll(postedItems);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        // Both callbacks clear the flag again, whether the post succeeded or not.
        setPosting(true);
        if (online || ZAppSettings.onlineMode)
            new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    if (!responseObject.isError())
                        postedItems.clear();
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
        else
            new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);

    }

    /**
     * Same steps as prepareListOfCheckedItems, but each item's pick confirmation is blanked, and
     * the post goes against the header passed in rather than the current transfer order.
     */
    public void pickSelectedItem(ArrayList<TOItems> list, boolean isListItem, TOHeader item) {
        postedItems.clear();
        postedItems.addAll(list);
        for (TOItems toItems : postedItems) {
            try {
                toItems.setPickConfirmation("");
                toItems.setMode(AppSettings.EntityMode.Update);
                // Source target minus loc quantity, e.g. 8 and 8 give 0, the same rule as for
                // confirming.
                BigDecimal ans = toItems.getSourceTargQty().subtract(toItems.getLocQty());
                toItems.setDifferenceQty(ans);
                toItems.setActualQty(toItems.getLocQty());
                toItems.setDifferenceInd(toItems.getDifferenceInd());
                toItems.setUnitOfMeasure(toItems.getUnitOfMeasure());

            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        pickTOItem(item);
    }

    public void pickTOItem(TOHeader header) {
        try {
            // SeperateConf set to X is the one header difference from postListOfCheckedItems; the
            // send and the callbacks match.
            header.setSeperateConf("X");
            header.setMode(AppSettings.EntityMode.Update);
            // Replaces the header's items with postedItems, so through pickSelectedItem only that
            // call's list is sent.
            header.items = new ArrayList<>();
            header.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        setPosting(true);
        if (online || ZAppSettings.onlineMode)
            new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    if (!responseObject.isError())
                        postedItems.clear();
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
        else
            new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
    }

    /**
     * Sets pick confirmation to X and leaves the quantities alone, unlike the pick and confirm
     * paths, which recompute the difference and actual quantities.
     */
    public void transferSelectedTOItem(ArrayList<TOItems> list, boolean isListItem, TOHeader item) {
        postedItems.clear();
        postedItems.addAll(list);
        for (TOItems toItems : postedItems) {
            try {
                toItems.setPickConfirmation("X");
                toItems.setMode(AppSettings.EntityMode.Update);
                toItems.setDifferenceInd(toItems.getDifferenceInd());
                toItems.setUnitOfMeasure(toItems.getUnitOfMeasure());

            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        transferTOItem(item);
    }

    /**
     * Called directly, it sends whatever postedItems holds from the last entry point, or nothing
     * if an online success cleared it.
     */
    public void transferTOItem(TOHeader header) {
        try {
            // Adds the confirmation flag on top of what pickTOItem sets on the header.
            header.setConfirmation(true);
            header.setSeperateConf("X");
            header.setMode(AppSettings.EntityMode.Update);
            setPosting(true);
            header.items = new ArrayList<>();
            header.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        setPosting(true);
        if (online || ZAppSettings.onlineMode)
            new OnlineAsyncHelper(header, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    if (!responseObject.isError())
                        postedItems.clear();
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
        else
            new OfflineAsyncHelper(header, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject responseObject) {
                    setPosting(false);
                    transmitResponse.setValue(responseObject);
                }
            }).execute((Void) null);
    }
}
