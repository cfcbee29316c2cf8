/*
 * Looks up one material by number and, once found, sends it with a copy count to
 * PrintScreenActivity for label printing. onCreate subscribes to the MaterialMasterViewModel
 * LiveData and then initViews binds the views. The Go button starts the lookup, and each emission
 * either marks the input with the view model's error message or stores the material and shows its
 * details. The print button starts disabled and only displayDetails enables it, so printing needs
 * a successful lookup first. The stored materialMaster is shared between the observer and the
 * print click.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.viewmodel.MaterialMasterViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class MaterialMasterPrintScreen extends BaseActivity implements View.OnClickListener {
    private MaterialMasterViewModel viewModel;
    private EditText material;
    private EditText nCopy;
    private Button btnGo;
    private Button btnPrint;

    private LinearLayout detailsLayout;
    private TextView txtMaterial;
    private TextView txtUnit;
    private TextView txtDescription;
    /**
     * The last material returned by a lookup; it stays null until the first success, and the print
     * click reads it.
     */
    private MaterialMaster materialMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_master_print_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Print Material Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        viewModel = ViewModelProviders.of(MaterialMasterPrintScreen.this)
                .get(MaterialMasterViewModel.class);
        viewModel.getMaterial().observe(this, new Observer<MaterialMaster>() {
            @Override
            public void onChanged(@Nullable MaterialMaster materialMaster) {
                // On error the print button is disabled, so a failed lookup does not allow printing
                // the previous material.
                if(viewModel.isError){
                    btnPrint.setEnabled(false);
                    setProgressVisible(View.GONE);
                    material.requestFocus();
                    material.setError(viewModel.errorMessage);
                    return;
                }
                // Kept so the print click can set the copy count on this object and send it on.
                MaterialMasterPrintScreen.this.materialMaster = materialMaster;
                displayDetails();
            }
        });
        // LiveData delivers only once the activity is started, which is after onCreate returns, so
        // these views are bound before onChanged uses them.
        initViews();
    }

    /**
     * Expects materialMaster to be set, because every field is read from it without a null check.
     */
    private void displayDetails() {
        txtDescription.setText(materialMaster.getDescription());
        txtMaterial.setText(materialMaster.getMaterial());
        txtUnit.setText(materialMaster.getBaseUnit());
        detailsLayout.setVisibility(View.VISIBLE);
        btnPrint.setEnabled(true);
        // Hides the progress overlay that the Go click showed before starting the lookup.
        setProgressVisible(View.GONE);
    }

    private void initViews() {
        // The progress overlay and its message are bound here, before any Go click shows progress.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        material = findViewById(R.id.spinnerMaterial);
        nCopy = findViewById(R.id.nCopy);
        btnGo = findViewById(R.id.btnGo);
        btnPrint = findViewById(R.id.btnPrint);
        detailsLayout=findViewById(R.id.detailsLayout);
        txtMaterial = findViewById(R.id.txtMaterial);
        txtUnit = findViewById(R.id.txtBaseUnit);
        txtDescription = findViewById(R.id.txtDescription);
        // Print stays disabled until a lookup succeeds, and details stay hidden until then.
        btnPrint.setEnabled(false);
        detailsLayout.setVisibility(View.GONE);
        btnPrint.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == btnGo){
            String filter = material.getText().toString().trim();
            // Blank or whitespace-only input is rejected, and a non-blank value is sent trimmed.
            if(filter.trim().isEmpty()){
                 material.setError("Enter material number");
                 return;
            }
            // Old details are hidden while the new lookup runs; either outcome in the observer
            // hides the progress again.
            material.clearFocus();
            detailsLayout.setVisibility(View.GONE);
            setProgressVisible(View.VISIBLE);
            viewModel.setMaterial(filter);
        } else if(view == btnPrint){
            if(nCopy.getText().toString().trim().isEmpty()){
                nCopy.setError("Please enter number of copies");
                return;
            }
            // Integer.valueOf turns "3" into 3, while "abc" or a value past the int range such as
            // "99999999999" throws NumberFormatException and gets the same error; zero and
            // negatives such as "-1" parse and pass.
            Integer copies;
            try {
                copies = Integer.valueOf(nCopy.getText().toString().trim());
            } catch (NumberFormatException e) {
                nCopy.setError("Please enter number of copies");
                return;
            }
            // The count is stored on the shared material object itself, so it travels inside the
            // extra with the material.
            materialMaster.setNCopy(copies);
            Intent printScreen = new Intent(MaterialMasterPrintScreen.this, PrintScreenActivity.class);
            // A one-item list goes under ITEMS_LIST, and OBJECT set to "Material" tells the
            // receiving screen what kind of items the list holds.
            ArrayList<Object> labelsList = new ArrayList<>();
            labelsList.add(materialMaster);
            printScreen.putExtra("ITEMS_LIST",labelsList);
            printScreen.putExtra("OBJECT","Material");
            startActivity(printScreen);
        }
    }
}
