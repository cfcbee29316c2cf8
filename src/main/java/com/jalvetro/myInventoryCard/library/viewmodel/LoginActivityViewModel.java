/*
 * Drives sign-in: login saves the connection details and credentials in fields, then hands them to
 * the RegisterHelper singleton, which reports back through the Callbacks methods implemented here.
 * After registration, onRegisterSuccess starts a store initialization, for demo or normal mode,
 * whose result sets IS_LOGGED_IN and calls onSuccess. onSuccess copies the saved fields into
 * ZAppSettings and publishes "success" on the update LiveData, while failures go to the error
 * LiveData. setSAML2Auth must be called before login to take effect, because login reads saml2Auth
 * when it configures the helper.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.StoreStatusAsyncHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.io.IOException;

public class LoginActivityViewModel extends BaseViewModel implements RegisterHelper.Callbacks {
    /**
     * Observed by the UI: update carries progress text and the final "success" marker, and error
     * carries failure messages.
     */
    MutableLiveData<String> update = new MutableLiveData<>();
    MutableLiveData<String> error = new MutableLiveData<>();

    /**
     * Login inputs kept between login and the asynchronous callbacks; onSuccess and
     * onRegisterSuccess read them once registration completes.
     */
    private boolean saml2Auth,oldUserLogin,isDemoMode,isFirstDemoLogin;
    private String appname, userName,password,host,port;
    private boolean isHttps;

    public LoginActivityViewModel(@NonNull Application application) {
        super(application);
    }

    //Authenticate the User
    public void login(String user, String client, String pass, String host, String port, String appName,
                      boolean isHttps, Context context, Boolean oldUserLogin, boolean isDemoMode, boolean isFirstDemoLogin) {
        // The values are stored before registration starts because the callbacks arrive later and
        // have no other access to them.
        userName = user;
        password = pass;
        this.host = host;
        this.port = port;
        appname = appName;
        this.isHttps = isHttps;
        this.isDemoMode = isDemoMode;
        this.isFirstDemoLogin = isFirstDemoLogin;
        this.oldUserLogin = oldUserLogin;
        // The encrypted password saved by an earlier login, or an empty string when none is
        // stored; onDeregisterSuccess removes this key.
        String encryptedPassword = preferences.getString("Encrypted_Password","");
        //Register Asynchronously
        RegisterHelper reghelper = RegisterHelper.getInstance(context, this);
        // The demo and SAML2 flags are set on the helper before initRegistration so they are in
        // place when registration starts.
        reghelper.setIsFirstDemoLogin(isFirstDemoLogin);
        reghelper.enableSAML2Auth(saml2Auth);
        reghelper.initRegistration(user,client,pass,encryptedPassword,isHttps,host,port,appName,oldUserLogin, this.isDemoMode);
    }

    //Error Observation object
   public LiveData<String> getError(){
       return error;
   }

    @Override
    public void setError(String errorMsg) {
       // LiveData.setValue must run on the main thread; the message is also logged at error level.
       error.setValue(errorMsg);
       Log.e("LoginVM: ",errorMsg);
    }

    public void setSAML2Auth(boolean val) {
        saml2Auth = val;
    }

    //Update Observation object
    public LiveData<String> getUpdate() {
        return update;
    }

    @Override
    public void updateUI(String msg) {
        update.setValue(msg);
        Log.d("LoginVM: ",msg);
    }

    @Override
    public void putSharedPreferences(String param, String value) {
        //Only the key is logged, the value may hold credentials
        Log.d("LoginVM: ",param);
        // commit writes synchronously, so the value is stored before the caller continues; each
        // call opens a fresh editor in the inherited editor field.
        editor = preferences.edit();
        editor.putString(param,value);
        editor.commit();
    }
    @Override
    public void putSharedPreferences(String param, Boolean value) {
        Log.d("LoginVM: ",param + " : " + value);
        editor = preferences.edit();
        editor.putBoolean(param,value);
        editor.commit();
    }

    @Override
    public void putSharedPreferences(String param, Long value) {
        Log.d("LoginVM: ",param + " : " + value);
        editor = preferences.edit();
        editor.putLong(param,value);
        editor.commit();
    }

    @Override
    public void onUserChangeDeletePushSubscription() {

    }

    @Override
    public void onDeregisterSuccess() {
        // Clears the stored user id, encrypted password, connection id and messaging token so the
        // next login starts without them; apply writes in the background.
        preferences.edit()
                .remove("USER_ID")
                .remove("Encrypted_Password")
                .remove("APP_CONNECTION_ID")
                .remove("APP_FCM_TOKEN")
                .apply();
    }

    @Override
    public void onSuccess() {
        Log.d("LoginVM: ","Success!!!");
        // In demo mode the connection and credential settings are left untouched, and only the
        // configuration load and the success message run.
        if(!ZAppSettings.IS_DEMO_MODE){
            ZAppSettings.App_ID = appname;
            ZAppSettings.App_IP = host;
            // Integer.parseInt needs a decimal port: "8080" gives 8080, while an empty or
            // non-numeric port throws NumberFormatException here.
            ZAppSettings.App_Port = Integer.parseInt(port);
            // With SAML2 the user name comes from setSAML2UserName, so the typed name does not
            // overwrite it.
            if(!saml2Auth)ZAppSettings.strUser=userName;
            ZAppSettings.strPassword = password;
            ZAppSettings.App_ID = appname;
            ZAppSettings.isLoggedIn = true;
        }
        ZConfigManager.setAppConfigurations();
        updateUI("success");
    }

    @Override
    public void onRegisterSuccess() {
        // Demo mode initializes a local demo store; otherwise the real stores are initialized, and
        // progress text is shown first.
        if(AppSettings.IS_DEMO_MODE){
            try {
                // On the first demo login the bundled raw data is copied to external storage
                // before the demo store starts; an IOException from the copy goes to setError and
                // the store is not initialized.
                if(isFirstDemoLogin)ZCommon.copyRAWtoSDCard(getApplication());
                new StoreStatusAsyncHelper(StoreSettings.SyncOptions.InitDemoMode, new StoreStatusAsyncHelper.Callbacks() {
                    @Override
                    public void onResult(ResponseObject responseObject) {
                        // Marks the session as logged in before onSuccess finishes the login.
                        putSharedPreferences("IS_LOGGED_IN",true);
                        onSuccess();
                    }

                    @Override
                    public void update(String msg) {

                    }
                }).execute();
            } catch (IOException e) {
                Log.e("loginVM","onRegisterSuccess: ",e);
                setError(e.toString());
            }
        }else{
            updateUI(getApplication().getString(R.string.msg_post_registration_progress));
            new StoreStatusAsyncHelper(StoreSettings.SyncOptions.InitStores, new StoreStatusAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject result) {
                    putSharedPreferences("IS_LOGGED_IN",true);
                    onSuccess();
                }

                @Override
                public void update(String connectionId) {
                    // The defining requests are reset only for a user logging in for the first
                    // time outside demo mode, each time the helper reports a connection id.
                    if(!oldUserLogin && !AppSettings.IS_DEMO_MODE) {//If it is the first for this user
                        resetDefiningRequests();
                    }
                }
            }).execute();
        }

    }

    @Override
    public void setSAML2UserName(String userName) {
        // Called by the registration helper in SAML2 mode; this is the user name that onSuccess
        // then leaves in place.
        ZAppSettings.strUser = userName;
    }
}
