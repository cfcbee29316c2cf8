/*
 * Keeps one process-wide registry of SAP offline OData stores, keyed by app store name, and sends
 * reads, batch requests, entity changes, flushes, refreshes and error-archive handling to the
 * registered store. openOfflineStore builds store options from AppSettings and registers the
 * store, and this instance serves as open listener and request-error listener, whose callbacks
 * only log. The other methods look the store up in the shared static map, so getInstance must run
 * first, and a store must have been opened before flush, refresh, delete or close act on it.
 * Results come back as ResponseObject values whose status separates success, warning, network
 * error and other errors, and most exceptions are logged rather than thrown. The static context
 * saved on open or by setCtxMain is reused for later opens and for the pending-request messages.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreFlushListener;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreOpenListener;
import com.sap.smp.client.odata.offline.AbstractODataOfflineStoreRefreshListener;
import com.sap.smp.client.odata.offline.ODataOfflineProgressStatus;
import com.sap.smp.client.odata.offline.ODataOfflineStore;
import com.sap.smp.client.odata.offline.ODataOfflineStoreNotification;
import com.sap.smp.client.odata.offline.ODataOfflineStoreOptions;
import com.sap.smp.client.odata.offline.ODataOfflineStoreRequestErrorListener;
import com.sap.smp.client.odata.offline.ODataOfflineStoreState;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own open listener and request-error listener, so every store it opens reports
 * state, progress, notifications and failed requests to the callbacks below, which only write
 * logs.
 */
class OfflineManager extends AbstractODataOfflineStoreOpenListener
        implements ODataOfflineStoreRequestErrorListener {
    private static final String TAG = "OfflineManager";

    /**
     * Context saved by openOfflineStore and setCtxMain; executeRequest, executeReadEntitySet and
     * the pending-request checks read it, so one of those must have run before them.
     */
    private static Context ctxMain;
    /**
     * Singleton created lazily by either getInstance overload.
     */
    private static OfflineManager offlineManager;
    /**
     * Open stores keyed by the unmodified app store name; a null value marks a store that was
     * closed, removed or failed to open, and openOfflineStore treats it the same as a missing key.
     * The map is created together with the singleton, so it stays null until getInstance has run.
     */
    private static HashMap<String, ODataOfflineStore> offlineStores;
    private static ODataOfflineStore[] offlineStore;

    /**
     * Creates the singleton and an empty store map on the first call; later calls return the same
     * instance without touching the map.
     */
    static OfflineManager getInstance() {
        try {
            if (offlineManager == null) {
                offlineManager = new OfflineManager();
                offlineStores = new HashMap<>();
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error,
                    e.getMessage());
        }
        return offlineManager;
    }

    /**
     * Same as getInstance() but also allocates the store array with the given length; the length
     * only takes effect if this is the first getInstance call of the process.
     */
    public static OfflineManager getInstance(int length) {
        try {
            if (offlineManager == null) {
                offlineManager = new OfflineManager();
                offlineStore = new ODataOfflineStore[length];
                offlineStores = new HashMap<>();
            }
            return offlineManager;

        } catch (Exception e) {
            DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error,
                    e.getMessage());
        }
        return offlineManager;
    }

    /**
     * Builds connection options from the AppSettings host, port and HTTPS flag. Outside demo mode
     * it also runs the library's global initialisation and attaches RegisterHelper's conversation
     * manager; in demo mode neither happens. If anything throws, the error is logged and null is
     * returned, which makes the caller's next field assignment throw and land in its catch block.
     */
    private ODataOfflineStoreOptions initOptions(Context ctx) {
        ODataOfflineStoreOptions options = null;
        try {
            if (AppSettings.IS_DEMO_MODE) {
                options = new ODataOfflineStoreOptions();
                options.host = AppSettings.App_IP;
                options.port = String.valueOf(AppSettings.App_Port);
                options.enableHTTPS = AppSettings.isHttps;
            } else {
                ODataOfflineStore.globalInit();
                options = new ODataOfflineStoreOptions();
                options.host = AppSettings.App_IP;
                options.port = String.valueOf(AppSettings.App_Port);
                options.enableHTTPS = AppSettings.isHttps;
                options.conversationManager = RegisterHelper.conversationManager;
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return options;
    }

    /**
     * Returns true at once when the store is already registered with a non-null value, so the
     * repeated calls from the execute methods do no work for open stores. Otherwise it opens a new
     * store, records it in offlineStores and store_statesData and returns true; on any exception
     * it records false and a null entry and returns false. A null store returns false without
     * touching any state.
     */
    boolean openOfflineStore(Context ctx, AppStoreSet store) {
        if (store == null)
            return false;
        if (!offlineStores.containsKey(store.getAppStoreName())
                || offlineStores.get(store.getAppStoreName()) == null) {
            try {
                // Remembered so later execute calls can open stores without a context of their
                // own.
                ctxMain = ctx;
                ODataOfflineStoreOptions options = initOptions(ctx);
                // Only the on-disk store name is lowercased; the map key stays as given, e.g.
                // "TransactionStore" is opened as "transactionstore" but registered and looked up
                // as "TransactionStore".
                options.storeName = store.getAppStoreName().toLowerCase();
                options.serviceRoot = store.getServiceName();
                // Sends the device language in upper case, e.g. a default locale of en_US gives
                // "EN".
                options.customHeaders.put("Accept-Language", Locale.getDefault().getLanguage().toUpperCase());

                // Demo mode and demo-file generation keep the store under external storage, then
                // App_Name, logs and stores; mkdir creates only the final stores folder, not its
                // parents.
                if (AppSettings.IS_DEMO_MODE || ConfigManager.GENERATE_DEMO_FILES) {
                    String dataPath;
                    dataPath = Environment.getExternalStorageDirectory() + File.separator +
                            AppSettings.App_Name + File.separator + "logs" + File.separator;
                    File dir = new File(dataPath, "stores");
                    if (!dir.exists()) dir.mkdir();
                    options.storePath = (dataPath + "stores");
                }
                // Numbering for defining request names: it stays 0 when no list is configured, in
                // which case the empty list adds nothing, and starts at 1 otherwise, so two
                // configured requests become request1 and request2.
                int counter = 0;

                // Creates the shared defining-request map on first use so the lookup below never
                // runs against a null map.
                if (StoreSettings.definingRequests == null) {
                    StoreSettings.definingRequests = new HashMap<>();
                }

                // Defining requests are looked up by the store name as given, not the lowercased
                // one.
                ArrayList<String> definingRequests = StoreSettings.definingRequests
                        .get(store.getAppStoreName());
                if (definingRequests == null) {
                    definingRequests = new ArrayList<>();
                } else {
                    counter = 1;
                }

                for (String request : definingRequests) {
                    options.addDefiningRequest("request" + counter, request, false);
                    counter++;
                }

                ODataOfflineStore oDataOfflineStore;
                oDataOfflineStore = new ODataOfflineStore(ctx);

                // Failed requests of this store are reported to offlineStoreRequestFailed on this
                // instance.
                oDataOfflineStore.setRequestErrorListener(this);
                Log.d(TAG, "opening_OfflineStore_" + store.getAppStoreName() + ": library version"
                        + ODataOfflineStore.libraryVersion());
                ClientLogManager.writeLogDebug("Opening Store: " + store.getAppStoreName());
                oDataOfflineStore.openStoreWithListener(options, this);
                // Registered only after openStoreWithListener returns without an exception; a
                // failure there leaves the catch blocks to write a null entry instead.
                offlineStores.put(store.getAppStoreName(), oDataOfflineStore);
                // The catch blocks set this same flag to false, so it reflects the outcome of the
                // latest open attempt.
                AppSettings.store_statesData.put(store.getAppStoreName(), true);
                Log.d(TAG, "openOfflineStore_" + store.getAppStoreName() + ": library version"
                        + ODataOfflineStore.libraryVersion());
                ClientLogManager.writeLogDebug(store.getAppStoreName() + " store opened");
                return true;
            } catch (ODataException e) {
                DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
                AppSettings.store_statesData.put(store.getAppStoreName(), false);
                // A null entry lets the next openOfflineStore call try the open again.
                offlineStores.put(store.getAppStoreName(), null);
                ClientLogManager.writeLogError(store.getAppStoreName() + " store opening failed", e);
            } catch (Exception e) {
                DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
                AppSettings.store_statesData.put(store.getAppStoreName(), false);
                offlineStores.put(store.getAppStoreName(), null);
                ClientLogManager.writeLogError(store.getAppStoreName() + " store opening failed", e);
            }
            return false;
        } else {
            return true;
        }
    }

    private void makeDirectoryInPhoneStorage(String dirName) {
        File path = new File(Environment.getExternalStorageDirectory(),
                "InventoryStock/logs/stores");
        path.mkdirs();
        String title = String.valueOf(path.getAbsoluteFile());
    }

    /**
     * Closes the store if it is registered, clears its map entry and then deletes the store's data
     * through removeStore with the same lowercased name that opening uses. A close failure only
     * prints a stack trace, so removal is still attempted; other failures are logged.
     */
    void clearOfflineStore(Context ctx, AppStoreSet store) {
        try {
            ODataOfflineStoreOptions options = initOptions(ctx);
            options.storeName = store.getAppStoreName().toLowerCase();


            // Stores never opened or already closed go straight to removal.
            if (offlineStores.get(store.getAppStoreName()) != null) {
                try {
                    offlineStores.get(store.getAppStoreName()).closeStore();
                } catch (ODataException e) {
                    e.printStackTrace();
                }
                offlineStores.put(store.getAppStoreName(), null);
            }
            // Needs the store name from options, which is why options are built even though no
            // store is opened here.
            ODataOfflineStore.removeStore(ctx, options);
            Log.d(TAG, "closeOfflineStore: library version" + ODataOfflineStore.libraryVersion());
        } catch (ODataException e) {
            DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        } catch (Exception e) {
            DliteLogger.WriteLog(OfflineManager.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Logs each state change of any store opened by this instance.
     */
    @Override
    public void offlineStoreStateChanged(ODataOfflineStore oDataOfflineStore
            , ODataOfflineStoreState oDataOfflineStoreState) {
        ClientLogManager.writeLogDebug("Store state changed to "
                + oDataOfflineStoreState.name());
    }

    /**
     * Logs progress updates with the same state-change text, using the progress state name.
     */
    @Override
    public void offlineStoreProgressUpdate(ODataOfflineStore oDataOfflineStore
            , ODataOfflineProgressStatus oDataOfflineProgressStatus) {
        ClientLogManager.writeLogDebug("Store state changed to "
                + oDataOfflineProgressStatus
                .getProgressState().name());

    }

    /**
     * Only logs; the map entry written by openOfflineStore is left as it is.
     */
    @Override
    public void offlineStoreOpenFailed(ODataOfflineStore oDataOfflineStore, ODataException e) {
        DliteLogger.WriteLog(OfflineManager.class
                , AppSettings.LogLevel.Error, e.getMessage());
        ClientLogManager.writeLogError("Store opening failed", e);
    }

    @Override
    public void offlineStoreOpenFinished(ODataOfflineStore oDataOfflineStore) {
        ClientLogManager.writeLogDebug("Store opening finished");

    }

    @Override
    public void offlineStoreNotification(ODataOfflineStore store
            , ODataOfflineStoreNotification notification) {
        ClientLogManager.writeLogDebug("Store notification " + notification.name());

    }

    /**
     * Called for queued requests that fail in any store opened here; the failure is logged to both
     * loggers and not otherwise handled.
     */
    @Override
    public void offlineStoreRequestFailed(ODataOfflineStore store
            , ODataRequestExecution request, ODataException error) {
        DliteLogger.WriteLog(OfflineManager.class
                , AppSettings.LogLevel.Error, error.getMessage());
        ClientLogManager.writeLogError("Request failed due to " +
                error.getMessage(), error);
    }

    /**
     * Reads one resource path from the given store. openOfflineStore is called first so a store
     * not yet open is opened with the saved context; when that fails an Error naming the store is
     * returned. An error payload becomes an Error carrying the request parameters as content, any
     * other payload a Success carrying the whole response, and an exception an Error with its
     * message.
     */
    ResponseObject executeRequest(String url, AppStoreSet store) {
        ResponseObject result;
        try {
            if (openOfflineStore(ctxMain, store)) {
                // create request
                ODataRequestParamSingle rp = new ODataRequestParamSingleDefaultImpl();
                rp.setMode(ODataRequestParamSingle.Mode.Read);
                rp.setResourcePath(url);
                // The cast relies on a single read request producing a single response.
                ODataResponseSingle res = (ODataResponseSingle) offlineStores.get(store.getAppStoreName()).executeRequest(rp);
                if (res.getPayloadType() == ODataPayload.Type.Error) {
                    ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) res.getPayload();
                    result = new ResponseObject(ConfigManager.Status.Error, error.getMessage(), rp);
                } else {
                    result = new ResponseObject(ConfigManager.Status.Success, "Success", res);
                }
            } else {
                result = new ResponseObject(ConfigManager.Status.Error, "Offline Store " + store.getAppStoreName() + " Not open", null);
            }
        } catch (Exception ex) {
            result = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return result;
    }

    /**
     * Runs a batch on the opened store and builds the result from its first part. A change-set
     * first part yields Success; a single first part with an error payload yields Error with that
     * error's message; a single part with any other payload leaves the initial Error status
     * unchanged. Exceptions from the batch are logged and the Error object is returned.
     */
    ResponseObject executeRequest(ODataRequestParamBatch request, AppStoreSet store) {
        ResponseObject result = new ResponseObject(ConfigManager.Status.Error);
        try {
            if (openOfflineStore(ctxMain, store)) {
                try {
                    ODataResponseBatch response = (ODataResponseBatch) offlineStores.get(store.getAppStoreName()).executeRequest(request);
                    // Only index 0 is examined; later parts of a multi-part batch do not affect
                    // the result.
                    if (response.getResponses().get(0) instanceof ODataResponseSingleDefaultImpl) {
                        ODataResponseSingleDefaultImpl res = (ODataResponseSingleDefaultImpl) response.getResponses().get(0);
                        if (res.getPayloadType() == ODataPayload.Type.Error) {
                            ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) res.getPayload();
                            result.setStatus(ConfigManager.Status.Error);

                            result.setMessage(error.getMessage());

                        }
                    } else if (response.getResponses().get(0) instanceof ODataResponseChangeSetDefaultImpl) {
                        result.setStatus(ConfigManager.Status.Success);

                    }
                } catch (Exception ex) {

                    Log.e(TAG, "executeRequest: ", ex);
                }

            } else {
                result = new ResponseObject(ConfigManager.Status.Error, "Offline Store " + store.getAppStoreName() + " Not open", null);
            }


        } catch (Exception e) {
            Log.e(TAG, "executeRequest: ", e);
            result.setStatus(ConfigManager.Status.Error);

            return result;
        }
        return result;

    }

    /**
     * Reads the ErrorArchive entity set without query options and returns null when the store
     * gives no response. An error payload becomes an Error holding the response, any other payload
     * a Success holding it, and a store that cannot be opened an Error naming it.
     */
    private ResponseObject executeReadEntitySet(AppStoreSet store) {
        ResponseObject result;
        try {
            if (openOfflineStore(ctxMain, store)) {
                ODataResponseSingle res = offlineStores.get(store.getAppStoreName()).executeReadEntitySet("ErrorArchive", null);
                if (res != null) {
                    if (res.getPayloadType() == ODataPayload.Type.Error) {
                        ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) res.getPayload();
                        result = new ResponseObject(ConfigManager.Status.Error, error.getMessage(), res);
                    } else {
                        result = new ResponseObject(ConfigManager.Status.Success, "Success", res);
                    }
                } else {
                    result = null;
                }

            } else {
                result = new ResponseObject(ConfigManager.Status.Error, "Offline Store" + store.getAppStoreName() + " Not open", null);
            }
        } catch (Exception ex) {
            result = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return result;
    }

    /**
     * Processes the stores in list order: each is flushed, and if the flush succeeded and the
     * store asks for transactional refresh it is refreshed and its error archive read. The first
     * error ends the loop and is returned after logging. An empty list returns the initial Error
     * object untouched, and an exception returns the latest result with the exception message.
     */
    public ResponseObject FlushStores(ArrayList<AppStoreSet> stores) {
        ResponseObject res = new ResponseObject(ConfigManager.Status.Error);
        try {
            for (AppStoreSet store : stores) {
                res = Flush(store);
                // Stores not flagged for transactional refresh are only flushed.
                if (!res.isError() && store.transactionalDataRefresh()) {
                    res = Refresh(store);
                    // Replaces the refresh result, so only the archive check decides whether this
                    // store stops the loop; a store with archived errors returns those entities as
                    // content.
                    res = ReadErrors(store);
                }
                if (res.isError()) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, res.getMessage());
                    return res;
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            ClientLogManager.writeLogError("background sync of store failed", e);
            res.setMessage(e.getMessage());
        }
        return res;

    }

    /**
     * Starts a flush of one store from a thread-pool AsyncTask without waiting for it, and does
     * nothing while DataHelper.isTxFlushInProgress is set. The flag is raised in
     * offlineStoreFlushStarted and cleared in the finished and failed callbacks, so the guard
     * applies from the library's start callback until its end callbacks.
     */
    void FlushBG(final AppStoreSet store) {
        try {
            if (!DataHelper.isTxFlushInProgress) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            // For a store that is not registered this is null; the resulting
                            // exception is caught and logged below and no flush is scheduled.
                            ODataOfflineStore oDataOfflineStore = offlineStores.get(store.getAppStoreName());
                            oDataOfflineStore.scheduleFlushQueuedRequests(new AbstractODataOfflineStoreFlushListener() {

                                @Override
                                public void offlineStoreFlushFailed(ODataOfflineStore oDataOfflineStore
                                        , ODataException e) {
                                    super.offlineStoreFlushFailed(oDataOfflineStore, e);
                                    ClientLogManager.writeLogError("background sync of " +
                                            store.getAppStoreName() + " failed", e);
                                    DliteLogger.WriteLog(OfflineManager.class
                                            , AppSettings.LogLevel.Error, e.getMessage());
                                    DataHelper.isTxFlushInProgress = false;
                                }

                                @Override
                                public void offlineStoreFlushFinished(ODataOfflineStore oDataOfflineStore) {
                                    super.offlineStoreFlushFinished(oDataOfflineStore);
                                    ClientLogManager.writeLogInfo("background sync of " +
                                            store.getAppStoreName() + " completed");
                                    DliteLogger.WriteLog(OfflineManager.class
                                            , AppSettings.LogLevel.Debug, "Finished " +
                                                    store.getAppStoreName() + " background sync");
                                    DataHelper.isTxFlushInProgress = false;
                                }

                                @Override
                                public void offlineStoreFlushStarted(ODataOfflineStore oDataOfflineStore) {
                                    super.offlineStoreFlushStarted(oDataOfflineStore);
                                    DliteLogger.WriteLog(OfflineManager.class
                                            , AppSettings.LogLevel.Debug, "Started " +
                                                    store.getAppStoreName() + " background sync");
                                    DataHelper.isTxFlushInProgress = true;
                                }


                                @Override
                                public void offlineStoreFlushSucceeded(ODataOfflineStore oDataOfflineStore) {
                                    super.offlineStoreFlushSucceeded(oDataOfflineStore);
                                    Log.d(TAG, "offlineStoreFlushSucceeded: " + store.getAppStoreName());
                                }
                            });
                        } catch (Exception ex) {
                            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            ClientLogManager.writeLogError("background sync of store failed", e);
        }
    }

    /**
     * Flushes every store returned by getStoresForNormalTransmit one after another with
     * flushQueuedRequests. A network failure yields NetWorkError and any other exception Error,
     * including the one from an unregistered store; either stops the loop and leaves later stores
     * unflushed. A null or empty list still returns Success.
     */
    ResponseObject Flush() {
        ResponseObject res;
        try {
            ArrayList<AppStoreSet> transdStores = AppStoreSet.getStoresForNormalTransmit();
            if (transdStores != null && transdStores.size() > 0)
                for (AppStoreSet store : transdStores) {
                    ODataOfflineStore oDataOfflineStore = offlineStores.get(store.getAppStoreName());
                    oDataOfflineStore.flushQueuedRequests();
                }
            res = new ResponseObject(ConfigManager.Status.Success, "", null);
            ClientLogManager.writeLogInfo("flushing TransactionStore store completed");
        } catch (ODataNetworkException ne) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            res = new ResponseObject(ConfigManager.Status.NetWorkError, ne.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ex);
        }
        return res;
    }

    /**
     * Flushes only when the store is registered and its request queue is not empty; an
     * unregistered store or an empty queue still returns Success. A network failure returns
     * NetWorkError with the message of the exception's error code, and any other failure an Error
     * without a message.
     */
    public ResponseObject Flush(AppStoreSet store) {
        ResponseObject res;
        try {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Checking pending " +
                    "requests for " + store.getAppStoreName() + " store before flushing");
            // Checking the queue first lets stores with nothing queued skip the flush call and its
            // logging.
            if (offlineStores.get(store.getAppStoreName()) != null && !offlineStores.get(store.getAppStoreName())
                    .getRequestQueueIsEmpty()) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Pending requests " +
                        "found for " + store.getAppStoreName() + " store. Starting flush");
                offlineStores.get(store.getAppStoreName()).flushQueuedRequests();
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Flushing " +
                        store.getAppStoreName() + " store completed");
                ClientLogManager.writeLogInfo("flushing " + store.getAppStoreName() + " store completed");
            } else {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "No pending requests " +
                        "found for " + store.getAppStoreName() + " store");
            }
            res = new ResponseObject(ConfigManager.Status.Success);
        } catch (ODataNetworkException ne) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            res = new ResponseObject(ConfigManager.Status.NetWorkError, ne.errorCode.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, store.getAppStoreName() +
                    " store flush failed. Error: " + ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error);
            ClientLogManager.writeLogError("store flush failed", ex);
        }
        return res;
    }

    /**
     * Starts a refresh with a listener whose callbacks only call the base implementations, so the
     * outcome is not observed here. Unregistered stores are skipped, and an ODataException from
     * starting the refresh is only printed.
     */
    void refreshBG(final AppStoreSet store) {
        if (offlineStores.get(store.getAppStoreName()) != null)
            try {
                offlineStores.get(store.getAppStoreName()).refreshWithListener(new
                                                                                       AbstractODataOfflineStoreRefreshListener() {
                                                                                           @Override
                                                                                           public void offlineStoreRefreshStarted(ODataOfflineStore oDataOfflineStore) {
                                                                                               super.offlineStoreRefreshStarted(oDataOfflineStore);
                                                                                           }

                                                                                           @Override
                                                                                           public void offlineStoreRefreshFinished(ODataOfflineStore oDataOfflineStore) {
                                                                                               super.offlineStoreRefreshFinished(oDataOfflineStore);
                                                                                           }

                                                                                           @Override
                                                                                           public void offlineStoreRefreshSucceeded(ODataOfflineStore oDataOfflineStore) {
                                                                                               super.offlineStoreRefreshSucceeded(oDataOfflineStore);
                                                                                           }

                                                                                           @Override
                                                                                           public void offlineStoreRefreshFailed(ODataOfflineStore oDataOfflineStore, ODataException e) {
                                                                                               super.offlineStoreRefreshFailed(oDataOfflineStore, e);
                                                                                           }

                                                                                           @Override
                                                                                           public void offlineStoreProgressUpdate(ODataOfflineStore oDataOfflineStore, ODataOfflineProgressStatus oDataOfflineProgressStatus) {
                                                                                               super.offlineStoreProgressUpdate(oDataOfflineStore, oDataOfflineProgressStatus);
                                                                                           }
                                                                                       });
            } catch (ODataException e) {
                e.printStackTrace();
            }
    }

    /**
     * Refreshes each listed store in order with no registration check; an unregistered store makes
     * the lookup return null and the exception ends the loop with an Error, leaving later stores
     * unrefreshed. Network failures return NetWorkError instead.
     */
    ResponseObject RefreshStores(ArrayList<AppStoreSet> stores) {
        ResponseObject res;
        try {
            for (AppStoreSet store : stores) {
                ODataOfflineStore oDataOfflineStore = offlineStores
                        .get(store.getAppStoreName());
                oDataOfflineStore.refresh();
            }

            res = new ResponseObject(ConfigManager.Status.Success, "", null);
            Log.i(TAG, "stores refreshed successfully");
        } catch (ODataNetworkException ne) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            res = new ResponseObject(ConfigManager.Status.NetWorkError, ne.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("stores refresh failed", ex);
        }
        return res;
    }

    /**
     * Refreshes the registered stores in the list and skips unregistered ones. Any exception,
     * network failures included, becomes a plain Error and stops the loop.
     */
    ResponseObject Refresh(ArrayList<AppStoreSet> stores) {
        ResponseObject res;
        try {
            for (AppStoreSet store : stores) {
                ODataOfflineStore oDataOfflineStore;
                if (offlineStores.get(store.getAppStoreName()) != null) {
                    // the transaction store is not refreshed in online mode
                    if (AppSettings.onlineMode && store.getAppStoreName().equals("TransactionStore"))
                        continue;
                    oDataOfflineStore = offlineStores.get(store.getAppStoreName());
                    oDataOfflineStore.refresh();
                }

            }

            res = new ResponseObject(ConfigManager.Status.Success, "", null);
            ClientLogManager.writeLogInfo("stores refreshed successfully");
            Log.i(TAG, "stores refreshed successfully");
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            ClientLogManager.writeLogError("stores refresh failed", ex);
        }
        return res;
    }

    /**
     * Refreshes one store if it is registered; a missing store is logged and still returns
     * Success. Network failures return NetWorkError with the error code's message, other
     * exceptions an Error with the exception message.
     */
    public ResponseObject Refresh(AppStoreSet store) {
        ResponseObject res;
        try {
            ODataOfflineStore oDataOfflineStore;

            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Checking " +
                    store.getAppStoreName() + " store available or not");
            if (offlineStores.get(store.getAppStoreName()) != null) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Store " +
                        store.getAppStoreName() + " available. Starting refresh");
                oDataOfflineStore = offlineStores.get(store.getAppStoreName());
                oDataOfflineStore.refresh();
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug,
                        "Refreshing " + store.getAppStoreName() + " store completed");
                ClientLogManager.writeLogInfo(store.getAppStoreName() +
                        " store refreshed successfully");
            } else {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Debug, "Store " +
                        store.getAppStoreName() + " not available");
            }
            res = new ResponseObject(ConfigManager.Status.Success, "", null);
        } catch (ODataNetworkException ne) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ne.getMessage());
            res = new ResponseObject(ConfigManager.Status.NetWorkError, ne.errorCode.getMessage(), null);
            ClientLogManager.writeLogError("store flush failed", ne);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, store.getAppStoreName() +
                    " store refresh failed. Error: " + ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            ClientLogManager.writeLogError(store.getAppStoreName() + " store refresh failed", ex);
        }
        return res;
    }


    /**
     * Turns the error-archive read into a verdict: when the archive returns an entity set with at
     * least one entity, that response is marked as an error with message "Error Data in Archive"
     * and the entity list as content. An empty archive, a non-entity-set payload or an archive
     * read that itself returned Error all give a fresh Success. If the archive read returned null,
     * the isError call throws and a new Error with the exception message is returned.
     */
    ResponseObject ReadErrors(AppStoreSet store) {
        ResponseObject requestResponseObject = null;
        try {
            requestResponseObject = executeReadEntitySet(store);
            if (!requestResponseObject.isError()) {
                if (requestResponseObject.Content() != null) {
                    ODataResponseSingle res = (ODataResponseSingle) requestResponseObject.Content();
                    if (res.getPayloadType() == ODataPayload.Type.EntitySet) {
                        ODataEntitySet entitySet = (ODataEntitySet) res.getPayload();
                        if (entitySet.getEntities().size() > 0) {
                            // This flag is what FlushStores, DeleteErrors and DeleteSingleError
                            // test through isError to detect archived errors.
                            requestResponseObject.setError(true);
                            requestResponseObject.setMessage("Error Data in Archive");
                            requestResponseObject.setContent(entitySet.getEntities());
                            return requestResponseObject;
                        }
                    }
                }
            }
            ResponseObject res = new ResponseObject(ConfigManager.Status.Success, "", null);
            return res;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,
                    ex.getMessage());
            if (requestResponseObject == null)
                requestResponseObject =
                        new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);

        }
        return requestResponseObject;
    }

    /**
     * For each store, reads the archive and deletes every archived error entity from that store; a
     * failed delete is logged inside deleteEntity and does not stop the loop. Returns the last
     * store's archive result reset to Success with no content, null for an empty list, or the
     * latest result unchanged if an exception ends the loop.
     */
    public ResponseObject DeleteErrors(ArrayList<AppStoreSet> stores) {
        ResponseObject responseObject = null;
        try {
            for (AppStoreSet store : stores) {
                responseObject = ReadErrors(store);
                if (responseObject.isError()) {
                    // The content passed here is the entity list that ReadErrors stored on the
                    // response.
                    List<ODataEntity> errorEntities = BaseEntity.setODataEntityList(responseObject.Content());
                    for (ODataEntity errorEntity : errorEntities) {

                        deleteEntity(errorEntity, store);
                    }
                }
            }
            if (responseObject != null) {
                responseObject.setStatus(ConfigManager.Status.Success);
                responseObject.setError(false);
                responseObject.setContent(null);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }

    /**
     * Reports Warning when the store's request queue holds requests and Success when it is empty,
     * with texts from the saved context's string resources. The store is not null-checked, so an
     * unregistered store ends in the catch block and returns Error with the server-error text;
     * ctxMain must be set for every branch.
     */
    ResponseObject PendingRequestExist(AppStoreSet store) {
        ResponseObject res;
        try {

            if (!offlineStores.get(store.getAppStoreName())
                    .getRequestQueueIsEmpty())
                res = new ResponseObject(ConfigManager.Status.Warning
                        , ctxMain.getString(R.string.pendingRequestServer_text), null);
            else
                res = new ResponseObject(ConfigManager.Status.Success
                        , ctxMain.getString(R.string.no_pendingRequestServer_text), null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error,
                    ctxMain.getString(R.string.errorServer_text), null);
        }
        return res;
    }

    /**
     * Scans the stores in order and stops at the first registered one with a non-empty queue;
     * unregistered stores are skipped. For example, with stores A (empty queue), B (unregistered)
     * and C (one queued request) it checks A, skips B, finds C and returns Warning; an empty list
     * returns Success.
     */
    public ResponseObject pendingRequestsExist(ArrayList<AppStoreSet> stores) {
        ResponseObject res;
        boolean flag = false;
        try {

            for (AppStoreSet store : stores) {
                if (offlineStores.get(store.getAppStoreName()) != null) {
                    flag = !offlineStores.get(store.getAppStoreName())
                            .getRequestQueueIsEmpty();
                    if (flag)
                        break;
                }
            }

            if (flag)
                res = new ResponseObject(ConfigManager.Status.Warning
                        , ctxMain.getString(R.string.pendingRequestServer_text), null);
            else
                res = new ResponseObject(ConfigManager.Status.Success
                        , ctxMain.getString(R.string.no_pendingRequestServer_text), null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            res = new ResponseObject(ConfigManager.Status.Error,
                    ctxMain.getString(R.string.errorServer_text), null);
        }
        return res;
    }


    /**
     * Creates, updates or deletes the entity in the store according to mode; Create passes the
     * entity's own resource path as the collection path. A response without an error payload gives
     * Success, an error payload gives Error prefixed with "Unable to perform requested action as",
     * and a mode outside the three leaves the response null and returns null.
     */
    public ResponseObject createUpdateEntity(ODataEntity entity, AppStoreSet store, AppSettings.EntityMode mode) {
        ODataResponseSingle res = null;
        ResponseObject responseObject;
        try {

            if (mode == AppSettings.EntityMode.Create)
                res = offlineStores.get(store.getAppStoreName()).executeCreateEntity(entity, entity.getResourcePath(), null);
            else if (mode == AppSettings.EntityMode.Update)
                res = offlineStores.get(store.getAppStoreName()).executeUpdateEntity(entity, null);
            else if (mode == AppSettings.EntityMode.Delete)
                res = offlineStores.get(store.getAppStoreName()).executeDeleteEntity(entity, null);

            if (res != null && res.getPayloadType() != ODataPayload.Type.Error) {
                responseObject = new ResponseObject(ConfigManager.Status.Success, "Success", null);
            } else if (res != null) {
                ODataErrorDefaultImpl error = (ODataErrorDefaultImpl) res.getPayload();
                responseObject = new ResponseObject(ConfigManager.Status.Error, "Unable to perform requested action as " + error.getMessage(), null);
            } else {
                responseObject = null;
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,
                    ex.getMessage());
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
        return responseObject;
    }


    /**
     * Deletes without examining the response; failures are logged and swallowed so DeleteErrors
     * continues with the next entity.
     */
    private void deleteEntity(ODataEntity entity, AppStoreSet store) {
        try {
            offlineStores.get(store.getAppStoreName()).executeDeleteEntity(entity, null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Closes the store and clears its entry so a later openOfflineStore opens it again. If the
     * store is not registered or closing throws, the failure is logged as a warning and the entry
     * is left unchanged.
     */
    void CloseStore(AppStoreSet store) {
        try {
            offlineStores.get(store.getAppStoreName()).closeStore();
            offlineStores.put(store.getAppStoreName(), null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
    }

    /**
     * Closes every registered store among AppStoreSet.getAllStores and clears each entry. The
     * first close that throws ends the loop with an Error, so later stores stay open and
     * registered.
     */
    ResponseObject CloseAllStores() {
        try {
            for (AppStoreSet store : AppStoreSet.getAllStores()) {
                if (offlineStores.get(store.getAppStoreName()) != null) {
                    offlineStores.get(store.getAppStoreName()).closeStore();
                    offlineStores.put(store.getAppStoreName(), null);
                }
            }
            return new ResponseObject(ConfigManager.Status.Success, "", null);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
    }

    /**
     * Builds an empty entity of the given type with the path used as both edit and read resource
     * path, then has the store allocate all its properties and its navigation properties. Only
     * ODataException is caught; the exception from an unregistered store reaches the caller.
     */
    ResponseObject getEntityWithAllocatedProperties(String type, String path, AppStoreSet store) {
        ResponseObject result;
        ODataEntityDefaultImpl entity = new ODataEntityDefaultImpl(type);
        entity.setResourcePath(path, path);
        try {
            offlineStores.get(store.getAppStoreName()).allocateProperties(entity, ODataStore.PropMode.All);
            offlineStores.get(store.getAppStoreName()).allocateNavigationProperties(entity);
            result = new ResponseObject(ConfigManager.Status.Success, null, entity);
        } catch (ODataException e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());

            result = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);

        }
        return result;
    }

    /**
     * Lets callers provide the context used by later opens and message lookups without opening a
     * store.
     */
    void setCtxMain(Context ctx) {
        ctxMain = ctx;
    }

    /**
     * Reads the archive, deletes each archived entity whose resource path equals resourcePath, and
     * keeps the delete result. When no archived entity matches, the archive's Error response, with
     * its entity list as content, is returned as is; when the kept delete result is not an error,
     * it is reset to Success with no content.
     */
    public ResponseObject DeleteSingleError(AppStoreSet store, final String resourcePath, ODataEntity data) {
        ResponseObject objectResponse;
        try {

            objectResponse = ReadErrors(store);
            if (objectResponse.isError()) {
                List<ODataEntity> errorEntities = (List<ODataEntity>) objectResponse.Content();
                for (ODataEntity errorEntity : errorEntities) {
                    if (errorEntity.getResourcePath().equals(resourcePath)) {
                        // With several matching entities each is deleted and only the last result
                        // is kept; a null result from createUpdateEntity makes the isError check
                        // below throw and return Error.
                        objectResponse = createUpdateEntity(errorEntity, store, AppSettings.EntityMode.Delete);

                    }
                }
            }

            if (!objectResponse.isError()) {
                objectResponse.setStatus(ConfigManager.Status.Success);
                objectResponse.setError(false);
                objectResponse.setContent(null);
            }
            return objectResponse;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
    }
}
