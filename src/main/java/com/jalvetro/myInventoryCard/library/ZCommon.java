/*
 * Syncs the local offline stores with the backend in two phases and reports each step through a
 * callback the caller supplies. showTransmitProgress first checks the network and the shared
 * DataHelper.isTxFlushInProgress flag on the calling thread. It then runs an AsyncTask that,
 * outside online mode, flushes pending transactions first and refreshes all data only after that,
 * sending status text through progress updates. When the task ends it reloads store, table and
 * configuration data and calls errorCallback or onSuccess. The other helpers copy bundled store
 * files to external storage, resolve a class by name or build simple strings.
 */
package com.jalvetro.myInventoryCard.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ZCommon extends com.jalvetro.ods_sdk.utils.Common {

    /**
     * Returns at once and delivers results only through progressCallback. With no network, only
     * noNetworkError fires. While a flush is already running, only errorCallback fires, with a
     * Warning. In every other case the callbacks come from the background task.
     */
    public static void showTransmitProgress(final Context context, final TransmitProgressCallback progressCallback){
        try{
            if (isNetworkAvailable(context)){
                if (!DataHelper.isTxFlushInProgress){
                    (new AsyncTask<Void, String, ResponseObject>(){
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected ResponseObject doInBackground(Void... objects) {
                            try {
                                ResponseObject response = null;

                                // The flush step runs only outside online mode; in online mode
                                // response stays null here, and the refresh below runs because of
                                // the onlineMode term.
                                if (!ZAppSettings.onlineMode){
                                    //Flush pending request to sap
                                    response = DataHelper.getInstance().PendingRequestExists();
                                    // A Warning status means requests are pending and starts a
                                    // flush, whose result then decides the next step. A non-null
                                    // status that is not an error skips the flush and still lets
                                    // the refresh run. An error or null status leads to the
                                    // uploading-failure branch.
                                    if (response != null && response.getStatus() == ConfigManager.Status.Warning){
                                        publishProgress(context.getString(R.string.msg_uploading));
                                        response = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.Flush_Tx_Only);
                                    }
                                }

                                if ((response != null && !response.isError()) || ZAppSettings.onlineMode) {
                                    //Pull new request from sap
                                    publishProgress(context.getString(R.string.msg_downloading));
                                    response = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.Refresh_All);
                                    if (response.isError()){
                                        publishProgress(context.getString(R.string.msg_something_went_wrong_downloading));
                                        // Holds the background thread for one second after the
                                        // message so the text can be seen before onPostExecute
                                        // runs.
                                        Thread.sleep(1000);
                                    }else {
                                        //Creating transmission complete msg on screen when sync is complete
                                        publishProgress(context.getString(R.string.msg_sync_complete));
                                        Thread.sleep(1000);

                                        //Creating Last Data Sync date
                                        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE).edit();
                                        GregorianCalendar currentDateTime = Common.getDeviceDateTime();
                                        if (currentDateTime != null){
                                            long masterDataSyncDate = currentDateTime.getTimeInMillis();
                                            preferenceEditor.putLong("LastMasterDataSync", masterDataSyncDate);
                                            preferenceEditor.apply();
                                        }
                                    }
                                }else {
                                    publishProgress(context.getString(R.string.msg_something_went_wrong_uploading));
                                    Thread.sleep(1000);
                                }

                                // response can still be null when the offline steps produced none;
                                // the caller then gets an Error that carries the uploading-failure
                                // message.
                                return response != null ? response : new ResponseObject(ConfigManager.Status.Error, context.getString(R.string.msg_something_went_wrong_uploading), null);

                            }catch (Exception ex){
                                DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
                                return new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
                            }
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            super.onProgressUpdate(values);

                            progressCallback.update(values[0]);
                        }

                        @Override
                        protected void onPostExecute(ResponseObject s) {
                            super.onPostExecute(s);

                            try {
                                boolean hasError = false;
                                // Any error response counts as failed here. When its content parses
                                // into error objects, they supply the message.
                                if (s.isError()){
                                    hasError = true;
                                    if (s.Content() != null){
                                        ArrayList<ErrorObject> errorObjects = BaseEntity.setErrorObjectList(s);
                                        if (errorObjects != null && errorObjects.size() > 0){
                                            hasError = true;
                                            // Messages are joined with a dashed separator between
                                            // entries but none after the last position; for errors
                                            // A, B and C the result is A, separator, B, separator,
                                            // C. index counts every entry, including entries
                                            // skipped because getError() is null.
                                            StringBuilder errorStr = new StringBuilder();
                                            int index = 1;
                                            for (ErrorObject errorObject : errorObjects) {
                                                if (errorObject.getError() != null){
                                                    errorStr.append(errorObject.getError().getMessage().getValue());
                                                    errorStr.append(index == errorObjects.size() ? "" : "\n---------------------------------\n");

                                                    DliteLogger.WriteLog(
                                                            Common.class,
                                                            AppSettings.LogLevel.Error,
                                                            errorObject.getError().getMessage().getValue()
                                                                    + "\n[Request Method] " + errorObject.getRequestMethod()
                                                                    + "\n[Request Body] " + errorObject.getRequestBody()
                                                    );

                                                }

                                                index++;
                                            }
                                            // The joined text replaces the response message before
                                            // errorCallback sees it; if no error objects parse,
                                            // the original message stays.
                                            s.setMessage(errorStr.toString());
                                        }
                                    }
                                    progressCallback.errorCallback(s);
                                }

                                //Creating store list
                                AppStoreSet.getStoreList();

                                //Creating table details
                                TableConfigSet.getTableDetails();

                                //Populating configuration class dynamically
                                ConfigManager.setAppConfigurations();

                                // The store list, table details and configuration above are
                                // reloaded after both success and failure. onSuccess is skipped
                                // whenever errorCallback has already run.
                                if (!hasError){
                                    progressCallback.onSuccess(s);
                                }
                            }catch (Exception ex){
                                // After an exception here is logged, onSuccess is not reached, and
                                // errorCallback may not have run either.
                                DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
                            }

                        }
                    }).execute(null, null, null);
                }else {
                    ResponseObject response = new ResponseObject(ConfigManager.Status.Warning);
                    response.setMessage("Background sync in progress");

                    progressCallback.errorCallback(response);
                }
            }else {
                progressCallback.noNetworkError();
            }
        }catch (Exception ex){
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Returns null instead of throwing when the name cannot be resolved, and logs the failure, so
     * callers must check for null. The name must be fully qualified, as Class.forName requires.
     */
    public static Class getNextClass(String className) {
        Class myclass = null;
        try {
            myclass = Class.forName(className);
        } catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return myclass;
    }

    /**
     * Returns Double.toString of a value in [0, 1), such as "0.5", or scientific form such as
     * "1.0E-4" for very small values; the format and length vary, and two calls can return the
     * same value.
     */
    public static String getRandomMatDoc() {
        return String.valueOf(Math.random());
    }

    public static String getCurrentYear(){
        return String.valueOf((new GregorianCalendar()).get(Calendar.YEAR));
    }

    /**
     * Copies six bundled stores to <external storage>/<App_Name>/logs/stores as .udb files, then
     * renames the query-store copies. Every exception, including the IOException rethrown inside,
     * is caught and logged here, so failure shows only as a false return.
     */
    public static boolean copyRAWtoSDCard(Context context) throws IOException {
        boolean isSuccess = false;
        try {
            int storesRaw[] = new int[] { R.raw.applicationstore, R.raw.applicationstore_rq,
                    R.raw.transactionstore, R.raw.transactionstore_rq, R.raw.masterstore,
                    R.raw.masterstore_rq };
            String localPath = Environment.getExternalStorageDirectory()
                    + File.separator + ZAppSettings.App_Name + File.separator + "logs";
            String folderPath = localPath + File.separator + "stores";
            // Must stay parallel to storesRaw: entry i names the file written from resource i, so
            // both arrays need the same length and order.
            String storeNames[] = new String[]{"applicationstore", "applicationstore_rq", "transactionstore",
                    "transactionstore_rq", "masterstore", "masterstore_rq"};


            File dir = new File(localPath, "stores");
            boolean localPathExist = dir.exists(); //Checking if folder already exist
            // mkdir creates only the last folder, so if the logs folder is missing nothing is
            // copied and false is returned. Existing files with the same names are overwritten.
            if (localPathExist || dir.mkdir()){

                for (int i = 0; i < storesRaw.length; i++){
                    int storeID = storesRaw[i];
                    InputStream ins = context.getResources().openRawResource(storeID);
                    String FileName = folderPath + File.separator + storeNames[i] + ".udb";
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(FileName);
                    } catch (IOException e) {
                        ins.close();
                        throw e;
                    }
                    byte[] buffer = new byte[1024];
                    int length;

                    try {
                        while ((length = ins.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        ins.close();
                        fos.close();
                    }
                }

                //Renaming query store to .rq
                File[] files = new File(folderPath).listFiles();
                // Renames every file in the folder, not only the new copies; for example
                // "masterstore_rq.udb" becomes "masterstore.rq.udb", and names without "_rq" map
                // to themselves.
                for (File file : files) {
                    String fileName = file.getName().replace("_rq", ".rq");
                    String newFileName = folderPath + File.separator + fileName;
                    file.renameTo(new File(newFileName));
                }
                isSuccess = true;
            }
        }catch (Exception ex){
            DliteLogger.WriteLog(ZCommon.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return isSuccess;
    }


    /**
     * Contract for showTransmitProgress. update receives status text during the run.
     * noNetworkError and the busy-flag errorCallback run synchronously on the caller's thread. The
     * task's errorCallback and onSuccess arrive on the UI thread after it ends.
     */
    public interface TransmitProgressCallback{
        void update(String status);
        void noNetworkError();
        void errorCallback(ResponseObject error);
        void onSuccess(ResponseObject result);
    }

}
