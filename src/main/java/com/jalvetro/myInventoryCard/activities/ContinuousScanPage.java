/*
 * Runs a camera scanner that keeps decoding QR and Code 39 barcodes and gathers each new value
 * into a list. onCreate limits the formats, applies options from the launching intent and starts
 * continuous decoding with the shared callback. The callback appends each value, beeps, and
 * replaces the activity result with the whole list under "SCAN_RESULT". The activity is never
 * finished here, so the caller receives the latest list whenever the user leaves the screen.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.jalvetro.myInventoryCard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContinuousScanPage extends AppCompatActivity {

    private static final String TAG = "ContinuousScanPage";
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Only the previous value is remembered, so a code is rejected only when it repeats
     * immediately; scanning A, B, A stores three entries.
     */
    private String lastText;
    private ArrayList<String> serialList;

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }

            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            serialList.add(result.getText());
            Log.d(TAG, "barcodeResult: " + serialList);

            beepManager.playBeepSoundAndVibrate();

            // Replacing the result on every accepted scan means that leaving the screen at any
            // point returns everything gathered so far.
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("SCAN_RESULT",serialList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            Log.d(TAG, "barcodeResultSize: "+resultPoints.size());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialList=new ArrayList<>();
        setContentView(R.layout.activity_continuous_scan_page);

        barcodeView = findViewById(R.id.barcode_scanner);

        // Only these two formats are decoded; other symbologies in view are ignored.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(this);
    }

    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void triggerScan(View view) {
        // Reuses the same callback, so one-shot scans pass the same duplicate check and land in
        // the same list.
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(barcodeView != null) {
            barcodeView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only keys it does not handle reach the default
        // activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
