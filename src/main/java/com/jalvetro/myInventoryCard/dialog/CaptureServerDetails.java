/*
 * Collects server connection details in a dialog: host, port and app name, plus a choice among
 * HCP, SMP and demo modes that ARG_RB records and that shows or hides the details section.
 * onCreate fills the fields from the ServerDetails_SP preferences. The done button validates the
 * fields, hands them to the subclass through getServerDetails, then writes them back to the same
 * keys and dismisses. The scan button starts a ZXing scan from the hosting LoginPage, and
 * populateServerDetailsViaScan fills the fields from scanned values. Exceptions during setup are
 * logged rather than thrown.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jalvetro.myInventoryCard.LoginPage;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

@SuppressWarnings("ALL")
public abstract class CaptureServerDetails extends BaseDialog {

    private EditText hostEdit, portEdit, appName;
    private RadioButton hcpRadioBtn, smpRadioBtn, radioBtnIsDemo;
    private TextView errorMsg;
    private Button doneBtn, scanBtn;
    private CheckBox saml2Auth;
    private SharedPreferences preferences;
    private LinearLayout lLayoutServerDetails;
    private IntentIntegrator mQRScanner;
    private RadioGroup rgHttps;
    private RadioButton rbHttps;
    /**
     * Mode tag set only by the radio group listener: "HCP", "SMP" or "DEMO", and "" until that
     * listener first fires; it is saved under IS_HTTPS.
     */
    String ARG_RB = "";
    /**
     * Used for preferences, toasts and strings; the scan button casts it to LoginPage, so scanning
     * throws a ClassCastException unless the dialog was built with that activity.
     */
    Context context;

    public CaptureServerDetails(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // All view lookups and listener wiring share one try, so a failure part way through is
        // logged and leaves the later listeners unset.
        try {

            setContentView(R.layout.content_server_details);
            hostEdit = (EditText) findViewById(R.id.txtServerURL);
            portEdit = (EditText) findViewById(R.id.txtServerPort);
            appName = (EditText) findViewById(R.id.txtAppName);
            hcpRadioBtn = (RadioButton) findViewById(R.id.hcpRadioBtn);
            smpRadioBtn = (RadioButton) findViewById(R.id.smpRadioBtn);
            radioBtnIsDemo = (RadioButton) findViewById(R.id.radio_btn_is_demo);
            doneBtn = (Button) findViewById(R.id.done_button);
            scanBtn = (Button) findViewById(R.id.scan_button);
            errorMsg = (TextView) findViewById(R.id.errorMsg);
            saml2Auth = (CheckBox) findViewById(R.id.isSAML2Auth);
            rgHttps = (RadioGroup) findViewById(R.id.rgHttps);
            lLayoutServerDetails = (LinearLayout) findViewById(R.id.ll_server_details);


             // Registered before the saved mode is restored below, so the setChecked calls there
             // fire this listener and load ARG_RB. Demo hides the server details section; HCP and
             // SMP show it.
             rgHttps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.hcpRadioBtn) {
                        ARG_RB = "HCP";
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.smpRadioBtn) {
                        ARG_RB = "SMP";
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                    }else if (checkedId == R.id.radio_btn_is_demo) {
                        ARG_RB = "DEMO";
                        lLayoutServerDetails.setVisibility(View.GONE);
                    }

                }
            });


            //region Getting Shared Preference Values.
            preferences = context.getSharedPreferences("ServerDetails_SP", Context.MODE_PRIVATE);
            // The fallback is ARG_RB, which is still "" at this point, so with nothing saved no
            // branch below matches and the radios keep their layout state.
            String isHttpsRB = preferences.getString("IS_HTTPS", ARG_RB);
            String url = preferences.getString("HOST", "");
            String port = preferences.getString("PORT", "");
            String app = preferences.getString("APP_NAME", "");
            //endregion

            Log.v("###ODS", "isHttpsRB : " + isHttpsRB);

            //region Setting old values to views
            String value = url;
            // Empty saved values are skipped so the layout's own text or hint stays in place.
            if (!value.isEmpty()) {
                hostEdit.setText(value);
            }

            value = port;
            if (!value.isEmpty()) {
                portEdit.setText(preferences.getString("PORT", ""));
            }

            value = app;
            if (!value.isEmpty()) {
                appName.setText(value);
            }

            // A saved value other than the three known tags matches no branch and changes nothing.
            try {
                value = isHttpsRB;
                if (!value.isEmpty()) {
                    if (value.equals("HCP")) {
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                        hcpRadioBtn.setChecked(true);
                        smpRadioBtn.setChecked(false);
                        radioBtnIsDemo.setChecked(false);
                    }
                    if (value.equals("SMP")) {
                        lLayoutServerDetails.setVisibility(View.VISIBLE);
                        hcpRadioBtn.setChecked(false);
                        smpRadioBtn.setChecked(true);
                        radioBtnIsDemo.setChecked(false);
                    }
                    if (value.equals("DEMO")) {
                        lLayoutServerDetails.setVisibility(View.GONE);
                        hcpRadioBtn.setChecked(false);
                        smpRadioBtn.setChecked(false);
                        radioBtnIsDemo.setChecked(true);
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            //endregion

            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // IntentIntegrator launches the scanner from the activity, so the result
                    // arrives in that activity's onActivityResult under request code 100, not in
                    // this dialog.
                    mQRScanner = new IntentIntegrator((LoginPage) context);
                    mQRScanner.setOrientationLocked(false);
                    mQRScanner.setRequestCode(100);
                    mQRScanner.initiateScan();
                }
            });

            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Editor for saving the entered server details
                    SharedPreferences.Editor editor = preferences.edit();

                    // Set on the shared AppSettings field before validation, so it changes even
                    // when validation fails and the dialog stays open.
                    AppSettings.IS_DEMO_MODE = radioBtnIsDemo.isChecked();

                    // The section is hidden first and shown again only on the failure path below.
                    if (lLayoutServerDetails.getVisibility() == View.VISIBLE) {
                        lLayoutServerDetails.setVisibility(View.GONE);
                    }
                    //region Validate Fields
                    if (!AppSettings.IS_DEMO_MODE) {
                        // getServerDetails runs only when all three fields pass validation. If any
                        // field fails, the dialog stays open and nothing is saved.
                        if (validateFields()) {
                            // isHCP comes from the HCP radio, so SMP mode passes false; isSAML
                            // comes from the checkbox.
                            if (!hostEdit.getText().toString().isEmpty() && !portEdit.getText().toString().isEmpty()
                                    && !appName.getText().toString().isEmpty())
                                getServerDetails(hostEdit.getText().toString(), portEdit.getText().toString(), appName.getText().toString(), hcpRadioBtn.isChecked(), saml2Auth.isChecked());
                        } else {
                            // Re-shows the fields so the user can correct them; returning here
                            // skips the save and the dismiss.
                            lLayoutServerDetails.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    //endregion

                    editor.putString("HOST", hostEdit.getText().toString());
                    editor.putString("PORT", portEdit.getText().toString());
                    editor.putString("APP_NAME", appName.getText().toString());
                    // ARG_RB is saved rather than reading the radios, so the stored mode is
                    // whatever the listener last set. In demo mode validation is skipped and the
                    // field texts are saved as they are, even if empty.
                    editor.putString("IS_HTTPS", ARG_RB);
                    dismiss();


                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a later read in this process sees the new values even though
                    // the dialog is already dismissed.
                    editor.apply();
                }
            });

            // An outside tap no longer closes the dialog; only dismiss or a cancel such as the
            // back key does.
            setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            // Only the exception message is logged, not the stack trace.
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //region Get Server Details
    public abstract void getServerDetails(String serverURL, String port, String appName, boolean isHCP, boolean isSAML);
    //endregion

    public void populateServerDetailsViaScan(String server, String port, String app, boolean isSuccess) {
        try {
            if (isSuccess) {
                if (!server.isEmpty() && !port.isEmpty() && !app.isEmpty()) {
                    //Clears all fields to fill with new details.
                    clearAllFields();
                    hostEdit.setText(server);
                    portEdit.setText(port);
                    appName.setText(app);
                }
            } else {
                errorMsg.setText(context.getString(R.string.invalidQRMsg));
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //Clears fields on input if there is already some data present.
    private void clearAllFields() {
        try {
            hostEdit.getText().clear();
            portEdit.getText().clear();
            appName.getText().clear();
            // Also clears an earlier invalid-QR message.
            errorMsg.setText("");

        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Checks host, then port, then app name, and stops at the first failure with a toast for that
     * field only; for example host "example.com" with port "0" shows the port toast and returns
     * false. An exception is logged and also yields false.
     */
    private boolean validateFields() {
        try {
            if (hostEdit.getText().toString() != null && validateServerURLFormat()) {
                if (portEdit.getText().toString() != null && validateServerPortFormat()) {
                    if (appName.getText().toString() != null && appName.getText().toString().length() > 0) {
                        return true;
                    } else {
                        Toast.makeText(context, R.string.msg_invalid_AppName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.msg_invalid_Port, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.msg_invalid_IPAddress, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(CaptureServerDetails.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return false;
    }

    //region Validations of Server, Port, App ID
    private boolean validateServerPortFormat() {
        boolean isValid = false;
        try {
            // The port must parse as an int in the range 1 to 65535. "8080" and "443" pass; "80a0"
            // fails the parse. A leading plus sign is accepted, so "+123" also passes.
            int portNumber = Integer.parseInt(portEdit.getText().toString());
            isValid = portNumber > 0 && portNumber <= 65535;
        } catch (Exception e) {
        }
        return isValid;
    }

    private boolean validateServerURLFormat() {
        boolean isValid = false;
        try {
            if (Patterns.IP_ADDRESS.matcher(hostEdit.getText().toString()).matches()
                    || Patterns.DOMAIN_NAME.matcher(hostEdit.getText().toString()).matches()) {
                isValid = true;
            }
        } catch (Exception ex) {
        }
        return isValid;
    }
    //endregion

    public void setSAML(boolean isSAML) {
        // Uses the view field directly, so it must be called after onCreate has run; before that
        // saml2Auth is null.
        saml2Auth.setChecked(isSAML);
    }
}
