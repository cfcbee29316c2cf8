/*
 * Static helpers shared across the SDK: date formatting and device time, network and server
 * reachability checks, a reflection lookup, an entity-path parser and the main sync routine.
 * showTransmitProgress runs a sync on an AsyncTask. It first checks the network and a
 * background-flush flag, then in the background uploads pending requests before refreshing the
 * given stores, reporting each stage through TransmitProgressCallback on the UI thread. On success
 * it records the sync time in shared preferences, and when the store cached as "A" is among those
 * synced it reloads store, table and configuration data.
 */
package com.jalvetro.ods_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Details: Class for common methods
 */

public class Common {

    /**********************************************************************************************
     * Gets the Formatted date value
     **********************************************************************************************/
    public static String getFormattedDate(Date dateToParse) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the default locale applies.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(ConfigManager.DATE_FORMAT, Locale.getDefault());
        // A null date and the exact instant of ConfigManager's default calendar both give an empty
        // string, so that fixed value works as a no-date marker; a time even one millisecond away
        // is formatted as dd-MM-yyyy.
        if(dateToParse == null ||
                dateToParse.getTime() == ConfigManager.getDefaultCalendarVal().getTimeInMillis())
            return "";
        return serverDateFormat.format(dateToParse);
    }

    /**********************************************************************************************
     * Gets Device Date/Time
     **********************************************************************************************/
    public static GregorianCalendar getDeviceDateTime() {
        // Null is returned only if getInstance or the cast throws; showTransmitProgress checks for
        // that before saving a sync time.
        GregorianCalendar calendar = null;
        try {
            // The cast expects the default calendar to be Gregorian; any other kind throws
            // ClassCastException, which is caught and leaves null.
            calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return calendar;
    }

    /**********************************************************************************************
     * Verify if network connection is available.
     **********************************************************************************************/
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null manager, no active network, or a network that is not connected all give
            // false; any exception, such as one from a null context, also gives false.
            isNetworkAvailable = connMgr != null
                    && connMgr.getActiveNetworkInfo() != null
                    && connMgr.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            isNetworkAvailable = false;
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return isNetworkAvailable;
    }

    /**********************************************************************************************
     * Checks if Server is available on network
     **********************************************************************************************/
    public static boolean isServerAvailable(final String IP, final String port){
        // Stays false when the task fails, because the caught exception skips the assignment.
        boolean isAvailable = false;
        try {
            // get() makes the caller wait for the background connect, which gives up after 5000
            // ms.
            isAvailable = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean isSocketAvailable = false;
                    Socket socket = new Socket();
                    try {
                        // A non-numeric port throws NumberFormatException here, which is caught
                        // and reported as unreachable; the socket is closed in every case.
                        socket.connect(new InetSocketAddress(IP, new Integer(port)), 5000);
                        isSocketAvailable = true;
                    } catch (Exception ex) {
                        isSocketAvailable = false;
                    } finally {
                        try { socket.close(); } catch (Exception ignored) { }
                        return isSocketAvailable;
                    }
                }
            }.execute().get();

        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return isAvailable;
    }

    /**********************************************************************************
     * Function to fetch only the last digits of the milliseconds value,
     * as many as specified by the length
     **********************************************************************************/
    public static String getReqTimeStamp(int lengthOfTimeStamp) {
        try {
            // getTime gives epoch milliseconds as a decimal string; if getDeviceTime returns null,
            // the resulting exception is caught and null is returned.
            String timeStamp = String.valueOf(getDeviceTime().getTime());

            int timeStampLength = timeStamp.length();

            // Example: for 1234567890123 and a length of 6, the result is "890123". A length at or
            // above the string's length returns every digit, and a negative length throws and
            // gives null.
            if (timeStampLength > lengthOfTimeStamp)
                return timeStamp.substring(timeStampLength - lengthOfTimeStamp);
            return timeStamp;
        } catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
    }

    /**********************************************************************************************
     * Gets the current device time
     **********************************************************************************************/
    public static Date getDeviceTime() {
        GregorianCalendar calendar;
        try {
            calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        } catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
            return null;
        }
        return calendar.getTime();
    }

    /**********************************************************************************************
     * Shows Transmit progress in a background Async task
     **********************************************************************************************/
    public static void showTransmitProgress(final Context context, final ArrayList<AppStoreSet> storeList,
                                            final TransmitProgressCallback callback){
        try{
            // With no network, the only result is noNetworkError and no task starts.
            if(Common.isNetworkAvailable(context)){
                // A flush already running in the background is reported to errorCallback as a
                // Warning, and this sync does not start.
                if(DataHelper.isTxFlushInProgress){
                    ResponseObject errorObject = new ResponseObject(ConfigManager.Status.Warning);
                    errorObject.setMessage("Background sync in progress");
                    callback.errorCallback(errorObject);
                    return;
                }
                new AsyncTask<Void, String, ResponseObject>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected ResponseObject doInBackground(Void... params) {
                        ResponseObject response;
                        try{
                            // A Warning from PendingRequestExists means queued requests exist and
                            // triggers the upload; any other non-null, non-error status skips
                            // straight to refresh.
                            response = DataHelper.getInstance().PendingRequestExists();
                            if(response != null && response.getStatus() == ConfigManager.Status.Warning) {
                                publishProgress(context.getString(R.string.msg_uploading));
                                response = DataHelper.getInstance().Flush();
                            }
                            // Refresh runs only after a successful check or flush, so local
                            // changes are uploaded before stores are refreshed from the back end.
                            if(response != null && !response.isError()){
                                publishProgress(context.getString(R.string.msg_downloading));
                                response = DataHelper.getInstance().Refresh(storeList);
                                // A null result from Refresh throws here and becomes an Error
                                // response in the catch below.
                                if(!response.isError()){
                                    publishProgress(context.getString(R.string.msg_sync_complete));
                                    // Pauses one second after posting the message, before
                                    // onPostExecute runs.
                                    Thread.sleep(1000);
                                    //Save date and time of successful sync into preferences
                                    SharedPreferences.Editor editor = context.getSharedPreferences
                                            ("ServerDetails_SP", Context.MODE_PRIVATE).edit();

                                    GregorianCalendar localCal = getDeviceDateTime();
                                    if(localCal != null){
                                        // Which key is saved depends only on the first store's
                                        // name: "TransactionStore" updates LastSync and any other
                                        // name updates LastMasterDataSync. An empty list throws
                                        // here and the run ends as an Error.
                                        if(storeList.get(0).getAppStoreName().equals("TransactionStore")){
                                            editor.putLong("LastSync", localCal
                                                    .getTimeInMillis());
                                        } else {
                                            editor.putLong("LastMasterDataSync", localCal
                                                    .getTimeInMillis());
                                        }
                                        // apply writes in the background; a null calendar skips
                                        // saving entirely.
                                        editor.apply();
                                    }
                                } else {
                                    publishProgress(context.getString(R.string
                                            .msg_something_went_wrong_downloading));
                                    Thread.sleep(1000);
                                }
                            } else {
                                publishProgress(context.getString(R.string
                                        .msg_something_went_wrong_uploading));
                                Thread.sleep(1000);
                                // A null result from the check or flush is replaced, so
                                // onPostExecute receives an Error response with a message.
                                if(response == null)
                                    response = new ResponseObject(ConfigManager.Status.Error,
                                            context.getString(R.string.msg_something_went_wrong_uploading), null);
                            }
                        } catch (Exception ex){
                            DliteLogger.WriteLog(Common.class,AppSettings.LogLevel.Error, ex.getMessage());
                            response = new ResponseObject(ConfigManager.Status.Error, ex
                                    .getMessage(), null);
                        }
                        return response;
                    }

                    @Override
                    protected void onProgressUpdate(String... values) {
                        super.onProgressUpdate(values);
						// Only the first string of each publishProgress call is passed on; the
						// background code posts one message at a time.
						callback.update(values[0]);
                    }

                    @Override
                    protected void onPostExecute(ResponseObject response) {
                        super.onPostExecute(response);
                        try{
                            boolean isError = false;
                            // errorCallback fires for every error response. Content holding
                            // ErrorObjects is logged first.
                            if(response.isError()){
                                if(response.Content() != null){
                                    // setErrorObjectList reads the ErrorObjects from the response;
                                    // each one with a message is logged together with its request
                                    // method and body.
                                    ArrayList<ErrorObject> dataEntities = BaseEntity.setErrorObjectList(response);
                                    if(dataEntities != null && dataEntities.size() > 0){
                                        StringBuilder sb = new StringBuilder();
                                        int errorNum = 1;
                                        for (ErrorObject dataEntity : dataEntities) {

                                            if (dataEntity.getMessage() != null &&
                                                    dataEntity.getMessage() != null) {
                                                sb.append(dataEntity.getMessage());
                                                // The separator goes between messages, not after the
                                                // last one. errorNum counts every entry, including
                                                // those without a message.
                                                sb.append(errorNum == dataEntities.size() ? "" : "\n---------------------------------\n");

                                                String errorMsg = dataEntity.getMessage();
                                                String requestMth = dataEntity.getRequestMethod();
                                                String requestBody = dataEntity.getRequestBody();

                                                DliteLogger.WriteLog(Common.class,
                                                        AppSettings.LogLevel.Error,
                                                        errorMsg + "\n[Request Method] " +
                                                                requestMth + "\n[Request Body] "
                                                                + requestBody);
                                            }
                                            errorNum++;
                                        }
                                    }
                                }
                                callback.errorCallback(response);
                                isError = true;
                            }
                            // Runs after errors as well as successes. getAppStoreByID returns the
                            // cached "A" store or null, and the reload happens when the synced
                            // list holds that entry.
                            if(storeList.contains(AppStoreSet.getAppStoreByID("A"))){
                                // These reloads run on the UI thread inside onPostExecute, and
                                // getStoreList reads only if its cache is empty.
                                AppStoreSet.getStoreList();
                                TableConfigSet.getTableDetails();
                                ConfigManager.setAppConfigurations();
                            }

                            // onSuccess fires only when errorCallback did not, so a caller gets at
                            // most one of them; if the reload above throws, neither fires.
                            if(!isError)
                                callback.onSuccess(response);
                        } catch (Exception ex){
                            DliteLogger.WriteLog(Common.class,
                                    AppSettings.LogLevel.Error, ex.getMessage());
                        }
                    }
                }.execute(null, null, null);

            } else {
                callback.noNetworkError();
            }
        } catch (Exception ex){
            DliteLogger.WriteLog(Common.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static Class getNextClass(String obj) {
        Class nextClass = null;
        try {
            // Loads by fully qualified name; an unknown name is logged and null is returned, which
            // callers must handle.
            nextClass = Class.forName(obj);
        } catch (Exception ex) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return nextClass;
    }

    /**
     * Example: "/AppStoreSet('000')" loses its slash and is cut at "(" to give "AppStoreSet".
     * Every slash is removed, so "/A/B" becomes "AB"; a null path throws inside the try and gives
     * "".
     */
    public static String getEntitySetNameFromPath(String entityPath){
        String entitySetName = "";
        try{
            if(entityPath.contains("/"))
                entityPath = entityPath.replace("/", "");
            //trim any values in brackets to get the entity set name
            if(entityPath.contains("("))
                entityPath = entityPath.substring(0, entityPath.indexOf("("));
            entitySetName = entityPath;
        } catch (Exception e){
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return  entitySetName;
    }

    /**********************************************************************************************
     * Interface for passing Transmit status back to UI
     **********************************************************************************************/
    public interface TransmitProgressCallback{
        /**
         * Called instead of starting a sync when no network is available.
         */
        void noNetworkError();
        void onSuccess(ResponseObject response);
        void errorCallback(ResponseObject errorResponse);
		/**
		 * Receives each stage message on the UI thread.
		 */
		void update(String message);
    }
}
