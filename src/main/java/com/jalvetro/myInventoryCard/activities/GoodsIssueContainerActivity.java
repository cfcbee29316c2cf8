/*
 * Shows one outbound delivery document in two tabs, details and items, both driven by a view model
 * scoped to this activity. onCreate builds the tabs, then either hands the view model a document
 * passed in under "document" or asks it to look one up from a "scannedData" key. It then
 * subscribes to the view model's items, document, posting flag, progress text and transmit
 * response. The observers read the view model's isError and errorMessage fields at the moment each
 * value arrives, so those flags must already be set when the view model publishes. onStart marks
 * the result RESULT_OK, which makes the calling list page reload when this screen returns.
 */
package com.jalvetro.myInventoryCard.activities;

import android.app.Activity;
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
import com.jalvetro.myInventoryCard.fragments.GoodsIssueDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.GoodsIssueItemsFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class GoodsIssueContainerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Count badge on the Items tab, created in initViews and updated by the items observer.
     */
    private TextView indicator;

    private GoodsIssueContainerViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // ViewModelProviders.of(this) returns the same instance across configuration changes, so a
        // loaded document survives rotation without a second fetch.
        viewModel = ViewModelProviders.of(this).get(GoodsIssueContainerViewModel.class);

        // initViews must run first: it assigns the progress overlay and the badge that the
        // observers below write to, and it shows the overlay.
        initViews();
        // If neither extra is present nothing is requested, and the overlay from initViews stays
        // up until the items observer fires.
        if (getIntent().getExtras() != null) {
            // A passed document takes precedence over a scanned key when both extras are present.
            if (getIntent().getExtras().get("document") != null) {
                GoodsOutbound outbound = (GoodsOutbound) getIntent().getExtras().get("document");
                viewModel.setGoodsIssue(outbound);
            } else if (getIntent().getExtras().get("scannedData") != null) {
                String searchKey = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedDeliveryDoc(searchKey);
            }
        }

        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutboundItems> items) {
                // The overlay is hidden on both success and error, because this is the observer
                // that ends the initial load.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // For example, a delivery with 3 lines shows "3" on the Items tab instead of
                    // the initial "0".
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(GoodsIssueContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound outbound) {
                // An error on the document stream is treated as a failed lookup of the scanned
                // key, so the screen closes instead of showing an empty document.
                if (viewModel.isError) {
                    Toast.makeText(getApplicationContext(), "Searched Delivery Doc doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                GoodsIssueContainerActivity.this.setTitle(outbound.getDelivery());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean posting) {
                // The overlay gets a fixed "Posting..." label when posting starts; the transmit
                // message observer can then replace that text while the overlay stays up.
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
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

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject response) {
                // Only failed transmits are handled here; a successful response leaves the screen
                // open.
                if(response.isError()){
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueContainerActivity.this, "Error",
                            response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Closing after the alert returns to the caller, which reloads
                                    // its list because onStart already set RESULT_OK.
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

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(GoodsIssueDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(GoodsIssueItemsFragment.newInstance(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tab 1 is the Items tab, the second fragment added above; its default view is cleared and
        // replaced with the adapter's count view so the badge can be reached.
        TabLayout.Tab tabLayoutTab = tabLayout.getTabAt(1);
        tabLayoutTab.setCustomView(null);
        View tabCount = adapter.getTabView(1, this);
        indicator = tabCount.findViewById(R.id.itemCount);
        // Starts at "0" until the items observer reports the real count.
        indicator.setText(String.valueOf("0"));
        tabLayoutTab.setCustomView(tabCount);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Any exception while building the menu is logged and false is returned, so no menu is
            // shown rather than crashing.
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so whenever this screen returns, the result is OK and
        // GoodsIssueListPage re-queries its list.
        setResult(Activity.RESULT_OK);
    }
}
