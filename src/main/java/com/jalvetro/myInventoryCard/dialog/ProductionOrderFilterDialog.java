/*
 * Builds a search dialog for production orders. It collects delivery dates, a material, a plant, a
 * storage location, an open-or-history status and, for the dashboard variant, a document number,
 * then turns them into an OData $filter query string passed to getFilters. Saved values in
 * filterMap pre-fill and lock fields at setup and on reset; resetMap holds the copy that the reset
 * button restores. onCreate must run before any click, since initViews and resetFilters create the
 * views, date pickers and spinner adapters that the handlers use. Errors set on the date fields by
 * validateDates make a search stop without querying.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

public class ProductionOrderFilterDialog extends FilterBaseDialog implements View.OnClickListener {

    private Button btnCancel, btnGo, btnReset;
    private ImageView btnScan, matScan;
    private CheckBox history;
    /**
     * The pickers are rebuilt on each reset so they open on the current calendar values; the
     * created-date pair only fills the created-date text fields.
     */
    private DatePickerDialog deliveryDateFrom, deliveryDateTo, createdDateFrom, createdDateTo;
    private TextView txtFromDeliveryDate, txtToDeliveryDate, txtFromCreatedDate, txtToCreatedDate;
    private Spinner plantSpinner;
    private LinearLayout materialLayout;
    private Spinner storageLocationSpinner;
    private Context context;
    /**
     * Bounds taken from saved DateFrom/DateTo filters: validateDates rejects a From before the
     * lower bound or a To after the upper bound.
     */
    private Calendar filteredDateFrom, filteredDateTo;
    private EditText editTxtDocumentNumber;
    private LinearLayout llDocNumber;
    private boolean isIssue;
    /**
     * True only through the five-argument constructor. It shows the document number and history
     * fields, keeps the material field visible in online mode, and makes a search save its filters
     * to preferences.
     */
    private boolean fromDashboard;

    /**
     * The time part is a literal, so every formatted date reads as midnight, ending in T00:00:00,
     * whatever the calendar's clock time.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Display format for the date text fields, following the device's default locale.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    private boolean isScanDialog;

    /**
     * Index 0 of each list becomes a "-Select-" placeholder once its spinner is set up, so a
     * spinner position is also the list index of its item.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();

    /**
     * Chosen delivery dates, written by the pickers and read by validateDates and
     * searchProductionOrder; createdDateTime is shared by both created-date pickers.
     */
    private Calendar createdDateTime, deliveryDateTimeTo, deliveryDateTimeFrom;
    private EditText material;

    private String title;

    /**
     * Loads the filters saved under the ProdHeaderSet key and copies them into resetMap, so later
     * writes to filterMap leave the reset state untouched.
     */
    public ProductionOrderFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("ProdHeaderSet");
        fromDashboard = false;
        resetMap = new HashMap<>(filterMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prod_order_filter_screen);
        setTitle("Search " + title);

        initViews();

    }

    /**
     * Dashboard variant: it sets fromDashboard but does not load filterMap or fill resetMap
     * itself.
     */
    public ProductionOrderFilterDialog(Context context, String materialDoc, String reason, String title, boolean isIssue) {
        super(context, materialDoc, reason, title, isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    private void initViews() {
        try {
            // The calendars start at the current moment and must exist before resetFilters builds
            // the date pickers from them.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();


            txtFromDeliveryDate = findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = findViewById(R.id.txtToCreatedDate);
            materialLayout = findViewById(R.id.materialLayout);
            storageLocationSpinner = findViewById(R.id.spinnerLocation);
            editTxtDocumentNumber = findViewById(R.id.dialog_doc_number);
            llDocNumber = findViewById(R.id.ll_doc_num);

            // A non-blank document number disables the other filters and sets the spinners back to
            // their placeholders, because Go then searches by the number alone; blanking the
            // number enables the fields again.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.toString().trim().length() == 0) {
                        enableOtherFields();
                    }  else  {
                        disableOtherFields();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Both delivery date texts re-run validation after every change. Each picker updates
            // its calendar before it sets the text, so validateDates compares the new values.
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

            plantSpinner = findViewById(R.id.spinnerPlant);
            material = findViewById(R.id.spinnerMaterial);
            history = findViewById(R.id.history);

            btnCancel = findViewById(R.id.btnCancel);
            btnGo = findViewById(R.id.btnGo);
            btnReset = findViewById(R.id.btnReset);
            btnScan = findViewById(R.id.btn_scan);
            matScan = findViewById(R.id.matScan);


            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);


            // In online mode the material filter is hidden unless the dialog was opened from the
            // dashboard.
            if (ZAppSettings.onlineMode && !fromDashboard)
                materialLayout.setVisibility(View.GONE);
            else
                materialLayout.setVisibility(View.VISIBLE);


            if (fromDashboard) {
                llDocNumber.setVisibility(View.VISIBLE);
                history.setVisibility(View.VISIBLE);
            } else {
                llDocNumber.setVisibility(View.GONE);
                history.setVisibility(View.GONE);
            }

            // Runs last because it uses every view found above.
            resetFilters();


        } catch (Exception ex) {
            // Only the message is logged, so a failure here can leave the dialog partly wired.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Restores every field from filterMap. Saved material, plant and storage location values are
     * shown and locked, saved dates also become validation bounds, and fields with no saved value
     * are cleared.
     */
    private void resetFilters() {
        // Clearing the document number first lets its watcher re-enable the fields before the
        // saved-filter locks below disable them again.
        editTxtDocumentNumber.setText("");

        // A saved material fixes the field: both the text and its scan button are disabled.
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        }
        else
            material.setText("");

        // if filter dates are set change current values to filter dates.
        if (filterMap.containsKey("DateFrom")) {
            // Two separate calendars are built from the same millis, so a later picker change
            // moves the chosen date but not the bound.
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // With no saved From date, the picker opens on today and the field shows only the
            // hint.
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


        // Built after the calendars above so each picker opens on the restored date.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        history.setChecked(false);

        // The plant list is reloaded before setPlantSpinner inserts its placeholder at index 0.
        plants = Plant.getPlants();

        if (plantSpinner != null) {
            setPlantSpinner();
        }

        // set Storage Location spinner
        if (storageLocationSpinner != null) {
            // Position 0 is the placeholder, so every storage location is listed.
            setStorLocSpinner(0);
        }

    }

    /**
     * The material field is enabled only while its layout is visible, so the online-mode hiding
     * stays in effect.
     */
    private void enableOtherFields() {

        matScan.setEnabled(true);

        if (materialLayout.getVisibility()==View.VISIBLE) {
            material.setEnabled(true);
        }

        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        plantSpinner.setEnabled(true);
        storageLocationSpinner.setEnabled(true);

    }

    /**
     * Setting both spinners back to position 0 means no plant or storage location is applied. The
     * date and material texts keep their values but cannot be edited.
     */
    private void disableOtherFields() {

        matScan.setEnabled(false);

        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        storageLocationSpinner.setEnabled(false);
        storageLocationSpinner.setSelection(0);

        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);

        if (materialLayout.getVisibility()==View.VISIBLE) {
            material.setEnabled(false);
        }

    }

    /**
     * Flags conflicts only when both dates are filled. For example, a From of the 10th and a To of
     * the 5th marks both fields; with a saved lower bound of the 3rd, a From of the 1st is marked
     * "invalid From date".
     */
    private void validateDates() {
        if (txtFromDeliveryDate.getText().toString().trim().isEmpty())
            return;

        if (txtToDeliveryDate.getText().toString().trim().isEmpty())
            return;

        // The emptiness check repeats the early return above, so only the date comparison decides
        // here.
        if ((!txtToDeliveryDate.getText().toString().trim().isEmpty()) && (deliveryDateTimeFrom.after(deliveryDateTimeTo))) {
            txtFromDeliveryDate.setError("From date after to date");
        } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
            txtFromDeliveryDate.setError("invalid From date");
        } else {
            txtFromDeliveryDate.setError(null);
        }

        if ((!txtFromDeliveryDate.getText().toString().trim().isEmpty()) && (deliveryDateTimeTo.before(deliveryDateTimeFrom))) {
            txtToDeliveryDate.setError("To date before from date");
        } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
            txtToDeliveryDate.setError("Invalid To date");
        } else {
            txtToDeliveryDate.setError(null);
        }
    }

    @Override
    public void onClick(View v) {

        // The maximum is today at 23:00, so the picker cannot offer a future day.
        if (v == txtFromDeliveryDate) {
            Calendar calendar = Calendar.getInstance();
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
        } else if (v == btnCancel) dismiss();
        else if (v == btnGo) {
            // The document number takes precedence, and all other filters are ignored. Like the
            // watcher, this check treats text made only of spaces as empty.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
                onGoDocNum(editTxtDocumentNumber.getText().toString());

            } else {
                searchProductionOrder();
            }
        } else if (v == btnScan) {
            triggerScan(editTxtDocumentNumber);
        } else if (v == matScan) {
            triggerScan(material);
        } else if (v == btnReset) {
            // reset button should reset map
            filterMap = new HashMap<>(resetMap);
            // Copying keeps resetMap unchanged when later searches write into filterMap.
            resetFilters();
        }
    }


    /**
     * Appends each filled filter followed by " and ", then trims the last " and " and closes the
     * bracket. Chosen values are recorded in filterMap so they can be saved and restored.
     */
    private void searchProductionOrder() {
        StringBuilder filter = new StringBuilder();

        filter.append("?$filter=(");

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date flagged by validateDates stops the search silently, and getFilters is never
            // called.
            if(txtFromDeliveryDate.getError() != null)
                return;

            String fromDeliveryDateFormatted =
                    new SimpleDateFormat(ProductionOrderFilterDialog.QUERIABLE_DATE_FORMAT, Locale.US)
                            .format(new Date(deliveryDateTimeFrom.getTimeInMillis()));

            filter.append("EnterDate ge datetime'");
            filter.append(fromDeliveryDateFormatted);
            filter.append("' and ");
            // The stored millis are normalized to midnight, matching the day-only value sent in
            // the query.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }

        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if(txtToDeliveryDate.getError() != null)
                return;

            String toDeliveryDateFormatted =
                    new SimpleDateFormat(ProductionOrderFilterDialog.QUERIABLE_DATE_FORMAT, Locale.US)
                            .format(new Date(deliveryDateTimeTo.getTimeInMillis()));

            filter.append("EnterDate le datetime'");
            filter.append(toDeliveryDateFormatted);
            filter.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        // The check ignores surrounding spaces, but the text is sent and stored as typed.
        if (!material.getText().toString().trim().isEmpty()) {
            filter.append("Material eq '");
            // quotes in OData string literals are escaped by doubling them
            filter.append(material.getText().toString().replace("'", "''"));
            filter.append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else {
            filterMap.remove("Material");
        }

        // Position 0 is the "-Select-" placeholder, and plants shares the adapter's indexes, so
        // the position reads the matching plant id.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            filter.append("PlanPlant eq '");
            filter.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
            filter.append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("Plant");
        }

        if (storageLocationSpinner.getSelectedItemPosition() != 0) {
            filter.append("StorageLocation eq '");
            filter.append(locations.get(storageLocationSpinner.getSelectedItemPosition()).getId());
            filter.append("' and ");
            filterMap.put("StorageLoc", locations.get(storageLocationSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("StorageLoc");
        }


        // A status clause is always added: H when history is checked, otherwise O.
        if (history.isChecked()) {
            filter.append("Status eq 'H");
            filter.append("' and ");
        } else {
            filter.append("Status eq 'O");
            filter.append("' and ");
        }

        // After filter is constructed, delete the trailing " and " (5 characters)
        if (filter.toString().equals("?$filter=(")) {
            filter.delete(0, filter.length());
        } else {
            // With only the status clause, "?$filter=(Status eq 'O' and " loses its last five
            // characters and gains ")", giving "?$filter=(Status eq 'O')".
            filter.delete(filter.length() - 5, filter.length());
            filter.append(")");
        }

        // Only the dashboard variant saves its filters to preferences.
        if (fromDashboard) {
            saveFiltersToPrefrences("ProdHeaderSet");
        }

        getFilters(filter.toString());

    }

    //----------------------------------------------- Delivery Date Date Pickers -----------------------------------------------//
    private void setDeliveryDatePickers() {

        try {

            // Each picker opens on its calendar's current day. Its listener sets the calendar
            // before the text, so validation sees the new date.
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }

                    // The time of day is cleared, so the value compares by day with the saved
                    // bounds. The month is zero-based, as DatePicker delivers it.
                    deliveryDateTimeFrom.set(year, month, day, 0, 0, 0);
                    deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));


                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }

                    deliveryDateTimeTo.set(year, month, day, 0, 0, 0);
                    deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }


    }
    //----------------------------------------------- Created Date Pickers -----------------------------------------------//

    private void setCreatedDatePickers() {

        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day = createdDateTime.get(Calendar.DAY_OF_MONTH);

            // Both created-date pickers write the same createdDateTime, so picking one date
            // overwrites the other's calendar value.
            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }

                    // Only the date fields change; the time of day stays as it was.
                    createdDateTime.set(year, month, day);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));

                }
            }, year, month, day);
            // Only the From picker is capped, at the current moment; the To picker has no maximum.
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }

                    createdDateTime.set(year, month, day);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));


                }
            }, year, month, day);

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Inserts a "-Select-" placeholder with an empty id so that position 0 means no plant. A saved
     * plant is selected by id and the spinner is locked.
     */
    private void setPlantSpinner() {
        try {

            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));

                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, context, true);

                plantSpinner.setAdapter(adapter);
            }

            // The spinner is locked even when no item matches the saved id, and it then stays on
            // the placeholder.
            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem item : plants) {
                    if (item.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(item));
                    }
                }

                plantSpinner.setEnabled(false);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * The plant argument is a spinner position. A value of 0 or less lists every storage location;
     * a higher value lists only those of that plant. A saved location is selected and locked in
     * the same way as a saved plant.
     */
    private void setStorLocSpinner(int plant) {
        try {

            if (plant > 0) {
                // The old list is cleared before it is replaced by the newly loaded one.
                locations.clear();
                locations = StorageLocation.getStorageLocs(plants.get(plant).getId());
            } else {
                locations.clear();
                locations = StorageLocation.getStorageLocs();
            }

            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));

                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, context, true);

                storageLocationSpinner.setAdapter(adapter);
            }

            if (filterMap.containsKey("StorageLoc")) {
                for (SpinnerItem item : locations) {
                    if (item.getId().equals(filterMap.get("StorageLoc"))) {
                        storageLocationSpinner.setSelection(locations.indexOf(item));
                    }
                }

                storageLocationSpinner.setEnabled(false);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
