/*
 * Creates items for a warehouse physical inventory document received as the "Header" extra, and
 * closes at once without it. Any focus change on the material field fetches a page of materials
 * through AddMaterialViewModel; the observer then opens a selection dialog that asks for further
 * pages through updateList. Next validates, appends the item and starts another copy of this page
 * with the grown header. Backing out of that copy removes the last item and returns the header
 * through onActivityResult. Save appends the item, sets the item count and a status based on how
 * many items are counted, and stores the header.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myInventoryCard.dialog.MaterialListAlertDialog;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Adds one item to the warehouse physical inventory document passed in as the "Header" extra.
 * Next appends the item and opens another copy of this page for the following item. Save appends
 * the item and stores the whole document.
 */
public class WHPhysicalInventoryItemCreate extends ScannerBaseActivity implements View.OnClickListener {

    private Button btnCancel, btnNext, btnSave;
    private TextView itemNum;
    private EditText edtTextMaterial, qty;
    private ImageView scanMaterial;
    private AddMaterialViewModel addMaterialViewModel;
    /**
     * Set only by picking from the dialog; a scan clears it, so a scanned number alone fails
     * validation.
     */
    private MaterialMaster selectedMaterial;
    private CheckBox zeroCount;
    /**
     * The document being built. Items are appended to header.items, and this object is passed on
     * to every following page.
     */
    private WHPhyHeader header;
    private MaterialListAlertDialog materialListAlertDialog;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    /**
     * Paging window for material fetches: the offset grows by numRecords per page.
     */
    private int skipValue = 0;
    /**
     * Page size. Each updateList adds 100 to skipValue, so the second page starts at offset 100
     * and the third at 200.
     */
    private int numRecords = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_item_create_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("Create WH Physical Inventory Item");

        // Without a header no item can be numbered or saved, so the page finishes before any view
        // is set up.
        if (getIntent().hasExtra("Header"))
            header = (WHPhyHeader) getIntent().getExtras().get("Header");
        else {
            this.finish();
            return;
        }

        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialMaster> listMaterials) {
                // When the view model reports an error, the alert's button closes the page.
                if (!addMaterialViewModel.isError) {
                    // Fetches also run when the field loses focus; only a focused field opens the
                    // list.
                    if (edtTextMaterial.isFocused())
                        showMaterialsListDialog(listMaterials);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(WHPhysicalInventoryItemCreate.this, getString(R.string.errorTitle), addMaterialViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            WHPhysicalInventoryItemCreate.this.finish();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        itemNum = findViewById(R.id.txt_item_number);
        // Items are numbered one past the current count.
        itemNum.setText(String.valueOf(header.items.size() + 1));
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        qty = findViewById(R.id.txtQty);
        zeroCount = findViewById(R.id.checkBox);
        scanMaterial = findViewById(R.id.scanMaterial);

        // Unchecking clears the quantity rather than restoring what was typed before.
        zeroCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Zero count forces the quantity to "0" and locks the field.
                qty.setText(isChecked ? "0" : "");
                qty.setEnabled(!isChecked);
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        btnSave = findViewById(R.id.btn_save);

        btnSave.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);

        // Gaining or losing focus both reset the offset to 0 and fetch the first page again.
        edtTextMaterial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                skipValue = 0;
                addMaterialViewModel.fetchMaterials(skipValue, numRecords);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            if (validationCheck())
                createDoc();
        } else if (v == btnCancel)
            goToList();
        else if (v == btnNext) {
            if (validationCheck()) {
                // A new instance of this page in its own document task takes the next item.
                Intent next = new Intent(this, this.getClass());
                next.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                next.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                createItem();
                next.putExtra("Header", header);
                // Request code 201 is what onActivityResult matches to take the header back when
                // that page is backed out of.
                startActivityForResult(next, 201);
            }
        } else if (v == scanMaterial) {
            triggerScan();
        }
    }

    /**
     * Appends the current item first, so the count and status below include it.
     */
    private void createDoc() {
        createItem();

        header.setMode(AppSettings.EntityMode.Create);
        // The item count is the total after appending, stored as text.
        header.setItemCount(String.valueOf(header.items.size()));

        // Counts the items flagged as counted. For example, 3 of 3 gives "Z", 1 of 3 gives "A",
        // and 0 leaves the header status as it was. Every item made on this page is flagged as
        // counted.
        int j = 0;
        for (BaseEntity entity : header.items) {
            if (((WHPhyItems) entity).getItemCounted())
                j++;
        }
        // All items counted gives "Z" and some counted gives "A", as the count screen sets them.
        if (j == header.items.size())
            header.setStatus("Z");
        else if (j > 0)
            header.setStatus("A");

        // The save response chooses between the success alert, whose OK returns to the list, and
        // an error alert that only closes itself and keeps the page open.
        ResponseObject rsp = header.SaveToStore(true);

        if (!rsp.isError()) {
            DialogsUtility.showAlertPopupWithOneOpt(WHPhysicalInventoryItemCreate.this, getString(R.string.alertSuccessTitle), "Document created!", "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                @Override
                public void onPositiveBtnClick(Dialog dialog) {
                    dialog.dismiss();
                    goToList();
                }
            });
        } else {
            DialogsUtility.showAlertPopupWithOneOpt(WHPhysicalInventoryItemCreate.this, getString(R.string.errorTitle), rsp.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                @Override
                public void onPositiveBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the item from the header's warehouse and document, the chosen material and the shown
     * item number, always marked counted with status "Z". Callers run validationCheck first, which
     * ensures a selected material and a non-empty quantity.
     */
    private void createItem() {
        WHPhyItems item = new WHPhyItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setWarehouse(header.getWarehouse());
        item.setPhyInvDoc(header.getPhyInvDoc());
        item.setPhyInvItem(itemNum.getText().toString());
        item.setMaterial(selectedMaterial.getMaterial());
        item.setMaterialDesc(selectedMaterial.getDescription());
        item.setPlant(selectedMaterial.getPlant());
        item.setBaseUnit(selectedMaterial.getBaseUnit());
        item.setItemCounted(true);
        item.setStatus("Z");
        item.setCountedQty(new BigDecimal(qty.getText().toString()));
        item.setZeroCount(zeroCount.isChecked());
        header.items.add(item);
    }

    /**
     * Shows a toast and returns false on the first missing field, so the callers add nothing.
     */
    private boolean validationCheck() {
        // Both a material and a quantity are required.
        if (edtTextMaterial.getText().toString().isEmpty() || selectedMaterial == null) {
            Toast.makeText(this, "Please select material", Toast.LENGTH_SHORT).show();
            edtTextMaterial.requestFocus();
            return false;
        }
        if (qty.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter counted quantity", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * CLEAR_TOP goes back to an existing list page and removes the pages above it, and this page
     * finishes too.
     */
    private void goToList() {
        Intent d = new Intent(this, PhysicalInventoryWHPage.class);
        d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(d);
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the transmit action that the inherited menu would otherwise show.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    private void showMaterialsListDialog(final ArrayList<MaterialMaster> listMaterials) {
        materialsListDetailsAdapter = new MaterialsListDetailsAdapter(this, listMaterials, new MaterialsListDetailsAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int position) {
            }
        });

        materialListAlertDialog = new MaterialListAlertDialog(this, materialsListDetailsAdapter, listMaterials) {
            @Override
            public void updateList() {
                // Moves the offset forward one page, for example from 0 to 100, before the delayed
                // fetch.
                skipValue = skipValue + numRecords;
                Handler handler = new Handler();
                // The fetch and the end check run five seconds after the dialog asks for more.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);
                        materialsListDetailsAdapter.notifyDataSetChanged();
                        // A page shorter than numRecords is the last one.
                        if (listMaterials.size() - skipValue < numRecords) {
                            // With 230 materials and skipValue 200, 30 remain, which is below 100,
                            // so both dialog flags are set.
                            allLoaded = true;
                            loading = true;
                        }
                    }
                }, 5000);
            }

            @Override
            public void onClickDone(int pos, boolean isSearchEnabled, ArrayList<MaterialMaster> searchedList) {
                edtTextMaterial.clearFocus();
                // The position refers to the searched list when search is on, and to the full list
                // otherwise.
                selectedMaterial = isSearchEnabled ? searchedList.get(pos) : listMaterials.get(pos);
                // Shows number, description and material type; validation needs this text to be
                // non-empty and selectedMaterial to be set.
                edtTextMaterial.setText(selectedMaterial.getMaterial() + " - " + selectedMaterial.getDescription() + " - " + selectedMaterial.getMaterialType());
                if (materialListAlertDialog.isShowing())
                    materialListAlertDialog.dismiss();
            }

            @Override
            public void onClickCancel() {
                edtTextMaterial.clearFocus();
            }
        };
        materialListAlertDialog.show();
        materialListAlertDialog.setWindowSize();
    }

    @Override
    protected void onScanCompleted(String content) {
        // A scan replaces the text but clears the chosen material, so a material must still be
        // picked from the list before the item validates.
        selectedMaterial = null;
        edtTextMaterial.setText(content);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedResultList) {
    }

    @Override
    public void onBackPressed() {
        // Drops the item the previous page appended on Next and hands the header back.
        if (header.items != null && header.items.size() > 0)
            header.items.remove(header.items.size() - 1);
        // The trimmed header goes back as the result, so the page below replaces its own copy. For
        // example, 3 items come back as 2.
        getIntent().putExtra("Header", header);
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A page backed out of hands the header back without its pending item.
        if (requestCode == 201 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("Header"))
            header = (WHPhyHeader) data.getExtras().get("Header");
        // Any other request code or result leaves the header as it was.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An open material dialog is dismissed whenever the page pauses, so the list has to be
        // fetched again by a focus change.
        if (materialListAlertDialog != null && materialListAlertDialog.isShowing())
            materialListAlertDialog.dismiss();
    }
}
