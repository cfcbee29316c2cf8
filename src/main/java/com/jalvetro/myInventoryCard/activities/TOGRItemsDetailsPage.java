/*
 * Shows one transfer order item passed in as the TO_ITEM extra, with its storage location,
 * destination quantity and destination bin, plus a difference-indicator spinner. The receive
 * button opens TOGRItemsEditPage with the same item and the IS_ISSUE flag. When that page returns
 * RESULT_OK, this page passes the result data back to its own caller and closes.
 */
package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.DifferenceIndicator;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TOGRItemsDetailsPage extends BaseActivity {

    private String selectedMaterialNumber;

    private TextView txtStorageLoc, txtDestQty, txtDestStoreBin;
    private Button btnReceiveTO;
    private MenuItem actionAttachments;
    private TOItems toItems;
    /**
     * Stays false when the IS_ISSUE extra is absent, and is forwarded unchanged to the edit page.
     */
    private boolean isIssue;
    private Spinner diffIndSpinner;
    /**
     * Loaded when the activity object is created; setDifferenceIndSpinner inserts the placeholder
     * at index 0.
     */
    private ArrayList<SpinnerItem> diffIndcators=  DifferenceIndicator.getDifferenceIndicators();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View connected to the layout XML
        setContentView(R.layout.activity_transfer_order_items_details_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));

        // TO_ITEM is needed here because initViews reads the item's fields straight away.
        if (getIntent().hasExtra("TO_ITEM")) {
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");
        }
        if (getIntent().hasExtra("IS_ISSUE")) {
            isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);
        }
        // Runs after both extras are read, because it fills the text views from toItems and the
        // receive button forwards both values.
        initViews();
        if (diffIndSpinner != null) {
            setDifferenceIndSpinner();
        }
    }

    private void initViews() {
        txtStorageLoc = findViewById(R.id.txtStorLoc);
        txtDestQty = findViewById(R.id.txtDestQty);
        txtDestStoreBin = findViewById(R.id.txtDestStoreBin);
        btnReceiveTO = findViewById(R.id.btnReceiveTo);
        diffIndSpinner = findViewById(R.id.spinner_diff_indicator);

        txtStorageLoc.setText(toItems.getStorLocation());
        txtDestQty.setText(toItems.getDestTargQty().toString());
        txtDestStoreBin.setText(toItems.getDestStorBin());
        selectedMaterialNumber = toItems.getMaterial();

        btnReceiveTO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TOGRItemsDetailsPage.this, TOGRItemsEditPage.class);
                i.putExtra("TO_ITEM", toItems);
                i.putExtra("IS_ISSUE", isIssue);
                // Request code 1 identifies this call in onActivityResult.
                startActivityForResult(i, 1);

            }
        });

    }

    private void setDifferenceIndSpinner() {
        try {
            if (diffIndcators != null) {
                // An entry with an empty id and the text "-Select-" is placed first, so it is the
                // initial choice.
                diffIndcators.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(diffIndcators, this, true);
                diffIndSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit closes this page and hands the edit page's data on to the caller;
        // any other result code leaves this page open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
