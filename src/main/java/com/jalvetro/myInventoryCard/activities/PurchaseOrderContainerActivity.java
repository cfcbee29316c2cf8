package com.jalvetro.myInventoryCard.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.jalvetro.myInventoryCard.fragments.PurchaseOrderDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.PurchaseOrderItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Tabbed screen for one purchase order, with details on tab 0 and items on tab 1. The order is
 * passed in by the list page or looked up from a scanned number.
 */
public class PurchaseOrderContainerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PurchaseOrderContainerViewModel viewModel;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocontainer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(PurchaseOrderContainerViewModel.class);

        initViews();

        if (getIntent().getExtras() != null) {
            // A passed order object takes priority over a scanned number, which has to be fetched
            // first.
            if (getIntent().hasExtra("PurchaseOrder")) {
                GoodsInbound purchaseOrder = (GoodsInbound) getIntent().getExtras().get("PurchaseOrder");
                viewModel.setPurchaseOrder(purchaseOrder);
            } else if (getIntent().hasExtra("scannedData")) {
                String poNumber = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedPurchaseOrder(poNumber);
            }
        }

        viewModel.getPurchaseOrderItems().observe(this, new Observer<ArrayList<GoodsInboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsInboundItems> poItems) {
                // The overlay is hidden on both success and error.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // Keeps the Items tab badge in step with the loaded item count.
                    indicator.setText(String.valueOf(poItems.size()));
                } else {
                    Toast.makeText(PurchaseOrderContainerActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
            @Override
            public void onChanged(@Nullable GoodsInbound purchaseOrder) {
                if (viewModel.isError) {
                    Toast.makeText(PurchaseOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (purchaseOrder.getPurchaseOrder().isEmpty()) {
                    // An empty purchase order number is treated as not found.
                    Toast.makeText(PurchaseOrderContainerActivity.this, "Purchase Order doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The header texts are shown by the details tab.
                    viewModel.setPurchaseOrderHeaderText(purchaseOrder.getPoNumber());
                }
                setTitle(purchaseOrder.getPurchaseOrder());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPosting) {
                if (isPosting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                }else {
                    setProgressVisible(View.GONE);
                }
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Shows transmit progress text while posting is under way.
                progressTextMessage.setText(msg);
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(PurchaseOrderContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            // The calling screen gets RESULT_OK even after a transmit error.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment sets the tab indices. The Items tab must stay at index 1 for
        // the badge code below.
        adapter.addFragment(new PurchaseOrderDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new PurchaseOrderItemsListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs exist only after setupWithViewPager, so this has to follow it.
        TabLayout.Tab itemsTab = tabLayout.getTabAt(1);
        itemsTab.setCustomView(null);
        View v = adapter.getTabView(1, this);
        indicator = v.findViewById(R.id.itemCount);
        // Shows "0" until the item list arrives.
        indicator.setText("0");
        itemsTab.setCustomView(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
