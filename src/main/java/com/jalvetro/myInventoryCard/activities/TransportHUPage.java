/*
 * Builds a list of handling units to send for transport. Each unit, typed in the field or returned
 * by a single scan, is first posted to the view model for a check. Only after that check succeeds
 * is the unit added with setHandlingUnit, and the view model's LiveData list then refills the
 * on-screen adapter. Submit sends the collected units in one call and closes the page once it
 * succeeds.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.viewmodel.TransportHUViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Collects handling units, typed or scanned, each checked with the server as it is added, and
 * submits them together for transport through TransportHUViewModel.
 */
public class TransportHUPage extends ScannerBaseActivity implements View.OnClickListener {

    private TransportHUViewModel viewModel;
    private EditText edtHandlingUnit;
    private ImageView btnScan;
    private Button btnAdd, btnSubmit;
    /**
     * Mirrors the view model's list, and its count decides whether submit may run.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_hu_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.titleTransportHU);

        edtHandlingUnit = findViewById(R.id.txtHandlingUnit);
        btnScan = findViewById(R.id.btn_scan);
        btnAdd = findViewById(R.id.btnAdd);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnScan.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts empty; the observer fills it from the view model.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(TransportHUViewModel.class);
        viewModel.getHandlingUnits().observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(@Nullable ArrayList<String> handlingUnits) {
                // Clearing and then adding everything replaces the whole list, so the screen
                // matches the view model after each change.
                adapter.clear();
                adapter.addAll(handlingUnits);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btnScan) {
            triggerScan();
        } else if (view == btnAdd) {
            addHandlingUnit(edtHandlingUnit.getText().toString().trim());
        } else if (view == btnSubmit) {
            submit();
        }
    }

    private void addHandlingUnit(String hu) {
        // Empty input, whether typed or from a null scan, stops here with an error on the field.
        if (hu.isEmpty()) {
            edtHandlingUnit.setError(getString(R.string.msgEnterHandlingUnit));
            return;
        }
        // The server checks the unit before it joins the list.
        ResponseObject response = viewModel.postHandlingUnit(hu);
        if (response.isError()) {
            DialogsUtility.showAlertPopup(this, getString(R.string.errorTitle), response.getMessage());
            return;
        }
        // Only a unit that passed the server check is added, and the field is then cleared for the
        // next one.
        viewModel.setHandlingUnit(hu);
        edtHandlingUnit.getText().clear();
    }

    private void submit() {
        // With no units listed, the field error is shown instead of submitting.
        if (adapter.getCount() == 0) {
            edtHandlingUnit.setError(getString(R.string.msgEnterHandlingUnit));
            return;
        }
        // Submits everything the view model holds; an error keeps the page open, and success
        // closes it after OK.
        ResponseObject response = viewModel.submitHandlingUnits();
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

    @Override
    protected void onScanCompleted(String scanned) {
        // A scan follows the same path as Add, with null treated as empty.
        addHandlingUnit(scanned == null ? "" : scanned.trim());
    }

    /**
     * Continuous scan results are ignored, so units arrive one scan at a time.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> results) {
    }
}
