/*
 * Collects one line item for a material document whose header arrives in the "Header" extra, then
 * either chains to a fresh copy of this page for the next item or saves the whole document.
 * Picking a plant loads that plant's storage locations. Once both are picked, focusing the
 * material field asks AddMaterialViewModel for a page of materials. The observer shows the results
 * in a picker dialog, and the pick sets selectedMat, which validation later requires. Header state
 * moves between chained pages through intents: Next appends an item and passes the header on, and
 * Back removes the last item and returns the header with RESULT_CANCELED.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.CostCenter;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.master.UnitOfMeasure;
import com.jalvetro.myInventoryCard.library.entities.master.Vendor;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OtherOrderItemCreatePage extends ScannerBaseActivity implements View.OnClickListener {

    TextView txtItemNum;
    TextView txtMovementType;
    Spinner plantSpinner;
    Spinner storageLocSpinner;
    Spinner costCenterSpinner;
    Spinner vendorSpinner;
    Spinner UOMspinner;
    EditText edtTextMaterial;
    EditText txtBatch;
    EditText txtQuantity;
    ImageView scanMaterial;
    ImageView scanBatch;
    Button cancel;
    Button next;
    Button save;
    LinearLayout costCenterLayout;
    LinearLayout vendorLayout;
    AddMaterialViewModel addMaterialViewModel;
    /**
     * These master-data lists are filled when the activity is constructed. Each spinner setup
     * later puts a "-Select-" placeholder with an empty id at index 0, so list indexes line up
     * with spinner positions.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> costCenters = CostCenter.getCostCenters();
    ArrayList<SpinnerItem> vendor = Vendor.getVendors();
    ArrayList<SpinnerItem> materials = UnitOfMeasure.getUnits();
    ArrayList<SpinnerItem> locations;
    MaterialHeader header;
    String mvmntTyp;
    /**
     * Remembers which scan icon was tapped, so onScanCompleted knows which field gets the scanned
     * code.
     */
    View scanView;
    /**
     * selectedPlant and selectedStrgLocs are written by the spinner listeners and read by the
     * material lookup. selectedMat is only written when a material is picked from the dialog.
     */
    private String selectedMat, selectedPlant, selectedStrgLocs, selectedUnit, selectedMatName;
    private MaterialMaster selectedMaterial;

    // Material list details adapter
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    // Material list alert dialog
    private MaterialListAlertDialog materialListAlertDialog;

    // Material list
    private ArrayList<MaterialMaster> materialsList = new ArrayList<>();

    /**
     * Paging window for material lookups: the offset restarts at 0 on each focus change and grows
     * by numRecords for each further page, giving offsets 0, 100, 200.
     */
    private int skipValue = 0;
    private int numRecords = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_order_item_create_page);
        // Without a header there is nothing to add items to. The return is needed because
        // initViews dereferences header.
        if (getIntent().hasExtra("Header")) {
            header = (MaterialHeader) getIntent().getExtras().get("Header");
        } else {
            finish();
            return;
        }

        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);

        // The lookup result is copied into materialsList, but the dialog is built from the
        // observed list itself. The dialog only opens while the material field is focused, so
        // lookups fired by losing focus update data without popping up a picker.
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialMaster> materialMasters) {
                materialsList.clear();
                if(!addMaterialViewModel.isError) {
                    materialsList.addAll(materialMasters);
                    if(edtTextMaterial.isFocused())
                    showMaterialsListDialog(materialMasters);
                } else {
                    // A failed lookup leaves the page unusable, so confirming the error closes the
                    // activity.
                    DialogsUtility.showAlertPopupWithOneOpt(OtherOrderItemCreatePage.this, getString(R.string.errorTitle), addMaterialViewModel.errorMessage, getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        txtItemNum = findViewById(R.id.txt_item_number);
        txtMovementType = findViewById(R.id.txtMovementType);
        plantSpinner = findViewById(R.id.spinner_plant);
        storageLocSpinner = findViewById(R.id.spinner_str_loc);
        UOMspinner = findViewById(R.id.spinner_unit_of_measure);
        costCenterSpinner = findViewById(R.id.spinner_cost_center);
        costCenterLayout = findViewById(R.id.costCenterLayout);
        vendorLayout = findViewById(R.id.vendorLayout);
        vendorSpinner = findViewById(R.id.spinner_vendor);
        edtTextMaterial = findViewById(R.id.txtMaterial);
        txtBatch = findViewById(R.id.txtBatch);
        txtQuantity = findViewById(R.id.txtQuantity);
        scanMaterial = findViewById(R.id.scanMaterial);
        scanBatch = findViewById(R.id.scanBatch);
        cancel = findViewById(R.id.btn_item_cancel);
        next = findViewById(R.id.btn_item_next);
        save = findViewById(R.id.btn_item_save);

        scanMaterial.setClickable(true);
        scanBatch.setClickable(true);

        scanBatch.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        next.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The movement type decides which extra field is shown and validated: cost center for
        // "201", vendor for "501". Any other value leaves both layouts as the layout file defines
        // them.
        mvmntTyp = getIntent().getStringExtra("MovementType");
        txtMovementType.setText(mvmntTyp);
        // The item number is the next position in the header's item list, e.g. 2 existing items
        // show "3". createMatItem reuses this text as the item number.
        txtItemNum.setText(String.valueOf(header.items.size() + 1));

        if (mvmntTyp.equals("201")) {
            costCenterLayout.setVisibility(View.VISIBLE);
            vendorLayout.setVisibility(View.GONE);
        } else if (mvmntTyp.equals("501")) {
            costCenterLayout.setVisibility(View.GONE);
            vendorLayout.setVisibility(View.VISIBLE);
        }
        setPlantSpinner();

        setUOMSpinner();

        setCostCenterSpinner();

        setVendorSpinner();


        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Indexing plants by the spinner position works only because the placeholder was
                // inserted at index 0 of the same list the adapter shows.
                selectedPlant =  plants.get(plantSpinner.getSelectedItemPosition()).getId();
                setStorLocSpinner(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedPlant =  plants.get(plantSpinner.getSelectedItemPosition()).getId();
                selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                // Clearing focus here keeps the material picker from opening for the lookup that
                // the focus change triggers.
                edtTextMaterial.clearFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // This fires on both gaining and losing focus, because hasFocus is not checked. Each
        // change restarts paging at offset 0. The observer's isFocused check decides whether a
        // dialog appears.
        edtTextMaterial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Both values stay null until each spinner listener has fired at least once. Until
                // then, only the toast is shown.
                if(selectedPlant != null && selectedStrgLocs != null) {
                    skipValue = 0;
                    addMaterialViewModel.setMaterialDetailsList(selectedPlant, selectedStrgLocs,skipValue,numRecords);

                }else {
                    Toast.makeText(OtherOrderItemCreatePage.this, "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void setUOMSpinner() {

        if (materials != null) {
            // The placeholder's empty id is what validation treats as "nothing selected". The same
            // pattern is used for every spinner on this page.
            materials.add(0, new SpinnerItem("", "-Select-"));
            SpinnerDDItemAdapter adapter;
            adapter = new SpinnerDDItemAdapter(materials, this, true);
            UOMspinner.setAdapter(adapter);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Relies on super having inflated a menu that contains the transmit item. This page hides
        // it.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    private void setPlantSpinner() {

        try {

            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter;
                adapter = new SpinnerDDItemAdapter(plants, this, true);
                plantSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    private void setVendorSpinner() {

        try {

            if (vendor != null) {
                vendor.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter;
                adapter = new SpinnerDDItemAdapter(vendor, this, true);
                vendorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    private void setCostCenterSpinner() {

        try {

            if (costCenters != null) {
                costCenters.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter;
                adapter = new SpinnerDDItemAdapter(costCenters, this, true);
                costCenterSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    private void setStorLocSpinner(int position) {

        try {

            // Position 0 is the placeholder. It empties the location list and disables the
            // spinner. Any real plant, e.g. position 2, loads locations for plants.get(2).getId().
            if (position > 0) {
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
                storageLocSpinner.setEnabled(true);
            } else {
                if (locations != null)
                    locations.clear();
                storageLocSpinner.setEnabled(false);
            }

            // The placeholder is re-added after both branches, so an emptied list still shows
            // "-Select-". While locations is still null, no adapter is set.
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter;
                adapter = new SpinnerDDItemAdapter(locations, this, true);
                storageLocSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    @Override
    protected void onScanCompleted(String scannedCode) {
        // A null scanView, meaning no icon was tapped yet, falls through to the material field. A
        // scanned material code does not set selectedMat, so validation still asks for a pick from
        // the list.
        if (scanView != null && scanView.getId() == R.id.scanBatch) {
            txtBatch.setText(scannedCode);
        } else {
            edtTextMaterial.setText(scannedCode);
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> codeList) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_item_cancel:
                goToList();
                break;
            case R.id.btn_item_next:
                // Validation must pass before createMatItem, which parses the quantity and reads
                // the selected spinner items without checks.
                if (!validationCheck())
                    return;
                // Reusing the launching intent starts this same page again, now carrying the
                // header with the new item appended. Request code 201 is matched in
                // onActivityResult.
                Intent newItemIntent = getIntent();
                createMatItem();
                newItemIntent.putExtra("Header", header);
                startActivityForResult(newItemIntent, 201);
                break;
            case R.id.btn_item_save:
                if (!validationCheck()) return;
                createDoc();
                break;
            case R.id.scanMaterial:
                this.scanView = view;
                triggerScan();
                break;
            case R.id.scanBatch:
                this.scanView = view;
                triggerScan();
                break;
        }
    }

    /**
     * Builds an item from the current form and appends it to header.items. Document number and
     * year come from the header, while plant, location, cost center and vendor come from the
     * placeholder-aware spinner ids.
     */
    private void createMatItem() {
        MaterialHeaderItems item = new MaterialHeaderItems();
        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMatDoc(header.getMatDoc());
        item.setDocYear(header.getDocYear());
        // The movement type is read from the intent again rather than from mvmntTyp. The two hold
        // the same extra.
        item.setMoveType(this.getIntent().getStringExtra("MovementType"));
        item.setPlant(((SpinnerItem) plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());

        // Only the field that matches the movement type is copied, so a cost center is never set
        // on a "501" item and a vendor never on a "201" item.
        if (mvmntTyp.equals("201")) {
            item.setCostCenter(((SpinnerItem) costCenterSpinner.getSelectedItem()).getId());
        }
        if (mvmntTyp.equals("501")) {
            item.setVendor(((SpinnerItem) vendorSpinner.getSelectedItem()).getId());
        }
        item.setGlAccount("40000000");
        item.setMaterial(selectedMat);
        item.setEntryQnt(new BigDecimal(txtQuantity.getText().toString()));
        item.setMode(AppSettings.EntityMode.Create);
        if (header.items == null)
            header.items = new ArrayList<>();
        header.items.add(item);
    }

    /**
     * Checks fields in screen order and stops at the first failure, so only one error shows at a
     * time. Spinner checks rely on the placeholder's empty id.
     */
    private boolean validationCheck() {

        if (((SpinnerItem) plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(this, "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (((SpinnerItem) storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(this, "Please select Storage location", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.requestFocus();
            edtTextMaterial.setError("Material can't be empty");
            return false;
        }

        // The dialog writes the text as "code - description - type", so for a picked "M100" the
        // text must start with "M100 - ". Editing the text by hand or scanning another code fails
        // this check even though the field is not empty.
        if (selectedMat == null || !edtTextMaterial.getText().toString().startsWith(selectedMat + " - ")) {
            edtTextMaterial.requestFocus();
            edtTextMaterial.setError("Please select material from the list");
            return false;
        }

        if (txtQuantity.getText().toString().isEmpty()) {
            txtQuantity.requestFocus();
            txtQuantity.setError("Quantity can't be empty");
            return false;
        }

        // BigDecimal parsing rejects values such as "abc" or "1,5". Parsing here means the same
        // parse in createMatItem cannot throw.
        try {
            new BigDecimal(txtQuantity.getText().toString());
        } catch (Exception e) {
            txtQuantity.setError("Invalid Quantity");
            return false;
        }

        if (mvmntTyp.equals("201")) {
            if (((SpinnerItem) costCenterSpinner.getSelectedItem()).getId().isEmpty()) {
                Toast.makeText(this, "Please select cost center", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (mvmntTyp.equals("501")) {
            if (((SpinnerItem) vendorSpinner.getSelectedItem()).getId().isEmpty()) {
                Toast.makeText(this, "Please select vendor", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Appends the current item, records the item count and saves the whole header through
     * SaveToStore(true).
     */
    private void createDoc() {
        createMatItem();

        header.setMode(AppSettings.EntityMode.Create);
        // The count is taken after the append, so it includes the item on this page.
        header.setItemCount(String.valueOf(header.items.size()));

        ResponseObject response = header.SaveToStore(true);
        if (!response.isError()) {
            DialogsUtility.showAlertPopupWithOneOpt(OtherOrderItemCreatePage.this, getString(R.string.alertSuccessTitle), "Document created!", "OK",
                    new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            OtherOrderItemCreatePage.this.goToList();
                        }
                    });
        } else {
            // A failed save removes the item just appended, so pressing Save again does not add it
            // twice.
            header.items.remove(header.items.size() - 1);
            DialogsUtility.showAlertPopupWithOneOpt(OtherOrderItemCreatePage.this, getString(R.string.errorTitle), response.getMessage(), "OK",
                    new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

        }
    }

    private void goToList() {
        Intent mainIntent = new Intent(this, OtherOrdersListPage.class);
        // With CLEAR_TOP, an existing list page in the back stack is brought forward and the item
        // pages above it are finished.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }


    // Show the material list
    private void  showMaterialsListDialog(final ArrayList<MaterialMaster> materialsList2) {

        // A new adapter and dialog are built for every lookup result, so each lookup shows a
        // separate dialog.
        materialsListDetailsAdapter = new MaterialsListDetailsAdapter(OtherOrderItemCreatePage.this, materialsList2,
                new MaterialsListDetailsAdapter.OnClickCallbacks() {
                    @Override
                    public void onItemClick(int position) {


                    }

                });

        // Material list alert dialog
        materialListAlertDialog = new MaterialListAlertDialog(OtherOrderItemCreatePage.this, materialsListDetailsAdapter,
                materialsList2) {
            @Override
            public void onClickCancel() {
                edtTextMaterial.clearFocus();
            }

            @Override
            public void onClickDone(int selectedItemPosition, boolean filtered, ArrayList<MaterialMaster> filteredMaterialsList) {
                edtTextMaterial.clearFocus();
                // When the dialog's list is filtered, the position refers to the filtered list, so
                // the item must be taken from there.
                if (!filtered) {
                    selectedMaterial = materialsList2.get(selectedItemPosition);
                } else {
                    selectedMaterial = filteredMaterialsList.get(selectedItemPosition);
                }

                edtTextMaterial.setText(selectedMaterial.getMaterial() + " - " + selectedMaterial.getDescription() + " - " + selectedMaterial.getMaterialType());
                // Storing the code here is what lets validationCheck accept the field text. Base
                // unit and description are kept alongside it.
                selectedMat = selectedMaterial.getMaterial();
                selectedUnit = selectedMaterial.getBaseUnit();
                selectedMatName = selectedMaterial.getDescription();


                edtTextMaterial.clearFocus();

                if (materialListAlertDialog.isShowing())
                    materialListAlertDialog.dismiss();
            }

            @Override
            public void updateList() {
                // Loads the next page: the offset advances by one page size, e.g. from 0 to 100,
                // and the request is sent 5000 ms later using the current spinner positions.
                skipValue = skipValue + numRecords;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedPlant =  plants.get(plantSpinner.getSelectedItemPosition()).getId();
                        selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                        addMaterialViewModel.setMaterialDetailsListOffset(selectedPlant,selectedStrgLocs,skipValue,numRecords);
                        materialsListDetailsAdapter.notifyDataSetChanged();
                        // A list shorter than a full page is treated as the end of the data, so
                        // both flags are set to stop further paging.
                        if(materialsList2.size()<numRecords) {
                            loading = allLoaded = true;
                        }
                    }
                }, 5000);

            }

        };

        materialListAlertDialog.show();

        materialListAlertDialog.setWindowSize();

    }

    @Override
    public void onBackPressed() {
        // Undoes the item that the previous page appended before starting this one, and returns
        // the trimmed header in the result for that page to adopt.
        if (header.items != null && header.items.size() > 0)
            header.items.remove(header.items.size() - 1);
        getIntent().putExtra("Header", header);
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Takes back the header from a chained page closed with Back. For example, with items [A],
        // Next makes [A, B]. The child's Back returns [A], so pressing Next again does not leave a
        // duplicate B.
        if (requestCode == 201 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("Header")) {
            header = (MaterialHeader) data.getExtras().get("Header");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
