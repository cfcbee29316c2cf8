/*
 * Shows the sales stock rows for one material, plant and location that arrive as string extras in
 * the launching intent. onCreate fills the title and header text from those extras, passes
 * material, plant and location to a SalesStockViewModel, and observes its LiveData list. Each
 * emission either shows an error popup and hides the list, or builds a new adapter over the
 * emitted list and attaches it when the list has rows. Any exception thrown during setup is caught
 * and written to the log instead of being rethrown.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.MaterialDetailsAdapter;
import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;
import com.jalvetro.myInventoryCard.library.viewmodel.SalesStockViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaterialDetailsPage extends BaseActivity {
    private MaterialDetailsAdapter mAdapter;
    /**
     * Replaced wholesale by each emitted list rather than appended to, so it always mirrors the
     * latest result.
     */
    private List<SalesStock> materialDetailsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_material_details_page);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // If no action bar is set, requireNonNull throws here and the catch below logs it,
            // skipping the rest of the setup.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            // Removes the start inset and keeps the current end inset, so the toolbar content
            // starts flush at the edge.
            toolbar.setContentInsetsRelative(0, toolbar.getContentInsetEnd());

            // A missing extra comes back null, and string concatenation then shows the text "null"
            // in the header views.
            String plant  = getIntent().getStringExtra("PLANT");
            String plantDesc  = getIntent().getStringExtra("PLANT_DESC");
            String material  = getIntent().getStringExtra("MATERIAL");
            String materialDesc  = getIntent().getStringExtra("MATERIAL_DESC");
            String locationID  = getIntent().getStringExtra("LOCATION");
            setTitle(getString(R.string.titleLocation, locationID));

            final RecyclerView materialDetailsRecyclerView = findViewById(R.id.materialDetailsRecyclerView);
            TextView materialID = findViewById(R.id.materialID);
            TextView plantID = findViewById(R.id.plantID);
            materialID.setText(material + " - " + materialDesc);
            plantID.setText(plant + " - " + plantDesc);

            SalesStockViewModel mSalesStockViewModel = ViewModelProviders.of(this).get(SalesStockViewModel.class);
            // The lookup keys are passed in material, plant, location order; the observer below
            // receives whatever list this produces.
            mSalesStockViewModel.setSalesStock(material, plant, locationID);


            mSalesStockViewModel.getSalesStock().observe(this, new Observer<ArrayList<SalesStock>>() {
                @Override
                public void onChanged(@Nullable ArrayList<SalesStock> salesStock) {
                    // The error flag is checked before the list, so an error emission never
                    // touches the adapter and leaves the list hidden.
                    if (mSalesStockViewModel.isError) {
                        DialogsUtility.showAlertPopup(MaterialDetailsPage.this, getString(R.string.errorTitle), mSalesStockViewModel.errorMessage);
                        materialDetailsRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                    if (salesStock != null) {
                        materialDetailsList = salesStock;
                        mAdapter = new MaterialDetailsAdapter(materialDetailsList);
                        // An empty list still gets a new adapter but it is not attached, and
                        // visibility stays as it was; a null list changes nothing at all.
                        if (materialDetailsList.size() > 0) {
                            materialDetailsRecyclerView.setVisibility(View.VISIBLE);
                            materialDetailsRecyclerView.setHasFixedSize(true);
                            // Layout manager, animator and adapter are all set again on every
                            // non-empty emission, so a later list fully replaces the earlier one.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            materialDetailsRecyclerView.setLayoutManager(mLayoutManager);
                            materialDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            materialDetailsRecyclerView.setAdapter(mAdapter);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // getMessage() can be null, in which case a null message is logged.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
