/*
 * Collects search criteria for maintenance orders and turns them into an OData $filter query
 * string. The criteria are a delivery date range, a plant, a material and, on the dashboard path,
 * a document number. The first constructor loads saved filters from the MaintOrderHeaderSet
 * preference set and keeps a copy for Reset. The dashboard constructor passes preference details
 * to the base class and shows the document-number row. onCreate calls initViews, which binds views
 * and listeners and then calls resetFilters to restore the fields, date pickers and plant spinner
 * from filterMap. Go either sends the document number to onGoDocNum or builds the query in
 * searchMaintenanceOrder, which also writes filterMap and passes the string to getFilters.
 */
package com.jalvetro.myInventoryCard.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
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

public class MaintenanceOrderFilterDialog extends FilterBaseDialog
        implements View.OnClickListener {

    /**
     * Midnight is written literally into the pattern, so any time on a given day formats as that
     * day followed by T00:00:00, whatever the calendar's hour.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Default-locale medium date style, shared by every instance and used only for what the text
     * fields display, never for the query.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    private Context context;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;

    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;

    private Button btnCancel, btnGo, btnReset;

    private ImageView btnScan, matScan;
    private EditText editTxtDocumentNumber;

    /**
     * Both created-date pickers read from and write into this one calendar.
     */
    private Calendar createdDateTime;
    /**
     * The chosen delivery-date bounds; the pickers, validateDates and searchMaintenanceOrder all
     * read and change these same objects.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;

    /**
     * Set only from saved DateFrom/DateTo values in resetFilters; validateDates then flags any new
     * pick that falls outside that saved range.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;

    private DatePickerDialog createdDateFrom, createdDateTo, deliveryDateFrom, deliveryDateTo;
    private Spinner plantSpinner;
    private EditText material;
    private LinearLayout materialLayout;
    private boolean isIssue;
    private boolean isScanDialog;
    private String title;

    /**
     * Loaded when the dialog is constructed; setPlantSpinner later inserts a placeholder at index
     * 0, so spinner positions equal indexes in this list.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    /**
     * True only for the five-argument constructor; it shows the document-number row and makes
     * searches save their filters to preferences.
     */
    private boolean fromDashboard;
    private LinearLayout llDocNumber;
    // The "-Select-" placeholder is inserted into plants only once
    private boolean selectItemAdded;

    /**
     * Loads the saved filters and copies them into resetMap, so Reset returns to the state the
     * dialog opened with instead of clearing everything.
     */
    public MaintenanceOrderFilterDialog(Context context, String screenTitle) {
        super(context);
        this.context = context;
        this.title = screenTitle;
        filterMap = getFiltersFromPreferences("MaintOrderHeaderSet");
        fromDashboard = false;
        resetMap = new HashMap<>(filterMap);
    }

    /**
     * The preference name, key, title and scanner flag go to the base class; this class keeps the
     * context and title for its own layout.
     */
    public MaintenanceOrderFilterDialog(Context context, String preferenceName, String preferenceKey, String screenTitle, boolean isScannerEnabled) {
        super(context, preferenceName, preferenceKey, screenTitle, isScannerEnabled);
        this.context = context;
        this.title = screenTitle;
        fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_maint_order_filter_screen);
        setTitle("Search" + " " + title);
        initViews();
    }

    private void initViews() {
        try {
            // The calendars start at the current time so the pickers have an initial date even
            // when nothing is saved; resetFilters may replace them.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_num);

            // Typing a document number locks the other criteria, because Go then ignores them;
            // clearing the field to blank or spaces unlocks them.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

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

            // A change in either delivery-date field re-runs validateDates, so error marks update
            // after each pick.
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
            material = (EditText) findViewById(R.id.spinnerMaterial);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnReset = (Button) findViewById(R.id.btnReset);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The document-number row is offered only on the dashboard path.
            if (fromDashboard)
                llDocNumber.setVisibility(View.VISIBLE);
            else
                llDocNumber.setVisibility(View.GONE);

            // Runs last because it needs every view, listener and calendar set above; building the
            // pickers reads the delivery calendars.
            resetFilters();

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Restores the UI from filterMap. A saved DateFrom or DateTo is a millisecond string read with
     * Long.valueOf; it is shown in the display format and also kept as a filtered bound. A missing
     * key gives today's calendar and an empty field with the hint. The pickers are rebuilt
     * afterwards so they open on the restored dates.
     */
    private void resetFilters() {
        // Clearing this field fires its watcher, which re-enables the other criteria before the
        // plant spinner is restored.
        editTxtDocumentNumber.setText("");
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
        if (plantSpinner != null) {
            setPlantSpinner();
        }
    }

    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        plantSpinner.setEnabled(true);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(true);
    }

    /**
     * Called while a document number is present.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        plantSpinner.setEnabled(false);
        // Position 0 is the -Select- placeholder, so the plant filter is dropped while a document
        // number is typed.
        plantSpinner.setSelection(0);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);

    }


    /**
     * Acts only when both date fields have text. The from field is flagged if it is after the to
     * date or earlier than filteredDateFrom. The to field is flagged if it is before the from date
     * or later than filteredDateTo. Otherwise the errors are cleared. An error mark later makes
     * searchMaintenanceOrder return before getFilters is called.
     */
    private void validateDates() {

        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    txtFromDeliveryDate.setError("From date after to date");
                } else {
                    if (filteredDateFrom != null) {
                        if (deliveryDateTimeFrom.before(filteredDateFrom))
                            txtFromDeliveryDate.setError("invalid From date");
                        else
                            txtFromDeliveryDate.setError(null);
                    } else
                        txtFromDeliveryDate.setError(null);
                }
            }

            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom))
                    txtToDeliveryDate.setError("To date before from date");
                else {
                    if (filteredDateTo != null) {
                        if (deliveryDateTimeTo.after(filteredDateTo))
                            txtToDeliveryDate.setError("Invalid To date");
                        else
                            txtToDeliveryDate.setError(null);
                    } else
                        txtToDeliveryDate.setError(null);

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each delivery picker is capped at today's date with the hour set to 23, so the current
        // day stays selectable; the cap is worked out again on every open.
        if (view == txtFromDeliveryDate) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (view == txtToDeliveryDate) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateTo.show();
        } else if (view == txtFromCreatedDate)
            createdDateFrom.show();
        else if (view == txtToCreatedDate)
            createdDateTo.show();
        else if (view == btnCancel)
            dismiss();
        else if (view == btnGo) {
            // Any non-blank text here sends the document number search and skips the other
            // filters.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            } else
                searchMaintenanceOrder();
        } else if (view == btnScan)
            triggerScan(editTxtDocumentNumber);
        else if (view == matScan)
            triggerScan(material);
        else if (view == btnReset) {
            // Reset works from a fresh copy of resetMap, so later searches that write into
            // filterMap cannot change the stored reset state.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Each chosen criterion adds a clause ending in " and ". For example, a from date plus a plant
     * gives ?$filter=(CreatedOn ge datetime'…' and Plant eq '…' and . Removing the last five
     * characters, the trailing " and ", and then adding ")" closes the expression.
     */
    private void searchMaintenanceOrder() {
        StringBuilder url = new StringBuilder();
        url.append("?$filter=(");
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A flagged date ends the search here, so getFilters is not called.
            if (txtFromDeliveryDate.getError() != null)
                return;
            else {
                SimpleDateFormat format = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US);
                String date = format.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
                url.append("CreatedOn ge datetime\'").append(date).append("\' and ");
                // After formatting, the calendar is moved to midnight and saved as milliseconds
                // under DateFrom, which resetFilters reloads and validateDates uses as a bound.
                deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
                deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
                deliveryDateTimeFrom.set(Calendar.SECOND, 0);
                deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
            }
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null)
                return;
            else {
                SimpleDateFormat format = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US);
                String date = format.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
                url.append("CreatedOn le datetime\'").append(date).append("\' and ");
                // Same as the from date: the to calendar is stored at midnight under DateTo.
                deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
                deliveryDateTimeTo.set(Calendar.MINUTE, 0);
                deliveryDateTimeTo.set(Calendar.SECOND, 0);
                deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
                filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
            }
        }
        // The material only narrows the list on the device; the order set has no Material to query.
        if (!material.getText().toString().trim().isEmpty())
            filterMap.put("Material", material.getText().toString());
        else
            filterMap.remove("Material");
        // Position 0 is the placeholder, and the placeholder sits at index 0 of plants, so the
        // position indexes plants directly.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            url.append("Plant eq '").append(plants.get(plantSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("Plant");


        // With no criterion only the prefix remains; it is cleared, so getFilters receives an
        // empty string.
        if (url.toString().equals("?$filter=(")) {
            url.delete(0, url.length());
        } else {
            url.delete(url.length() - 5, url.length());

            url.append(")");
        }
        // Only the dashboard path writes filterMap to preferences.
        if (fromDashboard)
            saveFiltersToPrefrences("MaintOrderHeaderSet");
        getFilters(url.toString());
    }

    /**
     * Each picker opens on its calendar's current date. The from listener sets midnight on the
     * chosen day. The to listener sets only the year, month and day, keeping the calendar's time
     * of day. Setting either field's text triggers validateDates through the watchers.
     */
    private void setDeliveryDatePickers() {
        try {
            deliveryDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            if (deliveryDateTimeFrom == null)
                                deliveryDateTimeFrom = GregorianCalendar.getInstance();
                            deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom
                                    .getTime()));
                        }
                    }, deliveryDateTimeFrom.get(Calendar.YEAR),
                    deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));
            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (deliveryDateTimeTo == null)
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Both created-date pickers open on createdDateTime's date and write back into that one
     * calendar, so only the text fields keep the two picks apart. The from picker cannot go past
     * the current time.
     */
    private void setCreatedDatePickers() {
        try {
            int currentYear = createdDateTime.get(Calendar.YEAR);
            int currentMonth = createdDateTime.get(Calendar.MONTH);
            int currentDay = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null)
                        createdDateTime = GregorianCalendar.getInstance();
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, currentYear, currentMonth, currentDay);
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());


            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null)
                        createdDateTime = GregorianCalendar.getInstance();
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, currentYear, currentMonth, currentDay);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Called again on every Reset through resetFilters, so selectItemAdded makes sure the
     * placeholder is inserted only once. A second insert would shift every plant by one position.
     */
    private void setPlantSpinner() {

        try {
            if (plants != null) {
                if (!selectItemAdded) {
                    plants.add(0, new SpinnerItem("", "-Select-"));
                    selectItemAdded = true;
                }

                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants,
                        context, true);
                plantSpinner.setAdapter(adapter);
            }
            // A saved plant is found by id, selected and then disabled, so a restored plant filter
            // stays fixed until enableOtherFields runs.
            if (filterMap.containsKey("Plant")) {
                for (SpinnerItem bean : plants) {
                    if (bean.getId().equals(filterMap.get("Plant"))) {
                        plantSpinner.setSelection(plants.indexOf(bean));
                    }
                }
                plantSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Replaces locations with the storage locations for the plant at the given spinner position,
     * or with all storage locations when the position is 0, the placeholder, or lower.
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
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

}
