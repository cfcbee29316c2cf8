/*
 * Runs the login screen: it binds the layout, asks for runtime permissions and loads the
 * "ServerDetails_SP" preferences. On each start it either restores a saved user and server into
 * the fields and ZAppSettings, or shows a server-details dialog that a scanned code can also fill.
 * A login click checks the input and picks one of several viewModel.login paths (SAML2, demo, same
 * saved user, different user, first user). The view model reports back through two LiveData
 * streams: errors re-enable the screen, and a "success" update opens DashboardPage in a fresh
 * task. The fields host, port, appname, uid, pwd, isHttps and isSAML2Auth are shared between these
 * steps and passed into each login call.
 */
package com.jalvetro.myInventoryCard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.activities.DashboardPage;
import com.jalvetro.myInventoryCard.dialog.CaptureServerDetails;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.viewmodel.LoginActivityViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPage  extends BaseActivity implements View.OnClickListener {
    private final String TAG = LoginPage.class.getSimpleName();
    private SharedPreferences sharedPref;
    /**
     * onRequestPermissionsResult compares against this code to tell its own request from others,
     * which go to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private boolean AlreadyRegistered = false;
    /**
     * Filled from saved preferences, from the server dialog or from a scan result, then passed to
     * every viewModel.login call.
     */
    private String host, port, appname;
    /**
     * uid and pwd are only loaded from preferences in setUserDetails, so uid stays null until a
     * user has been saved; onClick relies on that null to tell a first login from a returning one.
     */
    private String uid, pwd, appConnId;
    private boolean isHttps = false;
    /**
     * When true, the credentials group is hidden and onClick skips all username and password
     * checks.
     */
    private boolean isSAML2Auth = false;

    private TextView txtResetDemoData;
    private EditText usernameEt, passwordEt;
    private TextInputLayout passwordInput, usernameInput;
    private Button login_btn;
    /**
     * Bound in initViews, which onCreate runs, so it is ready before onStart reads it.
     */
    private SharedPreferences preferences;
    private LinearLayout credentials;
    private boolean isResetData;
    private CaptureServerDetails serverDetailsDialog;
    LoginActivityViewModel viewModel;
    public static final String SERVER_DETAILS_SP_NAME = "ServerDetails_SP";
    public static final String RESET_DEMO_DATA_FLAG = "ResetDemoDataFlag";
    /**
     * onActivityResult treats a result with this request code as a scanned server string.
     */
    public static final int SCAN_SERVER_DETAILS = 100;


    private static final String VK_APPCID = "appcid";
    private static final String VK_APP_NAME = "appcn";
    private static final String VK_APP_UID = "appuid";
    private static final String VK_APP_PWD = "apppwd";
    private static final String VK_APP_URL = "appurl";
    private static final String VK_APP_PORT = "appprt";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes; observers are tied to the activity lifecycle and stop when it is destroyed.
        viewModel = ViewModelProviders.of(this).get(LoginActivityViewModel.class);
        viewModel.getError().observe(this, new Observer<String>(){
            @Override
            public void onChanged(@Nullable String s) {
                // Any error ends the attempt: hide the overlay, make the button usable for a
                // retry, and toast the message.
                setProgressVisible(View.GONE);
                login_btn.setClickable(true);
                login_btn.setEnabled(true);
                login_btn.setActivated(true);

                Toast.makeText(LoginPage.this, s, Toast.LENGTH_LONG).show();
            }
        });
        viewModel.getUpdate().observe(this, new Observer<String>(){
            @Override
            public void onChanged(@Nullable String s) {
                // Only "success", in any letter case, leaves the screen; any other string is
                // treated as a progress step and shown in the overlay.
                if(s.equalsIgnoreCase("success")){
                    goToNextActivity();
                    setProgressVisible(View.GONE);
                    Log.d(TAG, "onChanged: Success");
                } else
                    progressTextMessage.setText(s);

            }
        });


        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }
        // initViews can also run from requestPermissions or the permission callback; running it
        // again only rebinds the same views and listeners.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A saved USER_ID marks an earlier setup. Without one, the server dialog appears on every
        // start, reusing one dialog instance once it has been created.
        if(preferences.contains("USER_ID")){
            setUserDetails();
        } else {
            if(serverDetailsDialog == null){
                serverDetailsDialog = new CaptureServerDetails(LoginPage.this) {
                    @Override
                    public void getServerDetails(String hostAdd, String portNo, String appName, boolean isHttps, boolean isSAML2Auth) {
                        // Closes the dialog first, then copies its values into the fields and into
                        // the global ZAppSettings.
                        hide();

                        host = hostAdd;
                        port = portNo;
                        appname = appName;
                        LoginPage.this.isHttps = isHttps;
                        LoginPage.this.isSAML2Auth = isSAML2Auth;
                        ZAppSettings.App_IP = host;
                        ZAppSettings.isHttps = LoginPage.this.isHttps;
                        // Integer.parseInt throws NumberFormatException for an empty or
                        // non-numeric port, and nothing in this callback catches it.
                        ZAppSettings.App_Port = Integer.parseInt(port);
                        ZAppSettings.App_ID = appname;

                        if(LoginPage.this.isSAML2Auth)
                            credentials.setVisibility(View.GONE);

                    }
                };
                serverDetailsDialog.setTitle("Server Details");
            }
            // Demo's Done skips getServerDetails, so an earlier SAML2 choice must not outlast the dialog
            isSAML2Auth = false;
            credentials.setVisibility(View.VISIBLE);
            serverDetailsDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Copies the saved server and user into the fields, the username box and ZAppSettings.
     * Everything runs in one try, so a failure only logs the message and keeps the steps already
     * done. For example, a missing PORT gives "", parseInt throws after the username is filled,
     * and App_Port, the FCM token and the connection id stay unset.
     */
    private void setUserDetails(){
        try {
            if (preferences.contains("USER_ID")) {
                host = preferences.getString("HOST", "");
                port = preferences.getString("PORT", "");
                appname = preferences.getString("APP_NAME", "");
                uid = preferences.getString("USER_ID", "");
                pwd = preferences.getString("Encrypted_Password", "");
                // IS_HTTPS is stored as a string. isHttps is true only when it equals "HCP", and a
                // missing key defaults to "HCP", so it also counts as true.
                isHttps = preferences.getString("IS_HTTPS", "HCP").equals("HCP");
                isSAML2Auth = preferences.getBoolean("IS_SAML2_AUTH", false);

                if(isSAML2Auth)
                    credentials.setVisibility(View.GONE);

                ZAppSettings.strUser = uid;
                ZAppSettings.strPassword = pwd;
                ZAppSettings.App_ID = appname;
                ZAppSettings.App_IP = host;
                ZAppSettings.isHttps = isHttps;

                // Only the username is pre-filled; the saved password stays in pwd for the
                // comparison in onClick.
                usernameEt.setText(uid);
                ZAppSettings.App_Port = Integer.parseInt(port);
                ZAppSettings.App_FCM_Token = preferences.getString("APP_FCM_TOKEN", "");
                ZAppSettings.App_Connection_ID = preferences.getString("APP_CONNECTION_ID", "");
            }
        } catch(Exception e){
            DliteLogger.WriteLog(LoginPage.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Collects each permission that is not granted. listAllowed gets a label only when
     * addPermission returns true, so the labels matter only through the list's size.
     */
    private void requestPermissions() {
        List<String> listAllowed = new ArrayList<>();
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (addPermission(listPermissionsNeeded, Manifest.permission.INTERNET)) {
            listAllowed.add("InterNet");
        }
        if (addPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE)) {
            listAllowed.add("Read State");
        }
        if (addPermission(listPermissionsNeeded, Manifest.permission.ACCESS_NETWORK_STATE)) {
            listAllowed.add("Access network state");
        }
        if (addPermission(listPermissionsNeeded, Manifest.permission.ACCESS_WIFI_STATE)) {
            listAllowed.add("Access wifi state");
        }
        if (addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listAllowed.add("Write enternal Contacts");
        }
        if (addPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listAllowed.add("Access Fine Location");
        }

        if (addPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listAllowed.add("Access Coarse Location");
        }

        // Both branches make the same request; only the first catches Resources.NotFoundException.
        // If nothing is missing, the views are set up at once.
        if (listPermissionsNeeded.size() > 0)
        {
            if (listAllowed.size() > 0)
            {
                try{
                    ActivityCompat.requestPermissions(LoginPage.this,
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            else {
                ActivityCompat.requestPermissions(LoginPage.this,
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
                initViews();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {

            Map<String, Integer> perms = new HashMap<>();
            // Every checked permission defaults to granted
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check all required permissions
            if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    )
            {
                initViews();
            } else {

                Toast.makeText(this, getString(R.string.msgDeniedPermission), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request codes from elsewhere go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns true only when no
     * rationale is to be shown, as on a first request or after "don't ask again". A permission
     * that wants a rationale is still added but returns false.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(LoginPage.this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginPage.this, permission))
                return true;
        }
        return false;
    }

    private void initViews() {
        try {
            // Binds the progress overlay that setProgressVisible and the update observer use;
            // onClick checks progressBarLayout for null before using it.
            progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
            progressTextMessage = (TextView) findViewById(R.id.progressMsg);

            PreferenceManager.getDefaultSharedPreferences(this);
            // Private preferences file shared with onStart, setUserDetails and the demo reset
            // flag.
            preferences = getSharedPreferences(SERVER_DETAILS_SP_NAME, MODE_PRIVATE);

            usernameEt = (EditText)findViewById(R.id.usernameEt);
            passwordEt = (EditText)findViewById(R.id.passwordEt);
            login_btn = (Button) findViewById(R.id.login_btn);
            passwordInput = (TextInputLayout) findViewById(R.id.password);
            usernameInput = (TextInputLayout) findViewById(R.id.username);
            credentials = (LinearLayout) findViewById(R.id.credentials);
            txtResetDemoData = (TextView) findViewById(R.id.txt_view_reset_demo_data);
            txtResetDemoData.setOnClickListener(this);
            login_btn.setOnClickListener(this);
        } catch (Exception ex) {
            // Any failure while binding views is only logged, which leaves later references unset.
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * A password passes on length alone: "abcd" fails, "abcde" passes. If reading the text throws,
     * the error is logged and the result is false.
     */
    private boolean validateUserPassword() {
        boolean isPwdValid = false;
        try {
            if (passwordEt.getText().length() >= 5) {
                isPwdValid = true;
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return isPwdValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SCAN_SERVER_DETAILS) {
            if (resultCode == RESULT_OK) {
                try {
                    String strActive = intent.getStringExtra("SCAN_RESULT");
                    boolean isValidScan = false;
                    if (!strActive.isEmpty() && strActive.contains("#P:") && strActive.contains("#A:")) {
                        host = strActive.substring(0, strActive.indexOf("#"));
                        port = strActive.substring(strActive.indexOf(":") + 1, strActive.lastIndexOf("#"));
                        appname = strActive.substring(strActive.indexOf("#A:") + 3);
                        isValidScan = true;
                    }
                    serverDetailsDialog.populateServerDetailsViaScan(host, port, appname, isValidScan);
                } catch (Exception ex) {
                    DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
        }
    }

    /**
     * Reuses the launching intent, so its extras reach DashboardPage. NEW_TASK with CLEAR_TASK
     * clears this activity from the stack, so Back does not return to the login screen.
     */
    private void goToNextActivity() {
        try {
            Intent intent = null;
            if (getIntent() != null) {
                intent = getIntent();
            } else {
                intent = new Intent();
            }
            intent.setClass(LoginPage.this, DashboardPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.login_btn){
            // The overlay is shown only if initViews bound it; otherwise the login goes on without
            // progress feedback.
            if(progressBarLayout != null) {
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(getString(R.string.msg_credential_validation_progress));
            }

            if(isSAML2Auth){
                viewModel.setSAML2Auth(isSAML2Auth);

                // A SAML2 login sends no typed credentials; it only says whether a saved user
                // exists.
                boolean isKnownUser = uid != null;
                viewModel.login(null, uid, null, host, port, appname, isHttps, this, isKnownUser, false, false);
            } else{
                // Length is measured before trimming, so surrounding spaces count towards the five
                // characters.
                if(usernameEt.getText().toString().length()>=5){
                    if(validateUserPassword()) {

                        if(AppSettings.IS_DEMO_MODE) {

                            // The trimmed username must match the demo user string, ignoring case,
                            // and the password must match the value generatePasswordForDemoUser
                            // builds for the current month.
                            if (usernameEt.getText().toString().trim().equalsIgnoreCase(this.getResources().getString(R.string.demo_user_details))
                                    && generatePasswordForDemoUser(passwordEt.getText().toString())) {

                                //Reset All data on demand
                                boolean resetDemoData = preferences.getBoolean(getString(R.string.reset_demo_mode), true);
                                // The flag defaults to true when missing, so the first demo login
                                // resets the data. It is cleared before login so later logins do
                                // not reset again until resetDemoData sets it. The value read here
                                // is sent as the last login argument.
                                if(resetDemoData){
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean(getString(R.string.reset_demo_mode), false);
                                    editor.apply();
                                }

                                viewModel.login(usernameEt.getText().toString().trim(), usernameEt.getText().toString().trim(), passwordEt.getText().toString(), host, port, appname, isHttps, this, new Boolean(true), AppSettings.IS_DEMO_MODE, resetDemoData);
                            } else {
                                setProgressVisible(View.GONE);
                                DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), "Demo username or password is invalid!");
                            }
                        } else {
                            // Same user as the saved one: the trimmed input is compared exactly
                            // with the stored Encrypted_Password value. A match logs in as a known
                            // user; a mismatch clears the password box.
                            if(uid!=null && uid.trim().equalsIgnoreCase(usernameEt.getText().toString().trim())) {
                                if (pwd != null && pwd.equals(passwordEt.getText().toString().trim())) {
                                    viewModel.login(uid, uid, passwordEt.getText().toString(), host, port, appname, isHttps, this, true, AppSettings.IS_DEMO_MODE, false);
                                } else {
                                    if(progressBarLayout!=null)
                                        setProgressVisible(View.GONE);

                                    Toast.makeText(LoginPage.this, getString(R.string.alertIncorrectPassword), Toast.LENGTH_SHORT).show();
                                    passwordEt.setText("");
                                }
                            } else if(uid != null && !uid.isEmpty()){
                                DialogsUtility.showAlertPopupWithTwoOpt(LoginPage.this, getString(R.string.lbl_newuser_text), uid + " " + getString(R.string.lbl_newuser_message),
                                        getString(R.string.txtPositiveBtn), getString(R.string.txtNegativeBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                            @Override
                                            public void onPositiveBtnClick(Dialog dialog) {
                                                viewModel.login(usernameEt.getText().toString(), LoginPage.this.uid, passwordEt.getText().toString(), host, port, appname, isHttps, LoginPage.this, false, AppSettings.IS_DEMO_MODE, false);
                                                dialog.dismiss();
                                            }
                                        }, new DialogsUtility.OnNegativeBtnClickListener() {
                                            @Override
                                            public void onNegativeBtnClick(Dialog dialog) {
                                                setProgressVisible(View.GONE);
                                                dialog.dismiss();
                                            }
                                        });

                            } else {
                                // No saved user, so this is a first login with no previous uid.
                                viewModel.login(usernameEt.getText().toString(), null, passwordEt.getText().toString(), host, port, appname, isHttps, this, false, AppSettings.IS_DEMO_MODE, false);
                            }
                        }
                        } else {
                            // Password shorter than five characters: mark the field, focus it and
                            // drop the overlay.
                            passwordInput.setError(getString(R.string.msg_invalid_Password));
                            passwordEt.requestFocus();
                            setProgressVisible(View.GONE);
                        }
                } else {
                    // Username shorter than five characters gets the same handling on its own
                    // field.
                    usernameEt.setError(getString(R.string.msg_invalid_UserID));
                    usernameEt.requestFocus();
                    setProgressVisible(View.GONE);
                }
            }
        } else if(view.getId() == R.id.txt_view_reset_demo_data){
            // The reset link works only in demo mode, and the alert shows only when resetDemoData
            // actually set the flag.
            if (AppSettings.IS_DEMO_MODE && resetDemoData())
                DialogsUtility.showAlertPopup(LoginPage.this, "Demo Data", "Data is reset successfully!");
        }
    }

    /**
     * Builds the expected demo password from the device clock: a fixed prefix, then the year
     * within its century, the month and the century, each written as its two-digit form reversed.
     * Year-in-century 47 gives "74", 40 gives "04" and 5 gives "50". Month 3 gives "30" and 12
     * gives "21". Century 20 gives "02". The result changes when the month changes, using the
     * default time zone.
     */
    private boolean generatePasswordForDemoUser(String loggedInPassword){
        boolean res = false;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;

        int century = year/100;
        int yearInCentury = year%100;

        int ones = century%10;
        int tens = century/ 10;
        String cent = "";
        // When the last digit is zero, reversing gives a single digit, so a leading "0" is added
        // to keep two characters.
        if(ones == 0){
            cent += "0" + (ones*10+tens);
        } else
            cent = String.valueOf(ones*10+tens);

        ones = yearInCentury%10;
        tens = yearInCentury/10;
        String lastDigitsOfYear = "10";

        if(ones == 0){
            lastDigitsOfYear = "0"+(ones*10 + tens);
        } else
            lastDigitsOfYear = String.valueOf(ones*10 + tens);

        String monthVal = "";
        // Months 1 to 9 are "0m" backward, which is the month followed by "0". Months 10 to 12
        // start with 1, so the last digit comes first, then "1".
        if(month<10)
            monthVal = month + "0";
        else {
            ones = month%10;
            monthVal = ones + "1";
        }

        String password = "mwh_"+lastDigitsOfYear+monthVal+cent;

        if(password.equals(loggedInPassword))
            res = true;

        return res;
    }

    /**
     * Marks demo data for reset on the next demo login. It writes the flag only when it is not
     * already pending, which defaults to false when missing. It returns true only when it wrote
     * the flag, so a second tap before logging in returns false and shows no alert. Errors are
     * logged and give false.
     */
    private boolean resetDemoData(){
        boolean res = false;
        try {
            {
                boolean resetDemoData = preferences.getBoolean(getString(R.string.reset_demo_mode), false);
                if (!resetDemoData) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(getString(R.string.reset_demo_mode), true);
                    editor.apply();
                    res = true;
                }
            }
        } catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return res;
    }
}
