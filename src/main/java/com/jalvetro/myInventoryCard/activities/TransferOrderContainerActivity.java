/*
 * Shows one transfer order in two tabs, details and items, backed by
 * TransferOrderContainerViewModel. The order arrives either as a TOHeader extra or as a scanned
 * number that the view model fetches, and the issue flag sets the view model's mode and is passed
 * to the items fragment. Observers react to view model state: the item list fills the count badge
 * on the items tab and hides the loading overlay; the header sets the title or closes the screen
 * on error or an empty number. The posting state and transmit messages drive the overlay, and an
 * error response shows a dialog that closes the screen.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.fragments.TransferOrderDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.TransferOrderItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TransferOrderContainerActivity extends BaseActivity {

    private TransferOrderContainerViewModel viewModel;
    private TextView indicator;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Read from the intent, false by default; it picks the mode and is passed to the items
     * fragment.
     */
    private boolean isIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this).get(TransferOrderContainerViewModel.class);

        // "TO" and "scannedData" are read only when "isIssue" is present; a header object takes
        // precedence over a scanned number.
        if (getIntent().hasExtra("isIssue")) {
            isIssue = getIntent().getBooleanExtra("isIssue", false);

            if (getIntent().hasExtra("TO")) {
                TOHeader mTO = (TOHeader) getIntent().getExtras().get("TO");
                viewModel.setTransferOrder(mTO);
            } else if (getIntent().hasExtra("scannedData")) {
                String tONo = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedTO(tONo);
            }
        }

        // An issue selects mode "A", anything else "E".
        viewModel.setMode(isIssue ? "A" : "E");

        viewModel.getToItemList().observe(this, new Observer<ArrayList<TOItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TOItems> toItems) {
                // The overlay shown by initViews is hidden once items arrive, whether or not
                // loading failed.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // The badge shows the item count, e.g. "12" for twelve items.
                    indicator.setText(String.valueOf(toItems.size()));
                } else {
                    Toast.makeText(TransferOrderContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
            @Override
            public void onChanged(@Nullable TOHeader header) {

                // An error or an empty transfer-order number closes the screen; finish() does not
                // return early, so setTitle below still runs.
                if (viewModel.isError) {
                    Toast.makeText(TransferOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (header.getTransferOrder().isEmpty()) {
                    Toast.makeText(TransferOrderContainerActivity.this, "TO doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }

                setTitle(header.getTransferOrder());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean posting) {
                if (posting) {
                    // "Posting..." shows first and is then replaced by each transmit message.
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String string) {
                progressTextMessage.setText(string);
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable final ResponseObject response) {
                // Only errors are handled; after the dialog is dismissed the screen finishes with
                // RESULT_OK even though the post failed.
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderContainerActivity.this, "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });

        initViews();
    }

    public void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        // The overlay is visible from the start and stays until the item list observer hides it.
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //set data to tabs
        adapter.addFragment(new TransferOrderDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        // The items tab is second, which is why index 1 is used below.
        adapter.addFragment(TransferOrderItemsListFragment.newInstance(isIssue), getResources().getString(R.string.lblItemsTab));

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so it must come after
        // setAdapter and before getTabAt.
        tabLayout.setupWithViewPager(viewPager);

        //Load custom tab view with label and item count
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        // The tab's view is cleared, then replaced by the adapter's view for index 1, which holds
        // the count label.
        tab.setCustomView(null);
        View v = adapter.getTabView(1, this);
        indicator = v.findViewById(R.id.itemCount);
        // The badge reads "0" until the item list arrives.
        indicator.setText("0");
        tab.setCustomView(v);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isCreated = false;

        try {
            // If menu creation throws, the exception is logged and false is returned, so no
            // options menu is shown.
            isCreated = super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return isCreated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
