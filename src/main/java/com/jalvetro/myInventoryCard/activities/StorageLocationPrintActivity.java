/*
 * Builds a storage location label: the user picks a plant, then one of that plant's storage
 * locations, enters a copy count and opens PrintScreenActivity with the chosen StorageLocation.
 * Both spinners begin with a "-Select-" entry at position 0. With no plant chosen the location
 * spinner stays disabled, and with no location chosen the print button stays disabled. Choosing a
 * plant reloads the location list for that plant's id.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class StorageLocationPrintActivity extends BaseActivity implements View.OnClickListener {

    private Spinner plantSpinner;
    private EditText nCopy;
    private Button btnPrint;
    private Spinner storLocSpinner ;

    /**
     * Loaded when the activity object is created; setPlantSpinner adds the placeholder at index 0,
     * so spinner position i matches plants index i.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Replaced with a fresh list each time a real plant is chosen.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    /**
     * Label source read by onClick at the location spinner position minus one, offsetting the
     * placeholder.
     */
    ArrayList<StorageLocation> storageLocs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_loc_print);
        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        setTitle("Storage Location Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews() {
        nCopy = findViewById(R.id.nCopy);
        btnPrint = findViewById(R.id.btnPrint);
        // Print stays disabled until a real storage location is selected.
        btnPrint.setEnabled(false);
        btnPrint.setOnClickListener(this);

        plantSpinner = findViewById(R.id.spinnerPlant);
        storLocSpinner = findViewById(R.id.spinnerLocation);
        storLocSpinner.setEnabled(false);
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so only a real plant enables the location spinner
                // and loads its locations.
                if (i!=0) {
                    storLocSpinner.setEnabled(true);
                    setStorLocSpinner(i);
                } else {
                    storLocSpinner.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        storLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i!=0) {
                    btnPrint.setEnabled(true);
                } else {
                    btnPrint.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setPlantSpinner();
    }

    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, this, true);
                plantSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setStorLocSpinner(int i) {
        try {
            // The previous list is cleared before a new one is fetched for the plant id at
            // position i.
            if (i>0) {
                if (locations != null) locations.clear();
                locations = StorageLocation.getStorageLocs(plants.get(i).getId());
                storageLocs = StorageLocation.getStorageLocations();
            }
            if (locations != null) {
                // Each new list gets its own placeholder at index 0, so location positions line up
                // with the offset used in onClick.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                storLocSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnPrint) {
            // This check does not trim, so text made only of spaces passes here and is then
            // refused by the number parsing below.
            if (nCopy.getText().toString().isEmpty()) {
                nCopy.setError("Please enter the number of copies");
            } else {
                // Position p maps to storageLocs index p - 1; for example the first real location,
                // at position 1, reads index 0.
                StorageLocation storLocLabelItem = storageLocs.get(storLocSpinner.getSelectedItemPosition()-1);
                // Text that is not a whole number within int range is refused. The copy count is
                // written onto the StorageLocation object taken from storageLocs.
                try {
                    storLocLabelItem.setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    nCopy.setError("Please enter the number of copies");
                    return;
                }

                Intent labelList = new Intent(this,PrintScreenActivity.class);
                ArrayList<Object> labelItemList = new ArrayList<>();
                labelItemList.add(storLocLabelItem);
                labelList.putExtra("ITEMS_LIST",labelItemList);
                // The kind StorLoc goes under OBJECT beside the one-item list.
                labelList.putExtra("OBJECT","StorLoc");
                startActivity(labelList);

            }
        }
    }
}
