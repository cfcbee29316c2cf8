/*
 * Collects transfer-order search criteria and turns them into a query string that opens
 * TransferOrderListPage. The criteria are a delivery-date range, a material, a warehouse number
 * and a one-step/two-step choice. The first constructor restores saved filters from preferences
 * and keeps a copy for Reset. The second shows a document-number field, and typing in that field
 * locks the other inputs. onCreate picks the heading and calls initViews, which wires the views
 * and then calls resetFilters to fill them from filterMap. Date edits run validateDates, which
 * turns the Go button on or off, and Go either runs searchTransferOrder or passes the document
 * number to onGoDocNum.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.TransferOrderListPage;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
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

public class TransferOrderFilterDialog extends FilterBaseDialog implements View.OnClickListener {
    /**
     * Used to build the adapters and date pickers, and to start the list activity in getFilters.
     */
    private final Context context;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private Spinner plantSpinner;

    private EditText material;
    private Spinner warehouseNumbersSpinner;

    // Linear layout to make the material layer visible/invisible.
    private LinearLayout materialLayout;
    private LinearLayout docNumLayout;
    private EditText editTxtDocumentNumber;
    private ImageView btnScan;
    private ImageView matScan;
    private Button btnReset;
    private Button btnCancel;
    private Button btnGo;


    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    /**
     * The From/To calendars hold the picked days at midnight; validateDates compares these
     * calendars, not the displayed text.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;
    /**
     * Shared by both created-date pickers, so a pick in either one moves the same calendar.
     */
    private Calendar createdDateTime;

    /**
     * Loaded when the dialog is built; setPlantSpinner inserts a "-Select-" entry at index 0.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Reloaded in resetFilters before each spinner rebuild; index 0 becomes the "-Select-"
     * placeholder, so list positions match spinner positions.
     */
    ArrayList<SpinnerItem> warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
    /**
     * Static default-locale date format used only for the visible date text; the query uses
     * QUERIABLE_DATE_FORMAT instead.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * Only checked in onCreate, for "Pick" or "Put Away", to choose the heading and isInternal.
     */
    private String title;
    /**
     * True only through the five-argument constructor; it shows the document-number row, keeps the
     * material row visible in online mode and saves filters on search.
     */
    private boolean fromDashboard;
    boolean isIssue;
    /**
     * True only through the two-argument constructor; it shows the step checkboxes and lets
     * searchTransferOrder write isTwoStep.
     */
    boolean activityFilter = false;
    /**
     * Set in onCreate when the title names neither Pick nor Put Away; passed on to the list page.
     */
    boolean isInternal = false;

    /**
     * The time is a literal, so any calendar time formats as that day's yyyy-MM-dd followed by
     * T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Set in resetFilters from a saved DateFrom/DateTo; validateDates then rejects a From before
     * this bound or a To after filteredDateTo.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;

    LinearLayout twoStepLayout;
    CheckBox oneStep;
    CheckBox twoStep;

    /**
     * Saved filters come from the "TOHeaderSet" preference key, and resetMap is a separate copy
     * that Reset restores.
     */
    public TransferOrderFilterDialog(Context context, String activityTitle) {
        super(context);
        this.context = context;
        this.title = activityTitle;
        filterMap = getFiltersFromPreferences("TOHeaderSet");
        resetMap = new HashMap<>(filterMap);
        activityFilter = true;
        this.fromDashboard = false;

    }

    /**
     * The documentNumber argument becomes the title that onCreate checks for the heading.
     */
    public TransferOrderFilterDialog(Context context, String returnActivity, String appPrefKey, String documentNumber, boolean isIssue) {
        super(context, returnActivity, appPrefKey, documentNumber, isIssue);
        this.context = context;
        this.title = documentNumber; // As the title is get from the previous activity.
        this.fromDashboard = true;
        this.isIssue = isIssue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_order_filter);

        // "Pick" is tested first, so a title containing both words gets the Pick heading; only the
        // fallback marks the search as internal.
        if (title.contains("Pick")) {
            setTitle("Search Pick TO");
        } else if (title.contains("Put Away")) {
            setTitle("Search Put Away TO");
        } else {
            setTitle("Search TOs");
            isInternal = true;
        }

        // Must follow setContentView, since initViews looks up views in that layout.
        initViews();
    }

    /**
     * Adds the placeholder at index 0 so position 0 means no warehouse filter. A saved
     * WarehouseNum selects the matching entry and disables the spinner so the saved value stays
     * fixed; failures are only logged.
     */
    private void setWarehouseSpinner() {
        try {
            if (warehouseNumbers != null) {
                warehouseNumbers.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter warehouseNumberAdapter = new SpinnerDDItemAdapter(warehouseNumbers, context, true);
                warehouseNumbersSpinner.setAdapter(warehouseNumberAdapter);
            }
            if (filterMap.containsKey("WarehouseNum")) {
                for (SpinnerItem item : warehouseNumbers) {
                    // With no match the selection is left unchanged; if several ids match, the
                    // last one is selected.
                    if (item.getId().equals(filterMap.get("WarehouseNum"))) {
                        warehouseNumbersSpinner.setSelection(warehouseNumbers.indexOf(item));
                    }
                }
                warehouseNumbersSpinner.setEnabled(false);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Does for plants and the "Plant" key what setWarehouseSpinner does for warehouses.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(plantAdapter);
            }
            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem item : plants) {
                    if (item.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(item));
                    }
                }
                plantSpinner.setEnabled(false);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void initViews()
    {
        try {

            // Pickers read their opening day from these calendars, so they must exist before
            // setDeliveryDatePickers and setCreatedDatePickers run.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);

            twoStepLayout = findViewById(R.id.twoStepLayout);
            oneStep = findViewById(R.id.oneStep);
            twoStep = findViewById(R.id.twoStep);
            // The one-step/two-step checkboxes appear only for the activity-filter constructor.
            if (activityFilter)
                twoStepLayout.setVisibility(View.VISIBLE);
            else twoStepLayout.setVisibility(View.GONE);

            /*Declare linear layout to make visible/invisible material layer.*/
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            docNumLayout = (LinearLayout) findViewById(R.id.docLayout);
            btnScan = findViewById(R.id.btn_scan);
            matScan = findViewById(R.id.matScan);
            btnReset = findViewById(R.id.btnReset);
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            // Any non-blank document number locks the other filters; clearing it or leaving only
            // spaces unlocks them. This matches the trimmed check the Go button uses.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.toString().trim().length() == 0) {
                        enableOtherFields();
                    } else {
                        disableOtherFields();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Runs after every text change, including setText from a picker or from resetFilters,
            // so each new date is validated.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });
            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });

            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            warehouseNumbersSpinner = (Spinner) findViewById(R.id.spinner_warehouse);
            material = (EditText) findViewById(R.id.spinnerMaterial);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);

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
            if (ZAppSettings.onlineMode && !fromDashboard)
                materialLayout.setVisibility(View.GONE);
            else materialLayout.setVisibility(View.VISIBLE);

            if (!fromDashboard)
                docNumLayout.setVisibility(View.GONE);
            else docNumLayout.setVisibility(View.VISIBLE);

            // Called last because it writes to views found above.
            resetFilters();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Fills the inputs from filterMap and is also the Reset handler's last step. A Material value
     * of "none" counts as no saved material, and a real saved material locks the field and its
     * scan button.
     */
    private void resetFilters() {
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("Material") && !filterMap.get("Material").equals("none")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        // DateFrom/DateTo hold epoch milliseconds as text, as written by searchTransferOrder;
        // setText below triggers validateDates through the text watchers.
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


        // Pickers are rebuilt after the calendars are replaced, because each picker takes its
        // opening day only when it is built.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        // The list is reloaded and the spinner rebuilt, so the placeholder and any saved selection
        // are applied again on Reset.
        warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
        if (warehouseNumbersSpinner != null)
            setWarehouseSpinner();
    }

    /**
     * Unlocks inputs but keeps the same locks resetFilters and setWarehouseSpinner applied: a real
     * saved material keeps the material inputs disabled, and a saved WarehouseNum keeps the
     * spinner disabled.
     */
    private void enableOtherFields() {
        boolean materialSaved = filterMap.containsKey("Material") && !"none".equals(filterMap.get("Material"));
        matScan.setEnabled(!materialSaved);
        material.setEnabled(!materialSaved);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        warehouseNumbersSpinner.setEnabled(!filterMap.containsKey("WarehouseNum"));
    }

    /**
     * Moving the spinner back to the placeholder clears any warehouse choice. The material text
     * itself is kept.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        warehouseNumbersSpinner.setEnabled(false);
        warehouseNumbersSpinner.setSelection(0);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);
    }

    /**
     * Runs only when both date texts are set. Example: with a saved range starting on the 10th,
     * picking the 5th as From sets "invalid From date" and disables Go.
     */
    private void validateDates() {
        if (txtFromDeliveryDate.getText().toString().trim().isEmpty() ||
                txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            //do not do anything
        } else {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                // Any failure disables Go and sets an error on the From field.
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
                    // Go is re-enabled only if the From check passed too, so a valid To date
                    // cannot undo a From failure.
                    btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            Calendar c = Calendar.getInstance();
            // Only the hour is changed, so the limit is late today: today can be picked but later
            // days cannot. It is recomputed on every click.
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
            // An empty or blank document number runs the field-based search. Otherwise the number
            // is searched on its own.
            if (editTxtDocumentNumber.getText().toString().trim().isEmpty())
                searchTransferOrder();
            else onGoDocNum(editTxtDocumentNumber.getText().toString());
        } else if (v == btnScan) {
            triggerScan(editTxtDocumentNumber);
        } else if (v == matScan) {
            triggerScan(material);
        } else if (v == btnReset) {
            filterMap = new HashMap<>(resetMap);
            txtFromDeliveryDate.setError(null);
            txtToDeliveryDate.setError(null);
            btnGo.setEnabled(true);
            resetFilters();
        }
    }

    /**
     * Adds one clause per set input after "?$filter=(", and each clause ends with " and ". Each
     * value is also written into filterMap, which is passed on with the query. Stops without
     * searching if a date field shows an error.
     */
    private void searchTransferOrder() {
        StringBuilder filter = new StringBuilder();
        filter.append("?$filter=(");
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            if (txtFromDeliveryDate.getError() != null) {
                return;
            }
            String queriableDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(
                    new Date(deliveryDateTimeFrom.getTimeInMillis()));
            // Both delivery-date inputs filter on the CreationDate field.
            filter.append("CreationDate ge datetime'");
            filter.append(queriableDate);
            filter.append("' and ");
            // The saved millis are set to midnight so that resetFilters restores the same day.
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
            String queriableDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(
                    new Date(deliveryDateTimeTo.getTimeInMillis()));
            filter.append("CreationDate le datetime'");
            filter.append(queriableDate);
            filter.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        if (!material.getText().toString().trim().isEmpty()) {
            filter.append("Material eq '");
            // Single quotes are doubled so the value stays inside the OData string literal.
            filter.append(material.getText().toString().replace("'", "''"));
            filter.append("' and ");
            // filterMap keeps the material as typed, without the quote doubling used in the query.
            filterMap.put("Material", material.getText().toString());
        } else
            filterMap.remove("Material");

        // Position 0 is the placeholder, so only a real selection adds a clause; the id comes from
        // the same list the adapter shows.
        if (warehouseNumbersSpinner.getSelectedItemPosition() != 0) {
            filter.append("WarehouseNum eq '");
            filter.append(warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
            filter.append("' and ");
            filterMap.put("WarehouseNum", warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("WarehouseNum");

        // Checking both boxes or neither removes isTwoStep, which leaves no restriction. Checking
        // only one-step stores the key with a null value, and only two-step stores "X".
        if (activityFilter) {
            if (oneStep.isChecked() && twoStep.isChecked()) {
                filterMap.remove("isTwoStep");
            } else if (oneStep.isChecked()) {
                filterMap.put("isTwoStep", null);
            } else if (twoStep.isChecked()) {
                filterMap.put("isTwoStep", "X");
            }
            else filterMap.remove("isTwoStep");
        } else filterMap.remove("isTwoStep");

        // Filters are saved to preferences only when the dialog came from the dashboard.
        if (fromDashboard)
            saveFiltersToPrefrences("TOHeaderSet");
        getFilters(filter.toString());
    }

    /**
     * Pickers open on their calendar's date. onDateSet sets the picked day at midnight. Setting
     * the text triggers validateDates.
     */
    private void setDeliveryDatePickers() {
        try {
            // The opening day is read from deliveryDateTimeFrom now, so later changes to that
            // calendar show only after the picker is rebuilt.
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Recreates the calendar if it was cleared, so the pick always has a calendar
                    // to write into.
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Both pickers open on createdDateTime's day. Unlike the delivery pickers, set(year, month,
     * day) keeps the calendar's current time of day.
     */
    private void setCreatedDatePickers() {
        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, year, month, day);
            // The From picker's limit is the moment the picker was built and is not recomputed on
            // later clicks.
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, year, month, day);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void getFilters(String filters) {
        Intent listIntent = new Intent(context, TransferOrderListPage.class);
        listIntent.putExtra("Filters", filters);
        listIntent.putExtra("FilterMap", getFilterMap());
        listIntent.putExtra("isIssue", isIssue);
        listIntent.putExtra("isInternal", isInternal);
        context.startActivity(listIntent);
        dismiss();
    }
}
