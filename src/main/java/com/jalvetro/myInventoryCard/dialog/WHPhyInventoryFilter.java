/*
 * Shows a search dialog for warehouse physical-inventory documents and turns its inputs into a
 * query filter string. Saved filter values are read from preferences under "WMPhyHeadSet" into
 * filterMap, then resetFilters pushes them into the date views, the material box and two spinners,
 * and a preset material, warehouse or storage type locks its control. Picking a date rewrites its
 * text view, whose text watcher re-runs validateDates against the other date and the saved bounds.
 * Go builds a "$filter" expression from the filled-in fields, writes the chosen values back to
 * filterMap and preferences, and passes the string to getFilters; Reset rebuilds filterMap from
 * resetMap.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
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

public class WHPhyInventoryFilter extends FilterBaseDialog implements View.OnClickListener {

    private Button btnGo, btnCancel, btnReset;
    private TextView txtPlanDocDateFrom, txtPlanDocDateTo;
    private EditText material,docNum;
    private Context context;
    // for date picker
    private DatePickerDialog dateFrom, dateTo;
    /**
     * Locale-default date format used only to show dates; the Calendars hold the real values and
     * the text is never parsed back.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private Spinner spinnerWh, spinnerStrgType;
    ArrayList<SpinnerItem> storageTypes = WMStorageType.getStorageTypes();
    ArrayList<SpinnerItem> wareHouses = WarehouseNumberSet.getWarehouseNumbers();
    private boolean fromDashboard = false;
    /**
     * planDocDateFrom/To hold the user's current picks, while filteredDateFrom/To stay null unless
     * saved dates exist and then act as the outer limits checked in validateDates.
     */
    private Calendar createPlantDocDt, planDocDateFrom, planDocDateTo, filteredDateFrom, filteredDateTo;

    private String title;


    /**
     * The time part is literal text, so each bound is sent as midnight of the calendar's day
     * whatever hour the Calendar holds.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

    public WHPhyInventoryFilter(Context context,String title) {
        super(context);
        this.context = context;
        this.title = title;
        // Saved values come back as strings keyed DateFrom, DateTo, Material, Warehouse and
        // StorageType, with dates stored as epoch milliseconds.
        filterMap = getFiltersFromPreferences("WMPhyHeadSet");

        // Separate copy, so Reset can return to these values even after Go has written new ones
        // into filterMap.
        resetMap = new HashMap<>(filterMap);
        fromDashboard = false;
    }

    public WHPhyInventoryFilter(Context context, String entitySetName, String query, String title, boolean fromDashboard) {
        super(context, entitySetName, query, title, fromDashboard);
        this.context = context;
        this.title = title;
        this.fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wh_phy_inv_filter);

        this.setTitle("Search " + title);
        // initViews looks views up by id, so it must follow setContentView.
        initViews();
    }

    private void initViews() {
        try {
            createPlantDocDt = Calendar.getInstance();
            planDocDateFrom = Calendar.getInstance();
            planDocDateTo = Calendar.getInstance();

            txtPlanDocDateFrom = (TextView) findViewById(R.id.txtPlanFromDocDate);
            txtPlanDocDateTo = (TextView) findViewById(R.id.txtPlanToDocDate);
            material = (EditText) findViewById(R.id.matNum);
            // Both date views re-validate whenever their text changes, which covers picker
            // selections and resetFilters alike.
            txtPlanDocDateFrom.addTextChangedListener(new TextWatcher() {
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
            txtPlanDocDateTo.addTextChangedListener(new TextWatcher() {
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

            spinnerWh = (Spinner) findViewById(R.id.spinner_wh);
            spinnerStrgType = (Spinner) findViewById(R.id.spinner_strg_type);
            docNum = (EditText) findViewById(R.id.dialog_doc_number);


            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnReset = (Button) findViewById(R.id.btnReset);


            txtPlanDocDateFrom.setOnClickListener(this);
            txtPlanDocDateTo.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnReset.setOnClickListener(this);


            // resetFilters also creates the date picker dialogs, so onClick can use dateFrom and
            // dateTo only after this point.
            resetFilters();

        } catch (Exception ex) {
            // A failure while wiring views is only logged; the dialog still shows, possibly with
            // some listeners unset.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());

        }
    }

    private void resetFilters(){

        docNum.setText("");

        // docNum is cleared on every reset; a preset material is shown and locked so the search
        // stays tied to it.
        if(filterMap.containsKey("Material")){
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
        }else {
            material.setText("");
        }

        // Saved dates go through Long.valueOf, so a non-numeric value throws NumberFormatException
        // out of this method.
        if (filterMap.containsKey("DateFrom")) {
            planDocDateFrom = new GregorianCalendar();
            planDocDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

            // For Filtered dates
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

            txtPlanDocDateFrom.setText(dateFormat.format(planDocDateFrom.getTime()));
        } else {
            // Without a saved date the picker opens on today but the text stays empty, so no bound
            // is applied.
            planDocDateFrom = Calendar.getInstance();
            txtPlanDocDateFrom.setHint(R.string.hintDate);
            txtPlanDocDateFrom.setText("");
        }

        if (filterMap.containsKey("DateTo")) {
            planDocDateTo = new GregorianCalendar();
            planDocDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));

            // For Filtered dates
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));


            txtPlanDocDateTo.setText(dateFormat.format(planDocDateTo.getTime()));
        } else {
            planDocDateTo = Calendar.getInstance();
            txtPlanDocDateTo.setHint(R.string.hintDate);
            txtPlanDocDateTo.setText("");
        }

        // Must follow the date setup above, because the dialogs take their initial year, month and
        // day from these calendars.
        setPlantDocDate();

        // Lists are fetched again before the spinner setup inserts its placeholder at index 0.
        wareHouses = WarehouseNumberSet.getWarehouseNumbers();
        storageTypes = WMStorageType.getStorageTypes();
        if (wareHouses != null)
            setWareHouseSpinner();
        if (storageTypes != null)
            setStrgTypeSpinner();

    }

    @Override
    public void onClick(View view) {
        Calendar maxDate;

        if (view == txtPlanDocDateFrom) {
            // The limit is today at hour 23, so today stays selectable and later days are blocked.
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY, 23);

            dateFrom.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dateFrom.show();
        }

        // A separate if, not else-if, so a click on the from view also runs through the chain
        // below without matching any branch.
        if (view == txtPlanDocDateTo) {
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY, 23);

            dateTo.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dateTo.show();
        } else if (view == btnCancel) {
            dismiss();
        } else if (view == btnGo) {
            searchWmPhyInvDoc();
        } else if (view == btnReset) {

            // Copies resetMap rather than sharing it, so writes made by a later Go leave the reset
            // values intact.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    private void setPlantDocDate() {
        try {
            // Both dialogs are rebuilt on each call and open on the current planDocDateFrom/To
            // day.
            dateFrom = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (dateFrom == null) {
                        planDocDateFrom = Calendar.getInstance();
                    }
                    // DatePicker months are 0-based like Calendar. The time of day is cleared to
                    // midnight.
                    planDocDateFrom.set(year, month, day, 0, 0, 0);
                    planDocDateFrom.set(Calendar.MILLISECOND, 0);
                    txtPlanDocDateFrom.setText(dateFormat.format(planDocDateFrom.getTime()));
                }
            }, planDocDateFrom.get(Calendar.YEAR), planDocDateFrom.get(Calendar.MONTH), planDocDateFrom.get(Calendar.DAY_OF_MONTH));

            dateTo = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    if (dateTo == null) {
                        planDocDateTo = Calendar.getInstance();
                    }
                    // Only year, month and day change here, so the time of day already in
                    // planDocDateTo stays until searchWmPhyInvDoc zeroes it.
                    planDocDateTo.set(year, month, day);
                    txtPlanDocDateTo.setText(dateFormat.format(planDocDateTo.getTime()));
                }
            }, planDocDateTo.get(Calendar.YEAR), planDocDateTo.get(Calendar.MONTH), planDocDateTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Go is re-enabled first; the checks run only when both dates have text, so with either empty
     * any earlier error stays as it was.
     */
    private void validateDates() {
        btnGo.setEnabled(true);

        if (!((txtPlanDocDateFrom.getText().toString().trim().isEmpty() ||
                txtPlanDocDateTo.getText().toString().trim().isEmpty()))) {


            if (!(txtPlanDocDateFrom.getText().toString().trim().isEmpty())) {
                // A from date after the to date marks an error but leaves Go enabled;
                // searchWmPhyInvDoc then stops because getError is non-null.
                if (planDocDateFrom.after(planDocDateTo)) {
                    txtPlanDocDateFrom.setError("From date after to date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else if ((filteredDateFrom != null && planDocDateFrom.before(filteredDateFrom))) {

                    txtPlanDocDateFrom.setError("invalid From date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else {
                    txtPlanDocDateFrom.setError(null);
                }
            }
            if (!(txtPlanDocDateTo.getText().toString().trim().isEmpty())) {
                if ((planDocDateTo.before(planDocDateFrom))) {
                    txtPlanDocDateTo.setError("To date before from date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else if (filteredDateTo != null && planDocDateTo.after(filteredDateTo)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtPlanDocDateTo.setError("Invalid To date");
                } else {
                    txtPlanDocDateTo.setError(null);
                }
            }
        }

    }

    private void setWareHouseSpinner() {
        try {
            if (wareHouses != null) {
                // The placeholder has an empty id and sits at position 0, which searchWmPhyInvDoc
                // reads as no warehouse filter.
                wareHouses.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(wareHouses, context, true);
                spinnerWh.setAdapter(adapter);
            }

            // A saved warehouse is preselected by matching id and the spinner is locked; if no id
            // matches, the placeholder stays selected but the spinner is still disabled.
            if(filterMap.containsKey("Warehouse")){
                for(SpinnerItem item : wareHouses){
                    if(item.getId().equals(filterMap.get("Warehouse")))
                        spinnerWh.setSelection(wareHouses.indexOf(item));
                }
                spinnerWh.setEnabled(false);
            }


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setStrgTypeSpinner() {
        try {
            if (storageTypes != null) {
                // Same placeholder rule as the warehouse list: position 0 means no storage-type
                // filter.
                storageTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(storageTypes, context, true);
                spinnerStrgType.setAdapter(adapter);
            }
            if(filterMap.containsKey("StorageType")){
                for(SpinnerItem item : storageTypes){
                    if(item.getId().equals(filterMap.get("StorageType")))
                        spinnerStrgType.setSelection(storageTypes.indexOf(item));
                }
                spinnerStrgType.setEnabled(false);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void searchWmPhyInvDoc() {


        StringBuilder sb = new StringBuilder();
        // Each clause appends its text plus " and ", so the last five characters are trimmed at
        // the end.
        sb.append("?$filter=(");
        String ddt = "";




        if (!txtPlanDocDateFrom.getText().toString().isEmpty()) {
            // A date carrying an error from validateDates aborts the whole search, with nothing
            // saved or queried.
            if (txtPlanDocDateFrom.getError() != null) {
                return;
            } else {
                ddt = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(planDocDateFrom.getTimeInMillis()));
                sb.append("PlanCountDate ge datetime'");
                sb.append(ddt).append("' and ");

                // Zeroing the time before saving means a reopened dialog restores midnight of the
                // chosen day.
                planDocDateFrom.set(Calendar.HOUR_OF_DAY,0);
                planDocDateFrom.set(Calendar.MINUTE,0);
                planDocDateFrom.set(Calendar.SECOND,0);
                planDocDateFrom.set(Calendar.MILLISECOND,0);

                filterMap.put("DateFrom",String.valueOf(planDocDateFrom.getTimeInMillis()));

            }
        }

        if(!txtPlanDocDateTo.getText().toString().isEmpty()) {
            if (txtPlanDocDateTo.getError() != null) {
                return;
            } else {
                ddt = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US).format(new Date(planDocDateTo.getTimeInMillis()));
                sb.append("PlanCountDate le datetime'");
                sb.append(ddt).append("' and ");

                planDocDateTo.set(Calendar.HOUR_OF_DAY,0);
                planDocDateTo.set(Calendar.MINUTE,0);
                planDocDateTo.set(Calendar.SECOND,0);
                planDocDateTo.set(Calendar.MILLISECOND,0);

                filterMap.put("DateTo", String.valueOf(planDocDateTo.getTimeInMillis()));

            }
        }

        // Position 0 is the placeholder; choosing, say, position 2 appends Warehouse eq '<its id>'
        // and stores that id, while position 0 removes any saved warehouse.
        if (this.spinnerWh.getSelectedItemPosition() > 0 ) {
            sb.append("Warehouse eq '");
            sb.append(wareHouses.get(this.spinnerWh.getSelectedItemPosition()).getId());
            sb.append("' and ");

            filterMap.put("Warehouse",wareHouses.get(this.spinnerWh.getSelectedItemPosition()).getId());
        }

        else
        {
            filterMap.remove("Warehouse");
        }

        if (this.spinnerStrgType.getSelectedItemPosition() != 0) {
            sb.append("StorageType eq '");
            sb.append(storageTypes.get(this.spinnerStrgType.getSelectedItemPosition()).getId());
            sb.append("' and ");

            filterMap.put("StorageType",storageTypes.get(this.spinnerStrgType.getSelectedItemPosition()).getId());
        }

        else
        {
            filterMap.remove("StorageType");
        }

        // With no clauses the prefix is erased and getFilters receives an empty string; otherwise
        // a string such as "?$filter=(Warehouse eq 'X' and " loses its trailing " and " and gets a
        // closing parenthesis.
        if (sb.toString().equals("?$filter=(")) {
            sb.delete(0, sb.length());
        } else {
            sb.delete(sb.length() - 5, sb.length());
            sb.append(")");
        }


        // Preferences are written before the query is sent, so a dialog built later by the first
        // constructor opens with these choices.
        saveFiltersToPrefrences("WMPhyHeadSet");

        this.getFilters(sb.toString());

    }

}
