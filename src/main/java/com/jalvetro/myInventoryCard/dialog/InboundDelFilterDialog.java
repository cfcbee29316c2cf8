/*
 * Filters pick and delivery headers by date range, plant, storage location and material, or jumps
 * straight to one document number. On Go, a non-blank document number goes to onGoDocNum.
 * Otherwise searchDeliveryDoc turns the fields into an OData $filter string, records them in
 * filterMap, saves them under "PickHeaderSet" and hands off to getFilters. resetFilters fills the
 * fields from filterMap. Saved material, plant and location lock their fields, and saved dates
 * bound the range that validateDates accepts. The title-only constructor loads saved filters and
 * hides the document number row; the full constructor starts empty and shows it.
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

public class InboundDelFilterDialog extends FilterBaseDialog implements View.OnClickListener {
    private final Context context;
    /**
     * The time part is literal text, so any clock time in a calendar comes out as T00:00:00 and
     * only the calendar day in the device time zone reaches the query.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Default-locale medium date format for the two date labels; searching never parses this text
     * back but reads the calendars.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private TextView txtFromDeliveryDate, txtToDeliveryDate;
    private Button btnCancel, btnGo, btnReset;
    private ImageView btnScan, matScan;
    private Spinner plantSpinner, storLocSpinner;
    private EditText material, editTxtDocumentNumber;
    /**
     * Both lists are fetched when the dialog is built; index 0 later holds a "-Select-"
     * placeholder, so a spinner position is also the list index.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    private LinearLayout materialLayout, llDocNumber;
    private String title;
    private boolean isScanFromDialog, fromDashboard;
    /**
     * deliveryDateTime* hold the chosen dates; filteredDate* hold the saved range from filterMap
     * and, when set, limit what validateDates accepts.
     */
    private Calendar deliveryDateTimeFrom, deliveryDateTimeTo;
    private Calendar filteredDateFrom, filteredDateTo;
    private DatePickerDialog deliveryDateFrom, deliveryDateTo;
    private boolean isIssue;

    /**
     * Loads the saved "PickHeaderSet" filters and copies them for Reset; fromDashboard false hides
     * the document number row and, in online mode, the material row.
     */
    public InboundDelFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;
        filterMap = getFiltersFromPreferences("PickHeaderSet");
        resetMap = new HashMap<>(filterMap);

    }

    /**
     * filterMap stays empty here, so no field is preset or locked; the document number row and
     * material row are shown and detailsClass drives onGoDocNum.
     */
    public InboundDelFilterDialog(Context context, String classs, String detailsClass, String title,boolean isIssue) {
        super(context, classs, detailsClass, title, isIssue);
        this.context = context;
        this.title = title;
        this.isScanFromDialog = isScanFromDialog;
        fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_del_filter_dialog);

        this.setTitle("Search " + title);
        // initViews looks views up, so it has to run after setContentView.
        initViews();
    }

    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();

            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = findViewById(R.id.ll_doc_num);
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-blank document number locks the other fields, since Go then ignores
                    // them; clearing it enables them all again, including ones locked for saved
                    // values.
                    if (s.toString().trim().length() == 0) {
                        enableOtherFields();
                    } else {
                        disableOtherFields();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change to either date label reruns validateDates, whose error marks
                    // searchDeliveryDoc checks before searching.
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
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a plant reloads the storage locations for it; position 0, the
                    // placeholder, loads all locations.
                    setStorLocSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            material = (EditText) findViewById(R.id.spinnerMaterial);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);
            btnReset = (Button) findViewById(R.id.btnReset);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only in online mode when the dialog did not come from the
            // dashboard.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);
            } else
                materialLayout.setVisibility(View.VISIBLE);

            if (fromDashboard)
                llDocNumber.setVisibility(View.VISIBLE);
            else
                llDocNumber.setVisibility(View.GONE);

            // Builds the date pickers and spinner adapters; the pickers must exist before a date
            // label is tapped.
            resetFilters();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void resetFilters() {
        // Clearing the number fires the watcher, which enables every field first; saved material,
        // plant and location values then lock their fields again below.
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else
            material.setText("");

        if (filterMap.containsKey("DateFrom")) {
            // Saved dates are epoch milliseconds as strings; each goes into both the working
            // calendar and the bound, so the label starts at the saved edge of the range.
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // Without a saved date the calendar is set to now only to seed the picker; the empty
            // label keeps the date out of the search.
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

        // Pickers are rebuilt here so they open on the calendars just set.
        setDeliveryDatePickers();

        if (plantSpinner != null) {
            setPlantSpinner();
        }

        if (storLocSpinner != null) {
            // Loads every location first; a saved plant selection later reloads them for that
            // plant when the plant spinner reports it.
            setStorLocSpinner(0);
        }
    }


    private void enableOtherFields() {
        matScan.setEnabled(true);
        material.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        storLocSpinner.setEnabled(true);
        plantSpinner.setEnabled(true);
    }

    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        storLocSpinner.setEnabled(false);
        // Both spinners go back to the placeholder so no plant or location stays chosen while a
        // document number is used.
        storLocSpinner.setSelection(0);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        // Material is locked only when its row is shown.
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            Calendar today = Calendar.getInstance();
            // Hour 23 of today as the maximum means the picker stops at today; later days cannot
            // be chosen.
            today.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(today.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(today.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {
            // Text made only of spaces counts as empty, so the filter search runs instead of
            // onGoDocNum.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            } else {
                searchDeliveryDoc();
            }
        } else if (v == btnScan) {
            triggerScan(editTxtDocumentNumber);
        } else if (v == matScan) {
            triggerScan(material);
        } else if (v == btnReset) {
            // A copy is taken so resetMap stays unchanged when searchDeliveryDoc later edits
            // filterMap; Reset always returns to the values loaded at construction.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    private void searchDeliveryDoc() {
        StringBuilder filter = new StringBuilder();
        // Every clause is appended with a trailing " and ", and the string goes to getFilters
        // exactly as built.
        filter.append("?$filter=(");

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date carrying an error mark from validateDates stops the search: nothing is saved
            // and the dialog stays open.
            if (txtFromDeliveryDate.getError() != null)
                return;
            String dt = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            filter.append("PickDate ge datetime'").append(dt).append("' and ");
            // The time is zeroed before storing, so the saved value is local midnight of the
            // chosen day and reopening shows the same day.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null)
                return;
            String dt = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            filter.append("PickDate le datetime'").append(dt).append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // Position 0 is the placeholder; when it is selected the key is removed so an older plant
        // is not saved again.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            filter.append("Plant eq '").append(plants.get(plantSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("Plant");
        if (!material.getText().toString().trim().isEmpty()) {
            // single quotes are doubled so the typed value stays inside the OData literal
            filter.append("Material eq '").append(material.getText().toString().replace("'", "''")).append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else
            filterMap.remove("Material");
        if (storLocSpinner.getSelectedItemPosition() != 0) {
            filter.append("StorLocation eq '").append(locations.get(storLocSpinner.getSelectedItemPosition()).getId()).append("' and ");
            // Stored as "StorageLoc", the key setStorLocSpinner reads back, although the query
            // field is StorLocation.
            filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("StorageLoc");
        // Saved before the list opens, so the next title-only dialog reloads these values and
        // locks the matching fields.
        saveFiltersToPrefrences("PickHeaderSet");
        getFilters(filter.toString());
    }

    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // plants is a field reused across resets, so the placeholder is added only when it
                // is missing; otherwise each Reset would add another "-Select-".
                if (plants.isEmpty() || !plants.get(0).getId().isEmpty())
                    plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(plantAdapter);
            }
            // A saved plant is selected by id and the spinner is locked, keeping later searches
            // within that plant.
            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem plant : plants) {
                    if (plant.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(plant));
                    }
                }
                plantSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setStorLocSpinner(int position) {
        try {
            if (position > 0) {
                // locations is replaced by a freshly fetched list, which gets its own placeholder
                // below.
                locations.clear();
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
            } else {
                locations.clear();
                locations = StorageLocation.getStorageLocs();
            }

            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter locationAdapter = new SpinnerDDItemAdapter(locations, context, true);
                storLocSpinner.setAdapter(locationAdapter);
            }

            // The saved location is matched by id in the new list; the spinner is locked whenever
            // a saved value exists, even if no id matched.
            if (filterMap.containsKey("StorageLoc")) {
                for (SpinnerItem loc : locations) {
                    if (loc.getId().equals(filterMap.get("StorageLoc"))) {
                        storLocSpinner.setSelection(locations.indexOf(loc));
                    }
                }
                storLocSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDeliveryDatePickers() {
        try {
            // The From date is set at midnight. The To onDateSet changes only the year, month and
            // day, so that calendar keeps its time of day.
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (deliveryDateTimeFrom == null)
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    deliveryDateTimeFrom.set(year, month, day, 0, 0, 0);
                    deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (deliveryDateTimeTo == null)
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    deliveryDateTimeTo.set(year, month, day);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void validateDates() {
        // When either label is blank nothing is checked, and existing error marks stay as they
        // are.
        if (txtFromDeliveryDate.getText().toString().trim().isEmpty() || txtToDeliveryDate.getText().toString().trim().isEmpty())
        {
        }
        else
        {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                // From after To marks From. Otherwise From may not fall before the saved lower
                // bound: with a saved From on day 10, picking day 8 marks From and shows a toast.
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtFromDeliveryDate.setError("From date after to date");
                } else {
                    if (filteredDateFrom != null)
                        if (deliveryDateTimeFrom.before(filteredDateFrom)) {
                            txtFromDeliveryDate.setError("invalid From date");
                            Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            txtFromDeliveryDate.setError(null);
                        }
                    else {
                        txtFromDeliveryDate.setError(null);
                    }
                }
            }
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                // Mirrors the From check: To before From, or To after the saved upper bound, marks
                // To. The same day for both passes, because From is at midnight and To is at or
                // after that midnight.
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    txtToDeliveryDate.setError("To date before from date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else {
                    if (filteredDateTo != null)
                    if (deliveryDateTimeTo.after(filteredDateTo)) {
                        txtToDeliveryDate.setError("Invalid To date");
                        Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    } else {
                        txtToDeliveryDate.setError(null);
                    }
                    else
                        txtToDeliveryDate.setError(null);
                }
            }
        }
    }

}
