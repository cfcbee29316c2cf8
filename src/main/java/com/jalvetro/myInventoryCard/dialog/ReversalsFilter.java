/*
 * Builds an OData $filter query from a dialog of search fields: document number, posting-date
 * range, plant, material, storage location and document type. The constructor loads preset filters
 * into filterMap and keeps a copy in resetMap. onCreate chooses the document category from the
 * title, then initViews wires the views and resetFilters fills the fields and spinners from
 * filterMap, locking any preset ones. Date pickers and text watchers keep the calendars, the error
 * marks and the Go button in step through validateDates. The nested enums DocType and DocCat
 * supply the spinner items and the OData property name used for a document number.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.fragments.DashboardFragment;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One onClick handler serves every button and date field, choosing the action by comparing the
 * clicked view's identity.
 */
public class ReversalsFilter extends FilterBaseDialog implements View.OnClickListener {
    /**
     * The time part is a quoted literal, so every formatted query date ends in T00:00:00 whatever
     * the calendar's clock time is; for example, a calendar at 14:30 still yields midnight of that
     * day.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Formats dates for the text fields only, in the device's default locale and style; that text
     * is never parsed back, because the calendars hold the real values.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    private final Context context;

    private EditText docNum, material;
    private Spinner docCatSpinner, docTypeSpinner, plantSpinner, storLocSpinner;
    private DatePickerDialog deliveryDateFrom, deliveryDateTo, createdDateFrom, createdDateTo;
    private TextView txtFromDeliveryDate, txtToDeliveryDate, txtFromCreatedDate, txtToCreatedDate,lblDocNum;
    private LinearLayout category,materialLayout,ll_doc_num;
    /**
     * Loaded when the dialog is constructed; resetFilters loads plants again, and
     * setStorLocSpinner replaces locations whenever the plant changes.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private Calendar deliveryDateTimeTo, deliveryDateTimeFrom, createdDateTime;
    private Button btnCancel, btnGo,btnReset;
    private ImageView btnScan, matScan;
    private DashboardFragment dashboardFragment;
    private String doctype;
    private String title;
    private boolean fromDashboard;
    /**
     * True only for the "TO Create" title; it makes the category row visible so the user can
     * switch between the GR and GI document types.
     */
    private boolean isInternal = false;
    ArrayList<SpinnerItem> docTypes ;
    ArrayList<SpinnerItem> docCats ;
    /**
     * Bounds taken from preset DateFrom/DateTo values; validateDates rejects a From date earlier
     * than filteredDateFrom and a To date later than filteredDateTo.
     */
    private Calendar filteredDateFrom, filteredDateTo;

    /**
     * Public entry that fills the document number field; docNum is only assigned in initViews, so
     * this must run after onCreate.
     */
    public void setDocNum(String num){
        onGoDocNum(num);
    }

    /**
     * Overrides the base dialog's hook so a number passed in, for example from a scan, lands in
     * the document number field.
     */
    @Override
    protected void onGoDocNum(String num) {

        docNum.setText(num);

    }

    /**
     * Reads the saved filters stored under "MatHeaderSet" and keeps a separate copy, so Reset can
     * restore these presets after searchReversals has changed filterMap.
     */
    public ReversalsFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("MatHeaderSet");
        resetMap = new HashMap<>(filterMap);
        fromDashboard = false;
    }
    /**
     * Passes the preset values to the base constructor; this path marks the dialog as opened from
     * the dashboard, which shows the document number row and saves filters on search.
     */
    public ReversalsFilter(Context context, String sDate, String docType, String title, boolean fromDashboard) {
            super(context,sDate,docType,title,fromDashboard);
            this.context = context;
            this.title = title;
            this.fromDashboard = true;
        }
    /**
     * doctype must be set before initViews, because resetFilters rebuilds docTypes from it; the
     * title match ignores case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reversals_filter);
        // Goods Receipt keeps types whose category contains GR (PO, STO, INB, PRD, REV); Goods
        // Issue keeps those containing GI (STO, RES, DEL, PRD, MNT, REV).
        if (title.equalsIgnoreCase("Goods Receipt")) {
            doctype = "GR";
            docTypes = DocType.getDocsForType(doctype);
            setTitle("Search GR Reversals");

        } else if (title.equalsIgnoreCase("Goods Issue")) {
            doctype = "GI";
            setTitle("Search GI Reversals");
            docTypes = DocType.getDocsForType(doctype);
        }else if (title.equalsIgnoreCase("TO Create")){
            doctype = "GR";
            docTypes = DocType.getDocsForType("GR");
            docCats = DocCat.getDocCats();
            isInternal = true;
            setTitle("Search Material Document");
        } else {
            doctype = "GR";
            docTypes = DocType.getDocsForType("GR");
            setTitle("Search Material Document");
        }
        initViews();
    }

    /**
     * Everything runs inside one try, so an exception stops the remaining setup and only its
     * message is logged, leaving later views unwired.
     */
    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            category = (LinearLayout) findViewById(R.id.categoryLayout);
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
            lblDocNum = (TextView) findViewById(R.id.lblDocNum);
            ll_doc_num = (LinearLayout) findViewById(R.id.ll_doc_num);
            // Both watchers call validateDates after each text change, so a date chosen in a
            // picker re-checks the range and updates the Go button.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });
            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });

            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            storLocSpinner = (Spinner) findViewById(R.id.spinnerLocation);
            docTypeSpinner = (Spinner) findViewById(R.id.spinnerDocType);
            docCatSpinner = (Spinner) findViewById(R.id.spinnerProcess);

            if (isInternal){
                category.setVisibility(View.VISIBLE);
            }else{
                category.setVisibility(View.GONE);
            }

            // The category spinner has no placeholder, so position 0 is a real category; picking
            // one reloads the document types for its code and rebuilds that spinner.
            docCatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    docTypes = DocType.getDocsForType(docCats.get(position).getId());
                    setDocTypeSpinner();
                    // Marks an issue search for any category whose id lacks GR; for example, GI
                    // gives true and GR gives false.
                    isIssue = !docCats.get(position).getId().contains("GR");
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setStorLocSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Position 0 is the "-Select-" placeholder; any other type relabels the number field,
            // e.g. "Purchase Order" gives "Purchase Order Number".
            docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String docName = "Document Number";
                        if (position == 0){
                        docName = "Document Number";
                        }else{
                            docName = docTypes.get(position).getDescription() + " Number";
                        }
                    lblDocNum.setText(docName);
                    docNum.setHint(docName);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            docNum = (EditText) findViewById(R.id.dialog_doc_number);
            material = (EditText) findViewById(R.id.spinnerMaterial);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);
            btnReset = (Button) findViewById(R.id.btnReset);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only in online mode when the dialog was not opened from
            // the dashboard.
            if(ZAppSettings.onlineMode && !fromDashboard){
                materialLayout.setVisibility(View.GONE);
            }else{
                materialLayout.setVisibility(View.VISIBLE);
            }
            if(!fromDashboard){
                ll_doc_num.setVisibility(View.GONE);
            }else{
                ll_doc_num.setVisibility(View.VISIBLE);
            }
            resetFilters();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Also run by Reset after filterMap is restored from resetMap; each preset key fills its field
     * and locks it, and each absent key clears that field.
     */
    private void resetFilters() {
         // Clear them First
        docNum.setText("");
        // A preset material is fixed for this dialog: the text field and its scan button are
        // disabled.
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        // Saved dates are epoch milliseconds stored as strings; the same value also becomes the
        // lower bound checked by validateDates.
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }
        // The preset To date works the same way, and its copy becomes the upper bound
        // filteredDateTo.
        if (filterMap.containsKey("DateTo")) {
            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        } else {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }
        // The pickers take their starting day from the calendars, so they are rebuilt only after
        // the calendars have been set above.
        setDeliveryDatePickers();
        setCreatedDatePickers();
        plants = Plant.getPlants();
        // getDocsForType returns a new list, so the "-Select-" entry that setDocTypeSpinner
        // inserts appears once per reset.
        docTypes = DocType.getDocsForType(doctype);
        // Set data to Spinners
        if (plantSpinner != null) setPlantSpinner();
        if (storLocSpinner != null) setStorLocSpinner(0);
        if (docTypeSpinner != null) setDocTypeSpinner();
        if (docCatSpinner != null) setDocCatSpinner();
    }

    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            Calendar calendar = Calendar.getInstance();
            // Setting the hour to 23 keeps all of today selectable while blocking future days.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {
            // A search runs only when a document number, if given, has a type to take its OData
            // field name from.
            if (validateDocType())
                searchReversals();
        } else if (v == btnScan) {
            triggerScan(docNum);
        } else if (v == matScan) {
            triggerScan(material);
        } else if (v == btnReset) {
            // filterMap gets a fresh copy so that later searches, which put and remove keys, never
            // alter the resetMap snapshot.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * DocType must be selected when a Doc No is specified
     *
     * @return status
     */

    private boolean validateDocType() {
        // The type is required because searchReversals asks DocType.getNum for the field name;
        // with the placeholder id "" getNum would match the first type, purchaseOrder.
        if (( !docNum.getText().toString().isEmpty()) && docTypeSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please select doc type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Search for Reversals for given filter  using OData Queries
     */

    private void searchReversals() {
        // Each clause is appended with a trailing " and "; for example, document number 4500 of
        // type PO adds "PoNumber eq '4500' and ".
        StringBuilder sb = new StringBuilder();
        sb.append("?$filter=(");

        if (!docNum.getText().toString().isEmpty()) {
            // single quotes are doubled to keep the OData string literal intact
            sb.append(DocType.getNum(docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId())).append(" eq '").append(docNum.getText().toString().replace("'", "''")).append("' and ");
        }
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A range flagged by validateDates stops the search here, before filterMap or the
            // preferences change; the toast has already been shown.
            if (txtFromDeliveryDate.getError() != null) {
                return;
            }
            // Locale.US keeps the digits ASCII whatever the device locale is, so the query text
            // does not depend on locale.
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US);
            String qDate = sdf.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            sb.append("PstngDate ge datetime'")
                    .append(qDate)
                    .append("'").append(" and ");
            // The time is zeroed after the query text is built, so filterMap keeps the midnight of
            // the chosen day. A preset or the picker already leaves the calendar at midnight.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US);
            String qDate = sdf.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            // Uses "le" against midnight of the To day, built the same way as the From clause.
            sb.append("PstngDate le datetime'")
                    .append(qDate)
                    .append("'").append(" and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // Index 0 is the placeholder, meaning no plant filter; removing the key keeps an older
        // plant from being saved or restored.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            sb.append("Plant eq '").append(plants.get(plantSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("Plant");
        }
        // Blank or whitespace-only input counts as no material, but a non-blank value is used
        // untrimmed in both the query and filterMap.
        if (!material.getText().toString().trim().isEmpty()) {
            // Single quotes are doubled here too, so a value such as A'B is sent as 'A''B'.
            sb.append("Material eq '").append(material.getText().toString().replace("'", "''")).append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else {
            filterMap.remove("Material");
        }
        // The storage location is read from locations, the list last loaded for the selected
        // plant, and is stored under the key "StorageLoc".
        if (storLocSpinner.getSelectedItemPosition() != 0) {
            sb.append("StorLoc eq '").append(locations.get(storLocSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("StorageLoc");
        }
        if (docTypeSpinner.getSelectedItemPosition() != 0) {
            sb.append("DocType eq '").append(docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("DocType", docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("DocType");
        }
        // Only the dashboard path stores the updated filterMap under "MatHeaderSet"; the dates,
        // plant, material and other filters above were already put into or removed from filterMap.
        if (fromDashboard) {
            saveFiltersToPrefrences("MatHeaderSet");
        }
        // The query text is passed on exactly as built, with its trailing " and ".
        getFilters(sb.toString());
    }

    /**
     * The "-Select-" entry at index 0 is what searchReversals reads as "no plant".
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(plants, this.context, true);
                plantSpinner.setAdapter(dataAdapter);
            }
            // A preset plant is selected by matching ids and the spinner is then disabled; if no
            // id matches, the spinner stays at its default but is still locked.
            if (filterMap.containsKey("Plant")){
                for (SpinnerItem item : plants) {
                    if (item.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(item));
                    }
                }
                plantSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Also called from the category listener with a freshly built docTypes list, so the
     * placeholder is inserted once per list.
     */
    private void setDocTypeSpinner() {
        try {
            if (docTypes != null) {
                docTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(docTypes, this.context, true);
                docTypeSpinner.setAdapter(dataAdapter);
            }
            // A preset document type is selected and locked the same way as a preset plant.
            if (filterMap.containsKey("DocType")){
                for (SpinnerItem item : docTypes) {
                    if (item.getId().equals(filterMap.get("DocType"))) {
                        docTypeSpinner.setSelection(docTypes.indexOf(item));
                    }
                }
                docTypeSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * No placeholder is added, so the first category, Goods Receipt, is selected by default and
     * its selection event loads the GR types.
     */
    private void setDocCatSpinner() {
        try {
            if (docCats != null) {
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(docCats, this.context, true);
                docCatSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * position is a plant spinner index; index 0, the placeholder, loads the locations of all
     * plants.
     */
    private void setStorLocSpinner(int position) {
        try {
            if (position > 0) {
                // Empties the previous list before the field points to the newly loaded one.
                locations.clear();
                locations =  StorageLocation.getStorageLocs(plants.get(position).getId());
            } else {
                locations.clear();
                locations = StorageLocation.getStorageLocs();
            }
            if (locations != null) {
                // The placeholder gives index 0 the "no storage location" meaning that
                // searchReversals relies on.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(locations, this.context, true);
                storLocSpinner.setAdapter(dataAdapter);
            }
            // After each plant change, a preset location is selected again and the spinner stays
            // locked.
            if (filterMap.containsKey("StorageLoc")){
                for (SpinnerItem item : locations) {
                    if (item.getId().equals(filterMap.get("StorageLoc"))) {
                        storLocSpinner.setSelection(locations.indexOf(item));
                    }
                }
                storLocSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /*date pickers for from and to delivery date*/
    private void setDeliveryDatePickers() {
        try {
            // The From picker resets the time to midnight, so From always holds the start of the
            // chosen day.
            deliveryDateFrom = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    // Only the year, month and day change, so To keeps the clock time it already
                    // held; a same-day range, such as From at 00:00 and To at 10:15, passes
                    // validateDates.
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Runs only when both date texts are filled; otherwise it clears both error marks and enables
     * Go, so a single date is always accepted.
     */
    private void validateDates() {
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                // The From check sets only the From error; for example, From on the 10th and To on
                // the 9th gives "From date after to date".
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    txtFromDeliveryDate.setError("From date after to date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                    txtFromDeliveryDate.setError("invalid From date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else {
                    txtFromDeliveryDate.setError(null);
                    btnGo.setEnabled(true);
                }
            }
            // The To check runs last and keeps btnGo disabled while the From date shows an error.
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtToDeliveryDate.setError("To date before from date");
                } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtToDeliveryDate.setError("Invalid To date");
                } else {
                    txtToDeliveryDate.setError(null);
                    btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
                }
            }
        } else {
            // Clearing stale errors here matters because searchReversals stops whenever a
            // non-empty date field still shows an error.
            txtFromDeliveryDate.setError(null);
            txtToDeliveryDate.setError(null);
            btnGo.setEnabled(true);
        }
    }

    /**
     * Both created-date pickers start on the day held by createdDateTime when they are built.
     */
    private void setCreatedDatePickers() {
        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day = createdDateTime.get(Calendar.DAY_OF_MONTH);
            // Both listeners write the same calendar, so createdDateTime holds whichever created
            // date was picked last.
            createdDateFrom = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, year, month, day);
            // Only the From picker is limited to today; the To picker has no maximum date.
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
            createdDateTo = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, year, month, day);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Each constant holds an id, a label, a short code used as the spinner id, its category (GR,
     * GI, or GIGR for both), and the OData property that holds its document number.
     */
    public enum DocType {
        purchaseOrder("purchaseOrder", "Purchase Order", "PO","GR","PoNumber"),
        stockTransferOrder("stockTransferOrder", "Stock Transfer Order", "STO","GIGR","PoNumber"),
        reservation("reservation", "Reservation", "RES","GI","ReservNo"),
        deliveryDoc("deliveryDoc", "Delivery Doc", "DEL","GI","DelivNumb"),
        inbound("inbound", "Inbound Delivery", "INB","GR","DelivNumb"),
        productionOrder("productionOrder", "Production Order", "PRD","GIGR","OrderNumber"),
        maintenanceOrder("maintenanceOrder", "Maintenance Order", "MNT","GI","OrderNumber"),
        reversalDoc("reversalDoc", "Reversals", "REV","GIGR","MatDoc");
        private final String id;
        private final String description;
        private final String code;
        private final String type;
        private final String num;

        DocType(String id, String description, String docCode, String docType, String docNo) {
            this.id = id;
            this.description = description;
            this.code = docCode;
            this.type = docType;
            this.num = docNo;
        }

        /**
         * Matches by substring, so a GIGR type shows for both GR and GI; for example, "GR" returns
         * PO, STO, INB, PRD and REV in declaration order.
         */
        public static ArrayList<SpinnerItem> getDocsForType(String type) {
            ArrayList<SpinnerItem> docList = new ArrayList<SpinnerItem>();
            for (DocType doctype : DocType.values()) {
                if (doctype.type.contains(type)) {
                    docList.add(new SpinnerItem(doctype.code, doctype.description));
                }
            }
            return docList;
        }
        /**
         * Despite the parameter name, this matches against codes and returns the num of the first
         * code containing the value; with no match it returns "". For example, "RES" gives
         * "ReservNo".
         */
        public static String getNum(String type) {
            for (DocType doctype : DocType.values()) {
                if (doctype.code.contains(type)) {
                    return doctype.num;
                }
            }
            return "";
        }

        public  String getDescription(){
            return description;
        }

        public String getCode(){
            return code;
        }
        public String getType(){
            return type;
        }
    }
    public enum DocCat {
        goodsReceipt("goodsReceipt", "Goods Receipt", "GR"),
        goodsIssue("goodsIssue", "Goods Issue", "GI")
        ;
        private final String id;
        private final String description;
        private final String code;

        DocCat(String id, String description, String docCode) {
            this.id = id;
            this.description = description;
            this.code = docCode;
        }
        /**
         * Lists every category in declaration order, so Goods Receipt is always at index 0 and is
         * the category spinner's default.
         */
        public static ArrayList<SpinnerItem> getDocCats() {
            ArrayList<SpinnerItem> docList = new ArrayList<SpinnerItem>();

                for (ReversalsFilter.DocCat docCat : ReversalsFilter.DocCat.values()) {
                        docList.add(new SpinnerItem(docCat.code, docCat.description));
                }

            return docList;
        }

        public  String getDescription(){
            return description;
        }

        public String getCode(){
            return code;
        }

    }
}
