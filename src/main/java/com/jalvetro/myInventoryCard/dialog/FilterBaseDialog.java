/*
 * Lets a search dialog collect filter values, save them and open either a list screen or a
 * single-document screen. filterMap holds the current filter values; it is stored as one JSON
 * string per key in the "Filters" preferences and read back into a map. getFilters starts the list
 * activity configured for classId, passing the query string and the map, then closes the dialog.
 * onGoDocNum instead opens the activity named by detailsClassId for one document number. Scanning
 * goes through the hosting ScannerBaseActivity, and the default callback writes the result into
 * the EditText last passed to triggerScan.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myInventoryCard.activities.ScannerBaseActivity;
import com.jalvetro.myInventoryCard.fragments.DashboardFragment;
import com.jalvetro.myInventoryCard.library.ZAppSettings;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterBaseDialog extends BaseDialog {
    /**
     * filterMap is what saveFiltersToPrefrences writes and getFilters sends as the FilterMap
     * extra; resetMap is a snapshot that a subclass can copy back to undo edits.
     */
    HashMap<String, String> filterMap = new HashMap<>(), resetMap = new HashMap<>();
    private ScanCallbacks scanCallback;
    private Context ctx;
    private String classId, detailsClassId, title;
    boolean isIssue;
    private EditText scanText;
    private DashboardFragment dashboardFragment;
    public FilterBaseDialog(Context ctx){
        super(ctx);
        this.ctx = ctx;
        // The default callback puts the scan result into whichever EditText triggerScan stored
        // last, and does nothing if none was stored yet.
        scanCallback = new ScanCallbacks() {
            @Override
            public void onScanResult(String scannedData) {
                if (scanText!=null){
                    scanText.setText(scannedData);
                }
            }
        };
    }
    public FilterBaseDialog(Context context, ScanCallbacks scanCallback){
        super(context);
        this.scanCallback = scanCallback;
    }
    public FilterBaseDialog(Context ctx, String classId, String detailsClassId, String title, boolean isIssue){
        super(ctx);
        this.classId = classId;
        this.title = title;
        this.ctx = ctx;
        this.isIssue = isIssue;
        this.detailsClassId = detailsClassId;
        scanCallback = new ScanCallbacks() {
            @Override
            public void onScanResult(String scannedData) {
                if (scanText!=null){
                    scanText.setText(scannedData);
                }
            }
        };
    }

    public FilterBaseDialog(Context ctx, String classId, String title, boolean isIssue, ScanCallbacks scanCallback){
        super(ctx);
        this.classId = classId;
        this.title = title;
        this.ctx = ctx;
        this.scanCallback = scanCallback;
        this.isIssue = isIssue;
    }
    /**
     * The "isIssue" extra is the dialog's isIssue field. Any failure is logged and no screen is
     * opened.
     */
    protected void onGoDocNum(String docNum){
        try {
            Class detClass;
            // The id "ProductionOrderListScreen1" maps to a fixed activity. Any other value must
            // be a fully qualified class name for Class.forName, or the exception is logged and no
            // screen opens.
            if (detailsClassId.equals("ProductionOrderListScreen1")) {
                detClass=ProductionOrderGRDetailsActivity.class;
            } else {
                detClass=Class.forName(detailsClassId);
            }
            Intent intent = new Intent(ctx, detClass);
            intent.putExtra("isIssue", isIssue);
            intent.putExtra("scannedData", docNum);
            ctx.startActivity(intent);
        }catch (Exception e){
            Log.e("FilterBaseDialog", e.getMessage());
        }
    }

    public HashMap<String, String> getFilterMap() {
        return filterMap;
    }

    //region Set & Get Filters
    protected HashMap<String, String> getFiltersFromPreferences(String filterKey){
        // If nothing is saved under the key, the default text is not a JSON object, so jsonToMap
        // fails to parse it and returns an empty map.
        String filterStr = getContext().getSharedPreferences("Filters", Context.MODE_PRIVATE)
                .getString(filterKey, "");
        return jsonToMap(filterStr);
    }

    protected void saveFiltersToPrefrences(String filterKey){
        JSONObject json = mapToJson(filterMap);
        // The whole filterMap replaces what was saved under the key; apply() writes
        // asynchronously.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("Filters", Context.MODE_PRIVATE).edit();
        editor.putString(filterKey, json.toString());
        editor.apply();
    }

    protected JSONObject mapToJson(HashMap<String, String> hashMap){
        return new JSONObject(hashMap);
    }

    /**
     * Values are cast to String, which matches mapToJson, which stores only string values. On a
     * parse error the entries read so far are kept and the error is logged under the dialog title.
     */
    protected HashMap<String, String> jsonToMap(String encJson){
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(encJson);
            Iterator keyItr = json.keys();
            while (keyItr.hasNext()){
                String k = (String) keyItr.next();
                Object val = json.get(k);
                hashMap.put(k, (String) val);
            }
        } catch (JSONException e) {
            Log.e(title + " filter", "getFiltersFromPreferences: ", e);
        }
        return hashMap;
    }
    //endregion

    public void getFilters(String filters) {
        Class list = null;
        try {
            // The list activity class comes from the screen settings for classId; the filters
            // string is passed on exactly as the caller built it.
            list = Class.forName(ZAppSettings.Screens.getScreen(classId).getListClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent1 = new Intent(ctx, list);
        intent1.putExtra("Filters", filters);
        intent1.putExtra("FilterMap", getFilterMap());
        intent1.putExtra("isIssue", isIssue);
        // Only MaterialDocPrintScreen and TOCreateScreen, compared ignoring case, add a mode flag
        // for the list screen.
        if (classId.equalsIgnoreCase("MaterialDocPrintScreen")) {
            intent1.putExtra("IsPrint", true);
        }
        else if (classId.equalsIgnoreCase("TOCreateScreen")) {
            intent1.putExtra("IsTOCreate", true);
        }
        ctx.startActivity(intent1);
        // The dialog closes only after the list activity has been started.
        dismiss();
    }

    public void triggerScan(EditText scanText){
        // Scanning only happens when the dialog's context is a ScannerBaseActivity; otherwise the
        // call does nothing and scanText keeps its old value.
        if(ctx instanceof ScannerBaseActivity) {
            this.scanText = scanText;
            ((ScannerBaseActivity) ctx).triggerScan(scanCallback);
        }
    }

    public interface ScanCallbacks {
        void onScanResult(String scannedData);
    }
}
