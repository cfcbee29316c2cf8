/*
 * Collects a plant, storage location, material and quantity, and returns them to the calling
 * activity as result extras. Choosing a plant reloads the storage-location spinner. Choosing a
 * location records both ids and takes focus off the material field, and focus changes on that
 * field ask the view model for the first page of materials. The observer shows each delivered page
 * in a list dialog, whose updateList callback requests the next page of numRecords rows after a
 * delay. Save validates the inputs, puts them into the result Intent and finishes.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class MOMaterialAddScreen extends ScannerBaseActivity implements View.OnClickListener {

    AddMaterialViewModel addMaterialViewModel;
    Spinner plantSpinner, storageLocSpinner;
    /**
     * Plant list whose index 0 is the -Select- placeholder inserted by setPlantSpinner, so list
     * indexes equal spinner positions.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Storage locations of the chosen plant, also with a placeholder at index 0. It stays null
     * until a plant other than the placeholder is chosen.
     */
    ArrayList<SpinnerItem> locations;
    MaterialMaster selectedMaterial;
    Button btnMatSave;
    /**
     * Values returned on save. selectedPlant and selectedStrgLocs hold ids and are set when a
     * storage location is chosen; the three material fields are set only by the list dialog.
     */
    String selectedPlant, selectedStrgLocs, selectedMat, selectedUnit, selectedMatName;
    EditText edtTextMaterial, txtQuantity;
    ImageView scanMaterial;
    MaterialsListDetailsAdapter materialsListDetailsAdapter;
    ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    MaterialListAlertDialog materialListAlertDialog;
    int selectedItem;
    /**
     * Paging state: skipValue is the offset of the next request and numRecords its size. For
     * example, 0 and 100 ask for rows 0 to 99, and after one updateList the request is for 100 to
     * 199.
     */
    private int skipValue = 0, numRecords = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo_item_add_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Add Material");
        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialMaster> materialDetailsList) {
                // The list is replaced with what the view model delivered, not appended to.
                materialsList.clear();
                if(!addMaterialViewModel.isError) {
                    materialsList.addAll(materialDetailsList);
                    //Check if end of list and set allLoaded to true
                    if(skipValue > 0 && materialsList.size() < numRecords){
                        // Only follow-up pages count here: with skipValue 100 and 37 rows
                        // returned, 37 < 100 sets the dialog's static flags. A short first page,
                        // with skipValue 0, sets nothing.
                        MaterialListAlertDialog.allLoaded = true;
                        MaterialListAlertDialog.loading = true;
                    }
                    // The dialog opens only while the material field has focus, so a fetch started
                    // by losing focus refills the list without showing it.
                    if(edtTextMaterial.isFocused())
                        showMaterialsListDialog(materialsList);
                }
                else
                    DialogsUtility.showAlertPopupWithOneOpt(MOMaterialAddScreen.this, getString(R.string.errorTitle), addMaterialViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            // A load error ends the screen once acknowledged, without setting a
                            // result or extras.
                            alertDialog.dismiss();
                            finish();
                        }
                    });
            }
        });
    }

    @Override
    protected void onScanCompleted(String scanned_data) {
        // Only the field text is filled and an earlier pick is dropped. selectedMat, selectedUnit
        // and selectedMatName still come from the list dialog.
        selectedMat = null;
        edtTextMaterial.setText(scanned_data);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedData_list) {

    }

    private void initViews() {
        this.plantSpinner = findViewById(R.id.spinner_plant);
        this.storageLocSpinner = findViewById(R.id.spinner_str_loc);
        this.edtTextMaterial = findViewById(R.id.editTextMatDetails);
        this.btnMatSave = findViewById(R.id.btn_mat_save);
        this.txtQuantity = findViewById(R.id.txtQuantity);
        this.scanMaterial = findViewById(R.id.scanMaterial);
        btnMatSave.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);

        setPlantSpinner();
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is also the index into plants, because of the placeholder
                // at 0.
                setStorLocSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both ids are read again from the current positions each time a location is
                // chosen. Clearing focus fires the material field's focus listener if it had
                // focus, which fetches materials for this pair.
                selectedPlant = plants.get(plantSpinner.getSelectedItemPosition()).getId();
                selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                edtTextMaterial.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // hasFocus is not checked, so both gaining and losing focus start a fetch for the selected
        // plant and location. It always starts again from the first page.
        edtTextMaterial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(selectedPlant != null && selectedStrgLocs != null) {
                    skipValue = 0;
                    addMaterialViewModel.setMaterialDetailsList(selectedPlant, selectedStrgLocs,skipValue,numRecords);
                }
                else
                    Toast.makeText(MOMaterialAddScreen.this, "Please select plant and storage location", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //region Methods

    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // Inserted into the list returned by Plant.getPlants(), so every real plant moves
                // up one index to match its spinner position.
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, this, true);
                plantSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setStorLocSpinner(int position) {
        try {
            // Position 0 is the placeholder: old locations are cleared and the spinner is
            // disabled, but a placeholder is still re-added below so -Select- is shown. If no
            // plant was ever chosen, locations is null and the adapter is left as it was.
            if (position > 0) {
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
                storageLocSpinner.setEnabled(true);
            } else {
                if(locations != null)
                    locations.clear();
                storageLocSpinner.setEnabled(false);
            }

            if (locations != null) {
                // Same placeholder trick as for plants, keeping location indexes aligned with
                // spinner positions.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                storageLocSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showMaterialsListDialog(final ArrayList<MaterialMaster> materialsList) {
        // A new dialog is built for each page delivered while the field has focus. It receives the
        // same list object that the observer fills.
        materialListAlertDialog = new MaterialListAlertDialog(MOMaterialAddScreen.this, materialsListDetailsAdapter, materialsList) {
            @Override
            public void onClickCancel() {
                edtTextMaterial.clearFocus();
            }
            @Override
            public void onClickDone(int position, boolean filtered, ArrayList<MaterialMaster> fltrdlist) {
                edtTextMaterial.clearFocus();
                // position refers to the filtered list when the dialog reports a filter, and to
                // the full list otherwise; indexing the wrong one would pick the wrong material.
                if (!filtered)
                    selectedMaterial = materialsList.get(position);
                else
                    selectedMaterial = fltrdlist.get(position);
                // The field only shows code, description and type joined by " - "; the separate
                // fields below are what save returns.
                edtTextMaterial.setText(selectedMaterial.getMaterial() + " - " + selectedMaterial.getDescription() + " - " + selectedMaterial.getMaterialType());

                selectedMat = selectedMaterial.getMaterial();
                selectedUnit = selectedMaterial.getBaseUnit();
                selectedMatName = selectedMaterial.getDescription();

                if (materialListAlertDialog.isShowing())
                    materialListAlertDialog.dismiss();

            }

            @Override
            public void updateList() {
                // Each call moves the offset on by one page: 0 becomes 100, then 200, with 100
                // rows requested each time.
                skipValue += numRecords;
                // The request is sent after 5000 ms on a Handler for the current thread, and the
                // ids are read from the spinners at that moment rather than when updateList was
                // called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedPlant = plants.get(plantSpinner.getSelectedItemPosition()).getId();
                        selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();

                        addMaterialViewModel.setMaterialDetailsListOffset(selectedPlant, selectedStrgLocs, skipValue, numRecords);

                        // Refresh the list adapter
                        if(materialsListDetailsAdapter != null) {
                            materialsListDetailsAdapter.notifyDataSetChanged();
                        }
                    }
                }, 5000);
            }
        };
        materialListAlertDialog.show();
        materialListAlertDialog.setWindowSize();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here stops the dialog from staying attached to a paused or finishing
        // activity's window.
        if(materialListAlertDialog != null) {
            if (materialListAlertDialog.isShowing())
                materialListAlertDialog.dismiss();
        }
    }

    //endregion

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_mat_save:
                // Requesting focus first fires the focus listener if the field wasn't focused,
                // which starts a new material fetch.
                edtTextMaterial.requestFocus();
                String quantity = txtQuantity.getText().toString();

                // getText().toString() yields a string, so in practice the blank check does the
                // work: empty or whitespace-only input stops here.
                if (quantity == null || quantity.trim().length() == 0) {
                    txtQuantity.setError("Please enter a valid Quantity");
                    return;
                }

                // selectedMat is set only by the list dialog, so typing or scanning a material
                // without picking it in the dialog fails this check.
                if (selectedMat == null || selectedPlant == null || selectedPlant.isEmpty()
                        || selectedStrgLocs == null || selectedStrgLocs.isEmpty()) {
                    edtTextMaterial.setError("Please select plant, storage location and material");
                    return;
                }

                try {

                    // BigDecimal rejects text such as "abc" with NumberFormatException. "-2"
                    // parses but fails the sign test, and the thrown Exception lands in the same
                    // catch. "0" and "2.5" are accepted.
                    BigDecimal quan = new BigDecimal(quantity);
                    if (quan.doubleValue() >= 0.0) {
                        //Return values through Intent
                        Intent resultIntent = new Intent();
                        // These keys are the contract with the caller; the quantity is sent as a
                        // Serializable BigDecimal, keeping its exact decimal value.
                        resultIntent.putExtra("QUANTITY", quan);
                        resultIntent.putExtra("PLANT", selectedPlant);
                        resultIntent.putExtra("SLOC", selectedStrgLocs);
                        resultIntent.putExtra("MAT", selectedMat);
                        resultIntent.putExtra("UNIT", selectedUnit);
                        resultIntent.putExtra("MAT_NAME", selectedMatName);

                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        return;
                    }
                    throw new Exception();
                } catch (Exception ex_Num_format) {
                    txtQuantity.setError("Please enter correct data");
                }
                break;
            // Starts the scan provided by ScannerBaseActivity.
            case R.id.scanMaterial: triggerScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
