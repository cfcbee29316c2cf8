package com.jalvetro.myInventoryCard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;

import java.util.Objects;

/**
 * Used to GI Storage Orders. Depending on the separate confirmation flag of the header, it will be
 * processed as single step or two step process.
 */
public class TOItemsGIDetailsPage extends BaseActivity {


    private MenuItem actionAttachments;
    //Text view for showing information from the item to the user for processing TO
    private TextView txtStorageLoc,
            txtSourceQty,
            txtSourceStoreBin,
            txtDestBin;

    private TOHeader toHeaders;
    private boolean isTwoStepProcess;
    private Button btnIssueTo;
    private boolean isIssue;
    private String selectedMaterialNumber;
    private TOItems toItems;
    private String separateConf;

    /**
     * Initializes all the objects required for the activity
     * Get the objects which are passed to the current activity
     * from the calling activity and binds the values to the view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_items_gi_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.titleItemDetails));

        if (getIntent().hasExtra("IS_ISSUE"))
            isIssue = getIntent().getBooleanExtra("IS_ISSUE", false);

        // TO_ITEM and TO_HEADER must both be supplied, since initViews dereferences toItems and
        // toHeaders without checks.
        if (getIntent().hasExtra("TO_ITEM"))
            toItems = (TOItems) getIntent().getExtras().get("TO_ITEM");

        if (getIntent().hasExtra("TO_HEADER"))
            toHeaders = (TOHeader) getIntent().getExtras().get("TO_HEADER");

        initViews();
    }

    /**
     * Initializes the view objects and binds actions to them
     */
    private void initViews() {
        txtStorageLoc = findViewById(R.id.txtStorLoc);
        txtSourceQty = findViewById(R.id.txtSourceQty);
        txtSourceStoreBin = findViewById(R.id.txtSourceStoreBin);
        txtDestBin = findViewById(R.id.txtDestStoreBin);
        btnIssueTo = findViewById(R.id.btnIssueTO);

        //Bind values to the view
        txtStorageLoc.setText(toItems.getStorLocation());
        txtSourceQty.setText(toItems.getSourceTargQty().toString());
        txtSourceStoreBin.setText(toItems.getSourceStorBin());
        txtDestBin.setText(toItems.getDestStorBin());
        selectedMaterialNumber = toItems.getMaterial();
        // getSeperateConf must not be null, or equalsIgnoreCase below fails.
        separateConf = toHeaders.getSeperateConf();

        // Only "X", ignoring case, marks separate confirmation. Any other value, including empty,
        // means a single-step issue.
        if (separateConf.equalsIgnoreCase("X")) {
            isTwoStepProcess = true;
        }

        if (isTwoStepProcess) {
            // In the two-step flow an empty pick confirmation means the pick is still pending.
            // Otherwise the transfer step follows. This only changes the button label, because the
            // same edit page is opened either way.
            if (toItems.getPickConfirmation().equalsIgnoreCase(""))
                btnIssueTo.setText("PICK");
            else
                btnIssueTo.setText("TRANSFER");
        } else
            btnIssueTo.setText("ISSUE");

        btnIssueTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent issueTOActivity = new Intent(TOItemsGIDetailsPage.this, TOItemsGIEditPage.class);
                issueTOActivity.putExtra("TO_ITEM", toItems);
                issueTOActivity.putExtra("IS_ISSUE", isIssue);
                issueTOActivity.putExtra("TO_HEADER", toHeaders);
                // Request code 1 is the code onActivityResult checks for.
                startActivityForResult(issueTOActivity, 1);
            }
        });
    }

    /**
     * Callback for the activity result, will set back the activity result and finishes the current activity
     *
     * @param requestCode Code to identify the activity from which result has come
     * @param resultCode  Result code returned from the called activity
     * @param data        Data returned from the called activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, with the edit page's data unchanged, and this page closes.
        // A cancelled edit keeps this page open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();

            }
        }
    }

    /**
     * Callback for initializing the menu for attachments
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        actionAttachments = menu.findItem(R.id.action_attachments);
        actionAttachments.setVisible(true);
        return true;
    }

    /**
     * Callback for navigating to the attachment page
     *
     * @param item selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_attachments) {
            // Attachments are opened for this item's material. The method always returns true, so
            // the menu item counts as handled.
            onOptionsItemSelected(item, selectedMaterialNumber);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
