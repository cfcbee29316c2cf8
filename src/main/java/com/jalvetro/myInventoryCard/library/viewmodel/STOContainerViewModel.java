/*
 * Drives goods receipts and goods issues against a single stock transfer order. fetchScannedSTO
 * reads the order, setStoItemList reads its items, and the items the user chooses become one
 * material document. prepareListOfCheckedItems must run before postListOfCheckedItems: it fills
 * checkedMaterialItems, generates the shared matDoc number and adds the chosen quantities to the
 * order's received or issued totals. The online flag is set when the scanned order arrives and
 * sends both the item read and the post either online or to the offline store. Results reach the
 * screen through the LiveData fields and transmitResponse.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItemText;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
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

public class STOContainerViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<STOItems>> stoItemList;
    private final MutableLiveData<StockTransferOrder> stockTransferOrder;
    private final MutableLiveData<ArrayList<String>> stoHeaderSet;
    /**
     * mode is "R" for receipt and anything else for issue. matDoc is generated by
     * prepareListOfCheckedItems and written into the header and every item, so they share one
     * document number.
     */
    private String mode, matDoc;
    private STOItems selectedItem;
    /**
     * Items built by the last preparation. setMatHeader copies them into the posted header, and a
     * successful online post clears them.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems;
    /**
     * Set from the scanned order's result in onFetchEntityResult. When true, item reads and posts
     * go online even when ZAppSettings.onlineMode is off.
     */
    private boolean online;
    /**
     * The prepared order and its received and issued totals from before its first preparation, so
     * preparing it again does not add the same quantities twice.
     */
    private StockTransferOrder preparedOrder;
    private BigDecimal baseReceivedQty, baseIssuedQty;

    public STOContainerViewModel(@NonNull Application application) {
        super(application);
        stoItemList = new MutableLiveData<>();
        stockTransferOrder = new MutableLiveData<>();
        stoHeaderSet = new MutableLiveData<>();
        mode = "R";
        checkedMaterialItems = new ArrayList<>();
        online = false;
    }

    /**
     * Accessor to stoItemList
     */
    public MutableLiveData<ArrayList<STOItems>> getStoItemList() {
        return stoItemList;
    }

    /**
     * Mutator to stoItemList
     */
    public void setStoItemList() {
        // A stock transfer order must already be set, because both fetch paths read its PO number.
        if (online || ZAppSettings.onlineMode)
            fetchSTOItemsOnline();
        else
            fetchSTOItems();
    }

    /**
     * Accessor to selectedItem
     */
    public STOItems getSelectedItem() {
        return selectedItem;
    }

    /**
     * Mutator to selectedItem
     */
    public void setSelectedItem(STOItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Accessor to stoHeaderSet
     */
    public LiveData<ArrayList<String>> getSTOHeaderText() {
        return stoHeaderSet;
    }

    /**
     * Mutator to stoHeaderSet
     */
    public void setSTOHeaderText(String refDocNo) {
        fetchSTOHeaderTexts(refDocNo);
    }

    /**
     * Accessor to mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * Mutator to mode
     *
     * @param mode "R" for receipt, any other value for issue
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Fetches the PoHeaderToText of the specified PurchaseOrder
     */
    public void fetchSTOHeaderTexts(String purchaseOrder) {
        // A fresh list per call, filled in the callback and published even when the read fails, so
        // the screen then gets an empty list.
        final ArrayList<String> texts = new ArrayList<>();
        try {
            String uri = "PoHeaderSet('" + escapeQuotes(purchaseOrder) + "')/PoHeaderToText";
            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(uri, "PoHeaderSet", new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject ret) {
                    if (ret != null && !ret.isError()) {
                        // Each text entity is wrapped in STOItemText and only its text line is
                        // kept, in the order the store returns them.
                        ArrayList<ODataEntity> headerTxtList = BaseEntity.setODataEntityList(ret.Content());
                        for (ODataEntity obj : headerTxtList) {
                            STOItemText prodStorLocTxt = new STOItemText(obj);
                            texts.add(prodStorLocTxt.getTextLine());
                        }
                    }
                    stoHeaderSet.setValue(texts);
                }
            });
            // Returns before the texts arrive; observers of getSTOHeaderText receive them once the
            // callback runs.
            asyncHelper.execute((Void) null);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Fills matItm from one order item and also adds the item's local quantity to the order's
     * running received or issued total. itm is the 1-based position, written as the document item
     * number. If anything throws, for example on a null order, the error is logged and the partly
     * filled item is still returned.
     */
    public MaterialHeaderItems setMatItems(StockTransferOrder stockTransferOrder, MaterialHeaderItems matItm, STOItems stoItm, int itm) {
        try {
            //set MatHeaderItems
            matItm.setMode(AppSettings.EntityMode.Create);
            matItm.setMaterial(stoItm.getMaterial());
            matItm.setPoNumber(stockTransferOrder.getPoNumber());
            matItm.setPoItem(stoItm.getPoItem());
            matItm.setEntryQnt(stoItm.getLocQty());
            matItm.setItemText(stoItm.getItemText());
            matItm.setDocYear(ZCommon.getCurrentYear());
            matItm.setMatDoc(matDoc);
            matItm.setMatDocItm(String.valueOf(itm));
            matItm.setRefDoc("");
            matItm.setTotalQuantity(stoItm.getQuantity());
            matItm.setEntryUom(stoItm.getUnit());

            // Receipt: the item posts into its own plant and storage location with the PO movement
            // type and indicator. With a delivered quantity of 4 and a local quantity of 2, the
            // item's received quantity becomes 6, and its issued quantity stays at the withdrawn
            // value.
            if (mode.equals("R")) {
                matItm.setMoveType(ZConfigManager.PoMovementType);
                matItm.setMvtInd(ZConfigManager.PoMvtIndicator);
                matItm.setPlant(stoItm.getPlant());
                matItm.setStgeLoc(stoItm.getStoreLoc());
                //update the ReceivedQty
                stockTransferOrder.setReceivedQty(stockTransferOrder.getReceivedQty().add(stoItm.getLocQty()));
                matItm.setReceivedQuantity(stoItm.getDelivQty().add(stoItm.getLocQty()));
                matItm.setIssuedQuantity(stoItm.getWithdrQty());
            } else {
                // Issue: the plant comes from the order's supplying plant, and the local quantity
                // is added to the withdrawn quantity instead, e.g. withdrawn 3 plus local 2 gives
                // issued 5.
                matItm.setMoveType(ZConfigManager.STOPOMovementType);
                matItm.setPlant(stockTransferOrder.getSupplPlnt());
                matItm.setStgeLoc(stoItm.getStoreLoc());
                stockTransferOrder.setIssuedQty(stockTransferOrder.getIssuedQty().add(stoItm.getLocQty()));
                matItm.setIssuedQuantity(stoItm.getWithdrQty().add(stoItm.getLocQty()));
                matItm.setReceivedQuantity(stoItm.getDelivQty());
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return matItm;
    }

    /**
     * Copies the order totals after prepareListOfCheckedItems has updated them, so the header
     * carries the new received and issued quantities. The header's item list is a new list holding
     * the same item objects as checkedMaterialItems.
     */
    public void setMatHeader(MaterialHeader matHeader, StockTransferOrder stockTransferOrder, String headerText, String deliveryNote) {
        try {
            //set MatHeader
            matHeader.setDeliveryNote(deliveryNote);
            matHeader.setMatDoc(matDoc);
            matHeader.setHeaderTxt(headerText);
            matHeader.setRefDocNo(stockTransferOrder.getPoNumber());
            matHeader.setMode(AppSettings.EntityMode.Create);
            // Posting date and document year come from the device clock at the moment the header
            // is built.
            matHeader.setPstngDate(ZCommon.getDeviceDateTime());
            matHeader.setDocYear(ZCommon.getCurrentYear());
            matHeader.setQuantity(stockTransferOrder.getQuantity());
            matHeader.setReceivedQuantity(stockTransferOrder.getReceivedQty());
            matHeader.setIssuedQuantity(stockTransferOrder.getIssuedQty());
            matHeader.items = new ArrayList<>();
            matHeader.items.addAll(checkedMaterialItems);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Builds one material document item per selected order item, numbered from 1 in list order.
     */
    public void prepareListOfCheckedItems(ArrayList<STOItems> posItems) {
        StockTransferOrder stockTransferOrder = this.stockTransferOrder.getValue();
        // A repeated preparation of the same order starts again from the totals it had before
        // the earlier run.
        if (stockTransferOrder != null && stockTransferOrder == preparedOrder && !checkedMaterialItems.isEmpty()) {
            // Example: a received total of 5 and items with local quantities 2 and 3 give 10;
            // preparing the same order again resets to 5 first and ends at 10 again, not 15.
            stockTransferOrder.setReceivedQty(baseReceivedQty);
            stockTransferOrder.setIssuedQty(baseIssuedQty);
        } else if (stockTransferOrder != null) {
            // This branch runs for a new order and on a first run. It also runs for the same order
            // after a successful online post has cleared the list, so the totals from that post
            // become the new base.
            preparedOrder = stockTransferOrder;
            baseReceivedQty = stockTransferOrder.getReceivedQty();
            baseIssuedQty = stockTransferOrder.getIssuedQty();
        }
        checkedMaterialItems.clear();
        // A new document number on every preparation; each item built below receives it through
        // setMatItems.
        matDoc = ZCommon.getReqTimeStamp(10);
        int itm = 0;
        for (STOItems stoItems : posItems) {
            MaterialHeaderItems matItms = new MaterialHeaderItems();
            checkedMaterialItems.add(setMatItems(stockTransferOrder, matItms, stoItems, ++itm));
        }
    }

    /**
     * Posts the checked items as a material document, online or to the offline store
     */

    public void postListOfCheckedItems(String headerText, String delNoteNum) {
        MaterialHeader matHeader = new MaterialHeader();
        StockTransferOrder stockTransferOrder = this.stockTransferOrder.getValue();
        setMatHeader(matHeader, stockTransferOrder, headerText, delNoteNum);
        // Marks posting as in progress before the asynchronous call; both callbacks clear it.
        setPosting(true);
        if (online || ZAppSettings.onlineMode) {
            OnlineAsyncHelper asyncHelper = new OnlineAsyncHelper(matHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject ret) {
                    setPosting(false);
                    // On success the list is cleared, and the response message is replaced by the
                    // document number read from the returned entity, which the online path returns
                    // as an EntityValue.
                    if (!ret.isError()) {
                        checkedMaterialItems.clear();
                        ret.setMessage(new MaterialHeaderItems((EntityValue) ret.Content()).getMatDoc());
                    }
                    transmitResponse.setValue(ret);
                }
            });
            asyncHelper.execute((Void) null);
        } else {
            OfflineAsyncHelper asyncHelper = new OfflineAsyncHelper(matHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject ret) {
                    setPosting(false);
                    // The offline response is passed on unchanged.
                    transmitResponse.setValue(ret);
                }
            });
            asyncHelper.execute((Void) null);
        }
    }

    /**
     * Accessor to stockTransferOrder (selected STO)
     */
    public LiveData<StockTransferOrder> getStockTransferOrder() {
        return stockTransferOrder;
    }


    /**
     * Mutator to stockTransferOrder
     *
     * @param stockTransferOrder Selected STO
     */
    public void setStockTransferOrder(StockTransferOrder stockTransferOrder) {
        // Setting an order directly leaves the online flag as it is; only a scanned order's result
        // changes it.
        this.stockTransferOrder.setValue(stockTransferOrder);
    }

    /**
     * Ten default-constructed items.
     */
    private ArrayList<STOItems> getDummyData() {
        ArrayList<STOItems> list = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            list.add(new STOItems());
        return list;
    }


    /**
     * Fetches the items of the current STO from the offline store
     */
    private void fetchSTOItems() {
        // The order is read outside the try block, so a missing order makes this throw to the
        // caller instead of being logged.
        String docNumber = stockTransferOrder.getValue().getPoNumber();
        try {
            String uri = "PoHeaderSet('" + docNumber + "')/PoHeaderToItems";
            fetchEntitiesOffline(uri, "PoHeaderSet");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Fetches the items of the current STO from the backend
     */
    private void fetchSTOItemsOnline() {
        String docNumber = stockTransferOrder.getValue().getPoNumber();
        try {
            String uri = "PoHeaderSet('" + docNumber + "')/PoHeaderToItems";
            // Results of both item reads arrive in onFetchEntitiesResult.
            fetchEntitiesOnline(uri, "PoHeaderSet");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Wraps each returned entity as an STOItems in result order and publishes the list, which is
     * empty when the read found nothing.
     */
    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<STOItems> items = new ArrayList<>();
        for (ZODataEntity enty : result) {
            items.add(new STOItems(enty));
        }
        stoItemList.setValue(items);
    }

    /**
     * Fetches the sto details for specified sto number
     */
    public void fetchScannedSTO(String stockTransferNumber) {
        try {
            String path = "PoHeaderSet('" + escapeQuotes(stockTransferNumber) + "')";
            // Numbers longer than ten characters are rejected with an error response and no read.
            // A null number throws here and is only logged.
            if (stockTransferNumber.length() > 10) {
                ResponseObject ret = new ResponseObject(ConfigManager.Status.Error);
                ret.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(ret);
            } else
                fetchEntityOffline(path, "PoHeaderSet", true);
        } catch (Exception ex) {
            DliteLogger.WriteLog(
                    getClass(),
                    AppSettings.LogLevel.Error,
                    ex.getMessage());
        }
    }

    /**
     * Doubles single quotes so the value can be used inside an OData string literal
     */
    private static String escapeQuotes(String value) {
        // For example A'B becomes A''B; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * online records whether the result is an entity value; setStoItemList and
     * postListOfCheckedItems take their online path when it is true. The flag is set before the
     * order is published, so observers reacting to the new order already see it.
     */
    @Override
    public void onFetchEntityResult(ZODataEntity result) {
        StockTransferOrder sto = new StockTransferOrder(result);
        online = result.isEntityValue();
        stockTransferOrder.setValue(sto);
    }

}
