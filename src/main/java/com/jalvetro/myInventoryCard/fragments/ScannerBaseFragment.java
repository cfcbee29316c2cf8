/*
 * Base fragment that turns barcode scans from three routes into one onScanCompleted callback for
 * subclasses. On devices with no camera of any kind, triggerScan starts the built-in hardware
 * scanner by broadcast and stops it three seconds later. That scanner is claimed in onResume and
 * sends its results as an ACTION_BARCODE_DATA broadcast, which the receiver registered in onResume
 * passes on. On devices with a camera, triggerScan opens the ZXing scan screen and
 * onActivityResult passes on its SCAN_RESULT, while the decode-library listener methods form a
 * third route through onRead. onPause undoes onResume by unregistering the receiver and releasing
 * the scanner.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeException;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.StartListener;
import com.datalogic.decode.StopListener;
import com.datalogic.decode.TimeoutListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.Objects;

/**
 * Implements the four decode-library listener interfaces so that one instance can be added to, and
 * removed from, a BarcodeManager as every listener type.
 */
public abstract class ScannerBaseFragment extends Fragment implements ReadListener, StartListener, TimeoutListener, StopListener {

    protected static boolean isSoftButton = false;
    private static final int SCAN_BARCODE = 100;
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String TAG = "ScannerBaseFragment";
    /**
     * Action the claimed scanner is told to use for its data intents (see claimScanner), and the
     * only action broadcastReceiver is registered for.
     */
    private static final String ACTION_BARCODE_DATA = "com.jalvetro.myInventoryCard.activities.BARCODE_DATA";
    /**
     * Boolean extra on the control broadcast: true starts a hardware scan and false stops it.
     */
    private static final String EXTRA_SCAN_BOOLEAN_CONTROL = "com.honeywell.aidc.extra.EXTRA_SCAN";

    private BarcodeManager mBarcodeManager;

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onScanTimeout() {
    }

    @Override
    public void onRead(DecodeResult decodeResult) {
        // Hands the decoded text to the subclass first and then stops decoding, so one trigger
        // gives one read.
        onScanCompleted(decodeResult.getText());
        mBarcodeManager.stopDecode();
    }

    /**
     * Receives the barcode text from all three routes: onRead, the data broadcast and the camera
     * activity result. The broadcast route passes null if the intent carries no data extra.
     */
    protected abstract void onScanCompleted(String barcodeValue);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds this fragment as each of the four listener types. Any exception is logged, and the adds
     * after the failing one are skipped.
     */
    private void registerListeners() {
        try {
            mBarcodeManager.addReadListener(this);
            mBarcodeManager.addStartListener(this);
            mBarcodeManager.addStopListener(this);
            mBarcodeManager.addTimeoutListener(this);
        } catch (Exception e) {
            Log.e(TAG, "Cannot add listener, the app won't work");
        }
    }

    /**
     * Mirrors registerListeners, but only DecodeException is caught, so any other exception
     * reaches the caller.
     */
    private void releaseListeners() {
        try {
            mBarcodeManager.removeReadListener(this);
            mBarcodeManager.removeStartListener(this);
            mBarcodeManager.removeStopListener(this);
            mBarcodeManager.removeTimeoutListener(this);
        } catch (DecodeException e) {
            Log.e(TAG, "Cannot remove listeners, the app won't work", e);
        }
    }

    //region-----------------Honeywell--------------------------
    private boolean previousNotification;


    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume in reverse order: the receiver goes first, then the scanner claim is
        // released.
        Objects.requireNonNull(getActivity()).unregisterReceiver(broadcastReceiver);
        releaseScanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before claiming means the receiver is already in place when the claimed
        // scanner starts sending ACTION_BARCODE_DATA intents.
        Objects.requireNonNull(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_BARCODE_DATA));
        claimScanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends a stop request so that a hardware scan started by triggerScan does not keep
        // running after the fragment stops.
        Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
    }

    /**
     * Chooses the route by hardware. With no camera, it drives the built-in scanner by broadcast;
     * otherwise it opens the ZXing capture screen with request code 100, the code onActivityResult
     * accepts. For example, a handheld with no camera gets a start broadcast now and a stop
     * broadcast 3000 ms later, and the result arrives through broadcastReceiver.
     */
    protected void triggerScan() {
        try {
            PackageManager pm = Objects.requireNonNull(getActivity()).getPackageManager();

            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true));

                // Stop the hardware scan after three seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the three-second wait, so the stop
                        // is sent only while an activity is still attached.
                        if (getActivity() != null) {
                            Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                        }
                    }
                }, 3000);
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(ScannerBaseFragment.this);
                    integrator.setOrientationLocked(false);
                    integrator.setRequestCode(100);
                    integrator.initiateScan();
                } else
                    Toast.makeText(Objects.requireNonNull(getActivity()), "Hardware not found!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            // Any failure is logged here rather than thrown to the caller, including the
            // NullPointerException from requireNonNull when there is no activity.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Routes the same way as triggerScan(), but the caller chooses the request code given to the
     * camera scan. The hardware route ignores it.
     */
    protected void triggerScan(int code) {
        try {
            PackageManager pm = Objects.requireNonNull(getActivity()).getPackageManager();

            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                Intent broadcastIntent = new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, true);
                Objects.requireNonNull(getActivity()).sendBroadcast(broadcastIntent);

                // Stop the hardware scan after three seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).putExtra(EXTRA_SCAN_BOOLEAN_CONTROL, false));
                        }
                    }
                }, 3000);
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(ScannerBaseFragment.this);
                    integrator.setOrientationLocked(false);
                    integrator.setRequestCode(code);
                    integrator.initiateScan();
                } else
                    Toast.makeText(Objects.requireNonNull(getActivity()), "Hardware not found!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (ACTION_BARCODE_DATA.equals(intent.getAction())) {
                    // An intent with no version extra reads as 0 and is ignored. Only version 1 or
                    // higher is treated as carrying a barcode in its data extra.
                    final int version = intent.getIntExtra("version", 0);
                    if (version >= 1) {

                        final String data = intent.getStringExtra("data");
                        onScanCompleted(data);
                        Log.e("----------", "BroadcastReceiver: onReceive: Scanned Data = " + data);
                    }
                }
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }
        }
    };

    /**
     * Asks the scanner service to claim the imager scanner under profile MyProfile1 and to send
     * decoded data as an intent with ACTION_BARCODE_DATA. This is what links the hardware route to
     * broadcastReceiver.
     */
    protected void claimScanner() {
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        Intent claim = new Intent(ACTION_CLAIM_SCANNER).putExtra(EXTRA_SCANNER, "dcs.scanner.imager").
                putExtra(EXTRA_PROFILE, "MyProfile1").putExtra(EXTRA_PROPERTIES, properties);
        Objects.requireNonNull(getActivity()).sendBroadcast(claim);
        Log.e("----------", "Scanner Claimed");
    }

    private void releaseScanner() {
        // setPackage limits delivery of the release broadcast to that single package.
        Intent release = new Intent(ACTION_RELEASE_SCANNER).setPackage("com.intermec.datacollectionservice");
        Objects.requireNonNull(getActivity()).sendBroadcast(release);
        Log.e("----------", "Scanner Released");
    }
    //endregion------------------Honeywell---------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled, which matches triggerScan(). A scan that does not end
        // with RESULT_OK, or that returns a null SCAN_RESULT, produces no callback.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String result = data.getStringExtra("SCAN_RESULT");
                    if (result != null) {
                        onScanCompleted(result);
                    }
                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
        }
    }
}
