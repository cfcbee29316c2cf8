/*
 * Shared Android view-model base that connects screens to the OData store layer and reports
 * results through LiveData. Fetch methods hand queries to offline or online async helpers. Their
 * callbacks set the public isError and errorMessage flags, then either push a failed
 * ResponseObject to transmitResponse or call the empty onFetchEntitiesResult, onFetchEntityResult
 * or onRecreateStoreResult hooks that subclasses override. Status text and control keywords such
 * as "logoutPopup" and "loggedOut" go to transmitUpdateMsg, which also receives progress text
 * through the transmit-callback methods. The defining-request methods register per-user and
 * date-windowed queries with TableConfigSet, which tell store sync which data to pull.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.EntityValueList;
import com.sap.smp.client.odata.ODataEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BaseViewModel extends AndroidViewModel implements ZCommon.TransmitProgressCallback {
    /**
     * Every fetch callback overwrites these two, so they describe only the most recently completed
     * fetch; on success errorMessage keeps its previous value.
     */
    public boolean isError = false;
    public String errorMessage;
    private MutableLiveData<Boolean> posting = new MutableLiveData<>();
    private String TAG = BaseViewModel.class.getSimpleName();
    /**
     * Field initialisers run after the AndroidViewModel constructor has stored the application, so
     * getApplication() is usable here; closeStoresGoToLoginScreen removes the "IS_LOGGED_IN" key
     * from these preferences on logout.
     */
    protected SharedPreferences preferences = getApplication().getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
    /**
     * Receives fetch failures, transmit success and error results, and the "No Network" error
     * alike, so observers must check the status of each ResponseObject.
     */
    protected MutableLiveData<ResponseObject> transmitResponse = new MutableLiveData<>();
    protected MutableLiveData<String> transmitUpdateMsg = new MutableLiveData<>();
    /**
     * Shared scratch field overwritten by pendingRequestsExist, closeStoresGoToLoginScreen,
     * checkMaterial, isSerializedMaterial and the demo-mode path of fetchEntityRecreateStore.
     */
    protected ResponseObject response;
    /**
     * The time part is a literal, so any time of day formats to midnight; a Calendar set to 23:00
     * on some day becomes that day followed by T00:00:00, and filters compare whole days.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    protected SharedPreferences.Editor editor;
    /**
     * Holds the result of the last isSerializedMaterial call.
     */
    private boolean isSerialized;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getPosting() {
        return posting;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void setPosting(Boolean posting) {
        this.posting.setValue(posting);
    }

    /**
     * If pendingRequestsExist returns true, it has already posted its warning and no logout prompt
     * is shown; otherwise "logoutPopup" asks the UI to confirm, and the actual logout happens
     * later through logout().
     */
    public final void logoutUser() {
        try {
            if (pendingRequestsExist()) return;
            transmitUpdateMsg.setValue("logoutPopup");
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Without SAML, stores are closed and the login flag is cleared before "loggedOut" is posted;
     * with SAML only the message is posted and the stores stay open.
     */
    public final void logout() {
        if (!ZAppSettings.isSAMLAuth) closeStoresGoToLoginScreen();
        else transmitUpdateMsg.setValue("loggedOut");
    }

    /**
     * Only a Warning status counts as pending requests. An Error or any other status returns
     * false, so a failed check does not block logout.
     */
    public boolean pendingRequestsExist() {
        response = DataHelper.getInstance().PendingRequestExists();
        if (response.getStatus() == ConfigManager.Status.Warning) {
            transmitUpdateMsg.setValue("Pending requests exist. " + response.getMessage());
            return true;
        }
        return false;
    }

    /**
     * The login flag is cleared only when CloseAllStores succeeds, but "loggedOut" is still posted
     * after a failed close. If an exception is thrown, it is logged and nothing is posted.
     */
    private void closeStoresGoToLoginScreen() {
        try {
            response = DataHelper.getInstance().CloseAllStores();

            if (!response.isError()) {
                if (preferences.contains("IS_LOGGED_IN")) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("IS_LOGGED_IN");
                    editor.apply();
                }
                ZAppSettings.isLoggedIn = false;
            }

            transmitUpdateMsg.setValue("loggedOut");
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Passes this view model as the progress callback, so the update, errorCallback, onSuccess and
     * noNetworkError overrides below carry the refresh results to the LiveData fields.
     */
    public void refreshStores() {
        ZCommon.showTransmitProgress(getApplication(), this);
    }

    /**
     * An error status here means archived errors exist, and Content then holds ErrorObjects. Each
     * entry becomes "document : message" followed by a blank line, so two errors give two
     * paragraphs. An entry that cannot be read is logged and skipped. If the content cannot be
     * read as a list, the method returns "Error fetching errors"; any non-error status returns "No
     * Errors".
     */
    public String getErrors() {
        ResponseObject response = DataHelper.getInstance().getErrors();

        if (response.isError()) {
            try {
                ArrayList<ErrorObject> errorObjects = ((ArrayList<ErrorObject>) response.Content());
                StringBuilder errorMsg = new StringBuilder();
                for (ErrorObject errorObject : errorObjects) {
                    try {
                        errorMsg.append(errorObject.getDocument()).append(" : ").append(
                                errorObject.getError().getMessage().getValue()).append("\n\n");
                    } catch (Exception ex) {
                        Log.e(TAG, "getErrors: ", ex);
                    }
                }
                return errorMsg.toString();
            } catch (Exception ex) {
                Log.e(TAG, "getErrors: ", ex);
                return "Error fetching errors";
            }
        }
        return "No Errors";
    }

    public void clearErrors() {
        DataHelper.getInstance().clearErrors();
    }

    public LiveData<ResponseObject> getTransmitResponse() {
        return transmitResponse;
    }

    public LiveData<String> getTransmitUpdateMsg() {
        return transmitUpdateMsg;
    }

    /**
     * Constant names are used as entity-set names through toString, for example PoHeaderSet.
     */
    public enum TxStoreSets {
        PoHeaderSet, PickHeaderSet, ResHeaderSet, PhyHeaderSet, WMPhyHeadSet,
        ProdHeaderSet, TOHeaderSet, MatHeaderSet, UserInfoSet
    }

    /**
     * Writes every enum constant name as a string set under "TxEntitySets" in the "DefReq"
     * preferences, replacing any earlier set; mode 0 is MODE_PRIVATE.
     */
    protected void saveTxSets() {
        SharedPreferences DefReq = this.getApplication().getSharedPreferences(
                "DefReq", 0);
        SharedPreferences.Editor editor = DefReq.edit();
        HashSet<String> txEntitySets = new HashSet<>();
        TxStoreSets[] values = TxStoreSets.values();
        for (TxStoreSets set : values) txEntitySets.add(set.toString());
        editor.putStringSet("TxEntitySets", txEntitySets);
        editor.apply();
    }

    /**
     * Registers the master-data requests first, then transactional requests limited to a window
     * that ends today and starts DEFAULT_PAST_DAYS_DATA days earlier.
     */
    protected void resetDefiningRequests() {
        resetMasterDataRequests();

        Calendar cal = Calendar.getInstance();
        Calendar past_cal = Calendar.getInstance();

        // Both calendars get the same hour before past_cal is moved back. With
        // DEFAULT_PAST_DAYS_DATA at 30, stFrom is the day 30 days before today at T00:00:00 and
        // stTo is today at T00:00:00.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        past_cal.set(Calendar.HOUR_OF_DAY, 23);
        past_cal.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US);
        String stTo = simpleDateFormat.format(cal.getTime());
        String stFrom = simpleDateFormat.format(past_cal.getTime());

        // The return value is not used; the call is made before any request below is added.
        TableConfigSet.getEntityList();
        try {

            // Scoped to the current user, upper-cased to match the EnteredBy values.
            TableConfigSet.addDefiningReq("UserInfoSet",
                    "UserInfoSet?$filter=EnteredBy eq '" + AppSettings.strUser.toUpperCase() + "'");

            // Each header set is filtered on its own date field with inclusive ge/le bounds, and
            // $expand pulls its items or components in the same request.
            TableConfigSet.addDefiningReq("PickHeaderSet",
                    "PickHeaderSet?$filter=(PickDate ge datetime'" + stFrom + "' and PickDate le datetime'" + stTo + "')&$expand=PickHeaderToItems");
            TableConfigSet.addDefiningReq("PoHeaderSet",
                    "PoHeaderSet?$filter=(DocDate ge datetime'" + stFrom + "' and DocDate le datetime'" + stTo + "')&$expand=PoHeaderToItems");
            TableConfigSet.addDefiningReq("ResHeaderSet",
                    "ResHeaderSet?$filter=(BaseDate ge datetime'" + stFrom + "' and BaseDate le datetime'" + stTo + "')&$expand=ResHeaderToItems");
            TableConfigSet.addDefiningReq("PhyHeaderSet",
                    "PhyHeaderSet?$filter=(DocumentDate ge datetime'" + stFrom + "' and DocumentDate le datetime'" + stTo + "')&$expand=PhyHeaderToItems");
            TableConfigSet.addDefiningReq("WMPhyHeadSet",
                    "WMPhyHeadSet?$filter=(PlanCountDate ge datetime'" + stFrom + "' and PlanCountDate le datetime'" + stTo + "')&$expand=WMPhyHeadToItems");
            TableConfigSet.addDefiningReq("ProdHeaderSet",
                    "ProdHeaderSet?$filter=(EnterDate ge datetime'" + stFrom + "' and EnterDate le datetime'" + stTo + "')&$expand=ProdHeaderToComponents");
            TableConfigSet.addDefiningReq("MaintOrderHeaderSet",
                    "MaintOrderHeaderSet?$filter=(CreatedOn ge datetime'" + stFrom + "' and CreatedOn le datetime'" + stTo + "')&$expand=MaintOrderToComponents");
            TableConfigSet.addDefiningReq("TOHeaderSet",
                    "TOHeaderSet?$filter=(CreationDate ge datetime'" + stFrom + "' and CreationDate le datetime'" + stTo + "')&$expand=TOHeaderToItems");
            // Besides the date window, goods-receipt headers are limited to ProcessId 'GR' with
            // Open 'X'.
            TableConfigSet.addDefiningReq("MatHeaderSet",
                    "MatHeaderSet?$filter=(PstngDate ge datetime'" + stFrom + "' and PstngDate le datetime'" + stTo + "' and ProcessId eq 'GR' and Open eq 'X')&$expand=MaterialHeaderToItems");

            // Demo-file generation adds one fixed stock query on top of the normal requests.
            if (ZConfigManager.GENERATE_DEMO_FILES)
                TableConfigSet.addDefiningReq("MatStockSet", "MatStockSet?$filter=EnteredBy eq 'demouser' and Plant eq 'ODSL' and Material eq '83'");
        } catch (Exception ex) {
            // An exception stops registration at that point; requests added before it stay
            // registered.
            Log.e(TAG, "resetDefiningRequests: ", ex);
        }
    }

    /**
     * Most master sets are requested unfiltered. UserPlantSet is scoped by EnteredBy and
     * FrameWrkSet by UserId, both using the upper-cased user name.
     */
    private void resetMasterDataRequests() {
        addDefiningRequest("UserPlantSet",
                "UserPlantSet?$filter=EnteredBy eq '" + AppSettings.strUser.toUpperCase() + "'");

        addDefiningRequest("StorageLocationSet", "StorageLocationSet");
        addDefiningRequest("VendorSet", "VendorSet");
        addDefiningRequest("CostCenterSet", "CostCenterSet");
        addDefiningRequest("OrganizationSet", "OrganizationSet");
        addDefiningRequest("FrameWrkSet", "FrameWrkSet?$filter=UserId eq '" + AppSettings.strUser.toUpperCase() + "'");
        addDefiningRequest("WarehouseNumberSet", "WarehouseNumberSet");
        addDefiningRequest("MovementTypeSet", "MovementTypeSet");
        addDefiningRequest("WMShipmentTypeSet", "WMShipmentTypeSet");
        addDefiningRequest("WMStorageTypeSet", "WMStorageTypeSet");
        addDefiningRequest("UnitOfMeasureSet", "UnitOfMeasureSet");
        addDefiningRequest("WMMovTypeSet", "WMMovTypeSet");
        addDefiningRequest("PrinterTemplateSet", "PrinterTemplateSet");
        addDefiningRequest("TemplateFieldSet", "TemplateFieldSet");
        addDefiningRequest("MaterialMasterSet", "MaterialMasterSet");
        addDefiningRequest("DifferenceIndicatorSet", "DifferenceIndicatorSet");

        if (ZConfigManager.GENERATE_DEMO_FILES)
            addDefiningRequest("StockOverviewSet", "StockOverviewSet?$filter=WarehouseNum eq 'ODS' and Material eq '360'");

    }

    /**
     * Protected so that subclasses can register their own sets; fetchEntityRecreateStore also uses
     * it after a successful flush.
     */
    protected void addDefiningRequest(String entitySet, String filterString) {
        TableConfigSet.addDefiningReq(entitySet, filterString);
    }

    /**
     * The result chooses between a plain refresh and the flush-register-reopen sequence in
     * fetchEntityRecreateStore.
     */
    private boolean checkIfNewReq(String entitySetName, String RESPATH) {
        return TableConfigSet.isNewRequest(entitySetName, RESPATH);
    }

    /**
     * In demo mode an error result is reported with no store access. A request that is not new
     * gets a single Refresh_Only sync. A new request is flushed with Flush_ReadErrors, registered,
     * and then the store is reopened. Every path ends in one onRecreateStoreResult call.
     */
    public void fetchEntityRecreateStore(final String entitySetName, final String resPath) {
        if (ZAppSettings.IS_DEMO_MODE) {
            response = new ResponseObject(ConfigManager.Status.Error);
            response.setMessage("This functionality is not available in Demo Mode");
            onRecreateStoreResult(response);
            return;
        }

        if (!checkIfNewReq(entitySetName, resPath)) {
            OnlineAsyncHelper onlineAsyncHelper = new OnlineAsyncHelper(entitySetName, StoreSettings.SyncOptions.Refresh_Only, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    onRecreateStoreResult(response);
                }
            });
            onlineAsyncHelper.execute((Void) null);
        } else {
            // New defining request: flush the store first, then register the request and reopen
            OnlineAsyncHelper onlineAsyncHelper = new OnlineAsyncHelper(entitySetName, StoreSettings.SyncOptions.Flush_ReadErrors, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    if (response.isError()) {
                        // The match ignores case and swaps the archive message for one telling the
                        // user what to do.
                        if (response.getMessage().equalsIgnoreCase("Errors exist in archive"))
                            response.setMessage("Clear errors in archive and try again");
                        onRecreateStoreResult(response);
                    } else {
                        // Registration happens only after a successful flush, so a failed flush
                        // leaves the new defining request unregistered.
                        addDefiningRequest(entitySetName, resPath);

                        OnlineAsyncHelper onlineAsyncHelper2 = new OnlineAsyncHelper(entitySetName, StoreSettings.SyncOptions.reopen, new OnlineAsyncHelper.Callbacks() {
                            @Override
                            public void onResult(ResponseObject response) {
                                onRecreateStoreResult(response);
                            }
                        });
                        onlineAsyncHelper2.execute((Void) null);
                    }
                }
            });
            onlineAsyncHelper.execute((Void) null);
        }
    }

    /**
     * Empty hook; subclasses override it to receive the refresh or recreate outcome.
     */
    public void onRecreateStoreResult(ResponseObject response) {
    }

    /**
     * A null response is replaced with a generic Error ResponseObject so that observers always
     * receive an object. On success each ODataEntity is wrapped as a ZODataEntity, and
     * onFetchEntitiesResult is called even when the list is empty.
     */
    protected void fetchEntitiesOffline(String entityQueryString, String filter) {
        final OfflineAsyncHelper task = new OfflineAsyncHelper(entityQueryString, filter, new OfflineAsyncHelper.Callbacks() {

            @Override
            public void onResult(ResponseObject responseObject) {
                ArrayList<ZODataEntity> list = new ArrayList<>();

                if (responseObject == null || responseObject.isError()) {
                    if (responseObject == null) responseObject = new ResponseObject(ConfigManager.Status.Error);
                    isError = true;
                    errorMessage = responseObject.getMessage();
                    transmitResponse.setValue(responseObject);
                    return;
                }

                isError = false;
                for (ODataEntity oDataEntity : BaseEntity.setODataEntityList(responseObject.Content()))
                    list.add(new ZODataEntity(oDataEntity));

                onFetchEntitiesResult(list);
            }

        });
        task.execute((Void) null);
    }

    /**
     * Empty hook for list results from both the offline and the online list fetch.
     */
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
    }

    /**
     * Same flow as fetchEntitiesOffline, except that Content is read as an EntityValueList. The
     * try covers only building and starting the task, not the later callback.
     */
    protected void fetchEntitiesOnline(String entityQueryString, String entityName) {
        try {
            OnlineAsyncHelper.Callbacks callbacks = new OnlineAsyncHelper.Callbacks() {

                @Override
                public void onResult(ResponseObject response) {
                    ArrayList<ZODataEntity> list = new ArrayList<>();

                    if (response == null || response.isError()) {
                        if (response == null) response = new ResponseObject(ConfigManager.Status.Error);
                        isError = true;
                        errorMessage = response.getMessage();
                        transmitResponse.setValue(response);
                        return;
                    }
                    isError = false;
                    for (EntityValue entityValue : ((EntityValueList) response.Content()))
                        list.add(new ZODataEntity(entityValue));

                    onFetchEntitiesResult(list);
                }
            };

            OnlineAsyncHelper task = new OnlineAsyncHelper(entityQueryString, entityName, false, callbacks);
            task.execute((Void) null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * On an error with isUpdate set, it posts "Looking Online..." and retries through
     * fetchEntityOnline instead of reporting the error. A null response, or null content, ends
     * silently: no LiveData update, no hook call and no flag change.
     */
    protected void fetchEntityOffline(String entityQueryString, String entityName, boolean isUpdate) {
        OfflineAsyncHelper task = new OfflineAsyncHelper(
                entityQueryString, entityName, new OfflineAsyncHelper.Callbacks() {

            @Override
            public void onResult(ResponseObject responseObject) {
                if (responseObject == null || responseObject.isError()) {
                    if (responseObject != null && responseObject.isError()) {
                        if (isUpdate) {
                            update("Looking Online...");
                            fetchEntityOnline(entityQueryString, entityName);
                        } else {
                            isError = true;
                            errorMessage = responseObject.getMessage();
                            transmitResponse.setValue(responseObject);
                        }
                    }

                    return;
                }

                ODataEntity oDataEntity = ((ODataEntity) responseObject.Content());
                if (oDataEntity != null) {
                    ZODataEntity entity = new ZODataEntity(oDataEntity);
                    isError = false;
                    onFetchEntityResult(entity);
                }
            }

        });
        task.execute((Void) null);
    }

    /**
     * Single-entity online fetch. An error is published through transmitResponse, while a null
     * response or null content produces nothing.
     */
    protected void fetchEntityOnline(String entityQueryString, String EntityName) {
        OnlineAsyncHelper task = new OnlineAsyncHelper(
                entityQueryString, EntityName, true, new OnlineAsyncHelper.Callbacks() {

            @Override
            public void onResult(ResponseObject responseObject) {
                if (responseObject == null || responseObject.isError()) {
                    if (responseObject != null && responseObject.isError()) {
                        isError = true;
                        errorMessage = responseObject.getMessage();
                        transmitResponse.setValue(responseObject);
                    }
                    return;
                }

                EntityValue entityValue = ((EntityValue) responseObject.Content());
                if (entityValue != null) {
                    ZODataEntity entity = new ZODataEntity(entityValue);
                    isError = false;
                    onFetchEntityResult(entity);
                }
            }

        });
        task.execute((Void) null);
    }

    /**
     * Empty hook for single-entity results from both the offline and the online path.
     */
    public void onFetchEntityResult(ZODataEntity zoDataEntity) {
    }

    /**
     * Builds a navigation query; setName PoHeaderSet, Doc 4500, navProp PoHeaderToItems and Matnr
     * 83 give PoHeaderSet('4500')/PoHeaderToItems?$filter=(Material eq '83'). An error response or
     * an exception returns the empty list created at the start.
     */
    public List<ODataEntity> checkMaterial(String setName, String navProp, String Doc, String Matnr) {
        List<ODataEntity> odels = new LinkedList<>();
        try {
            String QUERY = setName + "('" + Doc + "')/" + navProp + "?$filter=(Material eq '" + Matnr + "')";

            response = DataHelper.getInstance().getEntities(setName, QUERY);
            if (response == null || response.isError()) return odels;
            odels = BaseEntity.setODataEntityList(response.Content());

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return odels;
    }

    /**
     * Returns true when any matching MaterialMaster has a non-empty serial profile. It returns
     * false when no record matches, the response is an error, or an exception occurs before a
     * match.
     */
    public boolean isSerializedMaterial(String Material) {
        String QRY_MAT_MASTER = "MaterialMasterSet?$filter=" + "(Material eq '" + Material + "')";
        ArrayList<MaterialMaster> MasterList = new ArrayList<>();
        MaterialMaster MatMaster;
        isSerialized = false;
        response = DataHelper.getInstance().getEntities("MaterialMasterSet", QRY_MAT_MASTER);
        try {
            List<ODataEntity> list = new LinkedList<>();

            response = DataHelper.getInstance().getEntities("MaterialMasterSet", QRY_MAT_MASTER);
            if (response != null && !response.isError()) {
                list = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity odel : list) {
                    MatMaster = new MaterialMaster(odel);
                    MasterList.add(MatMaster);
                }
                // The first material with a serial profile sets the flag and ends the loop
                for (int i = 0; i < MasterList.size(); i++) {
                    if (!(MasterList.get(i).getSerialProfile().isEmpty())) {
                        isSerialized = true;
                        break;
                    } else {
                        isSerialized = false;
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return isSerialized;
    }

    /**
     * Progress text from the transmit helper is forwarded unchanged; fetchEntityOffline also uses
     * this to post "Looking Online...".
     */
    @Override
    public void update(String message) {
        transmitUpdateMsg.setValue(message);
    }

    /**
     * Errors and successes go to the same LiveData, and observers tell them apart by the response
     * status.
     */
    @Override
    public void errorCallback(ResponseObject responseObject) {
        transmitResponse.setValue(responseObject);
    }

    @Override
    public void onSuccess(ResponseObject responseObject) {
        transmitResponse.setValue(responseObject);
    }

    @Override
    public void noNetworkError() {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        response.setMessage("No Network");
        transmitResponse.setValue(response);
    }
}
