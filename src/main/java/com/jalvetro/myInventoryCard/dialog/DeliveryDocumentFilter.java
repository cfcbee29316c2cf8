/*
 * A search dialog collects delivery-document criteria (document number, a pick-date range, plant,
 * storage location and material) and either looks up one document number through onGoDocNum or
 * builds an OData "$filter" string for getFilters. onCreate inflates the layout and runs
 * initViews, which wires the listeners and calls resetFilters to fill the fields from filterMap.
 * Text watchers re-run validateDates on each date change, and a non-blank document number disables
 * every other field. filterMap holds the chosen values between searches and is saved under
 * "PickHeaderSet". resetMap is the snapshot that Reset restores.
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

public class DeliveryDocumentFilter extends FilterBaseDialog implements
        View.OnClickListener {

    private Spinner plantSpinner;
    private Spinner storLocSpinner;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private Context context;
    private EditText material;
    private EditText editTxtDocumentNumber;

    private Calendar deliveryDateTimeTo;
    private Calendar deliveryDateTimeFrom;
    private boolean isIssue;
    private String title;
    private LinearLayout materialLayout;
    private LinearLayout llDocNumber;
    private boolean fromDashboard;
    private ImageView matScan;

    private Button btnReset;
    private Button btnCancel;
    private Button btnGo;
    private ImageView btnScan;
    /**
     * The time part is fixed text, so any calendar formats as its own day at midnight; a value
     * taken at 15:30 still comes out as that day followed by T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    /**
     * Uses the device locale's default date style and only fills the visible text; searches read
     * the Calendar fields, and the text is checked only for being empty.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();


    /**
     * These are filled only from saved DateFrom and DateTo values; validateDates rejects picks
     * earlier than filteredDateFrom or later than filteredDateTo.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;



    /**
     * Spinner positions index straight into these lists, which line up only after the "-Select-"
     * placeholder is inserted at index 0.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();

    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();

    public DeliveryDocumentFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;

        // The saved filters are copied into resetMap, so Reset brings back the filters as they
        // were when the dialog opened, not empty fields.
        filterMap = this.getFiltersFromPreferences("PickHeaderSet");
        resetMap = new HashMap<String, String>(filterMap);

    }

    /**
     * Sets fromDashboard, which makes initViews show the document-number row and the material
     * field whatever the online mode; this constructor does not load filters from preferences
     * itself.
     */
    public DeliveryDocumentFilter(Context context, String docNumber,
                                  String delDate, String title, boolean isIssue) {
        super(context, docNumber, delDate, title, isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_del_filter);
        this.setTitle("Search " + title);

        initViews();
    }

    private void initViews() {

        try {

            // These are replaced in resetFilters, but they give setDeliveryDatePickers a non-null
            // date if an early step fails.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();

            materialLayout = (LinearLayout) this
                    .findViewById(R.id.materialLayout);

            txtFromDeliveryDate = (TextView) this
                    .findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) this
                    .findViewById(R.id.txtToDeliveryDate);

            editTxtDocumentNumber = (EditText) this
                    .findViewById(R.id.dialog_doc_number);

            llDocNumber = (LinearLayout) this.findViewById(R.id.ll_doc_num);

            // A non-blank document number makes Go search by that number alone, so the other
            // criteria are greyed out while it has text and come back when it is cleared.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s.toString().trim().length() == 0) {
                        enableOtherFields();
                    } else {
                        disableOtherFields();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Both date watchers react to any text change, including the empty text set by
            // resetFilters; validateDates does nothing unless both dates are filled.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();

                }
            });

            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();

                }
            });

            plantSpinner = (Spinner) this.findViewById(R.id.spinnerPlant);
            storLocSpinner = (Spinner) this.findViewById(R.id.spinnerLocation);
            // Picking a plant reloads the storage locations for that plant, and position 0 (the
            // placeholder) reloads all locations.
            plantSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {

                            setStorLocSpinner(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

            material = (EditText) this.findViewById(R.id.spinnerMaterial);
            btnCancel = (Button) this.findViewById(R.id.btnCancel);
            btnGo = (Button) this.findViewById(R.id.btnGo);
            btnScan = (ImageView) this.findViewById(R.id.btn_scan);
            matScan = (ImageView) this.findViewById(R.id.matScan);
            btnReset = (Button) this.findViewById(R.id.btnReset);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // In online mode the material field is hidden unless the dialog was opened from the
            // dashboard.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);

            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            if(fromDashboard){
                llDocNumber.setVisibility(View.VISIBLE);
            }else{
                llDocNumber.setVisibility(View.GONE);
            }

            resetFilters();

        } catch (Exception e) {
            // Any failure while building the views is only logged, so the dialog can still show
            // with some fields unset.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,
                    e.getMessage());
        }
    }


    /**
     * Rebuilds every field from filterMap: saved values are shown, and saved material, plant and
     * storage location are locked so they cannot be edited.
     */
    private void resetFilters() {

        editTxtDocumentNumber.setText("");

        // A saved material is shown read-only and its scan button is disabled too.
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);

        } else
            material.setText("");

        if (filterMap.containsKey("DateFrom")) {

            // Saved dates are epoch-millisecond strings; each one seeds both the working calendar
            // and the bound that validateDates enforces.
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap
                    .get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap
                    .get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {

            // With no saved start, the calendar is today at midnight, but the text stays empty, so
            // searchDeliveryDoc adds no start condition until a date is picked.
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");

        }
        if (filterMap.containsKey("DateTo")) {

            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap
                    .get("DateTo")));
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap
                    .get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        } else {

            // Unlike the start calendar, this keeps the current time of day; the query format
            // drops the time anyway.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");

        }

        // The pickers are rebuilt after the calendars are set, so each opens on its calendar's
        // current date.
        setDeliveryDatePickers();
        // A fresh list is loaded because setPlantSpinner inserts a placeholder at index 0 each
        // time it runs.
        plants = Plant.getPlants();

        if (plantSpinner != null) {
            setPlantSpinner();

        }
        // Loads all storage locations; the plant spinner's selection listener may reload them
        // again once its adapter is set.
        if (storLocSpinner != null)
            setStorLocSpinner(0);

    }

    /**
     * Enables every field, including any that setPlantSpinner, setStorLocSpinner or resetFilters
     * locked for a saved value.
     */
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
        // Both spinners go back to the placeholder at position 0, but the material text is left as
        // it is.
        storLocSpinner.setSelection(0);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        if(materialLayout.getVisibility() == View.VISIBLE) {
            material.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Capping the picker at 23:00 today (current minutes kept) lets today be chosen but no
        // later day.
        if (v == txtFromDeliveryDate) {
            Calendar now = Calendar.getInstance();

            now.set(Calendar.HOUR_OF_DAY, 23);

            deliveryDateFrom.getDatePicker().setMaxDate(now.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {

            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 23);

            deliveryDateTo.getDatePicker().setMaxDate(now.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == this.btnCancel) {

            this.dismiss();
        } else if (v == this.btnGo) {
            // A document number wins over every other criterion; only blank text falls through to
            // the filter search.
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
            // Copies resetMap rather than sharing it, so later puts and removes on filterMap leave
            // the snapshot intact.
            filterMap = new HashMap<>(resetMap);
            resetFilters();

        }
    }

    /**
     * Each selected criterion adds a clause ending in " and " after "?$filter=(", the value is
     * recorded in filterMap (or the key is removed), and then filters are saved and the string
     * goes to getFilters.
     */
    private void searchDeliveryDoc() {

        StringBuilder filterQuery = new StringBuilder();

        filterQuery.append("?$filter=(");

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {

            // A date showing a validation error stops the search before anything is saved or sent.
            if (txtFromDeliveryDate.getError() != null) {
                return;
            }
            SimpleDateFormat fmt = new SimpleDateFormat(
                    QUERIABLE_DATE_FORMAT, Locale.US);
            String formatedfromDelDate = fmt.format(new Date(
                    deliveryDateTimeFrom.getTimeInMillis()));
            filterQuery.append("PickDate ge datetime'");
            filterQuery.append(formatedfromDelDate);
            filterQuery.append("' and ");

            // Truncating to midnight before saving makes the stored start match the T00:00:00
            // value sent in the query.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);

            filterMap.put("DateFrom",
                    String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));

        }

        if (!txtToDeliveryDate.getText().toString().isEmpty()) {

            if (txtToDeliveryDate.getError() != null) {
                return;
            }
            SimpleDateFormat fmt = new SimpleDateFormat(
                    QUERIABLE_DATE_FORMAT, Locale.US);
            String formatedToDelDate = fmt.format(new Date(
                    deliveryDateTimeTo.getTimeInMillis()));
            filterQuery.append("PickDate le datetime'");
            filterQuery.append(formatedToDelDate);
            filterQuery.append("' and ");

            // The end calendar is also cut to midnight, so the saved end bound and the "le" clause
            // both point at the start of the chosen day.
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);

            filterMap.put("DateTo",
                    String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        // Position 0 is the placeholder, so only a real plant adds a clause; clearing it also
        // drops any saved plant.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            filterQuery.append("Plant eq '");
            filterQuery.append(plants.get(plantSpinner.getSelectedItemPosition())
                    .getId());
            filterQuery.append("' and ");

            filterMap.put(
                    "Plant",
                    plants.get(plantSpinner.getSelectedItemPosition())
                            .getId());
        } else
            filterMap.remove("Plant");

        if (!material.getText().toString().trim().isEmpty()) {
            filterQuery.append("Material eq '");
            // single quotes are doubled so typed text cannot end the OData literal
            filterQuery.append(material.getText().toString().replace("'", "''"));
            filterQuery.append("' and ");

            filterMap.put(
                    "Material",
                    material.getText().toString());
        } else
            filterMap.remove("Material");

        // The query field is StorLocation, while the saved key is "StorageLoc", the key
        // setStorLocSpinner reads.
        if (storLocSpinner.getSelectedItemPosition() != 0) {
            filterQuery.append("StorLocation eq '");
            filterQuery.append(locations
                    .get(storLocSpinner.getSelectedItemPosition()).getId());
            filterQuery.append("' and ");

            filterMap.put("StorageLoc", locations.get(
                    storLocSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("StorageLoc");

        // Filters are saved before the query is sent, so the next dialog reopens with these
        // values.
        this.saveFiltersToPrefrences("PickHeaderSet");

        getFilters(filterQuery.toString());
    }

    /**
     * Puts the placeholder first, then, if a plant was saved, selects the item with the same id
     * and locks the spinner; if several items share the id, the last one found stays selected.
     */
    private void setPlantSpinner() {
        try {

            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));

                SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(
                        plants, context, true);
                plantSpinner.setAdapter(plantAdapter);
            }

            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem sp : plants) {
                    if (sp.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(sp));
                    }
                }

                plantSpinner.setEnabled(false);

            }

        } catch (Exception e) {
            {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
    }

    /**
     * A position above 0 is a real plant whose id limits the locations; 0 means all locations. The
     * new list gets its own placeholder, and a saved location is selected and locked the same way
     * as the plant.
     */
    private void setStorLocSpinner(int plantPosition) {
        try {

            if (plantPosition > 0) {

                // The old list is cleared before the field is pointed at the newly loaded one.
                locations.clear();
                locations = StorageLocation.getStorageLocs(plants.get(plantPosition).getId());
            } else {
                locations.clear();
                locations = StorageLocation.getStorageLocs();
            }

            if (locations != null) {

                locations.add(0, new SpinnerItem("", "-Select-"));

                SpinnerDDItemAdapter locsAdapter = new SpinnerDDItemAdapter(
                        locations, context, true);
                storLocSpinner.setAdapter(locsAdapter);
            }

            if (filterMap.containsKey("StorageLoc")) {
                for (SpinnerItem sp : locations) {
                    if (sp.getId()
                            .equals(filterMap.get("StorageLoc"))) {
                        storLocSpinner.setSelection(locations.indexOf(sp));
                    }
                }

                storLocSpinner.setEnabled(false);
            }

        } catch (Exception e) {
            {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
    }

    /**
     * Both pickers open on their calendars' dates; picking a day changes only year, month and day,
     * and the new text starts validateDates through the date watchers.
     */
    private void setDeliveryDatePickers() {
        try {
            deliveryDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (deliveryDateTimeFrom == null) {
                                deliveryDateTimeFrom = GregorianCalendar
                                        .getInstance();
                            }

                            // Setting only the date keeps the calendar's time of day, which
                            // searchDeliveryDoc later sets to midnight.
                            deliveryDateTimeFrom.set(year, monthOfYear,
                                    dayOfMonth);
                            txtFromDeliveryDate
                                    .setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                        }
                    },
                    deliveryDateTimeFrom.get(Calendar.YEAR),
                    deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (deliveryDateTimeTo == null) {
                                deliveryDateTimeTo = GregorianCalendar
                                        .getInstance();
                            }

                            deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));

                        }
                    }, deliveryDateTimeTo.get(Calendar.YEAR),
                    deliveryDateTimeTo.get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception e) {
            {
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
    }

    private void validateDates() {

        // Runs only when both dates are shown; an empty date means that side of the range is
        // unbounded.
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {

            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                // The start date is flagged if it is after the end date, or if it is earlier than
                // the start loaded from saved filters; otherwise its error is cleared.
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtFromDeliveryDate.setError("From date after to date");

                } else if (filteredDateFrom != null && (deliveryDateTimeFrom.before(filteredDateFrom))) {
                    txtFromDeliveryDate.setError("invalid From date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();

                } else
                    txtFromDeliveryDate.setError(null);
            }
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                // The end date is checked the same way against the start date and the saved end
                // bound; searchDeliveryDoc reads these errors to block the search.
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    txtToDeliveryDate.setError("To date before from date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else if (filteredDateTo != null && (deliveryDateTimeTo.after(filteredDateTo))) {
                    txtToDeliveryDate.setError("Invalid To date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else
                    txtToDeliveryDate.setError(null);
            }
        }
    }
}
