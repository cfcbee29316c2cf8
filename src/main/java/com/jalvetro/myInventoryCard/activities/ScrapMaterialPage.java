/*
 * Scraps a quantity of one material by posting a MaterialDocPost through ScrapMaterialViewModel.
 * onCreate wires four LiveData observers: plants, user storage locations and reasons each refill a
 * spinner together with a parallel list, and the material lookup sets materialMaster. Go looks up
 * the typed material, choosing a plant loads that plant's reasons, and Post checks the material,
 * spinners and quantity, builds the document and shows the server response. Title, movement type,
 * reason source and reason field sit behind protected methods, so a subclass can run the same flow
 * for another movement.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialDocPost;
import com.jalvetro.myInventoryCard.library.viewmodel.ScrapMaterialViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Scraps a quantity of one material (movement ScrappingMvtType) through ScrapMaterialViewModel:
 * look the material up, pick plant, storage location and reason, enter the quantity and post.
 */
public class ScrapMaterialPage extends BaseActivity implements View.OnClickListener {

    /**
     * Owns the plant, location, reason and material LiveData as well as the posting call.
     */
    protected ScrapMaterialViewModel viewModel;
    private EditText edtMaterial, edtQuantity;
    private TextView txtDescription;
    private Spinner plantSpinner, storLocSpinner, reasonSpinner;
    private Button btnGo, btnPost;
    /**
     * Each list mirrors its spinner's adapter, with the "-Select-" entry at index 0, so a spinner
     * position indexes its list directly.
     */
    private ArrayList<SpinnerItem> plants = new ArrayList<>(), locations = new ArrayList<>(), reasons = new ArrayList<>();
    /**
     * Null until a lookup finds the material; post refuses to run while it is null.
     */
    private MaterialMaster materialMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrap_material_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getPageTitle());
        initViews();

        viewModel = ViewModelProviders.of(this).get(ScrapMaterialViewModel.class);
        viewModel.getPlants().observe(this, new Observer<ArrayList<SpinnerItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<SpinnerItem> list) {
                plants = fillSpinner(plantSpinner, list);
            }
        });
        viewModel.getUserStorageLocations().observe(this, new Observer<ArrayList<SpinnerItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<SpinnerItem> list) {
                locations = fillSpinner(storLocSpinner, list);
            }
        });
        // The reason source is a hook, so this observer follows whatever LiveData getReasons
        // returns.
        getReasons().observe(this, new Observer<ArrayList<SpinnerItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<SpinnerItem> list) {
                reasons = fillSpinner(reasonSpinner, list);
            }
        });
        viewModel.getMaterialMaster().observe(this, new Observer<MaterialMaster>() {
            @Override
            public void onChanged(@Nullable MaterialMaster material) {
                // An unknown material comes back as an empty MaterialMaster.
                materialMaster = material.getMaterial() == null ? null : material;
                // A failed lookup only sets an error on the field and leaves the earlier
                // description text as it was.
                if (materialMaster == null)
                    edtMaterial.setError(getString(R.string.msgMaterialNotFound));
                else
                    txtDescription.setText(getString(R.string.genericNumberAndDesc, material.getDescription(), material.getBaseUnit()));
            }
        });
        // Plants and locations load once at start; reasons wait for a plant to be chosen.
        viewModel.setPlants();
        viewModel.setUserStorageLocations();
    }

    private void initViews() {
        edtMaterial = findViewById(R.id.txtMaterial);
        edtQuantity = findViewById(R.id.txtQuantity);
        txtDescription = findViewById(R.id.txtDescription);
        plantSpinner = findViewById(R.id.spinner_plant);
        storLocSpinner = findViewById(R.id.spinner_str_loc);
        reasonSpinner = findViewById(R.id.spinner_reason);
        btnGo = findViewById(R.id.btnGo);
        btnPost = findViewById(R.id.btnPost);
        btnGo.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        // Picking index 0, the "-Select-" entry, loads nothing, so the reason spinner keeps the
        // reasons of the plant chosen before.
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reasons are kept per plant.
                if (position > 0)
                    loadReasons(plants.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Puts the list behind a "-Select-" entry at index 0, which stands for no choice.
     */
    private ArrayList<SpinnerItem> fillSpinner(Spinner spinner, ArrayList<SpinnerItem> list) {
        // Copies the list before inserting the placeholder, so the list the view model delivered
        // is left unchanged. For example, [1000, 2000] becomes [-Select-, 1000, 2000], and
        // position 2 maps to 2000.
        list = new ArrayList<>(list);
        list.add(0, new SpinnerItem("", "-Select-"));
        spinner.setAdapter(new SpinnerDDItemAdapter(list, this, true));
        return list;
    }

    protected String getPageTitle() {
        return getString(R.string.titleScrapMaterial);
    }

    /**
     * The movement type written into every posted document.
     */
    protected String getMovementType() {
        return ZConfigManager.ScrappingMvtType;
    }

    protected LiveData<ArrayList<SpinnerItem>> getReasons() {
        return viewModel.getScrapCodeReasons();
    }

    protected void loadReasons(String plant) {
        viewModel.setScrapReasons(plant);
    }

    /**
     * Called only when a real reason is chosen; otherwise the document carries no reason.
     */
    protected void setReason(MaterialDocPost document, String reason) {
        document.setScrapCodeReason(reason);
    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            // A blank or whitespace-only field stops here, before any lookup.
            if (edtMaterial.getText().toString().trim().isEmpty()) {
                edtMaterial.setError(getString(R.string.enterMaterialNumberMessage));
                return;
            }
            // The result arrives later through the material observer, not as a return value.
            viewModel.setMaterialMaster(edtMaterial.getText().toString().trim());
        } else if (view == btnPost) {
            post();
        }
    }

    private void post() {
        // The field must still hold the material that was last found. Changing 4711 to 4712
        // without pressing Go blocks posting.
        if (materialMaster == null || !materialMaster.getMaterial().equals(edtMaterial.getText().toString().trim())) {
            edtMaterial.setError(getString(R.string.enterMaterialNumberMessage));
            return;
        }
        // Position 0 is the placeholder and -1 means nothing is selected, so both spinners must be
        // past 0; the reason is optional.
        if (plantSpinner.getSelectedItemPosition() <= 0 || storLocSpinner.getSelectedItemPosition() <= 0) {
            DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), getString(R.string.msgSelectPlantAndLocation));
            return;
        }
        BigDecimal quantity;
        try {
            // Blank or non-numeric text throws NumberFormatException and is reported on the
            // quantity field.
            quantity = new BigDecimal(edtQuantity.getText().toString());
        } catch (NumberFormatException e) {
            edtQuantity.setError(getString(R.string.msgEnterQuantity));
            return;
        }

        MaterialDocPost document = new MaterialDocPost();
        // Material, description and unit come from the looked-up master, not from the typed text.
        document.setMode(AppSettings.EntityMode.Create);
        document.setMaterial(materialMaster.getMaterial());
        document.setMatDescription(materialMaster.getDescription());
        document.setUOM(materialMaster.getBaseUnit());
        document.setMovementType(getMovementType());
        // Spinner positions index the parallel lists built by fillSpinner, which skips the
        // placeholder that the checks above ruled out.
        document.setPlant(plants.get(plantSpinner.getSelectedItemPosition()).getId());
        document.setStorageLocation(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        if (reasonSpinner.getSelectedItemPosition() > 0)
            setReason(document, reasons.get(reasonSpinner.getSelectedItemPosition()).getId());
        document.setQuantity(quantity);

        // The post returns its ResponseObject directly; on success the alert's OK button closes
        // the page.
        ResponseObject response = viewModel.postMaterialDocument(document);
        if (response.isError()) {
            DialogsUtility.showAlertPopup(this, getString(R.string.errorTitle), response.getMessage());
        } else {
            DialogsUtility.showAlertPopupWithOneOpt(this, getString(R.string.alertSuccessTitle), getString(R.string.successMsg), "OK",
                    new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }
}
