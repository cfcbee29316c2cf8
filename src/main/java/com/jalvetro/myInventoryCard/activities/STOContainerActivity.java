/*
 * Shows one stock transfer order in two tabs, details and items, whose fragments share
 * STOContainerViewModel with this activity. The order comes from the intent, either as a whole
 * object under "STO" or as a number under "scannedData" that the view model fetches. Observers on
 * the view model then update the item-count badge on the Items tab, the title, the posting
 * progress overlay and its text, and the error handling. The overlay shown in initViews stays up
 * until the first items-list update arrives.
 */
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.fragments.STODetailFragment;
import com.jalvetro.myInventoryCard.fragments.STOItemListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class STOContainerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private STOContainerViewModel viewModel;
    private ViewPagerAdapter adapter;
    private boolean isIssue;
    /**
     * Count label inside the custom view of the Items tab. Its text is set from the item list size
     * on each successful load.
     */
    private TextView indicator;
    private static final String TAG = "STOContainerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocontainer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(STOContainerViewModel.class);

        initViews();

        if (getIntent().getExtras() != null) {
            isIssue = getIntent().getBooleanExtra("isIssue", false);
            if (getIntent().hasExtra("STO")) {
                // A full STO object takes precedence. scannedData is only used when no "STO" extra
                // exists.
                StockTransferOrder stockTransferOrder = (StockTransferOrder) getIntent().getExtras().get("STO");
                viewModel.setStockTransferOrder(stockTransferOrder);
            } else if (getIntent().hasExtra("scannedData")){
                String stoNumber = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedSTO(stoNumber);
            }
        }

        // Set even without extras, in which case isIssue stays false and the mode is "R".
        viewModel.setMode(isIssue ? "I" : "R");

        viewModel.getStoItemList().observe(this, new Observer<ArrayList<STOItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<STOItems> stoItems) {
                // The overlay is hidden on every update, success or error. An error only shows a
                // short toast and keeps the screen open.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(stoItems.size()));
                } else {
                    Toast.makeText(STOContainerActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getStockTransferOrder().observe(this, new Observer<StockTransferOrder>() {
            @Override
            public void onChanged(@Nullable StockTransferOrder stockTransferOrder) {
                // An error, or an order with an empty purchase order number, closes the screen.
                // setTitle below still runs in these cases, because finish() does not leave the
                // method.
                if (viewModel.isError) {
                    Toast.makeText(STOContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if ((stockTransferOrder.getPurchaseOrder().isEmpty())) {
                        Toast.makeText(STOContainerActivity.this, "STO doesn't exist", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                setTitle(stockTransferOrder.getPurchaseOrder());
            }
        });

        // The posting flag alone decides the overlay. progressTextMessage is set to "Posting..."
        // before the overlay is shown, and transmit update messages may overwrite it later.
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
                progressTextMessage.setText(msg);
            }
        });

        // Error responses set RESULT_OK before finishing, so the caller receives an OK result even
        // when transmission failed.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(STOContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * The fragment order matters. Items is added second, so getTabAt(1) and getTabView(1, ...)
     * below both refer to it.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new STODetailFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new STOItemListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab itemsTab = tabLayout.getTabAt(1);
        // The existing custom view is detached before the adapter's count view is installed on the
        // Items tab.
        itemsTab.setCustomView(null);
        View v = adapter.getTabView(1, this);
        indicator = v.findViewById(R.id.itemCount);
        indicator.setText("0");
        itemsTab.setCustomView(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * If building the menu throws, the error is logged and false is returned, so no options menu
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
