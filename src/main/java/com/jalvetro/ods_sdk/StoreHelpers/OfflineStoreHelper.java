/*
 * Opens, clears and closes the app's offline stores through a cached OfflineManager, and copies
 * bundled store database files to external storage. initAllStores is the entry point: it records
 * the defining request and context, opens the configuration store, loads the store list and
 * settings, then opens every other store. The other methods reuse the cached manager and context,
 * fetching the manager when it is null. Exceptions are logged and turned into an error
 * ResponseObject or a false result, and inside the store loops one store's failure does not stop
 * the others.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.os.Environment;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class OfflineStoreHelper {
    private static OfflineStoreHelper offlineStoreHelper;
    /**
     * Set by initAllStores or the public initStore overload; the package-private initStore passes
     * it to openOfflineStore as is, so it is null if neither has run.
     */
    private Context context = null;
    private OfflineManager offlineManager = null;

    /**
     * The helper is created on the first call and the same object is returned afterwards.
     */
    static OfflineStoreHelper getInstance() {
        try {
            if (offlineStoreHelper == null) {
                offlineStoreHelper = new OfflineStoreHelper();
            }
            return offlineStoreHelper;
        } catch (Exception ex) {
            DliteLogger.WriteLog(OfflineStoreHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
    }

    ResponseObject initAllStores(Context ctxMain, String defineReq) {
        ResponseObject responseObject;
        try {
            StoreSettings.initDefiningReq(defineReq);
            context = ctxMain;

            // Called after initDefiningReq has recorded the request, so the manager is sized from
            // the count derived from it.
            offlineManager = OfflineManager.getInstance(StoreSettings.NumOfStores());
            //Config store will first initilise and later other stores will follow.
            AppStoreSet configCollectionStore = new AppStoreSet();
            initStore(configCollectionStore);

            // The loop below iterates AppStoreSet.getAllStores(), so these lookups run only once
            // the configuration store is open.
            AppStoreSet.getStoreList();
            TableConfigSet.getTableDetails();
            ConfigManager.setAppConfigurations();
            for (AppStoreSet store : AppStoreSet.getAllStores()) {
                try {
                    // The configuration store was opened above and is skipped here by name.
                    if (!store.getAppStoreName().equals(configCollectionStore.getAppStoreName())) {
                        // In online mode the store named "TransactionStore" is not opened locally.
                        if (AppSettings.onlineMode && store.getAppStoreName().equals("TransactionStore"))
                            continue;
                        initStore(store);
                    }

                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
            // Success is reported even when individual stores failed, since those failures are
            // only logged inside the loop.
            responseObject = new ResponseObject(ConfigManager.Status.Success);
        } catch (Exception ex) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }

    /**
     * Copies six bundled raw files into <external storage>/<App_Name>/logs/stores as .udb files.
     * Returns true only when the folder exists or is created and every copy and rename runs
     * without an exception; any exception, the declared IOException included, is logged and yields
     * false.
     */
    boolean copyRAWtoSDCard(Context applicationContext) throws IOException {
        boolean result = false;
        try {
            InputStream in;
            // rawFiles and arrayFiles are parallel: index i pairs a resource with its target name,
            // so both must keep the same order and length.
            int[] rawFiles = {R.raw.applicationstore, R.raw.applicationstore_rq, R.raw.transactionstore, R.raw.transactionstore_rq, R.raw.masterstore, R.raw.masterstore_rq};

            String sdcardlogpath = Environment.getExternalStorageDirectory() + File.separator
                    + AppSettings.App_Name + File.separator + "logs";
            String storespath = sdcardlogpath + File.separator + "stores";

            String[] arrayFiles = {"applicationstore", "applicationstore_rq", "transactionstore", "transactionstore_rq", "masterstore", "masterstore_rq"};
            File folder = new File(sdcardlogpath, "stores");
            boolean success = true;
            if (!folder.exists()) {
                // mkdir creates only the last directory, so the logs directory must already exist
                // or success is false and nothing is copied.
                success = folder.mkdir();
            }
            if (success) {
                for (int arrayCount = 0; arrayCount < rawFiles.length; arrayCount++) {
                    in = applicationContext.getResources().openRawResource(rawFiles[arrayCount]);

                    String extention = arrayFiles[arrayCount];
                    extention += ".udb";

                    FileOutputStream fout;
                    try {
                        fout = new FileOutputStream(storespath + File.separator + extention);
                    } catch (IOException e) {
                        // The input stream is closed before rethrowing, since the finally block
                        // below only covers the copy loop.
                        in.close();
                        throw e;
                    }

                    byte[] buff = new byte[1024];
                    int read;

                    try {
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // resource.
                        while ((read = in.read(buff)) > 0) {
                            fout.write(buff, 0, read);
                        }
                    } finally {
                        in.close();
                        fout.close();
                    }
                }

                // Rename the "_rq" files to their ".rq" form
                File f = new File(storespath);
                File[] files = f.listFiles();
                // Runs over every file in the folder; for example applicationstore_rq.udb becomes
                // applicationstore.rq.udb, while names without "_rq" are left as they are.
                for (File inFile : files) {
                    String fileName = inFile.getName();
                    String newFileName = fileName.replace("_rq", ".rq");
                    String origin = storespath + File.separator + newFileName;
                    inFile.renameTo(new File(origin));
                }
                result = true;
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return result;
    }

    /**
     * Failures are only logged, so callers such as initAllStores cannot tell whether the store
     * opened.
     */
    void initStore(AppStoreSet storeSet) {
        try {
            offlineManager = OfflineManager.getInstance(StoreSettings.NumOfStores());
            offlineManager.openOfflineStore(this.context, storeSet);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Unlike the overload above, this one takes the context itself and reports the outcome: when
     * openOfflineStore returns false, the response has Error status with the store name as its
     * message.
     */
    public ResponseObject initStore(AppStoreSet storeSet, Context ctxMain) {
        ResponseObject responseObject = null;
        this.context = ctxMain;
        try {
            offlineManager = OfflineManager.getInstance();
            ConfigManager.Status status = offlineManager.openOfflineStore(this.context, storeSet) ? ConfigManager.Status.Success : ConfigManager.Status.Error;
            String storename = storeSet.getAppStoreName();
            responseObject = new ResponseObject(status, storename, null);
        } catch (Exception ex) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return responseObject;
    }

    /**
     * When no manager is cached, one is fetched with the store count from StoreSettings.
     */
    void clearStore(Context ctxMain, AppStoreSet storeSet) {
        try {
            if (offlineManager == null) {
                offlineManager = OfflineManager.getInstance(StoreSettings.NumOfStores());
            }
            offlineManager.clearOfflineStore(ctxMain, storeSet);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    void closeAppSettingsStore() {
        try {
            if (offlineManager == null) {
                offlineManager = OfflineManager.getInstance(StoreSettings.NumOfStores());
            }
            // A default AppStoreSet identifies the configuration store, just as in initAllStores.
            AppStoreSet configCollectionStore = new AppStoreSet();
            offlineManager.CloseStore(configCollectionStore);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    ResponseObject clearAllStores(Context ctxMain, String defineReq) {
        ResponseObject responseObject;
        try {
            if (offlineManager == null) {
                offlineManager = OfflineManager.getInstance();
            }

            // The manager is given the caller's context before each store is cleared.
            offlineManager.setCtxMain(ctxMain);
            for (AppStoreSet store : AppStoreSet.getAllStores()) {
                try {
                    clearStore(ctxMain, store);
                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
            // Success is returned even if some stores failed to clear, since clearStore logs and
            // absorbs its own errors.
            responseObject = new ResponseObject(ConfigManager.Status.Success);
        } catch (Exception ex) {
            responseObject = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return responseObject;
    }

    public ResponseObject deleteSubscription(Context context, String userName) {
        // Starts as Error, so a store that fails to open or a failed query leaves an error
        // response.
        ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
        try {
            String topic = "SubscriptionCollection";
            if (offlineManager == null) {
                offlineManager = OfflineManager.getInstance();
            }

            offlineManager.setCtxMain(context);
            AppStoreSet store = TableConfigSet.getStore(topic);

            if (offlineManager.openOfflineStore(context, store)) {
                String subscriptionCollection = topic;
                // Single quotes are doubled to keep the user name inside the OData string literal
                String filterStr = "SubscriptionCollection?$filter=tolower(user) eq '" + userName.toLowerCase().replace("'", "''") + "'";
                response = DataHelper.getInstance().getEntities(subscriptionCollection, filterStr);
                if (response != null) {
                    if (!response.isError()) {
                        // Only the first matching subscription entity is deleted.
                        ODataEntity entity = ((List<ODataEntity>) response.Content()).get(0);
                        response = offlineManager.createUpdateEntity(entity, store, AppSettings.EntityMode.Delete);

                        if (response != null && !response.isError()) {
                            ClientLogManager.writeLogDebug("Push subscription for user " + userName + " is deleted");
                            // Flush is called only after the delete has succeeded; the returned
                            // response is the delete result.
                            offlineManager.Flush(store);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return response;
    }
}
