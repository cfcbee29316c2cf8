/*
 * A filter dialog for physical inventory documents: the user picks delivery date bounds, plant,
 * storage location, document number and material, and the choices become an OData $filter query
 * string. Saved choices are loaded into filterMap, copied to resetMap and shown by resetFilters.
 * Reset copies resetMap back into filterMap and runs resetFilters again. On Go, searchDeliveryDoc
 * builds the query from the widgets, writes the choices back into filterMap, calls
 * saveFiltersToPrefrences and passes the query to getFilters. Date text watchers call
 * validateDates; searchDeliveryDoc stops without querying while either delivery field shows an
 * error.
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

public class PhyInventoryFilter extends FilterBaseDialog implements View.OnClickListener {

    /**
     * Pattern for dates sent in the query; the time part is literal text, so every formatted value
     * ends in T00:00:00 whatever the calendar's hour.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

    private final Context context;
    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private Calendar deliveryDateTimeFrom, deliveryDateTimeTo, createdDateTime;
    private Spinner plantSpinner;
    /**
     * Plant choices, reloaded by each resetFilters call; setPlantSpinner inserts a "-Select-" item
     * at index 0, so a spinner position is also an index into this list.
     */
    ArrayList<SpinnerItem> plants;
    private Spinner storLocSpinner;
    /**
     * Starts as every storage location and is replaced in setStorLocSpinner, which also puts a
     * placeholder at index 0 so spinner positions line up with list indexes.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private EditText docNum;
    private EditText material;
    private Button btnCancel;
    private Button btnGo;
    private Button btnReset;
    private ImageView matScan;
    /**
     * Default-locale date format used only for the text shown in the date fields, never for the
     * query.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private String title;
    private DashboardFragment dashboardFragment;
    private LinearLayout materialLayout;
    /**
     * True only for the dashboard constructor; it keeps the material row visible even in online
     * mode.
     */
    private boolean fromDashboard;
    /**
     * Copies of the saved delivery bounds, set only when filterMap holds DateFrom or DateTo;
     * validateDates rejects a from date earlier than this or a to date later than filteredDateTo,
     * so restored bounds can only narrow.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;

    /**
     * Loads the saved filters under the "PhyHeaderSet" key, which is the same key
     * searchDeliveryDoc saves under, and copies them into resetMap so Reset returns to the state
     * the dialog opened with.
     */
    public PhyInventoryFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("PhyHeaderSet");
        resetMap = new HashMap<>(filterMap);
        fromDashboard=false;
    }

    /**
     * Dashboard entry point: the arguments go to the base dialog unchanged, and the title shown is
     * the fourth argument.
     */
    public PhyInventoryFilter(Context context, String entityName,String DOC_TYPE_CRSTO,String s, boolean b) {
        super(context, entityName, DOC_TYPE_CRSTO, s, b);
        this.context = context;
        this.title = s;
        fromDashboard=true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.phy_inv_filter);
        setTitle("Search " + title);
        initViews();
    }

    private void initViews() {
        // Any exception while wiring views is logged, and the dialog stays open with whatever
        // views were set up before the failure.
        try {
            //Initialize delivery date objects
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();

            createdDateTime = GregorianCalendar.getInstance();
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);

            // Both delivery fields re-check the range whenever their text changes, including the
            // setText calls made by resetFilters and by the pickers.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });
            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });
            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            storLocSpinner = (Spinner) findViewById(R.id.spinnerLocation);

            // Choosing a plant rebuilds the storage location list for that plant; position 0 is
            // the placeholder and reloads all locations.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setStorLocSpinner(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            docNum = (EditText) findViewById(R.id.txtDocNum);
            material = (EditText) findViewById(R.id.spinnerMaterial);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnReset = (Button) findViewById(R.id.btnReset);
            matScan = (ImageView) findViewById(R.id.matScan);


            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnReset.setOnClickListener(this);
            matScan.setOnClickListener(this);
            // The material row is hidden only in online mode when the dialog was not opened from
            // the dashboard.
            if(ZAppSettings.onlineMode && !fromDashboard)
                materialLayout.setVisibility(View.GONE);
            else
                materialLayout.setVisibility(View.VISIBLE);

            // Runs last, after every view and listener exists, because it fills those views and
            // builds the date pickers.
            resetFilters();


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Shows filterMap in the widgets. The delivery calendars must be set before
     * setDeliveryDatePickers runs, since each picker opens at the date its calendar holds at build
     * time.
     */
    private void resetFilters() {


        docNum.setText("");
        //check if material filter is passed
        if (filterMap.containsKey("Material")){
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else{
            material.setText("");
        }


        //check if filters have delivery date info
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


        setDeliveryDatePickers();
        setCreatedDatePickers();

        // Fetches a new plant list on every reset, so the placeholder inserted by setPlantSpinner
        // is added to a new list rather than stacked at the front of the old one.
        plants = Plant.getPlants();
        if (plantSpinner != null) {
            setPlantSpinner();
        }
        if (storLocSpinner != null) {

            // Starts from the unfiltered location list; the plant listener can then replace it for
            // the selected plant.
            setStorLocSpinner(0);
        }

    }



    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            Calendar c = Calendar.getInstance();
            // The limit is today at 23:00, so the picker cannot go past today while today itself
            // stays selectable.
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {

            searchDeliveryDoc();


        } else if (v == matScan) {
            triggerScan(material);
        }
        else if (v == btnReset) {

            // Copying resetMap, not assigning it, keeps resetMap unchanged by later edits made in
            // searchDeliveryDoc.
            filterMap = new HashMap<>(resetMap);
            resetFilters();

        }
    }

    /**
     * Builds the query clause by clause, each clause followed by " and ". Example: with only plant
     * P1 chosen the builder holds "?$filter=(Plant eq 'P1' and "; the trailing five characters are
     * removed and ")" is added, giving "?$filter=(Plant eq 'P1')". With nothing chosen the result
     * is an empty string.
     */
    private void searchDeliveryDoc() {

        StringBuilder parameters = new StringBuilder();
        parameters.append("?$filter=(");

        //Append FROM Date filter
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // An error left on the field by validateDates stops the search here, before any
            // preferences are saved or getFilters is called.
            if (txtFromDeliveryDate.getError() != null) return;
            String queryDateFrom = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            parameters
                    .append("DocumentDate ge datetime'")
                    .append(queryDateFrom)
                    .append("'")
                    .append(" and ");
            // The time is cleared before saving so the stored bound is local midnight and matches
            // the calendar that resetFilters rebuilds.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY,0);
            deliveryDateTimeFrom.set(Calendar.MINUTE,0);
            deliveryDateTimeFrom.set(Calendar.SECOND,0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND,0);
            filterMap.put("DateFrom",String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }

        // Append TO Date filter
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null) return;
            String queryDateTo = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            parameters
                    .append("DocumentDate le datetime'")
                    .append(queryDateTo)
                    .append("'")
                    .append(" and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY,0);
            deliveryDateTimeTo.set(Calendar.MINUTE,0);
            deliveryDateTimeTo.set(Calendar.SECOND,0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND,0);
            filterMap.put("DateTo",String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }


        // Append PLANT filter
        if (plantSpinner.getSelectedItemPosition() != 0) {
            parameters
                    .append("Plant eq '")
                    .append(plants.get(plantSpinner.getSelectedItemPosition()).getId())
                    .append("'")
                    .append(" and ");

            filterMap.put("Plant",plants.get(plantSpinner.getSelectedItemPosition()).getId());
        }else {
           filterMap.remove("Plant");
        }

        // Append Material filter
        if (!material.getText().toString().trim().isEmpty()) {
            // Single quotes are doubled so the text stays inside the OData string literal
            parameters
                    .append("Material eq '")
                    .append(material.getText().toString().replace("'", "''"))
                    .append("'")
                    .append(" and ");
            filterMap.put("Material",material.getText().toString());
        }else {
            filterMap.remove("Material");
        }


        //Append Storage Location filter
        if (storLocSpinner.getSelectedItemPosition() != 0){

            parameters
                    .append("StorLocation eq '")
                    .append(locations.get(storLocSpinner.getSelectedItemPosition()).getId())
                    .append("'")
                    .append(" and ");

            filterMap.put("StorageLoc",locations.get(storLocSpinner.getSelectedItemPosition()).getId());

        }else {
            filterMap.remove("StorageLoc");
        }


        // When no clause was added the whole prefix is dropped, so getFilters receives an empty
        // string instead of an unclosed "(".
        if (parameters.toString().equals("?$filter=(")) {
            parameters.delete(0, parameters.length());
        } else {
            // drop the trailing " and "
            parameters.delete(parameters.length() - 5, parameters.length());
            parameters.append(")");
        }

        // Saves before the query is handed over, so the next dialog created with the first
        // constructor reopens with these choices.
        saveFiltersToPrefrences("PhyHeaderSet");

        getFilters(parameters.toString());
    }


    /**
     * Fills the plant spinner and restores a saved plant. When filterMap names a plant the spinner
     * is disabled even if no item matches, in which case the selection stays on the placeholder.
     */
    private void setPlantSpinner() {

            try {
                if (plants != null) {
                    // The placeholder shifts every real plant up one place, which is why position
                    // 0 is treated as "no plant" elsewhere.
                    plants.add(0, new SpinnerItem("", "-Select-"));
                    SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(plants, context,true);
                    plantSpinner.setAdapter(plantAdapter);
                }
                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem i : plants) {
                        if (i.getId().equals(filterMap.get("Plant"))) {
                            // setSelection to a new position triggers the plant listener, which
                            // rebuilds the storage location list for that plant.
                            plantSpinner.setSelection(plants.indexOf(i));

                        }
                    }
                    plantSpinner.setEnabled(false);
                }

            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }

    }


    /**
     * Rebuilds the storage location list for the plant at the given spinner position; 0 loads all
     * locations. A saved location is then re-selected and the spinner locked, as for plants.
     */
    private void setStorLocSpinner(int position) {

            try {
                if (position > 0) {
                    locations.clear();

                    locations = StorageLocation.getStorageLocs(plants.get(position).getId());
                } else {
                    locations.clear();
                    locations = StorageLocation.getStorageLocs();
                }

                if (locations != null) {
                    // The placeholder keeps position 0 meaning "no location" for
                    // searchDeliveryDoc.
                    locations.add(0, new SpinnerItem("", "-Select-"));
                    SpinnerDDItemAdapter locationAdapter = new SpinnerDDItemAdapter(locations, context,true);
                    storLocSpinner.setAdapter(locationAdapter);
                }

                if (filterMap.containsKey("StorageLoc")) {


                    for (SpinnerItem i : locations) {

                        if (i.getId().equals(filterMap.get("StorageLoc"))) {
                            storLocSpinner.setSelection(locations.indexOf(i));

                        }
                    }
                    storLocSpinner.setEnabled(false);
                }

            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }


    }

    /**
     * Builds the two delivery pickers. They open at the date held by deliveryDateTimeFrom and
     * deliveryDateTimeTo when this runs, and they write the chosen day back into those same
     * calendars.
     */
    private void setDeliveryDatePickers() {

            try {
                deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (deliveryDateTimeFrom == null)
                            deliveryDateTimeFrom = GregorianCalendar.getInstance();
                        // The time of day is cleared to midnight, matching the query format and
                        // the saved bounds.
                        deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                        txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                    }
                }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DATE));

                deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (deliveryDateTimeTo == null)
                            deliveryDateTimeTo = GregorianCalendar.getInstance();
                        // Only the year, month and day are set, so the time of day from earlier
                        // use stays; searchDeliveryDoc clears it before saving the bound.
                        deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                        txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                    }
                }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DATE));
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }


    }

    /**
     * Both created-date pickers open on today and write into the single createdDateTime calendar,
     * so a choice in one replaces the date the other set; the field texts are set separately.
     */
    private void setCreatedDatePickers() {
            try {
                int year = createdDateTime.get(Calendar.YEAR);
                int month = createdDateTime.get(Calendar.MONTH);
                int day = createdDateTime.get(Calendar.DATE);
                createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (createdDateTime == null) {
                            createdDateTime = GregorianCalendar.getInstance();
                        }
                        createdDateTime.set(year, monthOfYear, dayOfMonth);
                        txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                    }
                }, year, month, day);
                createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (createdDateTime == null) {
                            createdDateTime = GregorianCalendar.getInstance();
                        }
                        createdDateTime.set(year, monthOfYear, dayOfMonth);
                        txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                    }
                }, year, month, day);
            } catch (Exception ex) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            }

    }

    /**
     * Runs only once both delivery fields have text. The from field gets an error when it is after
     * the to date or earlier than the restored saved from bound; the to field gets an error when
     * it is before the from date or later than the restored saved to bound. Each error is cleared
     * on a later call once its condition no longer holds.
     */
    private void validateDates(){

        if (txtFromDeliveryDate.getText().toString().trim().isEmpty() || txtToDeliveryDate.getText().toString().trim().isEmpty()) return;
        if (!txtToDeliveryDate.getText().toString().trim().isEmpty()){
            if (deliveryDateTimeFrom.after(deliveryDateTimeTo)){
                txtFromDeliveryDate.setError("From date after to date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();

            } else if(filteredDateFrom!=null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                txtFromDeliveryDate.setError("invalid From date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }else {
                txtFromDeliveryDate.setError(null);
            }
        }
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()){
            if (deliveryDateTimeTo.before(deliveryDateTimeFrom)){
                txtToDeliveryDate.setError("To date before from date");

                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }
            else if(filteredDateTo!=null && deliveryDateTimeTo.after(filteredDateTo)) {
                txtToDeliveryDate.setError("Invalid To date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }
            else {
                txtToDeliveryDate.setError(null);
            }

        }

    }

}
