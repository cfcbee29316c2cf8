/*
 * Registers the signed-in user's device with an online OData application-connection service,
 * removing an earlier user's registration first when needed, and reports each outcome through the
 * Callbacks interface. initRegistration is the entry point: it stores the connection settings,
 * then reports success at once, checks for an existing registration, or starts registration or
 * deregistration. initializeConversationManager builds an authenticated HTTP stack and a new
 * SmpClient for the application URL, and registerDevice, deregisterOldUser, isRegistered and
 * fireBaseTokenConfiguration all work through that client. Registration ends in
 * onODataRequestSuccess or onODataRequestError, and a successful deregistration chains into
 * registerDevice. State passes between steps in instance fields (smpClient, smpConnection,
 * appConnId, vault) of one shared instance, so initRegistration must run before the other calls.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.UIListener;
import com.sap.client.odata.v4.DataServiceException;
import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.core.Action0;
import com.sap.client.odata.v4.core.Action1;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.SAML2Config;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.smpclient.Connection;
import com.sap.smp.client.smpclient.SmpClient;
import com.sybase.persistence.PrivateDataVault;

import java.net.URL;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to handle all the registration and de-registration logic on the Online store
 */

public class RegisterHelper implements UIListener {

    /**
     * The single shared instance, created by the first getInstance call and reused afterwards.
     */
    private static RegisterHelper registerHelper;
    private final String PROPERTY_GCM_REGISTRATION_ID = "d:AndroidGcmRegistrationId";
    /**
     * Replaced on every initializeConversationManager call; the SDKHttpHandler for the new
     * SmpClient is built from it.
     */
    public static HttpConversationManager conversationManager;
    /**
     * Default connection settings; initRegistration overwrites host, port and appname with its
     * arguments before any request is built.
     */
    private String host = "203.0.113.10";
    private String port = "8080";
    private String appname = "YOUR_APP_ID";
    private String pwd, oldUID, newUID, oldPwd;
    private boolean isHttps;
    private boolean isDemoMode;
    /**
     * Built by initializeConversationManager and set to null after a successful deregistration, so
     * it must be rebuilt before use.
     */
    private SmpClient smpClient;
    /**
     * Connection entity: created in registerDevice or looked up by key; onODataRequestSuccess
     * reads the new connection id from it.
     */
    private Connection smpConnection;
    /**
     * appConnId starts as null, which TextUtils.isEmpty treats as empty, so registerDevice creates
     * a new connection until an id is known.
     */
    private String appConnId, fcmToken, unused;
    private Context context;
    private boolean isFirstDemoLogin;
    private Callbacks callbacks;
    /**
     * Chooses between SAML2 and basic authentication, and decides whether the vault password is
     * the user id or the password.
     */
    private boolean isSAML2Auth = false;
    private boolean AlreadyRegisreted = false;
    private PrivateDataVault vault;
    private static final String VK_APPNAME = "appcn";
    private static final String VK_APPUID = "appuid";
    private static final String VK_APPURL = "appurl";
    private static final String VK_APPPWD = "apppwd";
    private static final String VK_APPPORT = "appprt";
    private static final String VK_APPCID = "appcid";
    private int NUMBER_OF_THREADS = 3;

    /**
     * Hands the context to AndroidSystem, because every later resource lookup goes through
     * AndroidSystem.getContext().
     */
    private RegisterHelper(Context context, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.context = context;
        AndroidSystem.setContext(this.context);

    }

    /**
     * Only the first call's context is kept; later calls ignore the context argument and just
     * replace the callbacks.
     */
    public static RegisterHelper getInstance(Context context, Callbacks callbacks) {
        if (registerHelper == null) {
            registerHelper = new RegisterHelper(context, callbacks);
        } else
            registerHelper.setCallbacks(callbacks);

        return registerHelper;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * In demo mode, per the global AppSettings.IS_DEMO_MODE rather than the IsDemoMode argument,
     * it reports success without contacting the server. Otherwise it either reuses an existing
     * registration or registers the device, first removing the old user's registration when oldUID
     * is given.
     */
    public void initRegistration(String newUID, String oldUID, String pwd, String oldPwd, boolean isHttps, String host, String port, String appname, Boolean isAlreadyRegistered, boolean IsDemoMode) {
        ClientLogManager.initialize(context);
        DliteLogger.init(AppSettings.App_Name);
        this.oldUID = oldUID;
        this.newUID = newUID;
        this.pwd = pwd;
        this.oldPwd = oldPwd;
        this.host = host;
        this.port = port;
        this.appname = appname;
        this.isHttps = isHttps;
        this.isDemoMode = IsDemoMode;
        // The vault store is initialised here, before any getVault or createVault call in this
        // class.
        PrivateDataVault.init(context);
        if (!AppSettings.IS_DEMO_MODE) {
            // isRegistered runs only when the caller claims a registration exists; it also
            // rebuilds smpClient with the new user's credentials.
            if (isAlreadyRegistered && isRegistered()) {
                vault = PrivateDataVault.getVault(this.oldUID);
                // With SAML2 and relogin disallowed, an existing registration is deleted and then
                // created again by the chain from deregisterOldUser.
                if (isSAML2Auth && !ConfigManager.ALLOW_SAML_RELOGIN)
                    deregisterOldUser();
                else
                    callbacks.onRegisterSuccess();
            } else {
                // A fresh registration needs the network; a null oldUID registers directly, while
                // any other value deregisters first, which then calls registerDevice.
                if (Common.isNetworkAvailable(context)) {
                    if (this.oldUID == null)
                        registerDevice();
                    else
                        deregisterOldUser();
                } else
                    callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.txt_server_unavailable));
            }


        } else
            callbacks.onRegisterSuccess();

    }

    public void setIsFirstDemoLogin(boolean isFirstDemoLogin) {
        this.isFirstDemoLogin = isFirstDemoLogin;
    }

    public void enableSAML2Auth(boolean enable) {
        isSAML2Auth = enable;
    }

    /**
     * Returns true when offline, when the lookup finds a connection, or when the lookup throws; it
     * returns false only if building the client fails or the online lookup returns null.
     */
    private boolean isRegistered() {
        AlreadyRegisreted = false;
        try {
            initializeConversationManager(newUID, pwd, host, port, appname);
            try {
                if (Common.isNetworkAvailable(context))
                    smpConnection = smpClient.getConnectionWithKey(appConnId);
                else
                    AlreadyRegisreted = true;

                if (smpConnection != null)
                    AlreadyRegisreted = true;
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
                AlreadyRegisreted = true;
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            AlreadyRegisreted = false;
        }
        return AlreadyRegisreted;
    }

    /**
     * Shows progress, checks that host and port are reachable, rebuilds the client, and
     * asynchronously creates a connection entity unless a connection id is already held. Every
     * failure ends in callbacks.setError.
     */
    private void registerDevice() {
        try {
            callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_progress));

            if (Common.isServerAvailable(host, port)) {
                initializeConversationManager(newUID, pwd, host, port, appname);

                if (TextUtils.isEmpty((appConnId))) {
                    smpConnection = new Connection();
                    smpConnection.setDeviceType("Android");

                    Action0 successCallback = new Action0() {
                        @Override
                        public void call() {
                            onODataRequestSuccess("success");
                        }
                    };

                    // Maps failures to a code: a DataServiceException with a nonzero status passes
                    // that status, e.g. 401. Any other exception, or a status of 0, becomes 501.
                    final Action1<RuntimeException> errorCallBack = new Action1<RuntimeException>() {
                        @Override
                        public void call(RuntimeException result) {
                            onODataRequestError(result, result instanceof DataServiceException && ((DataServiceException) result).getStatus() != 0 ? ((DataServiceException) result).getStatus() : 501);
                        }
                    };

                    // The call returns at once; onODataRequestSuccess later reads the application
                    // connection id back from this same smpConnection object.
                    smpClient.createEntityAsync(smpConnection, successCallback, errorCallBack);
                    ClientLogManager.writeLogDebug("Registering user");
                } else {
                    callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_already_registered));
                    callbacks.onRegisterSuccess();
                }
            } else
                callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.txt_server_unavailable));
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            callbacks.setError(ex.getMessage());
        }

    }


    /**
     * In the background it rebuilds the client with the old user's credentials, unlocks that
     * user's vault and reads the stored connection id. It then deletes the server connection and
     * the vault. Any exception only leaves isDeregistered false, which produces the failure
     * message.
     */
    private void deregisterOldUser() {
        try {

            AsyncTask<Void, Void, Boolean> deligate = new AsyncTask<Void, Void, Boolean>() {
                boolean isDeregistered = false;

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        initializeConversationManager(oldUID, oldPwd, host, port, appname);
                        PrivateDataVault vault = PrivateDataVault.getVault(oldUID);
                        // Under SAML2 the vault password is the user id, matching how
                        // onODataRequestSuccess creates the vault; otherwise it is the old
                        // password.
                        vault.unlock((isSAML2Auth ? oldUID : oldPwd).toCharArray());
                        appConnId = vault.getString("APP_CONNECTION_ID");

                        // Reuses a connection already looked up, e.g. by isRegistered, and fetches
                        // it by the vault's id only when none is held.
                        if (smpConnection == null)
                            smpConnection = smpClient.getConnectionWithKey(appConnId);

                        smpClient.deleteEntity(smpConnection);
                        AlreadyRegisreted = false;
                        // Clearing the id makes the following registerDevice call create a new
                        // connection instead of reporting "already registered".
                        appConnId = "";
                        isDeregistered = true;
                        PrivateDataVault.deleteVault(oldUID);
                    } catch (Exception ex) {
                        DliteLogger.WriteLog(RegisterHelper.class, AppSettings.LogLevel.Error, ex.getMessage());
                    }
                    return isDeregistered;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // On success, cached online-store state, credentials and CSRF token filters
                    // are cleared so the new user starts from nothing, and then registration runs
                    // with newUID and pwd.
                    if (aBoolean) {
                        smpClient = null;
                        OnlineManager.clearOnlineManager();
                        StoreSettings.definingRequests = null;
                        AppSettings.isOpenOnlineAPStore = true;
                        CredentialsProvider.clearInstance();
                        XCSRFTokenRequestFilter.clearInstance();
                        XCSRFTokenResponseFilter.clearInstance();
                        callbacks.onDeregisterSuccess();
                        registerDevice();

                    } else
                        callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_de_registration_fail));
                }
            };

            // The thread pool lets this task run alongside other AsyncTasks instead of waiting in
            // the default serial queue.
            deligate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ex) {
            // A failure to start the task is only logged; no callback is made.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onODataDeregisterSuccess(String message) {

    }

    /**
     * Builds the authentication flow, wraps it in an HTTP handler, and replaces smpClient with a
     * client for the application URL. Any failure is logged and rethrown unchecked; isRegistered's
     * outer catch turns it into false.
     */
    private void initializeConversationManager(String userName, String password, String host, String port, String appname) {

        try {
            // Configure credentials
            if (!isSAML2Auth) {

                // Basic auth returns the same token both upfront and on challenge, so credentials
                // go with the first request and again after a challenge.
                final UsernamePasswordToken token = new UsernamePasswordToken(userName, password);
                conversationManager =
                        new CommonAuthFlowsConfigurator(AndroidSystem.getContext())
                                .supportBasicAuthUsing(new UsernamePasswordProvider() {

                                    @Override
                                    public Object onCredentialsNeededUpfront(ISendEvent event) {
                                        return token;
                                    }

                                    @Override
                                    public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
                                        return token;
                                    }

                                })

                                // Configure the conversation manager
                                .configure(new HttpConversationManager(AndroidSystem.getContext()));
            } else {
                conversationManager = new CommonAuthFlowsConfigurator(AndroidSystem.getContext())
                        .supportSaml2AuthUsing(event -> {
                            // The redirect keeps the response URL's scheme and host and appends
                            // its port only when one is set, since getPort returns -1 without one.
                            // For example, https with host h and port 443 gives h:443 as authority
                            // and path /SAMLAuthLauncher.
                            URL url = event.getResponseURL();
                            Uri logonRedirectUrl = new Uri.Builder()
                                    .scheme(url.getProtocol())
                                    .encodedAuthority(
                                            url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()))
                                    .path("/SAMLAuthLauncher").build();
                            SAML2Config config = new SAML2Config("com.sap.cloud.security.login",
                                    logonRedirectUrl.toString(), "finishEndpointParam");
                            return config;
                        }).configure(new HttpConversationManager(AndroidSystem.getContext()));
            }

            SDKHttpHandler httpHandler = new SDKHttpHandler(AndroidSystem.getContext(), conversationManager);
            // Get full url

            Locale locale = Locale.US;
            String httpSchema = isHttps ? "https" : "http";
            // Example: isHttps true, host h, port 443 and appname a give the https scheme, then
            // h:443, then /odata/applications/v4/a.
            String fullUrl = String.format(locale, "%s://%s:%s/odata/applications/v4/%s",
                    httpSchema, host, port, appname);

            OnlineODataProvider provider = new OnlineODataProvider("SmpClient", fullUrl);
            provider.getNetworkOptions().setHttpHandler(httpHandler);
            // The service version check is turned off, so the provider does not compare service
            // versions before making requests.
            provider.getServiceOptions().setCheckVersion(false);
            smpClient = new SmpClient(provider);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            throw new RuntimeException(ex);
        }


    }

    /**
     * Resets the registration flag and turns the error code into a message: 401 shows the invalid
     * user or password text, any other code is appended to the failure text, e.g. 501 gives that
     * text followed by 501. Exceptions thrown here are only printed.
     */
    @Override
    public void onODataRequestError(Exception ex, int errocode) {
        try {
            AlreadyRegisreted = false;
            ClientLogManager.writeLogError("Registration failed", ex);
            if (errocode == 401)
                callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_invalid_UID_or_Password));
            else
                callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail) + errocode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new connection id in a vault for the user. When the user differs from oldUID, a
     * background task clears store data first. It then saves the settings and reports registration
     * success.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onODataRequestSuccess(String successMessage) {
        try {
            appConnId = smpConnection.getApplicationConnectionId();
            if (isSAML2Auth) {
                // Under SAML2 the user name comes from the server connection, with everything from
                // the first @ removed, e.g. user@domain becomes user; the vault password is then
                // that name.
                newUID = smpConnection.getUserName();
                if (newUID.contains("@"))
                    newUID = newUID.substring(0, newUID.indexOf("@"));
                callbacks.setSAML2UserName(newUID);
                vault = PrivateDataVault.createVault(newUID, newUID.toCharArray());

            } else
                vault = PrivateDataVault.createVault(newUID, pwd.toCharArray());
            vault.setString("APP_CONNECTION_ID", this.appConnId);
            // The id is written to the vault before this check, and a null id ends the method with
            // no callback.
            if (appConnId != null) {
                ClientLogManager.writeLogDebug(newUID + " registered successfully");

                AsyncTask<Void, Void, ResponseObject> syncTask = new AsyncTask<Void, Void, ResponseObject>() {

                    @Override
                    protected ResponseObject doInBackground(Void... params) {

                        ResponseObject mObj = new ResponseObject(ConfigManager.Status.Success);
                        // The user counts as changed only if oldUID is non-empty and, trimmed and
                        // compared case-insensitively, differs from newUID; " USER1 " against
                        // "user1" counts as the same user and keeps the data.
                        if (oldUID != null && !oldUID.isEmpty() && !oldUID.trim().equalsIgnoreCase(newUID)) {
                            if (ConfigManager.ENABLE_PUSH_SUBCRIPTION)
                                callbacks.onUserChangeDeletePushSubscription();
                            OnlineManager.getInstance();
                            mObj = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.Clear_All);
                        }
                        return mObj;
                    }

                    @Override
                    protected void onPostExecute(ResponseObject mObj) {
                        super.onPostExecute(mObj);
                        // Only a result without error saves the settings; the id, password and
                        // timestamps are saved through callbacks and copied into AppSettings
                        // globals before onRegisterSuccess.
                        if (!mObj.isError()) {
                            try {
                                callbacks.putSharedPreferences("HOST", host);
                                callbacks.putSharedPreferences("PORT", port);
                                callbacks.putSharedPreferences("APP_NAME", appname);
                                callbacks.putSharedPreferences("USER_ID", newUID);
                                // IS_HTTPS is stored as the label "HCP" for https and "SMP" for
                                // http, not as a boolean.
                                callbacks.putSharedPreferences("IS_HTTPS", isHttps ? "HCP" : "SMP");
                                callbacks.putSharedPreferences("IS_SAML2_AUTH", isSAML2Auth);
                                callbacks.putSharedPreferences("LastSync", new Date().getTime());
                                callbacks.putSharedPreferences("LastMasterDataSync", new Date().getTime());
                                callbacks.putSharedPreferences("Encrypted_Password", pwd);
                                callbacks.putSharedPreferences("APP_CONNECTION_ID", appConnId);
                                AppSettings.strUser = newUID;
                                AppSettings.App_ID = appname;
                                AppSettings.App_IP = host;
                                AppSettings.strPassword = pwd;
                                AppSettings.App_Name = appname;
                                AppSettings.isSAMLAuth = isSAML2Auth;
                                callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_success));
                                callbacks.onRegisterSuccess();
                            } catch (Exception ex) {
                                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                                callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail));
                            }
                        } else
                            callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail));
                    }
                };
                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callbacks.setError(ex.getMessage());
        }
    }

    /**
     * Opens the offline stores for newUID in the background. In demo mode the first login must
     * copy the bundled data to the SD card first, and a failed copy skips store setup. Success
     * stores IS_LOGGED_IN and calls onSuccess.
     */
    private void postRegistration() {
        callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_post_registration_progress));
        AsyncTask<Void, Void, ResponseObject> syncTask = new AsyncTask<Void, Void, ResponseObject>() {

            @Override
            protected ResponseObject doInBackground(Void... params) {
                boolean isInitialized = false;
                // Starts as Error, so an exception or a failed demo copy ends in the server error
                // message.
                ResponseObject objResponse = new ResponseObject(ConfigManager.Status.Error);
                try {
                    OfflineStoreHelper offlineStoreHelper = OfflineStoreHelper.getInstance();
                    if (AppSettings.IS_DEMO_MODE) {
                        if (isFirstDemoLogin) {
                            if (offlineStoreHelper.copyRAWtoSDCard(context))
                                isInitialized = true;
                        } else
                            isInitialized = true;
                    } else
                        isInitialized = true;

                    if (isInitialized)
                        objResponse = offlineStoreHelper.initAllStores(context, newUID);

                }
                catch (Exception ex)
                {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
                return objResponse;
            }

            @Override
            protected void onPostExecute(ResponseObject mObj) {
                super.onPostExecute(mObj);
                try {
                    if (mObj.getStatus().equals(ConfigManager.Status.Success)) {
                        callbacks.putSharedPreferences("IS_LOGGED_IN", true);
                        callbacks.onSuccess();
                    } else if (mObj.getStatus().equals(ConfigManager.Status.Error)) {
                        callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.lbl_server_error));

                    }
                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());

                }
            }
        };
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Turns on push for the connection and stores the token on the server in a blocking call on
     * the caller's thread. A null smpClient or any failure is logged and returns false. The token
     * is saved to preferences only after the update succeeds.
     */
    public boolean fireBaseTokenConfiguration(String appConnId, String pushToken) {
        try {
            // Reuses the connection from registration when held; otherwise it looks the connection
            // up by the given id.
            if (smpConnection == null)
                smpConnection = smpClient.getConnectionWithKey(appConnId);
            smpConnection.setAndroidGcmPushEnabled(true);
            smpConnection.setAndroidGcmRegistrationId(pushToken);
            smpClient.updateEntity(smpConnection);
            ClientLogManager.writeLogDebug("Firebase token configured in appSettings successfully");
            callbacks.putSharedPreferences("APP_FCM_TOKEN", pushToken);
            return true;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }

    }

    /**
     * Implemented by the host screen: the three putSharedPreferences overloads persist settings,
     * onRegisterSuccess ends registration, onSuccess follows offline store setup, and setError
     * receives every failure message.
     */
    public interface Callbacks {
        void putSharedPreferences(String key, String value);

        void putSharedPreferences(String key, Boolean value);

        void putSharedPreferences(String key, Long value);

        void onSuccess();

        void onRegisterSuccess();

        void onDeregisterSuccess();

        void onUserChangeDeletePushSubscription();

        void updateUI(String message);

        void setError(String message);

        void setSAML2UserName(String userName);


    }

}
