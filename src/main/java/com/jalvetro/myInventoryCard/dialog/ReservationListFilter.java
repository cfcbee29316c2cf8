/*
 * Shows a search dialog for reservation headers and turns the user's choices into an OData $filter
 * query string. The constructor used sets the mode: the dashboard one sets fromDashboard, which
 * shows the document-number row and saves filters to preferences on search, while the default one
 * loads saved "ResHeaderSet" filters and keeps a copy for Reset. onCreate builds the views, and
 * resetFilters fills text fields, date calendars and spinners from filterMap, locking fields whose
 * value came from it. On Go, a non-blank document number goes to onGoDocNum; otherwise
 * searchResList builds the query from the calendars and spinner positions, writes them back to
 * filterMap and passes the string to getFilters.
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
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.CostCenter;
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
 * The dialog is its own click listener; onClick dispatches by comparing the clicked view with each
 * stored view field.
 */
public class ReservationListFilter extends FilterBaseDialog implements View.OnClickListener {
    private final Context context;
    private String title;
    private EditText revNum;
    private EditText material;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private Button btnCancel, btnGo, btnReset;
    private Spinner plantSpinner, storLocSpinner, costCenterSpinner;
    private DatePickerDialog deliveryDateFrom, deliveryDateTo, createdDateFrom, createdDateTo;
    /**
     * The delivery calendars hold the values searchResList sends; the text views only display them
     * and show whether a bound is set.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;
    private Calendar createdDateTime;
    private boolean isIssue;
    /**
     * Each list gets a "-Select-" entry at index 0 when its spinner is filled, so spinner
     * positions index these lists directly.
     */
    ArrayList<SpinnerItem> plants, locations,costCenters;
    /**
     * The time part is literal text, so every value formatted with this pattern ends at midnight.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private boolean fromDashboard;
    private ImageView btnScan, matScan;
    private EditText editTxtDocumentNumber;
    private LinearLayout llDocNumber;
    /**
     * Shared date-only formatter in the device's default locale, used for the text shown in the
     * date fields.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private boolean isScanDialog;

    private LinearLayout materialLayout;
    /**
     * Saved DateFrom/DateTo bounds restored from filterMap; they stay null until a saved date is
     * restored, and validateDates skips the bound check while they are null.
     */
    private Calendar filteredDateFrom,filteredDateTo;

    /**
     * Constructor for Reservation Dialog from Dashboard-Filter
     *
     * @param context
     * @param filterKey
     * @param filterValue
     * @param title
     * @param flag
     */
    public ReservationListFilter(Context context, String filterKey, String filterValue, String title, boolean flag) {
        // Unlike the default constructor, this one does not load filterMap from preferences; it
        // marks the dialog as dashboard-driven, which shows the document-number row, keeps the
        // material row visible and saves filters on search.
        super(context, filterKey, filterValue, title, flag);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    /**
     * Default Constructor
     *
     * @param context
     * @param title
     */
    public ReservationListFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;
        // Read under the same "ResHeaderSet" key that searchResList saves under in dashboard mode.
        filterMap = getFiltersFromPreferences("ResHeaderSet");
        // A separate copy, so the entries searchResList puts into or removes from filterMap do not
        // change what Reset restores.
        resetMap = new HashMap<>(filterMap);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reservation_list_filter);
        this.setTitle("Search " + this.title);
        // Must run after setContentView, because initViews looks up every view by id in that
        // layout.
        initViews();
    }

    /**
     * function initializes the views and doesn't accept any parameters and
     * doesn't return any parameters
     */
    private void initViews() {
        try {

            // Each calendar starts at the current time, so the date pickers built in resetFilters
            // have an initial date even when no saved dates exist.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime=GregorianCalendar.getInstance();
            // Getting the relavant views
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);

            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_number);
        // Any non-blank document number disables the other criteria, and clearing it back to blank
        // (spaces count as blank) re-enables them. The setText("") call in resetFilters also
        // passes through this watcher.
        editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0)
                    enableOtherFields();
                else if (s.toString().trim().length() > 0) {
                    disableOtherFields();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

            // Each delivery-date text change re-runs validateDates; the text is set only by the
            // picker listeners and resetFilters, so this is where a newly picked date gets
            // checked.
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
            // Picking a plant reloads the storage locations for that plant, or all locations when
            // the "-Select-" entry at position 0 is chosen.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
                                           long id) {
                    setStorLocSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            costCenterSpinner= (Spinner) findViewById(R.id.spinner_cost_center);
            material = (EditText) findViewById(R.id.spinnerMaterial);
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnReset = (Button) findViewById(R.id.btnReset);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);

            // Setting up the listeners for all the views
            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only in online mode outside the dashboard. searchResList
            // still reads the material field when the row is hidden, and disableOtherFields skips
            // the field when it is hidden.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);
            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            if (fromDashboard) {
                llDocNumber.setVisibility(View.VISIBLE);
            } else {
                llDocNumber.setVisibility(View.GONE);
            }



            // Must come after the lookups and listeners above, because it writes into those views
            // and its setText calls fire the watchers.
            resetFilters();

        } catch (Exception e) {
            // An exception here is logged with its message and swallowed, leaving the dialog with
            // whichever views were set up before it.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());

        }
    }

    /**
     * Rebuilds the field values from filterMap, at start-up and on Reset. Values found in
     * filterMap are treated as fixed: material is locked here, and each spinner setter locks its
     * own spinner.
     */
    private void resetFilters() {
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        // DateFrom and DateTo are stored as epoch milliseconds in decimal text, as searchResList
        // writes them; other text makes Long.valueOf throw NumberFormatException. filteredDateFrom
        // keeps the saved value as the lower bound, while deliveryDateTimeFrom is the value the
        // user can change.
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom=new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // Without a saved date the calendar goes back to now and the field is emptied, so
            // searchResList leaves this bound out.
            deliveryDateTimeFrom = GregorianCalendar
                    .getInstance();
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }

        if (filterMap.containsKey("DateTo")) {
            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            filteredDateTo=new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        } else {
            deliveryDateTimeTo = GregorianCalendar
                    .getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }

        setDeliveryDatePickers();
            // These lists are reloaded on each reset, before the spinner setters insert their
            // "-Select-" entry at index 0.
            plants = Plant.getPlants();
            locations = StorageLocation.getStorageLocs();
            costCenters=CostCenter.getCostCenters();

        // A picker takes its starting date when it is created, so the pickers are rebuilt after
        // the calendars above were restored.
        setDeliveryDatePickers();
        setCreatedDatePickers();
        if (plantSpinner != null) {
            setPlantSpinner();
        }

        if (storLocSpinner != null) {
            // Without a saved plant, all storage locations are listed; otherwise the list is
            // limited to the plant that setPlantSpinner has just selected.
            if (!filterMap.containsKey("Plant"))
                setStorLocSpinner(0);
            else
                setStorLocSpinner(plantSpinner.getSelectedItemPosition());
        }
        if (costCenterSpinner != null) {
            setCostCenterSpinner();
        }

    }

    /**
     * function which enables the views based on the changes in the Reservation Number field and
     * doesn't accept any parameters and doesn't return any parameters
     */
    private void enableOtherFields() {
            // Fields whose value came from filterMap stay disabled, matching the lock set when
            // they were filled. Neither this method nor disableOtherFields touches the
            // created-date fields.
            matScan.setEnabled(true);
            txtFromDeliveryDate.setEnabled(true);
            txtToDeliveryDate.setEnabled(true);
            storLocSpinner.setEnabled(!filterMap.containsKey("StorageLoc"));
            costCenterSpinner.setEnabled(!filterMap.containsKey("CostCenter"));
        plantSpinner.setEnabled(!filterMap.containsKey("Plant"));
        material.setEnabled(!filterMap.containsKey("Material"));
    }

    /**
     * function which disables the views based on the changes in the Reservation Number field and
     * doesn't accept any parameters and doesn't return any parameters
     */
    private void disableOtherFields() {
        // Material text is left as typed; while a document number is present, Go calls onGoDocNum,
        // so searchResList does not read these fields.
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        storLocSpinner.setEnabled(false);
        // Selection 0 is the "-Select-" item, so a disabled spinner without a saved value carries
        // no value into the filter.
        if (!filterMap.containsKey("StorageLoc"))
            storLocSpinner.setSelection(0);
        costCenterSpinner.setEnabled(false);
        if (!filterMap.containsKey("CostCenter"))
            costCenterSpinner.setSelection(0);
            plantSpinner.setEnabled(false);
            if (!filterMap.containsKey("Plant"))
                plantSpinner.setSelection(0);

        // The material field is disabled only while its row is visible.
        if (materialLayout.getVisibility() == View.VISIBLE) {
            material.setEnabled(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View paramView) {
        if (paramView == txtFromDeliveryDate) {
            // The maximum is now with the hour moved to 23, so the delivery pickers allow today
            // but no later day.
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.set(Calendar.HOUR_OF_DAY, 23);

            deliveryDateFrom.getDatePicker().setMaxDate(maxDateCal.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (paramView == txtToDeliveryDate) {
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.set(Calendar.HOUR_OF_DAY, 23);

            deliveryDateTo.getDatePicker().setMaxDate(maxDateCal.getTimeInMillis());
            deliveryDateTo.show();
        }else if (paramView == txtFromCreatedDate) {
            // The created-date pickers have no date limit.
            createdDateFrom.show();
        } else if (paramView == txtToCreatedDate) {
            createdDateTo.show();
        } else if (paramView == btnCancel) {
            this.dismiss();
        } else if (paramView == btnGo) {
            // A blank or spaces-only document number falls through to the criteria search;
            // otherwise the untrimmed text is passed on.
            if (!(editTxtDocumentNumber.getText().toString().trim().isEmpty())) {
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            } else {
                searchResList();
            }
        } else if (paramView == btnScan) {
            triggerScan(editTxtDocumentNumber);
        } else if (paramView == matScan) {
            triggerScan(material);
        } else if (paramView == btnReset) {
            // Copies resetMap rather than sharing it, so puts and removes during the next search
            // leave the reset state unchanged.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    private void searchResList() {
            // Starts the query with "?$filter=(" and adds one clause per set criterion, each
            // ending in "' and ". Each criterion is also copied into filterMap: set values are
            // put, and unset spinner and material values are removed. For example, plant P1 with
            // material A'B gives ?$filter=(Plant eq 'P1' and Material eq 'A''B').
            StringBuilder filter = new StringBuilder();
            filter.append("?$filter=(");
            if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
                // A date error set by validateDates ends the search without calling getFilters.
                if (txtFromDeliveryDate.getError() != null) {
                    return;
                } else {
                    // The literal time in the pattern makes the lower bound midnight at the start
                    // of the chosen day, whatever time the calendar holds.
                    String strFromDate = new SimpleDateFormat(ReservationListFilter.QUERIABLE_DATE_FORMAT, Locale.US)
                            .format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
                    filter.append("BaseDate ge datetime'");
                    filter.append(strFromDate);
                    filter.append("' and ");
                    // The calendar is moved to midnight before saving, so a restored DateFrom
                    // equals the day sent in the query.
                    deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 00);
                    deliveryDateTimeFrom.set(Calendar.MINUTE, 00);
                    deliveryDateTimeFrom.set(Calendar.SECOND, 00);
                    deliveryDateTimeFrom.set(Calendar.MILLISECOND, 00);
                    filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
                }
            }

            if (!txtToDeliveryDate.getText().toString().isEmpty()) {
                // Returning here keeps the DateFrom entry already put into filterMap above.
                if (txtToDeliveryDate.getError() != null) {
                    return;
                } else {
                    // The upper bound is also midnight at the start of the chosen day, so "le"
                    // compares against that instant.
                    String strToDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US)
                            .format(new Date(deliveryDateTimeTo.getTimeInMillis()));
                    filter.append("BaseDate le datetime'");
                    filter.append(strToDate);
                    filter.append("' and ");
                    // The To picker sets only the date, so this calendar can still hold another
                    // time of day; this clears it before saving.
                    deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 00);
                    deliveryDateTimeTo.set(Calendar.MINUTE, 00);
                    deliveryDateTimeTo.set(Calendar.SECOND, 00);
                    deliveryDateTimeTo.set(Calendar.MILLISECOND, 00);
                    filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
                }
            }

                // Position 0 is the "-Select-" entry; any other position indexes the same list the
                // adapter shows, because setPlantSpinner inserted that entry at index 0.
                if (plantSpinner.getSelectedItemPosition() != 0) {
                    filter.append("Plant eq '");
                    filter.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
                    filter.append("' and ");
                    filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
                } else {
                    filterMap.remove("Plant");
                }

            // A spaces-only value counts as blank, but a non-blank value is sent and saved
            // untrimmed; filterMap gets the raw text, and only the query copy has its quotes
            // doubled.
            if (!material.getText().toString().trim().isEmpty()) {
                filter.append("Material eq '");
                // quotes are doubled to keep the value inside the OData string literal
                filter.append(material.getText().toString().replace("'", "''"));
                filter.append("' and ");
                filterMap.put("Material", material.getText().toString());
            } else {
                filterMap.remove("Material");
            }

            // locations is the list last built by setStorLocSpinner, so the position matches the
            // plant-limited list on screen.
            if (storLocSpinner.getSelectedItemPosition() != 0) {
                filter.append("StoreLoc eq '");
                filter.append(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
                filter.append("' and ");
                filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
            } else {
                filterMap.remove("StorageLoc");
            }

            if (costCenterSpinner.getSelectedItemPosition() != 0) {
                filter.append("CostCenter eq '");
                filter.append(costCenters.get(costCenterSpinner.getSelectedItemPosition()).getId());
                filter.append("' and ");
                filterMap.put("CostCenter", costCenters.get(costCenterSpinner.getSelectedItemPosition()).getId());
            } else {
                filterMap.remove("CostCenter");
            }

            // With no clause added, the string is still only the prefix and becomes empty, so
            // getFilters receives "". Otherwise the last 5 characters, " and ", are cut, which
            // leaves the closing quote, and ")" closes the group.
            if(filter.toString().equals("?$filter=(")){
                filter.delete(0,  filter.length());
            }else {
                filter.delete(filter.length() - 5, filter.length());
                filter.append(")");
            }
            if (fromDashboard) {
                //only if it's dashboard query , save filter to pref sharing
                saveFiltersToPrefrences("ResHeaderSet");
            }

            getFilters(filter.toString());
    }

    /**
     * function which sets the plant spinner and doesn't accept any parameters and
     * doesn't return any parameters
     */
    private void setPlantSpinner() {
        // Inserts the "-Select-" placeholder at index 0 of plants itself, so the list and the
        // spinner share positions. With a saved Plant, the matching entry is selected and the
        // spinner locked; a saved id that is not in the list leaves the selection unchanged but
        // still locks the spinner.
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter plantSpinnerAdapter = new SpinnerDDItemAdapter(
                        plants, context, true);
                plantSpinner.setAdapter(plantSpinnerAdapter);

            }
            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem item : plants) {
                    if (item.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(item));
                    }
                }
                plantSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * function which sets the storage spinner and has the parameters, and doesn't return any
     * parameters
     *
     * @param position
     */
    private void setStorLocSpinner(int position) {
        // Called from resetFilters and from the plant spinner listener with a plant position;
        // position 0, the placeholder, loads every location. A saved StorageLoc is matched only in
        // the new list, and the spinner is locked whether or not a match is found.
        try {
            if (position > 0) {
                locations.clear();
                // plants.get(position) matches the spinner because plants has the placeholder at
                // index 0.
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
            } else {
                locations.clear();
                locations = StorageLocation.getStorageLocs();
            }
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter storageSpinnerAdapter = new SpinnerDDItemAdapter(
                        locations, context, true);
                storLocSpinner.setAdapter(storageSpinnerAdapter);
            }
            if (filterMap.containsKey("StorageLoc")) {
                for (SpinnerItem item : locations) {
                    if (item.getId().equals(filterMap.get("StorageLoc"))) {
                        storLocSpinner.setSelection(locations.indexOf(item));
                    }
                }
                storLocSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * function which sets the costCenter spinner and has the parameters, and doesn't return any
     * parameters
     */
    private void setCostCenterSpinner() {

        // Follows the setPlantSpinner pattern: placeholder at index 0, then the saved CostCenter
        // is selected and the spinner locked. Cost centers do not depend on the chosen plant.
        try {
            if (costCenters != null) {
                costCenters.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter costCenterAdapter = new SpinnerDDItemAdapter(
                                costCenters, context, true);
                costCenterSpinner.setAdapter(costCenterAdapter);
            }

            if (filterMap.containsKey("CostCenter")) {
                for (SpinnerItem item : costCenters) {
                    if (item.getId().equals(filterMap.get("CostCenter"))) {
                        costCenterSpinner.setSelection(costCenters.indexOf(item));
                    }
                }
                costCenterSpinner.setEnabled(false);
        }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

}

    /**
     * function which sets the DeliveryDate picker and doesn't accept any parameters and doesn't
     * return any parameters
     */
    private void setDeliveryDatePickers() {
        try {
            // Each picker opens on the date its calendar held when the picker was created; later
            // calendar changes do not move it until resetFilters rebuilds the pickers.
            deliveryDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            if (deliveryDateTimeFrom == null) {
                                deliveryDateTimeFrom = GregorianCalendar.getInstance();
                            }
                            // The From date is set to midnight with milliseconds cleared, matching
                            // the value searchResList saves, so picking the saved day again is not
                            // before filteredDateFrom.
                            deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                            // Setting the text fires the watcher added in initViews, which runs
                            // validateDates.
                            txtFromDeliveryDate.setText(dateFormat
                                    .format(deliveryDateTimeFrom.getTime()));
                        }
                    }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom
                    .get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            if (deliveryDateTimeTo == null) {
                                deliveryDateTimeTo = GregorianCalendar.getInstance();
                            }
                            // Only year, month and day change here, so the To calendar keeps its
                            // time of day. Picking the same day for both ends still passes
                            // validateDates, because From is at midnight and To is at that time or
                            // at midnight.
                            deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                            txtToDeliveryDate.setText(dateFormat
                                    .format(deliveryDateTimeTo.getTime()));


                        }
                    }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo
                    .get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * function which sets the createdDate picker and doesn't accept any parameters and doesn't
     * return any parameters
     */
    private void setCreatedDatePickers() {
        try {
            // Both created-date pickers start on the date in createdDateTime, and both listeners
            // write to that one calendar, so it holds whichever date was picked last; only the two
            // text fields keep separate values.
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day =  createdDateTime.get(Calendar.DAY_OF_MONTH);
            createdDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();
                            createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                            txtFromCreatedDate
                                    .setText(dateFormat.format(createdDateTime.getTime()));
                        }

                    }, year, month, day);
            createdDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {

                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();
                            createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                            txtToCreatedDate.setText(dateFormat.format(createdDateTime
                                    .getTime()));
                        }

                    }, year, month, day);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void validateDates() {
        // Checks run only when both delivery fields hold text, and they compare the calendars, not
        // the text. Each end is checked against the other and against its saved bound: From may
        // not be earlier than filteredDateFrom, and To may not be later than filteredDateTo. A
        // passing check clears that field's error, and a remaining error makes searchResList stop.
        if(!txtFromDeliveryDate.getText().toString().trim().isEmpty() &&  !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            // From date cannot be after To date
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    txtFromDeliveryDate.setError("From date after to date");
                    Toast.makeText(getContext() ,"Invalid From/To date",Toast.LENGTH_SHORT).show();
                } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                    txtFromDeliveryDate.setError("invalid From date");
                    Toast.makeText(getContext() ,"Invalid From/To date",Toast.LENGTH_SHORT).show();
                } else {
                    txtFromDeliveryDate.setError(null);
                }
            }

            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                // When From is after To, this check fails as well as the one above, so both fields
                // get an error and two toasts are shown.
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    txtToDeliveryDate.setError("To date before from date");
                    Toast.makeText(getContext() ,"Invalid From/To date",Toast.LENGTH_SHORT).show();
                } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
                    txtToDeliveryDate.setError("Invalid To date");
                    Toast.makeText(getContext() ,"Invalid From/To date",Toast.LENGTH_SHORT).show();
                } else {
                    txtToDeliveryDate.setError(null);
                }
            }
        }

    }

}
