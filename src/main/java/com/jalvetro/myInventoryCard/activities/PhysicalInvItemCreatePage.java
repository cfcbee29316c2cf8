/*
 * Adds one counted item to a physical inventory document that arrives as the "Header" extra. The
 * material is picked from a paged list dialog that AddMaterialViewModel fills whenever the
 * material field gains or loses focus, or it is typed or scanned in. The quantity is typed, or
 * forced to 0 by the zero-count box. Save appends the item, derives the header's count status and
 * stores the header. Next appends the item and opens another instance of this page with the
 * enlarged header. Backing out of that page hands the header back with its last item removed.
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
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.UnitOfMeasure;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInvItemCreatePage extends ScannerBaseActivity implements View.OnClickListener {

    private ArrayList<SpinnerItem> materials = UnitOfMeasure.getUnits();
    private ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    private Button btnCancel, btnNext, btnSave;
    private TextView itemNum;
    private EditText edtTextMaterial,qty;
    private ImageView scanMaterial;
    private String selectedMat, selectedMatName, selectedUnit;
    private AddMaterialViewModel addMaterialViewModel;
    private MaterialMaster selectedMaterial;
    private CheckBox zeroCount;
    private PhyHeaderItems item;
    private PhyHeader header;
    private String selectedStrgLocs;
    private String selectedPlant;
    private MaterialListAlertDialog materialListAlertDialog;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    /**
     * Paging window for the material list: skipValue is the offset and numRecords the page size.
     * After two scroll-triggered loads the offset is 0 + 100 + 100 = 200; every focus change
     * resets it to 0.
     */
    private int skipValue = 0;
    private int numRecords = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_item_create_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("Create Physical Inventory Item");

        // Without a header there is nothing to number or store items against, so the page closes.
        // The return stops onCreate before initViews dereferences header.
        if(getIntent().hasExtra("Header"))
            header = (PhyHeader)getIntent().getExtras().get("Header");
        else {
            this.finish();
            return;
        }

        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        // Each delivery replaces materialsList. The list dialog opens only while the material
        // field still has focus. Results fetched because focus was lost, for example after
        // clearFocus in onClickDone, update the list but open no dialog. On error, the alert's
        // only button closes the page.
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialMaster> listMaterials) {
                materialsList.clear();
                if(!addMaterialViewModel.isError){
                    materialsList.addAll(listMaterials);

                    if(edtTextMaterial.isFocused()) {
                        showMaterialsListDialog(listMaterials);
                    }

                }
                else {
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this, getString(R.string.errorTitle), addMaterialViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            PhysicalInvItemCreatePage.this.finish();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {

        itemNum = findViewById(R.id.txt_item_number);
        // The new item number is one past the header's current item count, so a header holding 2
        // items gives "3".
        itemNum.setText(String.valueOf(header.items.size()+1));
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        qty = findViewById(R.id.txtQty);
        zeroCount = findViewById(R.id.checkBox);
        scanMaterial = findViewById(R.id.scanMaterial);

        zeroCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box forces a locked quantity of "0". Unchecking empties the field,
                // so validation demands a fresh entry.
                if(isChecked){
                    qty.setText("0");
                    qty.setEnabled(false);
                }
                else{
                    qty.setText("");
                    qty.setEnabled(true);
                }
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        btnSave = findViewById(R.id.btn_save);

        btnSave.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);

        edtTextMaterial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, always from the first page.
                skipValue = 0;
                addMaterialViewModel.fetchMaterials(skipValue,numRecords);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both Save and Next run validationCheck first. An empty material or quantity shows a
        // toast and nothing is stored or opened.
        if(v == btnSave){
            if(validationCheck())
                createDoc();
            else
                return;
        }else if(v == btnCancel)
            goToList();
        else if(v == btnNext) {
            if(validationCheck()) {

                // Relaunches this same page class. NEW_DOCUMENT together with MULTIPLE_TASK makes
                // Android start it as a new task each time.
                Intent next = new Intent(this,this.getClass());
                next.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                next.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // The item is appended before the header goes into the extra, so the next page
                // sees it and numbers its own item one higher.
                createItem();
                next.putExtra("Header",header);
                // Request code 201 is the one onActivityResult checks to take the header back.
                startActivityForResult(next,201);

            }
        }
        else if(v == scanMaterial){
            triggerScan();
        }
    }

    /**
     * Appends the current item, marks the header for creation with its item count, then sets the
     * count status from how many items are counted. Example: with 3 items of which 2 are counted,
     * j = 2, which is neither 0 nor 3, so the status is "A". With all 3 counted it is "Z". With
     * none counted the status is left as it was.
     */
    private void createDoc() {
        createItem();

        header.setMode(AppSettings.EntityMode.Create);
        header.setItemCount(String.valueOf(header.items.size()));

        int j = 0;
        for (BaseEntity entity: header.items) {
            if(((PhyHeaderItems)entity).getItemCounted())
                j++;
        }

        if(j == header.items.size()){
            header.setCountStatus("Z");
        }else if(j>0){
            header.setCountStatus("A");
        }

        // On failure the page stays open and the item just appended is taken out of the header.
        ResponseObject rsp = header.SaveToStore(true);

        if(!rsp.isError()){
            DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this, getString(R.string.alertSuccessTitle), "Document created!", "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                @Override
                public void onPositiveBtnClick(Dialog dialog) {
                    dialog.dismiss();
                    goToList();
                }
            });
        }
        else{
            // Removing the item keeps a retried Save from appending the same entry a second time.
            header.items.remove(item);
            DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this, getString(R.string.errorTitle), rsp.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                @Override
                public void onPositiveBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Builds a create-mode item keyed by the header's fiscal year, document and plant, with the
     * on-screen item number. It keeps the item in the field item so createDoc can remove it on
     * failure, then appends it to header.items.
     */
    private void createItem() {
        item = new PhyHeaderItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setFiscalYear(header.getFiscalYear());
        item.setPhysInvDoc(header.getPhysInvDoc());
        item.setItem(itemNum.getText().toString());
        item.setPlant(header.getPlant());

        // Material and unit come from selectedMaterial, which is assigned only in the material
        // dialog's done callback; otherwise the field text is used as the material.
        if(!edtTextMaterial.getText().toString().isEmpty()) {
            if(selectedMaterial != null) {
                item.setMaterial(selectedMaterial.getMaterial());
                item.setUnitofEntry(selectedMaterial.getBaseUnit());
            }
            else
                item.setMaterial(edtTextMaterial.getText().toString());
        }

        // Any non-empty quantity marks the item as counted. The same amount is used as both the
        // location quantity and the quantity in unit of entry. The zero-count flag is set only
        // while the box is checked.
        if(!qty.getText().toString().isEmpty()) {
            item.setItemCounted(true);
            item.setLocQty(new BigDecimal(qty.getText().toString()));
            item.setQtyinUnE(item.getLocQty());
            if(zeroCount.isChecked())
                item.setZeroCount(true);
        }

        header.items.add(item);
    }

    private boolean validationCheck() {

            // requestFocus on the material field also fires its focus listener. That fetches the
            // first page, so the material list dialog opens for the user to pick from.
            if (edtTextMaterial.getText().toString() == null || edtTextMaterial.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please select material", Toast.LENGTH_SHORT).show();
                edtTextMaterial.requestFocus();
                return false;

            }if(qty.getText().toString().isEmpty()){
                Toast.makeText(this, "Please enter counted quantity", Toast.LENGTH_SHORT).show();
                return false;
            }

        return true;
    }

    private void goToList(){
        // CLEAR_TOP returns to the list page by closing every activity stacked above it in the
        // task. This page then finishes as well.
        Intent d = new Intent(this, PhysicalDocsListPage.class);
        d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(d);
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Hides the transmit action from the menu built by the superclass call. This relies on
        // that menu containing the action_master_transmit item.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    private void showMaterialsListDialog(ArrayList<MaterialMaster> listMaterials) {
        // Row clicks do nothing here; the chosen material is reported through the dialog's
        // onClickDone instead.
        materialsListDetailsAdapter = new MaterialsListDetailsAdapter(PhysicalInvItemCreatePage.this, listMaterials, new MaterialsListDetailsAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int position) {

            }
        });

        materialListAlertDialog = new MaterialListAlertDialog(this, materialsListDetailsAdapter, listMaterials) {
            @Override
            public void updateList() {
                // Moves the offset forward one page and, 5 seconds later, requests that page.
                // allLoaded is set when the list given to the dialog holds fewer than numRecords
                // entries. Example: a first page of 60 materials is under 100, so no further loads
                // are flagged as needed.
                skipValue = skipValue + numRecords;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);
                        materialsListDetailsAdapter.notifyDataSetChanged();
                        if(listMaterials.size() < numRecords){
                            allLoaded = true;
                            loading = true;
                        }
                    }
                }, 5000);
            }
            @Override
            public void onClickDone(int pos, boolean isSearchEnabled, ArrayList<MaterialMaster> searchedList) {
                // clearFocus fires the focus listener, which refetches page 0. Because the field
                // is then unfocused, the observer does not reopen the dialog.
                edtTextMaterial.clearFocus();
                if(!isSearchEnabled){
                    // pos indexes the filtered list while a search is active and the full list
                    // otherwise. Taking it from the wrong list would pick a different material.
                    selectedMaterial = listMaterials.get(pos);
                }
                else
                    selectedMaterial = searchedList.get(pos);

                edtTextMaterial.setText(selectedMaterial.getMaterial()+ " - " +selectedMaterial.getDescription()+ " - " +selectedMaterial.getMaterialType());
                selectedMat = selectedMaterial.getMaterial();
                selectedUnit = selectedMaterial.getBaseUnit();
                selectedMatName = selectedMaterial.getDescription();

                if (materialListAlertDialog.isShowing()) {
                    materialListAlertDialog.dismiss();
                }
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
        // Clearing the picked material makes createItem use the scanned text itself as the
        // material code, with no unit of entry.
        selectedMaterial = null;
        edtTextMaterial.setText(content);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedResultList) {

    }

    @Override
    public void onBackPressed() {

        // Drops the last item in the header, which is the one the previous page appended just
        // before opening this one.
        if(header.items != null && header.items.size()>0)
            header.items.remove(header.items.size() -1);
        // The header goes back to the caller on this page's own intent, marked RESULT_CANCELED.
        // Example: a page opened with 2 items returns a header with 1. The previous page then
        // holds just its own pending item again and re-adds it on its next Save or Next.
        getIntent().putExtra("Header", header);
            setResult(RESULT_CANCELED,getIntent());
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A page backed out of (RESULT_CANCELED, see onBackPressed) hands back the header without
        // its pending item, which replaces this page's copy.
        if(requestCode == 201)
        {
            if(resultCode == RESULT_CANCELED && data != null)
            {
                if(data.hasExtra("Header"))
                    header = (PhyHeader)data.getExtras().get("Header");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The material dialog is dismissed whenever the page pauses, so it is never left open over
        // a page that is no longer in front.
        if (materialListAlertDialog != null && materialListAlertDialog.isShowing())
            materialListAlertDialog.dismiss();

    }

}
