/*
 * Lets the user narrow documents either by a document number alone or by a delivery date range,
 * material, plant, vendor and purchasing organization. initViews binds the views, then
 * resetFilters fills them from the inherited filterMap. In that map, the keys Material, DateFrom,
 * DateTo, Plant, Vendor and PurchOrg decide which fields start filled and locked. Picker callbacks
 * write into Calendar fields and then into the date text views, whose watchers run validateDates
 * to switch the Go button. Go either passes the number to onGoDocNum or has searchPurchaseOrder
 * build an OData $filter string, write the chosen values back into filterMap, and pass the string
 * to getFilters.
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
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Organization;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.Vendor;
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
 * Registers itself as the click listener for every button and date view; onClick tells them apart
 * by object identity.
 */
public class DocumentFilterAndSearchDialog extends FilterBaseDialog implements
		View.OnClickListener {

	/**
	 * Kept for building the spinner adapters and the DatePickerDialogs after construction.
	 */
	private final Context context;
	private TextView txtFromDeliveryDate, txtToDeliveryDate, txtToCreatedDate, txtFromCreatedDate;
	private EditText material, editTxtDocumentNumber;
	private Button btnCancel, btnGo, btnReset;
	private ImageView btnScan, matScan;
	private Spinner vendorSpinner, organizationSpinner, plantSpinner;
	/**
	 * Each list gets a placeholder at index 0 in its set*Spinner method, so a spinner position
	 * indexes the list directly and position 0 means no filter.
	 */
	private ArrayList<SpinnerItem> vendors, organizations, plants;
	/**
	 * Rebuilt on every resetFilters call, so each picker opens on the calendar value current at
	 * that time.
	 */
	private DatePickerDialog deliveryDateFrom, deliveryDateTo,createdDateFrom,createdDateTo;
	/**
	 * deliveryDateTimeFrom and deliveryDateTimeTo hold the chosen bounds that validateDates
	 * compares and the query formats. filteredDateFrom and filteredDateTo hold the bounds loaded
	 * from filterMap and stay null until a stored date is found; while set, they confine new
	 * choices to a range inside them.
	 */
	private Calendar deliveryDateTimeFrom, deliveryDateTimeTo,createdDateTime,filteredDateFrom,filteredDateTo;	
	private LinearLayout materialLayout;
	private LinearLayout llDocNumber;
	/**
	 * True only through the first constructor; it shows the document number row, keeps the
	 * material row visible and makes searches save the filters to preferences.
	 */
	private boolean fromDashboard;
	private String title;
	private boolean isIssue;
	private boolean isScanFromDialog;
	/**
	 * The time part is a quoted literal, so every formatted value ends in T00:00:00 whatever the
	 * calendar's hour; a day formats as its year-month-day followed by that suffix.
	 */
	public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
		
	/**
	 * Shared by all instances and used only to render dates for display in the device's default
	 * locale; the calendars, never this text, carry the values used in queries.
	 */
	private static DateFormat dateFormat = DateFormat.getDateInstance();

	/**
	 * This constructor does not fill filterMap or resetMap itself, yet resetFilters and the Reset
	 * button read both.
	 */
	public DocumentFilterAndSearchDialog(Context context,
			String fromDateTemplate, String toDateTemplate, String title,
			boolean isIssue) {
		super(context, fromDateTemplate, toDateTemplate, title, isIssue);
		this.context = context;
		this.title = title;
		this.fromDashboard = true;
	}

	public DocumentFilterAndSearchDialog(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
		this.fromDashboard = false;
		// Stored filters are read under the PoHeaderSet key, the same key searchPurchaseOrder
		// saves under.
		filterMap = getFiltersFromPreferences("PoHeaderSet");
		// A separate copy, so Reset returns to the filters present when the dialog opened even
		// after searches have changed filterMap.
		resetMap = new HashMap<String, String>(filterMap);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_filter_search);
		setTitle("Search " + title);
		initViews();
	}

	/**
	 * Any exception is logged with its message only, and the remaining setup steps after the
	 * failing one are skipped.
	 */
	private void initViews() {
		try {

			// createdDateTime has to exist before resetFilters reaches setCreatedDatePickers,
			// which reads its fields directly.
			deliveryDateTimeTo = GregorianCalendar.getInstance();
			deliveryDateTimeFrom = GregorianCalendar.getInstance();
			createdDateTime = GregorianCalendar.getInstance();
			
			txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
			txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
			txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
			txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
			materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
			llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_num);
			editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
			// Trimming means a number of only spaces re-enables the other filters instead of
			// locking them.
			editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().trim().length() == 0) {
						enableOtherFields();
					} else {
						disableOtherFields();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			// Both delivery date watchers run validateDates after every change, including the
			// setText calls made by resetFilters and the pickers.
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
			
			plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
			vendorSpinner = (Spinner) findViewById(R.id.spinnerVendor);
			organizationSpinner = (Spinner) findViewById(R.id.spinnerOrganisation);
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
				
			}
			else{
				materialLayout.setVisibility(View.VISIBLE);	
			}
			if(fromDashboard){
				llDocNumber.setVisibility(View.VISIBLE);
			} else {
				llDocNumber.setVisibility(View.GONE);
			}
			// Runs last so the watchers and click listeners are already attached when it sets the
			// field texts.
			resetFilters();

		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,
					ex.getMessage());
		}
	}

	/**
	 * Rebuilds every field from filterMap; called once during setup and again by the Reset button
	 * after filterMap is restored.
	 */
	private void resetFilters() {
		editTxtDocumentNumber.setText("");
		// A material already in the filters is shown and locked, together with its scan button.
		if (filterMap.containsKey("Material")) {
			material.setText(filterMap.get("Material"));
			material.setEnabled(false);
			matScan.setEnabled(false);
		} else {
			material.setText("");
		}
		
		// DateFrom holds epoch milliseconds as text; the same value seeds both the editable From
		// calendar and the fixed filteredDateFrom floor.
		if (filterMap.containsKey("DateFrom")) {
			deliveryDateTimeFrom = new GregorianCalendar();
        	deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));

        	/* floating Date From*/
			filteredDateFrom = new GregorianCalendar();
			filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
			
			// This setText fires validateDates; because the calendar equals filteredDateFrom, the
			// floor check passes.
			txtFromDeliveryDate.setText(dateFormat
					.format(deliveryDateTimeFrom.getTime()));
		} else {
			// With no stored date the field shows the hint and the calendar is now, so the picker
			// opens on today.
			deliveryDateTimeFrom = GregorianCalendar.getInstance();
			txtFromDeliveryDate.setHint(R.string.hintDate);
			txtFromDeliveryDate.setText("");
		}
		if (filterMap.containsKey("DateTo")) {
			deliveryDateTimeTo = new GregorianCalendar();
        	deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));

			/* floating Date To */
        	filteredDateTo = new GregorianCalendar();
			filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));

			txtToDeliveryDate.setText(dateFormat
					.format(deliveryDateTimeTo.getTime()));
		} else {
			deliveryDateTimeTo = GregorianCalendar.getInstance();
			txtToDeliveryDate.setHint(R.string.hintDate);
			txtToDeliveryDate.setText("");
		}

		// Built after the calendars above are set, because the picker constructors read their
		// year, month and day.
		setDeliveryDatePickers();
		
		setCreatedDatePickers();
		
		editTxtDocumentNumber.clearAnimation();
		editTxtDocumentNumber.setText("");
		if (filterMap.containsKey("Material")) {
			material.setEnabled(false);
			matScan.setEnabled(false);
		}
		
		// The lists are fetched again on every reset; the set*Spinner methods then add the
		// placeholder to each fresh list.
		plants = Plant.getPlants();
		vendors = Vendor.getVendors();
		organizations = Organization.getOrganizations();

		if (plantSpinner != null) {
			setPlantSpinner();
		}
		if (vendorSpinner != null) {
			setVendorSpinner();
		}
		if (organizationSpinner != null) {
			setOrganizationSpinner();
		}
	}

	/**
	 * Turns every filter field back on; the created-date views are touched neither here nor in
	 * disableOtherFields.
	 */
	private void enableOtherFields() {
		material.setEnabled(true);
		txtFromDeliveryDate.setEnabled(true);
		txtToDeliveryDate.setEnabled(true);
		vendorSpinner.setEnabled(true);
		organizationSpinner.setEnabled(true);
		plantSpinner.setEnabled(true);
		matScan.setEnabled(true);
	}
	
	/**
	 * Resetting the spinners to position 0 selects the placeholder, so if the number is later
	 * erased they come back with no filter chosen.
	 */
	private void disableOtherFields() {
		txtFromDeliveryDate.setEnabled(false);
		txtToDeliveryDate.setEnabled(false);
		vendorSpinner.setEnabled(false);
		vendorSpinner.setSelection(0);
		
		organizationSpinner.setEnabled(false);
		organizationSpinner.setSelection(0);
		plantSpinner.setEnabled(false);
		plantSpinner.setSelection(0);
		
		matScan.setEnabled(false);
		/* The material field is only disabled and cleared when it is shown */
		if(materialLayout.getVisibility() ==  View.VISIBLE) { 
			material.setEnabled(false);
			material.setText("");
		}
		
	}
	
	/**
	 * Runs only when both delivery dates are filled. The To checks run last and keep Go disabled
	 * while the From date shows an error.
	 */
	private void validateDates() {
		if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()
				&& !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
			if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
				// Example: a From day after the To day fails here; the To block below then also
				// sees To before From and marks the To field.
				if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
					txtFromDeliveryDate.setError("From date after to date");
					Toast.makeText(getContext(), "Invalid From/To date",
							Toast.LENGTH_SHORT).show();
					btnGo.setEnabled(false);
				}else if(filteredDateFrom != null  && deliveryDateTimeFrom.before(filteredDateFrom)){
					txtFromDeliveryDate.setError("invalid From date");
					Toast.makeText(getContext(), "Invalid From/To date",
							Toast.LENGTH_SHORT).show();
					btnGo.setEnabled(false);
				}else {
					txtFromDeliveryDate.setError(null);
					btnGo.setEnabled(true);
				}
			}
			if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
				if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
					btnGo.setEnabled(false);
					Toast.makeText(getContext(), "Invalid From/To date",
							Toast.LENGTH_SHORT).show();
					txtToDeliveryDate.setError("To date before from date");
				}else if(filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)){
					btnGo.setEnabled(false);
					Toast.makeText(getContext(), "Invalid From/To date",
							Toast.LENGTH_SHORT).show();
					txtToDeliveryDate.setError("Invalid To date");
				}
				else{
					txtToDeliveryDate.setError(null);
					btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
				}
			}
		}

	}
	@Override
	public void onClick(View v) {
		if (v == txtFromDeliveryDate) {
			// Today with the hour moved to 23, for example 23:15 when opened at 09:15, so today
			// itself stays selectable while later days are not.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY,23);
			deliveryDateFrom.getDatePicker().setMaxDate(cal.getTimeInMillis());
			deliveryDateFrom.show();
		} else if (v == txtToDeliveryDate) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY,23);
			deliveryDateTo.getDatePicker().setMaxDate(cal.getTimeInMillis());
			deliveryDateTo.show();
		} else if (v == txtFromCreatedDate) {
			createdDateFrom.show();
		} else if (v == txtToCreatedDate) {
			createdDateTo.show();
		} else if (v == btnCancel) {
			DocumentFilterAndSearchDialog.this.dismiss();
		} else if (v == btnGo) {
			// A document number overrides every other filter. Like the watcher, this check treats
			// a number of only spaces as empty.
			if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
				// The untrimmed text is passed, although the check above trims it.
				onGoDocNum(editTxtDocumentNumber.getText().toString());
			} else {
				searchPurchaseOrder();
			}
		} else if (v == btnScan) {
			triggerScan(editTxtDocumentNumber);
		} else if (v == matScan) {
			triggerScan(material);
		} else if (v == btnReset) {
			// Works on a fresh copy so later searches do not alter resetMap. Errors are cleared
			// and Go is enabled before resetFilters because the date texts it sets run
			// validateDates again.
			filterMap = new HashMap<String, String>(resetMap);
			txtFromDeliveryDate.setError(null);
			txtToDeliveryDate.setError(null);
			btnGo.setEnabled(true);
			resetFilters();
		}
	}

	/**
	 * Appends one clause per filled filter to the query and mirrors each value into filterMap,
	 * removing keys for empty filters.
	 */
	private void searchPurchaseOrder() {
		Date date;
		final StringBuilder query = new StringBuilder();
		// Example: plant id 1000 and material A'B give ?$filter=(Plant eq '1000' and Material eq
		// 'A''B' and
		query.append("?$filter=(");

		if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
			if (txtFromDeliveryDate.getError() != null) {
				// Leaves without searching; clauses already written to filterMap stay there, e.g.
				// DateFrom when the To field carries an error.
				return;
			}

			// Formatted before the calendar is truncated below; the format's literal time makes
			// the query independent of the hour anyway.
			date = new Date(deliveryDateTimeFrom.getTimeInMillis());
			String queryDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US)
					.format(date);
			query.append("DocDate ge datetime'").append(queryDate)
					.append("' and ");
			
			// Stores the start of the local day, the same form the From picker produces.
			deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY,0);
			deliveryDateTimeFrom.set(Calendar.MINUTE,0);
			deliveryDateTimeFrom.set(Calendar.SECOND, 0);
			deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);		
			filterMap.put("DateFrom",  String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
		}

		if (!txtToDeliveryDate.getText().toString().isEmpty()) {
			if (txtToDeliveryDate.getError() != null) {
				return;
			}
			date = new Date(deliveryDateTimeTo.getTimeInMillis());
			String queryDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT, Locale.US)
					.format(date);
			query.append("DocDate le datetime'").append(queryDate)
					.append("' and ");
			// The To picker keeps the calendar's time of day, so this truncation can change the
			// stored millis from what was picked.
			deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY,0);
			deliveryDateTimeTo.set(Calendar.MINUTE,0);
			deliveryDateTimeTo.set(Calendar.SECOND, 0);
			deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);	
			filterMap.put("DateTo",  String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
		}

		if (plantSpinner.getSelectedItemPosition() != 0) {
			// Position 0 is the placeholder, so plants.get(position) lines up with the adapter and
			// reads the chosen item.
			query.append("Plant eq '").append(plants.get(plantSpinner.getSelectedItemPosition()).getId())
			.append("' and ");
			filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
		} else {
			// Removing the key keeps a value from an earlier search or from preferences out of the
			// filters.
			filterMap.remove("Plant");
		}

		if (!material.getText().toString().trim().isEmpty()) {
			// single quotes are doubled so the typed value stays inside the OData string literal
			query.append("Material eq '").append(material.getText().toString().replace("'", "''"))
					.append("' and ");
			// The raw text is stored; quote doubling applies only inside the query string.
			filterMap.put("Material", material.getText().toString());
		} else {
			filterMap.remove("Material");
		}

		if (vendorSpinner.getSelectedItemPosition() != 0) {
			query.append("Vendor eq '")
					.append(vendors.get(vendorSpinner.getSelectedItemPosition())
							.getId()).append("' and ");
			filterMap.put("Vendor",
							vendors.get(vendorSpinner.getSelectedItemPosition())
							.getId());

		} else {
			filterMap.remove("Vendor");
		}

		if (organizationSpinner.getSelectedItemPosition() != 0) {
			query.append("PurchOrg eq '")
					.append(organizations.get(
							organizationSpinner.getSelectedItemPosition())
							.getId()).append("' and ");
			filterMap.put("PurchOrg",
							organizations.get(organizationSpinner.getSelectedItemPosition())
							.getId());

		} else {
			filterMap.remove("PurchOrg");
		}
		if(fromDashboard){
			// Only dashboard searches write the filters back to preferences.
			saveFiltersToPrefrences("PoHeaderSet");
		}
		// The string is passed as built, still ending in its last " and " or in the opening
		// parenthesis when no filter was set.
		getFilters(query.toString());
	}

	private void setPlantSpinner() {
		try {
			if (plants != null) {
				// The placeholder has an empty id and the label -Select-; it makes position 0 mean
				// no plant.
				plants.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants,
						context, true);
				plantSpinner.setAdapter(adapter);
			}

			// A stored plant id selects its matching item and locks the spinner; if no item
			// matches, the spinner stays on the placeholder but is still locked.
			if (filterMap.containsKey("Plant")) {
				// The loop does not stop at a match, so with duplicate ids the last match is
				// selected.
				for(SpinnerItem item: plants){
					if(item.getId().equals(filterMap.get("Plant"))){
						plantSpinner.setSelection(plants.indexOf(item));
					}
				}
				plantSpinner.setEnabled(false);
			}
		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,
					ex.getMessage());
		}
	}

	/**
	 * Same pattern as setPlantSpinner for the Vendor key.
	 */
	private void setVendorSpinner() {
		
		try {
			if (vendors != null) {
				vendors.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(vendors,
						context, true);

				vendorSpinner.setAdapter(adapter);
			}

			if (filterMap.containsKey("Vendor")) {
				for(SpinnerItem item: vendors){
					if(item.getId().equals(filterMap.get("Vendor"))){
						vendorSpinner.setSelection(vendors.indexOf(item));
					}
				}
				vendorSpinner.setEnabled(false);
			}
		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,
					ex.getMessage());
		}
	}

	/**
	 * Same pattern as setPlantSpinner for the PurchOrg key.
	 */
	private void setOrganizationSpinner() {
		try {
			if (organizations != null) {
				organizations.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(
						organizations, context, true);

				organizationSpinner.setAdapter(adapter);

			}

			if (filterMap.containsKey("PurchOrg")) {
				for(SpinnerItem item: organizations){
					if(item.getId().equals(filterMap.get("PurchOrg"))){
						organizationSpinner.setSelection(organizations.indexOf(item));
					}
				}
				organizationSpinner.setEnabled(false);
			}
		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,
					ex.getMessage());
		}
	}

	/**
	 * The initial year, month and day are read from the delivery calendars when the pickers are
	 * built, not when they are shown.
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
							// The date is set with the time at midnight; the calendar is updated
							// before setText because the text watcher runs validateDates on the
							// new value.
							deliveryDateTimeFrom.set(year, monthOfYear,
									dayOfMonth, 0, 0, 0);
							deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
							txtFromDeliveryDate.setText(dateFormat
									.format(deliveryDateTimeFrom.getTime()));
						}
					}, deliveryDateTimeFrom.get(Calendar.YEAR),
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
							// Only the date fields change, so the calendar keeps its time of day.
							// Example: a calendar created at 14:30 becomes the picked day at
							// 14:30; on that same day, a From at midnight is still not after it,
							// and validation passes.
							deliveryDateTimeTo.set(year, monthOfYear,
									dayOfMonth);
							txtToDeliveryDate.setText(dateFormat
									.format(deliveryDateTimeTo.getTime()));
						}
					}, deliveryDateTimeTo.get(Calendar.YEAR),
					deliveryDateTimeTo.get(Calendar.MONTH),
					deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,
					ex.getMessage());
		}
	}

	/**
	 * Both created-date pickers open on the day held by createdDateTime and write their choice
	 * back into that one calendar.
	 */
	private void setCreatedDatePickers() {
		try {

			int year = createdDateTime.get(Calendar.YEAR);
			int month = createdDateTime.get(Calendar.MONTH);
			int day = createdDateTime.get(Calendar.DAY_OF_MONTH);
			
			createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if(createdDateTime == null){
							createdDateTime = GregorianCalendar.getInstance();
						}
						createdDateTime.set(year,monthOfYear,dayOfMonth);
						txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, day);
			// The maximum is fixed to the moment the picker is built; createdDateTo gets no
			// maximum.
			createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
			createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if(createdDateTime == null){
						createdDateTime = GregorianCalendar.getInstance();
					}
					createdDateTime.set(year,monthOfYear,dayOfMonth);
					txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, day);
			
		} catch (Exception ex) {
			DliteLogger.WriteLog(DocumentFilterAndSearchDialog.this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
		}
	}

}
