/*
 * Routes an app's data operations to either the offline store manager or the online manager, and
 * wraps every outcome in a ResponseObject. An online save turns a BaseEntity and its child items
 * into EntityValues and sends them as one ChangeSet or as a single call. An offline save turns
 * them into ODataEntities, sends them as one numbered change set or a single create/update, and on
 * success may start a background flush and refresh. Reads go through executeRequest, which unwraps
 * the payload by its type. Error reads turn store error entities into ErrorObjects, and
 * changeStoreStatus maps each sync option to a sequence of these calls.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.ChangeSet;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataRawValue;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.impl.ODataRequestChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataHelper {

    private static final String TAG = "Data Helper";
    /**
     * Singleton instance, created on the first getInstance call and then handed out for the rest
     * of the process.
     */
    private static DataHelper dataHelper;
    /**
     * Set once in the constructor with StoreSettings.NumOfStores(). A few methods below call
     * OfflineManager.getInstance directly instead of using this field.
     */
    private final OfflineManager offlineManager;
    private final OnlineManager onlineManager;
    public static boolean isTxFlushInProgress = false;
    public static final boolean isFEngFlushInProgress = false;

    /**
     * Private so that instances come only from getInstance. Both managers are fetched once here
     * and kept in final fields.
     */
    private DataHelper() {
        offlineManager = OfflineManager.getInstance(StoreSettings.NumOfStores());
        onlineManager = OnlineManager.getInstance();
    }


    public static DataHelper getInstance() {

        // The first caller creates the helper, and every later call returns that same object.
        if (dataHelper == null) {
            dataHelper = new DataHelper();
        }
        return dataHelper;
    }

    /**
     * Any exception becomes an Error response whose message is the exception text, and a null
     * result from saveToOnlineStore becomes a bare Error response, so callers never receive null.
     */
    ResponseObject saveOnlineEntity(BaseEntity baseEntity) {
        ResponseObject response = null;
        try {
            response = saveToOnlineStore(baseEntity);
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
            response = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), null);
            return response;
        }

        if (response != null) {
            return response;
        }
        return new ResponseObject(ConfigManager.Status.Error);
    }


    /**
     * Stays at the preset Error when the parent cannot be converted to an EntityValue. Otherwise
     * the result comes from applyChanges or saveUpdateDeleteEntity.
     */
    private ResponseObject saveToOnlineStore(BaseEntity baseEntity) {

        ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Error);
        EntityValue entityValue;
        try {
            // The store comes from the entity set's mapping. Without a mapping nothing is
            // converted or sent.
            AppStoreSet appStoreObj = TableConfigSet.getStore(baseEntity.getEntitySetName());
            if (appStoreObj == null) {
                responseObject = new ResponseObject(ConfigManager.Status.Error, "Entity to store mapping missing", null);
                return responseObject;
            }

            // Children are converted before the parent, so the size check below can stop the save
            // before any parent work is done.
            getObjWithEntityValues(baseEntity);
            // A shorter list means a child's conversion threw, so nothing is sent.
            if (baseEntity.items != null && baseEntity.navigationItemsValues.size() < baseEntity.items.size()) {
                return new ResponseObject(ConfigManager.Status.Error, "Error converting item to ODATA", null);
            }

            // The parent is built either from an online template (Create) or from the entity's
            // existing value, and its fields are then filled by toEntityValue.
            entityValue = getEntityValueFromObj(baseEntity);
            if (entityValue != null) {
                // A ChangeSet is used only when a navigation property is named and at least one
                // child was converted. Otherwise the parent alone goes through
                // saveUpdateDeleteEntity with its mode.
                if (baseEntity.getNavigationPropertyName() != null
                        && baseEntity.navigationItemsValues != null
                        && baseEntity.navigationItemsValues.size() > 0) {
                    ChangeSet batch = new ChangeSet();

                    if (baseEntity.getMode() == AppSettings.EntityMode.Create) {
                        batch.createEntity(entityValue);
                    } else {
                        batch.updateEntity(entityValue);
                    }

                    // The navigation property is resolved on the parent's entity type. It links
                    // each created child to the parent inside the same change set.
                    Property prop = entityValue.getEntityType().getProperty(baseEntity.getNavigationPropertyName());
                    // Example: a Create parent with 2 items gives createEntity(parent) and then
                    // two createRelatedEntity calls, 3 operations in one ChangeSet.
                    for (EntityValue entity : baseEntity.navigationItemsValues) {
                        if (baseEntity.getMode() == AppSettings.EntityMode.Create) {
                            batch.createRelatedEntity(entity, entityValue, prop);
                        } else {
                            batch.updateEntity(entity);
                        }
                    }

                    // The parent and its children reach the online store together in this single
                    // applyChanges call.
                    responseObject = onlineManager.applyChanges(batch, appStoreObj);

                } else {
                    responseObject = onlineManager.saveUpdateDeleteEntity(entityValue, appStoreObj, baseEntity.getMode());
                }
            }
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), null);
        }
        return responseObject;
    }


    /**
     * For Create, starts from an offline template with its properties allocated. For any other
     * mode, reads the current entity from the local store by its resource path. A Delete gets the
     * read entity back unchanged, and other modes have it filled by toEntity. Returns null when
     * either step reports an error.
     */
    private ODataEntity getEntityFromObj(BaseEntity baseEntity) {
        ODataEntity entityObject = null;
        ResponseObject responseObject;
        AppStoreSet appStoreObj = TableConfigSet.getStore(baseEntity.getEntitySetName());
        String resourcePath = baseEntity.getEntityResourcePath();

        if (baseEntity.getMode() == AppSettings.EntityMode.Create) {
            responseObject = offlineManager.getEntityWithAllocatedProperties(baseEntity.getEntityType(), baseEntity.getEntitySetName(), appStoreObj);
        } else {
            responseObject = getEntities(resourcePath, appStoreObj);
        }
        // A failed read or template request skips the filling step and returns null.
        if (!responseObject.isError()) {
            entityObject = (ODataEntity) responseObject.Content();
            if (baseEntity.getMode() != AppSettings.EntityMode.Delete) {
                responseObject = baseEntity.toEntity(entityObject);
                // Cleared so that a failing toEntity returns null instead of a half-filled
                // template.
                entityObject = null;
                if (!responseObject.isError()) {
                    entityObject = (ODataEntity) responseObject.Content();
                    // The same path is set as both edit and read link. The change set below uses
                    // it as the target of Update requests.
                    entityObject.setResourcePath(resourcePath, resourcePath);
                }
            }
        }
        return entityObject;
    }


    /**
     * Builds navigationItems, one ODataEntity per child, in item order. If any conversion throws,
     * the list is reset to empty. The caller then sees fewer entries than items and rejects the
     * save.
     */
    private BaseEntity getObjWithEntities(BaseEntity objtoPost) {
        try {
            objtoPost.navigationItems = new ArrayList<ODataEntity>();
            for (BaseEntity item : objtoPost.items) {
                objtoPost.navigationItems.add(getEntityFromObj(item));
            }
            return objtoPost;
        } catch (Exception err) {
            Log.e(TAG, "getObjWithEntities: ", err);
        }
        objtoPost.navigationItems = new ArrayList<ODataEntity>();
        return objtoPost;
    }

    /**
     * Online counterpart of getObjWithEntities, building navigationItemsValues. When items is null
     * the loop throws, the exception is caught, and the list ends up empty. The caller tests items
     * for null before comparing sizes.
     */
    private BaseEntity getObjWithEntityValues(BaseEntity objtoPost) {
        try {
            objtoPost.navigationItemsValues = new ArrayList<EntityValue>();
            for (BaseEntity item : objtoPost.items) {
                objtoPost.navigationItemsValues.add(getEntityValueFromObj(item));
            }
            return objtoPost;
        } catch (Exception err) {
            Log.e(TAG, "getObjWithEntities: ", err);
        }
        objtoPost.navigationItemsValues = new ArrayList<EntityValue>();
        return objtoPost;
    }

    /**
     * For Create, starts from an online template with allocated properties. For other modes, uses
     * the entity's current EntityValue wrapped in a Success response. Delete returns that value as
     * it is. For other modes, entityObject keeps the first step's value unless toEntityValue
     * succeeds.
     */
    private EntityValue getEntityValueFromObj(BaseEntity baseEntity) {
        EntityValue entityObject = null;
        ResponseObject responseObject;
        AppStoreSet appStoreObj = TableConfigSet.getStore(baseEntity.getEntitySetName());
        baseEntity.getEntityResourcePath();

        if (baseEntity.getMode() == AppSettings.EntityMode.Create) {
            responseObject = onlineManager.getEntityValueWithAllocatedProperties(baseEntity.getEntityType(), baseEntity.getEntitySetName(), appStoreObj);
        } else {
            responseObject = new ResponseObject(ConfigManager.Status.Success, "", baseEntity.getEntityValue());
        }
        if (!responseObject.isError()) {
            entityObject = (EntityValue) responseObject.Content();
            if (baseEntity.getMode() != AppSettings.EntityMode.Delete) {
                responseObject = baseEntity.toEntityValue(entityObject);
                if (!responseObject.isError()) {
                    entityObject = (EntityValue) responseObject.Content();
                }
            }
        }
        return entityObject;
    }

    /**
     * Offline save. The store is looked up by the entitySet argument, not by the entity's own set
     * name. When there are child items they go with the parent in one batch; otherwise a single
     * create/update is sent. The returned response describes the local save only, not the
     * background flush it may start.
     */
    ResponseObject saveEntity(BaseEntity baseEntity, String entitySet, final String operation, final String detailsUrl) {
        ResponseObject responseObject;

        try {
            AppStoreSet appStoreObj = TableConfigSet.getStore(entitySet);
            if (appStoreObj == null) {
                responseObject = new ResponseObject(ConfigManager.Status.Error, "Entity to store mapping missing", null);
                return responseObject;
            }
            if (baseEntity.items != null && baseEntity.items.size() > 0) {

                baseEntity = getObjWithEntities(baseEntity);
                // With items present, a conversion exception leaves navigationItems empty, for
                // example 0 entries against 3 items, so the whole save fails before anything is
                // written.
                if (baseEntity.navigationItems.size() < baseEntity.items.size()) {
                    responseObject = new ResponseObject(ConfigManager.Status.Error, "Error converting item to ODATA", null);
                    return responseObject;
                }

                //======== Change Set Request Start ========

                ODataRequestChangeSet changeSet = new ODataRequestChangeSetDefaultImpl();


                //--------- Request 1 - Single ---------
                ODataRequestParamSingle request1 = new ODataRequestParamSingleDefaultImpl();
                // Only Create maps to Create, and every other mode maps to Update.
                request1.setMode(baseEntity.getMode() == AppSettings.EntityMode.Create ? ODataRequestParamSingle.Mode.Create : ODataRequestParamSingle.Mode.Update);

                // A create is posted to the entity set itself, and an update goes to the entity's
                // own resource path.
                if (request1.getMode() == ODataRequestParamSingle.Mode.Create)
                    request1.setResourcePath(entitySet);
                else if (request1.getMode() == ODataRequestParamSingle.Mode.Update)
                    request1.setResourcePath(baseEntity.getEntityResourcePath());


                request1.setPayload(getEntityFromObj(baseEntity));
                // Content ID 1 is reserved for the parent so that child requests can address it as
                // "$1".
                request1.setContentID(Integer.toString(1));
                changeSet.add(request1);

                if (baseEntity.navigationItems != null && baseEntity.navigationItems.size() > 0) {
                    // Children are numbered from 2 up. With three children the IDs are 1 for the
                    // parent, then 2, 3 and 4.
                    int ContentID = 1;
                    for (ODataEntity navigationItem : baseEntity.navigationItems) {
                        //--------- Navigation Item ---------


                        ODataRequestParamSingle navRequest1 = new ODataRequestParamSingleDefaultImpl();
                        navRequest1.setPayload(navigationItem);

                        navRequest1.setMode(baseEntity.getMode() == AppSettings.EntityMode.Create ? ODataRequestParamSingle.Mode.Create : ODataRequestParamSingle.Mode.Update);

                        ContentID++;
                        navRequest1.setContentID(Integer.toString(ContentID));

                        // On create, each child is posted to "$1/<navigation property>", which
                        // OData resolves to the parent created in this change set. On update, each
                        // child goes to its own resource path.
                        if (navRequest1.getMode() == ODataRequestParamSingle.Mode.Create) navRequest1.setResourcePath("$" + 1 + "/" + baseEntity.getNavigationPropertyName());
                        else if (navRequest1.getMode() == ODataRequestParamSingle.Mode.Update) navRequest1.setResourcePath(navigationItem.getResourcePath());

                        changeSet.add(navRequest1);
                    }
                }

                // The single change set is wrapped in a batch, so parent and children are written
                // to the offline store as one request.
                ODataRequestParamBatch request = new ODataRequestParamBatchDefaultImpl();
                request.add(changeSet);

                responseObject = OfflineManager.getInstance(StoreSettings.NumOfStores()).executeRequest(request, appStoreObj);
            } else {
                // Without children, the converted parent is passed straight to createUpdateEntity
                // together with the entity's mode.
                responseObject = offlineManager.createUpdateEntity(getEntityFromObj(baseEntity), appStoreObj, baseEntity.getMode());
            }
            if (!responseObject.isError()) {

                // Runs only after a successful local save and only while a network is available.
                // The flush and refresh run on the thread-pool executor, and both callbacks are
                // empty, so their outcome is never reported back to this caller.
                if (Common.isNetworkAvailable(AndroidSystem.getContext())) {
                    new StoreStatusAsyncHelper(appStoreObj, StoreSettings.SyncOptions.Flush_OnSuccess_Refresh, new StoreStatusAsyncHelper.Callbacks() {
                        @Override
                        public void onResult(ResponseObject responseObject) {

                        }

                        @Override
                        public void update(String message) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }


        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), null);
            return responseObject;
        }
        return responseObject;
    }

    /**
     * This method flushes transmit stores
     *
     * @return ResponseObject<br>
     */
    public ResponseObject Flush() {
        ResponseObject rObj;
        try {
            // Any exception becomes an Error response that carries the exception as its content.
            rObj = offlineManager.Flush();

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }

    /**
     * This method flushes background store
     *
     * @return ResponseObject<br>
     */
    public ResponseObject FlushBG(AppStoreSet appStore) {
        // Returns Success unless offlineManager.FlushBG throws, in which case the exception
        // becomes the Error content.
        ResponseObject rObj = new ResponseObject(ConfigManager.Status.Success);
        try {
            offlineManager.FlushBG(appStore);

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }

    /**
     * This method flushes the given store
     *
     * @return ResponseObject<br>
     */
    public ResponseObject FlushPushSub_App(AppStoreSet appStore) {
        // Same pattern as FlushBG: Success is preset and only an exception changes it.
        ResponseObject rObj = new ResponseObject(ConfigManager.Status.Success);
        try {
            offlineManager.Flush(appStore);

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }

    /**
     * This method flushes transmit stores
     *
     * @return ResponseObject<br>
     */
    public ResponseObject FlushStores() {
        ResponseObject rObj;
        try {
            // Only the stores listed for normal transmit are flushed.
            rObj = offlineManager.FlushStores(AppStoreSet.getStoresForNormalTransmit());

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }

    /**
     * This method gets entities from server and stores in local DB
     *
     * @return ResponseObject<br>
     */
    public ResponseObject RefreshStores(ArrayList<AppStoreSet> stores) {
        ResponseObject rObj;
        try {
            // Exceptions are turned into an Error response instead of being thrown to the caller.
            rObj = offlineManager.RefreshStores(stores);

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }


    /**
     * This method get entities from server and stores them in local DB,
     * then collects the errors of the refreshed stores
     *
     * @return ResponseObject<br>
     */
    public ResponseObject Refresh(ArrayList<AppStoreSet> stores) {
        // If the refresh fails, its response is returned as it is. If it succeeds, every store's
        // errors are read, and the last ReadErrors response is reused to carry the combined list.
        // Example: stores A and B, where A has 2 errors and B has none, gives B's response with
        // content set to A's two ErrorObjects and marked Error.
        ResponseObject rObj = null;
        try {
            rObj = offlineManager.Refresh(stores);
            if (rObj != null && !rObj.isError()) {

                ArrayList<ErrorObject> errorList = new ArrayList<ErrorObject>();
                for (AppStoreSet appStore : stores) {
                    rObj = offlineManager.ReadErrors(appStore);
                    // Here an error status from ReadErrors means the store holds error entities,
                    // not that the read failed.
                    if (rObj != null && rObj.isError()) {

                        for (ODataEntity oDataEntity : BaseEntity.setODataEntityList(rObj)) {
                            errorList.add(new ErrorObject(oDataEntity));
                        }
                    }
                }

                // With no errors found, the last ReadErrors response is returned unchanged. With
                // an empty store list, rObj is still the refresh response.
                if (rObj != null && errorList.size() > 0) {
                    rObj.setContent(errorList);
                    rObj.setStatus(ConfigManager.Status.Error);
                    rObj.setError(true);
                }
            }

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }


    /**
     * This method checks whether there are any requests pending to be uploaded to the server
     *
     * @return ResponseObject<br>
     */
    public ResponseObject PendingRequestExists() {
        // Success is preset, so an empty list of normal transmit stores reports Success.
        ResponseObject rObj = new ResponseObject(ConfigManager.Status.Success);
        try {
            ArrayList<AppStoreSet> appStores = AppStoreSet.getStoresForNormalTransmit();
            for (AppStoreSet appStore : appStores) {
                rObj = offlineManager.PendingRequestExist(appStore);
                // A Warning marks pending requests, and the loop stops at the first store that has
                // some. Otherwise the last store's response is returned.
                if (rObj != null && rObj.getStatus() == ConfigManager.Status.Warning) {
                    break;
                }
            }

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }

    /**
     * This method checks whether there are any requests pending to be uploaded to the server
     *
     * @return ResponseObject<br>
     */
    public ResponseObject PendingRequestExists(ArrayList<AppStoreSet> stores) {
        ResponseObject rObj;
        try {
            // The check over the given stores is done entirely by the manager.
            rObj = offlineManager.pendingRequestsExist(stores);

        } catch (Exception e) {
            rObj = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), e);
        }
        return rObj;

    }


    /**
     * This method close all stores
     *
     * @return ResponseObject<br>
     */
    public ResponseObject CloseAllStores() {
        ResponseObject rObj;
        try {
            // Unlike the flush wrappers, a failure here is also written to the app log, and the
            // Error response carries no content.
            rObj = offlineManager.CloseAllStores();

        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
            rObj = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), null);
        }
        return rObj;

    }

    /**
     * Reads the resource path from the given offline store and unwraps the payload: an entity set
     * becomes its entity list, an entity becomes the ODataEntity, and a raw value becomes a
     * String. Any other payload type leaves the ODataResponseSingle as content. An empty path
     * gives an Error without touching the store.
     */
    private ResponseObject executeRequest(@NonNull String resourcePath, @NonNull AppStoreSet storeObj) {
        ResponseObject response = null;
        if (!resourcePath.isEmpty()) {
            response = offlineManager.executeRequest(resourcePath, storeObj);

            if (!response.isError()) {
                ODataResponseSingle requestResponse = (ODataResponseSingle) response.Content();
                if (requestResponse.getPayloadType() == ODataPayload.Type.EntitySet) { //Entity Set Response
                    response.setContent(((ODataEntitySet) requestResponse.getPayload()).getEntities());
                } else if (requestResponse.getPayloadType() == ODataPayload.Type.Raw) { //Raw Response
                    ODataRawValue rawValue = (ODataRawValue) requestResponse.getPayload();
                    // A raw value must be non-null and non-empty. Otherwise the result is an Error
                    // whose message names the store.
                    if (rawValue != null && rawValue.getValue() != null && rawValue.getValue().length() > 0) {
                        String result = rawValue.getValue();
                        response = new ResponseObject(ConfigManager.Status.Success, "Success", result);
                    } else {
                        response = new ResponseObject(ConfigManager.Status.Error, "Invalid data received from the OfflineStore: " + storeObj.getAppStoreName(), null);
                    }
                } else if (requestResponse.getPayloadType() == ODataPayload.Type.Entity) { //Entity Response
                    response.setContent((ODataEntity) (requestResponse.getPayload()));
                }
            }
        } else {
            response = new ResponseObject(ConfigManager.Status.Error, "Resource path can't be empty!", null);
            return response;
        }

        return response;

    }

    /**
     * This method gets all entities of passed entitySet from DB
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getEntities(String entitySet, String resourcePath) {

        // Null or empty path, an exception, or any other missing result all end as a bare Error
        // response. An unmapped entity set gives an Error with its own message.
        ResponseObject response = null;
        try {
            if (!(resourcePath == null || resourcePath.isEmpty())) {
                AppStoreSet storeObj = TableConfigSet.getStore(entitySet);
                if (storeObj == null) {
                    response = new ResponseObject(ConfigManager.Status.Error, "Entitiy set to Store mapping missing", null);
                    return response;
                }
                response = executeRequest(resourcePath, storeObj);
            }
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }

        if (response != null) {
            return response;
        }
        return new ResponseObject(ConfigManager.Status.Error);
    }

    /**
     * This method gets the entities at the given resource path from DB
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getEntities(String resourcePath, AppStoreSet storeObj) {

        // Error is preset, so a null or empty path, or an exception thrown inside executeRequest,
        // returns this bare Error.
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            if (!(resourcePath == null || resourcePath.isEmpty())) {
                response = executeRequest(resourcePath, storeObj);
            }
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method gets all entities of passed entitySet from server
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getEntitiesOnline(String entitySet, String resourcePath) {

        // Reads from the server using the store mapped to the entity set. The preset Error is
        // returned for an empty path or when an exception is caught.
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            if (!(resourcePath == null || resourcePath.isEmpty())) {

                response = onlineManager.getEntities(TableConfigSet.getStore(entitySet), resourcePath, entitySet);
            }
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method reads the error requests of the given store from the local DB
     *
     * @return ResponseObject<br>
     */
    public ResponseObject ReadErrors(AppStoreSet store) {

        // No try/catch here, so any exception from the manager reaches the caller.
        return offlineManager.ReadErrors(store);
    }

    /**
     * Returns the errors of all normal transmit stores as error objects.
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getErrors() {
        // Collects ErrorObjects from every normal transmit store. Unlike Refresh, when no store
        // has errors a fresh Success response is returned instead of the last ReadErrors result.
        ArrayList<AppStoreSet> appStores = AppStoreSet.getStoresForNormalTransmit();
        ArrayList<ErrorObject> errorList = new ArrayList<ErrorObject>();
        ResponseObject rObj = new ResponseObject(ConfigManager.Status.Error);
        for (AppStoreSet appStore : appStores) {
            rObj = OfflineManager.getInstance(StoreSettings.NumOfStores()).ReadErrors(appStore);
            if (rObj.isError()) {

                // An error status here means the content is the store's list of error entities,
                // and each one is wrapped in an ErrorObject.
                for (ODataEntity oDataEntity : (List<ODataEntity>) rObj.Content()) {
                    errorList.add(new ErrorObject(oDataEntity));
                }
            }
        }

        if (errorList.size() > 0) {
            rObj.setContent(errorList);
            rObj.setStatus(ConfigManager.Status.Error);
            rObj.setError(true);
        } else {
            rObj = new ResponseObject(ConfigManager.Status.Success);
        }
        return rObj;
    }

    /**
     * Returns string of errors specific to a document
     *
     * @param DocumentName the document whose errors are returned
     * @return string<br>
     */
    public String getErrors(String DocumentName) {
        // Keeps only the errors whose document equals DocumentName, each message followed by a
        // blank line. Example: two matching errors m1 and m2 give "m1\n\nm2\n\n". If errors exist
        // but none match, the result is an empty string. "No Errors" is returned only when no
        // store has any error.
        ResponseObject responseObject = getErrors();
        if (responseObject.isError()) {
            List<ErrorObject> errors = (List<ErrorObject>) responseObject.Content();
            StringBuilder errorStr = new StringBuilder();
            for (ErrorObject er : errors) {
                if (er.getDocument().equals(DocumentName)) {
                    try {
                        errorStr.append(er.getMessage());
                        errorStr.append("\n\n");
                    } catch (Exception e) {
                        Log.e(TAG, "getErrors: ", e);
                    }
                }
            }
            return errorStr.toString();
        }
        return "No Errors";
    }

    /**
     * Clears all errors from all stores
     */
    public void clearErrors() {
        // Removes the errors of all stores, not only the transmit stores, and the manager's
        // response is not returned.
        OfflineManager.getInstance(StoreSettings.NumOfStores()).DeleteErrors(AppStoreSet.getAllStores());
    }

    /**
     * This method gets all entities of passed entitySet from server
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getEntitiesOnline(String resourcePath, String entitySet, AppStoreSet appStoreObj) {

        // Same as getEntitiesOnline(entitySet, resourcePath) except that the caller supplies the
        // store instead of relying on the entity set mapping.
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            if (!(resourcePath == null || resourcePath.isEmpty())) {
                response = onlineManager.getEntities(appStoreObj, resourcePath, entitySet);
            }
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method gets entity from online server
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getOnlineEntity(String entitySet, String resourcePath) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            // Unlike getEntitiesOnline, the resource path is passed on without an emptiness check,
            // and an unmapped entity set passes a null store to the manager.
            response = onlineManager.getEntity(TableConfigSet.getStore(entitySet), resourcePath, entitySet);

        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method gets entity from online server with AppStoreSet
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getOnlineEntity(String resourcePath, String entitySet, AppStoreSet edigetmsstore) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            // The store is given directly, so no entity set mapping is consulted.
            response = onlineManager.getEntity(edigetmsstore, resourcePath, entitySet);
        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method gets media from online server for streaming Media into Images etc.
     *
     * @return ResponseObject<br>
     */
    public ResponseObject downloadMedia(String entitySet, String resourcePath) {
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            // The store comes from the entity set mapping, and an exception leaves the preset
            // Error response.
            response = onlineManager.downloadMedia(TableConfigSet.getStore(entitySet), resourcePath, entitySet);

        } catch (Exception err) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
        }
        return response;
    }

    /**
     * This method changes the store status
     *
     * @return ResponseObject<br>
     */
    public ResponseObject changeStoreStatus(AppStoreSet appStore, StoreSettings.SyncOptions syncOptions) {
        // Applies one sync option to one store. Open and reopen load the defining requests before
        // opening, and return Success or Error from the open result. Options not handled here fall
        // through to the preset Error.
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        switch (syncOptions) {
            case Open:
                StoreSettings.initDefiningReq();
                return new ResponseObject(offlineManager.openOfflineStore(AndroidSystem.getContext(), appStore) ?
                        ConfigManager.Status.Success : ConfigManager.Status.Error);
            case Read_Tx_Errors:
                response = ReadErrors(appStore);
                break;
            case reopen:
                // The store is cleared before the defining requests are loaded and the store is
                // reopened.
                OfflineStoreHelper.getInstance().clearStore(AndroidSystem.getContext(), appStore);
                StoreSettings.initDefiningReq();
                return new ResponseObject(offlineManager.openOfflineStore(AndroidSystem.getContext(), appStore) ?
                        ConfigManager.Status.Success : ConfigManager.Status.Error);
            case Flush_OnSuccess_Refresh:
                // Flushes all normal transmit stores, not only appStore.
                response = FlushStores();

                break;
            case Flush_ReadErrors:
                // The Warning status from the pending check on this store decides whether to
                // flush. Any other status is returned as the result.
                ResponseObject RespObj = OfflineManager.getInstance(StoreSettings.NumOfStores()).PendingRequestExist(appStore);
                if (RespObj.getStatus() == ConfigManager.Status.Warning) {

                    // Flush pushes the transmit stores. Only a successful flush leads on to
                    // reading errors, and an error status from getErrors means errors were
                    // collected.
                    response = Flush();
                    if (!response.isError()) {
                        response = getErrors();
                        if (response.isError()) {
                            response.setMessage("Errors exist in archive");
                        }

                    } else {
                        response.setMessage("Something went wrong while flushing");
                    }
                } else {
                    response = RespObj;
                }
                break;
            case Refresh_Only:
                // Refresh takes a list, so the single store is wrapped in one.
                ArrayList<AppStoreSet> tmp = new ArrayList<>();
                tmp.add(appStore);
                response = Refresh(tmp);
                break;

        }

        return response;
    }

    /**
     * This method changes the status of all store on the device
     *
     * @return ResponseObject<br>
     */
    public ResponseObject changeStoreStatus(StoreSettings.SyncOptions syncOptions) {
        // Applies a sync option across the device's stores. Several branches call this method
        // again with another option, so the order of steps comes from these nested calls.
        ResponseObject response = null;
        AppStoreSet appStoreObj;
        switch (syncOptions) {
            case InitStores:
                response = new ResponseObject(ConfigManager.Status.Error);
                // The list is copied so the loop does not iterate the collection returned by
                // getAllStores itself.
                ArrayList<AppStoreSet> storeSets = new ArrayList<AppStoreSet>(AppStoreSet.getAllStores());
                StoreSettings.initDefiningReq();
                for (AppStoreSet appStore : storeSets) {
                    try {
                        // The store named "ApplicationStore" (compared case-insensitively) is
                        // skipped here; InitAppStore initializes it separately.
                        if (!(appStore.getAppStoreName().equalsIgnoreCase("ApplicationStore"))) {
                            // the transaction store is skipped in online mode
                            if (!AppSettings.onlineMode || !appStore.getAppStoreName().equals("TransactionStore")) {
                                // Only the last store initialized sets the response. A store that
                                // throws is logged and the loop moves on. If no store is
                                // initialized, the preset Error is returned.
                                response = OfflineStoreHelper.getInstance().initStore(appStore, AndroidSystem.getContext());
                            }
                        }
                    } catch (Exception err) {
                        DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, err.getMessage());
                    }
                }

                break;

            case Refresh_All_Trans_Stores:
                response = RefreshStores(AppStoreSet.getStoresForNormalTransmit());
                break;

            case Refresh_All_Master_Stores:
                response = RefreshStores(AppStoreSet.getStoresForMasterDataTransmit());
                break;

            case Refresh_All:
                response = Refresh(AppStoreSet.getAllStores());
                break;

            case InitAppStore:
                response = new ResponseObject(ConfigManager.Status.Error);
                // The new AppStoreSet is the store to initialize; its name is the key looked up in
                // StoreSettings.definingRequests.
                appStoreObj = new AppStoreSet();
                if (AppSettings.isOpenOnlineAPStore && !AppSettings.IS_DEMO_MODE) {
                    // fetch the defining requests; the store is only initialized if some were received
                    StoreSettings.initAppStoreDefReq();
                }
                // Initialization goes ahead when the online app store option is off, in demo mode,
                // or when at least one defining request exists for this store's name.
                if (!AppSettings.isOpenOnlineAPStore || AppSettings.IS_DEMO_MODE || (StoreSettings.definingRequests.get(appStoreObj.getAppStoreName()) != null && !StoreSettings.definingRequests.get(appStoreObj.getAppStoreName()).isEmpty())) {
                    response = OfflineStoreHelper.getInstance().initStore(appStoreObj, AndroidSystem.getContext());
                    // After a successful init, the store list, table details and app configuration
                    // are reloaded.
                    if (!response.isError()) {
                        AppStoreSet.getStoreList();
                        TableConfigSet.getTableDetails();
                        ConfigManager.setAppConfigurations();
                    }
                }
                break;

            case InitDemoMode:
                response = new ResponseObject(ConfigManager.Status.Error);
                try {
                    //first initializing AppStoreSet
                    ResponseObject appStoreResponse = changeStoreStatus(StoreSettings.SyncOptions.InitAppStore);
                    // The app store is initialized first, and a failure there is returned without
                    // initializing the other stores.
                    if (!appStoreResponse.isError()) {
                        //second initializing rest of the stores
                        response = changeStoreStatus(StoreSettings.SyncOptions.InitStores);
                    } else {
                        response = appStoreResponse;
                    }
                } catch (Exception exp) {
                    // An exception puts its message and the exception itself on the preset Error
                    // response.
                    response.setMessage(exp.getMessage());
                    response.setContent(exp);
                }
                break;
            case Flush_Tx_Only:

                // The transmit stores are refreshed only after a successful flush. Otherwise the
                // flush's Error response is returned.
                response = Flush();
                if (!response.isError()) {
                    response = changeStoreStatus(StoreSettings.SyncOptions.Refresh_All_Trans_Stores);
                }
                break;
            case Clear_All:
                appStoreObj = new AppStoreSet();
                // The store built from a new AppStoreSet is initialized first and its result is
                // ignored. The response comes only from clearing all stores for
                // AppSettings.strUser.
                OfflineStoreHelper.getInstance().initStore(appStoreObj, AndroidSystem.getContext());
                response = OfflineStoreHelper.getInstance().clearAllStores(AndroidSystem.getContext(), AppSettings.strUser);
                break;
            case DeletePushSubScription:
                appStoreObj = new AppStoreSet();
                // The subscription is deleted only when this init succeeds, and the returned
                // response is the init result, not the deletion's.
                response = OfflineStoreHelper.getInstance().initStore(appStoreObj, AndroidSystem.getContext());
                if (!response.isError()) {
                    OfflineStoreHelper.getInstance().deleteSubscription(AndroidSystem.getContext(), AppSettings.strUser);
                }
                break;
            default:
                response = new ResponseObject(ConfigManager.Status.Error);
                break;
        }

        return response;

    }

    /**
     * This method returns all errors for the given store
     *
     * @return ResponseObject<br>
     */
    public ResponseObject getErrorLogs(ArrayList<AppStoreSet> appStores) {
        // Like the collection in Refresh, but each ErrorObject also carries the affected entity
        // and its store's ID. An empty store list returns null. With no errors, the last
        // ReadErrors response is returned unchanged.
        ResponseObject responseObject = null;
        try {
            ArrayList<ErrorObject> errorList = new ArrayList<ErrorObject>();

            for (AppStoreSet appStore : appStores) {

                responseObject = offlineManager.ReadErrors(appStore);
                if (responseObject != null && responseObject.isError()) {

                    for (ODataEntity oDataEntity : (List<ODataEntity>) responseObject.Content()) {
                        // The affected entity is resolved per error entity and store before the
                        // ErrorObject is built.
                        BaseEntity entity = ErrorObject.getAffectedEntityObject(oDataEntity, appStore);
                        ErrorObject errorEntity = new ErrorObject(oDataEntity);
                        errorEntity.setObjectDetails(entity);
                        errorEntity.setAppStoreId(appStore.getAppStoreId());

                        errorList.add(errorEntity);
                    }
                }
            }
            if (responseObject != null && errorList.size() > 0) {
                responseObject.setContent(errorList);
                responseObject.setStatus(ConfigManager.Status.Error);
                responseObject.setError(true);
            }
        } catch (Exception err) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), err);
        }

        return responseObject;
    }


    /**
     * This method deletes all errors of the given stores
     *
     * @return ResponseObject<br>
     */
    public ResponseObject DeleteErrors(ArrayList<AppStoreSet> appStores) {
        ResponseObject responseObject;
        try {
            // The manager deletes the errors of the given stores, and an exception becomes an
            // Error carrying it as content.
            responseObject = offlineManager.DeleteErrors(appStores);

        } catch (Exception err) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), err);
        }

        return responseObject;
    }

    /**
     * This method removes the error at the given resource path from the errors of the given store
     *
     * @return ResponseObject<br>
     */
    public ResponseObject DeleteErrorEntity(String storeID, String resourcePath) {
        // Looks up the store by ID and reads the error entity at resourcePath from the local
        // store. The entity is handed to DeleteSingleError only when that read succeeds; otherwise
        // the read's response is returned.
        ResponseObject responseObject = null;
        try {
            ODataEntity entity;
            AppStoreSet appStore = AppStoreSet.getAppStoreByID(storeID);
            responseObject = getEntities(resourcePath, appStore);
            if (responseObject != null && !responseObject.isError()) {

                entity = (ODataEntity) responseObject.Content();
                responseObject = offlineManager.DeleteSingleError(appStore, resourcePath, entity);
            }
        } catch (Exception err) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, err.getMessage(), err);
        }

        return responseObject;
    }
}
