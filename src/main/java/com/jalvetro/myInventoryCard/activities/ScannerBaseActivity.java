/*
 * Lets subclasses receive barcode values either from a hardware scanner service driven by
 * broadcasts, when the device has no camera, or from a camera scan through IntentIntegrator or
 * ContinuousScanPage. Hardware results arrive as ACTION_BARCODE_DATA broadcasts caught by the
 * receiver and passed to onScanCompleted. Camera results come back through onActivityResult, which
 * routes them by request code to onScanCompleted, a one-shot dialog callback, or
 * onContinuousScanCompleted. onResume registers the receiver and claims the scanner, and onPause
 * undoes both, so the claim is held only while the activity is in the foreground.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * Subclasses implement the two completion hooks and call one of the trigger methods to start a
 * scan.
 */
public abstract class ScannerBaseActivity extends BaseActivity {

    /**
     * onActivityResult matches only this code and CONTINUOUS_SCAN_REQUEST, so a camera scan
     * started by triggerScan(View, int) with another code is not passed to the hooks here.
     */
    private static final int SCAN_BARCODE = 100;
    private static final String TAG = "ScannerBaseActivity";

    /**
     * When set, the next single camera result goes here instead of to onScanCompleted and the
     * field is cleared; null sends results to onScanCompleted.
     */
    FilterBaseDialog.ScanCallbacks callbacks = null;

    /**
     * The claim properties tell the service to broadcast data with this action, and the receiver
     * filters on it, so both uses must stay the same string.
     */
    private static final String ACTION_BARCODE_DATA = "com.jalvetro.myInventoryCard.activities.BARCODE_DATA";
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
    private static final String EXTRA_SCAN_BOOLEAN_CONTROL = "com.honeywell.aidc.extra.EXTRA_SCAN";
    private static final String ACTION_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";
    private static final String PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED = "com.honeywell.aidc.PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED";
    private static final String PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED = "com.honeywell.aidc.PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED";
    private static final String PROPERTY_EAN_8_ENABLED = "com.honeywell.aidc.PROPERTY_EAN_8_ENABLED";
    private static final String PROPERTY_EAN_13_ENABLED = "com.honeywell.aidc.PROPERTY_EAN_13_ENABLED";
    public static final String TRIGGER_SCAN_MODE_CONTINUOUS = "com.honeywell.aidc.TRIGGER_SCAN_MODE_CONTINUOUS";
    protected static boolean isSoftButton = false;
    /**
     * Static, so every instance of every subclass shares it: triggerScan sets it false and
     * triggerContinuousScanner sets it true, and the last call decides which claim the next
     * onResume makes.
     */
    private static boolean isContinuousScan = false;
    private static final int CONTINUOUS_SCAN_REQUEST = 200;
    // Broadcast receiver for event notifications from the scanner service.
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Get the action of the intent
                String action = intent.getAction();

                // Check for barcode data
                if (ACTION_BARCODE_DATA.equals(action)) {

                    // A missing version extra defaults to 0, so such broadcasts are ignored and no
                    // data is read.
                    if (intent.getIntExtra("version", 0) >= 1) {
                        // Get the scanned value from the intent
                        String data = intent.getStringExtra("data");
                        // The receiver is registered without a handler, so this hook runs on the
                        // main thread.
                        onScanCompleted(data);
                        Log.e("----------", "BroadcastReceiver: onReceive: Scanned Data = " + data);
                    }
                }

            } catch (Exception e) {
                // Any exception, including one thrown by the subclass hook, is logged and
                // swallowed so a bad broadcast doesn't end the receiver call with a crash.
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
    };

    protected abstract void onScanCompleted(String scanneded);
    protected abstract void onContinuousScanCompleted (ArrayList<String> results);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // This function releases the scanner claim when the app is no longer in
    // focus.
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that isn't registered
        // throws, so the two must stay balanced.
        unregisterReceiver(broadcastReceiver);
        releaseScanner();
    }

    // The resumption of the app acquires a scanner.
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so barcode broadcasts reach this
        // activity only while it is in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_BARCODE_DATA));

        // The static flag left by the last trigger call picks the claim method.
        if (!isContinuousScan) {
            claimScanner();
        }
        else {
            claimScannerContinuous();
        }
    }

    /**
     * Stores the callback before scanning so a camera result reaches it; on the hardware path the
     * value arrives through the receiver and onScanCompleted, and the callback stays set.
     */
    public void triggerScan(FilterBaseDialog.ScanCallbacks getCallbacks) {
        this.callbacks = getCallbacks;
        triggerScan();
    }
    protected void triggerScan() {
        // Marks single-scan mode so the next onResume uses claimScanner.
        isContinuousScan = false;
        try {

            PackageManager packageManager = this.getPackageManager();
            // With no camera, the hardware trigger is pressed in software: scan-on now, then
            // scan-off 3000 ms later from a Handler on the current thread's looper. Any decoded
            // value comes back through the receiver.
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

                sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true));
                Handler handlerScan = new Handler();
                handlerScan.postDelayed(new Runnable() {
                    public void run() {
                        sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                    }
                }, 3000);
            } else {

                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setOrientationLocked(false);
                    // This is the code onActivityResult checks to pick out the single-scan result.
                    integrator.setRequestCode(SCAN_BARCODE);
                    integrator.initiateScan();
                } else {
                    Toast.makeText(this, "Hardware not found!", Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Works like triggerScan but leaves isContinuousScan unchanged, and disables the button during
     * the 3 seconds the hardware trigger is held so taps can't start overlapping pulses; the
     * camera result returns under the caller's requestCode.
     */
    protected void triggerScan(final View buttnView, int requestCode) {
        try {
            PackageManager packageManager = this.getPackageManager();
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true));
                buttnView.setClickable(false);
                Handler handlerScan = new Handler();
                handlerScan.postDelayed(new Runnable() {
                    public void run() {
                        sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                        buttnView.setClickable(true);
                    }
                }, 3000);
            }
            else {
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setOrientationLocked(false);
                    integrator.setRequestCode(requestCode);
                    integrator.initiateScan();
                } else {
                    Toast.makeText(this, "Hardware not found!", Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Sets continuous mode, then either pulses the hardware trigger for 3 seconds or opens
     * ContinuousScanPage, whose list result onActivityResult hands to onContinuousScanCompleted.
     */
    protected void triggerContinuousScanner () {
        isContinuousScan = true;
        PackageManager packageManager = this.getPackageManager();

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true));
            Handler handlerScan = new Handler();
            handlerScan.postDelayed(new Runnable() {
                public void run() {
                    sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                }
            }, 3000);
        } else {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                Intent intentCams = new Intent(ScannerBaseActivity.this, ContinuousScanPage.class);
                startActivityForResult(intentCams, CONTINUOUS_SCAN_REQUEST);
            }
        }
    }
    /**
     * The properties ask the service to deliver decoded data as ACTION_BARCODE_DATA intents, use
     * the continuous trigger mode, and enable EAN-8 and EAN-13 with their check digits. setPackage
     * limits the claim broadcast to the scanner service's package.
     */
    protected void claimScannerContinuous() {
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        properties.putString("TriggerMode", TRIGGER_SCAN_MODE_CONTINUOUS);
        properties.putBoolean(PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_8_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_13_ENABLED, true);

        // claim scanner
        sendBroadcast(new Intent(ACTION_CLAIM_SCANNER).
                setPackage("com.intermec.datacollectionservice").
                putExtra(EXTRA_SCANNER, "dcs.scanner.imager").
                putExtra(EXTRA_PROFILE, "DEFAULT").
                putExtra(EXTRA_PROPERTIES, properties));

        Log.e("ScannerBaseActivity", "Scanner Claimed");
    }

    /**
     * Sends the same properties and extras as claimScannerContinuous, including the continuous
     * trigger mode, so both resume paths make the same claim.
     */
    protected void claimScanner() {
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        properties.putString("TriggerMode", TRIGGER_SCAN_MODE_CONTINUOUS);
        properties.putBoolean(PROPERTY_EAN_13_CHECK_DIGIT_TRANSMIT_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_8_CHECK_DIGIT_TRANSMIT_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_8_ENABLED, true);
        properties.putBoolean(PROPERTY_EAN_13_ENABLED, true);

        // claim scanner
        sendBroadcast(new Intent(ACTION_CLAIM_SCANNER).
                setPackage("com.intermec.datacollectionservice").
                putExtra(EXTRA_SCANNER, "dcs.scanner.imager").
                putExtra(EXTRA_PROFILE, "DEFAULT").
                putExtra(EXTRA_PROPERTIES, properties));
        Log.e("ScannerBaeActivity", "Scanner Claimed");
    }

    /**
     * Called from onPause to end the claim made in onResume; like the claim, it is sent only to
     * the scanner service's package.
     */
    private void releaseScanner() {
        sendBroadcast( new Intent(ACTION_RELEASE_SCANNER).
                setPackage("com.intermec.datacollectionservice") );
        Log.e("----------", "Scanner Released");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == SCAN_BARCODE) {
                if (resultCode == RESULT_OK) {
                    // A null value, for example when the scan returned no content, is ignored.
                    String scannedValue = intent.getStringExtra("SCAN_RESULT");
                    if (scannedValue != null) {

                        // Clearing after use makes the callback one-shot, so a later scan without
                        // a callback goes to onScanCompleted.
                        if (callbacks == null) {
                            onScanCompleted(scannedValue);
                        }
                        else {
                            callbacks.onScanResult(scannedValue);
                            callbacks = null;
                        }
                    }
                }
            }
            else if (requestCode == CONTINUOUS_SCAN_REQUEST) {

                if (resultCode == RESULT_OK) {
                    // ContinuousScanPage returns the values as a serializable ArrayList under
                    // SCAN_RESULT; missing extras or a wrong type throw and are caught below.
                    Bundle extras = intent.getExtras();
                    ArrayList<String> scannedValue = (ArrayList<String>)extras.getSerializable("SCAN_RESULT");
                    if (scannedValue != null) {

                        Log.d(TAG, "onActivityResult: " + scannedValue + "/" + scannedValue.size());
                        onContinuousScanCompleted(scannedValue);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Failures in either branch, including those thrown from the subclass hooks, are
            // logged and not rethrown.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
