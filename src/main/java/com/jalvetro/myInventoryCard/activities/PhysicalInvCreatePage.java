/*
 * Collects the header of a new physical inventory document in a PhyHeader and hands it to
 * PhysicalInvItemCreatePage as "Header". initViews creates the header with a timestamp number and
 * the current fiscal year, then fills the plant spinner. Each plant choice reloads the storage
 * location spinner. The planned count date lives in planCountDate and is changed through a date
 * picker. On Next, createPhyInv checks the choices and copies them into the header, and only when
 * it succeeds is the item page started. Both spinners keep a "-Select-" entry at index 0, so a
 * spinner position n is index n of plants or locations.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * First step of creating a physical inventory document: the user picks a plant, a storage location
 * and the planned count date, then the header goes on to item entry.
 */
public class PhysicalInvCreatePage extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded when the activity is constructed. It gains a placeholder at index 0 in
     * setPlantSpinner.
     */
    private ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Replaced on every plant selection and always the list behind the storage location spinner,
     * which createPhyInv indexes by spinner position.
     */
    private ArrayList<SpinnerItem> locations = new ArrayList<>();
    private Button btnCancel;
    private Button btnNext;
    private TextView docNum;
    private TextView txtDocumentDate;
    private TextView txtPlanCountDate;
    private PhyHeader header;
    private Spinner plantSpinner;
    private Spinner storLocSpinner;
    /**
     * Starts at the current date and time; only the picker changes its date.
     */
    private GregorianCalendar planCountDate = new GregorianCalendar();
    /**
     * Static, so all instances share one date format in the default style for the device locale.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_create_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleCreatePhysicalInventory);
        initViews();
    }

    /**
     * The views must be found before setPlantSpinner, which sets the plant spinner's adapter.
     */
    private void initViews() {
        docNum = findViewById(R.id.txt_inventory_number);
        txtDocumentDate = findViewById(R.id.txtDocumentDate);
        txtPlanCountDate = findViewById(R.id.txtPlanCountDate);
        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        plantSpinner = findViewById(R.id.spinner_plant);
        storLocSpinner = findViewById(R.id.spinner_storage_location);
        setPlantSpinner();

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, and it yields a location list holding only its
                // own "-Select-".
                setStorLocSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        txtPlanCountDate.setOnClickListener(this);

        // Each screen creation starts a fresh header, so the number and year are fixed for this
        // screen.
        header = new PhyHeader();
        // The document number is a request timestamp, fixed once per screen like the warehouse
        // document's.
        header.setPhysInvDoc(ZCommon.getReqTimeStamp(10));
        header.setFiscalYear(ZCommon.getCurrentYear());
        docNum.setText(header.getPhysInvDoc());
        // The document date is whatever PhyHeader itself holds; only the plan count date is chosen
        // here.
        txtDocumentDate.setText(dateFormat.format(header.getDocumentDate().getTime()));
        txtPlanCountDate.setText(dateFormat.format(planCountDate.getTime()));
    }

    /**
     * When plants is null the spinner gets no adapter. Any exception is logged and the screen goes
     * on without a plant list.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // "-Select-" at index 0 stands for no choice, which createPhyInv rejects.
                plants.add(0, new SpinnerItem("", "-Select-"));
                plantSpinner.setAdapter(new SpinnerDDItemAdapter(plants, this, true));
            }
        } catch (Exception exception) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, exception.getMessage());
        }
    }

    private void setStorLocSpinner(int position) {
        try {
            // Only the locations of the chosen plant are offered.
            locations = position > 0 ? StorageLocation.getStorageLocs(plants.get(position).getId()) : new ArrayList<SpinnerItem>();
            // When the lookup gives null, the spinner keeps its previous adapter.
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                storLocSpinner.setAdapter(new SpinnerDDItemAdapter(locations, this, true));
            }
        } catch (Exception exception) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, exception.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity, since one listener serves all three views.
        if (v == btnNext) {
            if (createPhyInv()) {
                // This page stays on the back stack under the item page.
                Intent itemsIntent = new Intent(this, PhysicalInvItemCreatePage.class);
                itemsIntent.putExtra("Header", header);
                startActivity(itemsIntent);
            }
        } else if (v == btnCancel) {
            finish();
        } else if (v == txtPlanCountDate) {
            // The picker opens on the current planCountDate. Calendar and DatePicker both count
            // months from 0, so the month passes through unchanged.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Only the date fields change. For example, picking 5 March sets year, 2, 5,
                    // and the time of day stays as it was.
                    planCountDate.set(year, month, dayOfMonth);
                    txtPlanCountDate.setText(dateFormat.format(planCountDate.getTime()));
                }
            }, planCountDate.get(Calendar.YEAR), planCountDate.get(Calendar.MONTH), planCountDate.get(Calendar.DATE)).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from the base class and must contain action_master_transmit for findItem
        // to return it.
        super.onCreateOptionsMenu(menu);
        // Nothing is created yet, so there is nothing to transmit.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    /**
     * Checks run in order, plant and then location, and stop at the first missing one with a
     * toast. The plant fields written before a failed location check are written again on the next
     * Next.
     */
    private boolean createPhyInv() {
        if (plantSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select a Plant", Toast.LENGTH_LONG).show();
            return false;
        }
        header.setPlant(plants.get(plantSpinner.getSelectedItemPosition()).getId());
        header.setPlantDescription(plants.get(plantSpinner.getSelectedItemPosition()).getDescription());
        // The check uses <= 0 so that AdapterView.INVALID_POSITION (-1) is also rejected, as well
        // as the placeholder.
        if (storLocSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Storage Location", Toast.LENGTH_LONG).show();
            return false;
        }
        header.setStorLocation(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        header.setStorLocDescription(locations.get(storLocSpinner.getSelectedItemPosition()).getDescription());
        header.setPlanCountDate(planCountDate);
        // Marks the header as a new document.
        header.setMode(AppSettings.EntityMode.Create);
        // Every successful Next starts the header with an empty item list.
        header.items = new ArrayList<>();
        return true;
    }
}
