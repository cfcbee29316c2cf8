/*
 * Shows one outbound delivery in two tabs, details and items, with an item-count badge on the
 * items tab, and shows the progress and errors of posting it. onCreate builds the views, then
 * gives the view model either a delivery object passed in the Intent or a scanned document number
 * to look up, and then subscribes to its LiveData. Each observer reads the view model's isError
 * and errorMessage fields to choose between updating the screen and showing a toast or dialog. A
 * delivery that can't be found, or a failed transmit, closes the activity.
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
import com.jalvetro.myInventoryCard.fragments.InboundDelItemListFragment;
import com.jalvetro.myInventoryCard.fragments.InboundDelvDetailsFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myInventoryCard.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class InboundDelvrContainerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Count badge inside the items tab's custom view; it shows the number of delivery items once
     * the item list arrives.
     */
    private TextView indicator;
    private ViewPagerAdapter adapter;
    private GoodsIssueContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(GoodsIssueContainerViewModel.class);
        // initViews must run before the observers below are registered, because they write to
        // indicator and progressTextMessage, which it assigns.
        initViews();

        //region Scanned Data
        if(getIntent().getExtras() != null){
            // A passed-in document takes priority over scannedData. With neither extra nothing is
            // loaded, and the overlay shown by initViews stays up, since in this class only the
            // item-list observer and a false posting value hide it.
            if(getIntent().getExtras().get("document") != null) {
                GoodsOutbound gi = (GoodsOutbound)getIntent().getExtras().get("document");
                viewModel.setGoodsIssue(gi);
            }
            else{
                if(getIntent().getExtras().get("scannedData") != null){
                    String searchDoc = (String)getIntent().getExtras().get("scannedData");
                    // The delivery is looked up by the scanned string; if it isn't found, the
                    // getGoodsIssue observer below sees isError and closes the screen.
                    viewModel.fetchScannedDeliveryDoc(searchDoc);
                }
            }
        }
        //endregion

        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<GoodsOutboundItems> goodsOutboundItems) {
                // The overlay is hidden on both success and error. For example, a delivery with 12
                // items sets the badge to 12.
                setProgressVisible(View.GONE);
                if(!viewModel.isError)
                    indicator.setText(String.valueOf(goodsOutboundItems.size()));
                else{
                    Toast.makeText(InboundDelvrContainerActivity.this, "Couldn't load Items: "+ viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(@Nullable GoodsOutbound goodsOutbound) {
                if(viewModel.isError) {
                    Toast.makeText(getApplicationContext(), "Searched Delivery Doc doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The delivery number becomes the toolbar title.
                setTitle(goodsOutbound.getDelivery());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // true puts the overlay up with a posting message, which getTransmitUpdateMsg then
                // replaces as progress texts arrive; false hides it.
                if(aBoolean){
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                }
                else
                    setProgressVisible(View.GONE);
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                progressTextMessage.setText(s);
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject res) {
                // Only a failed transmit is handled here: the user must acknowledge the error, and
                // then the activity closes.
                if(res.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDelvrContainerActivity.this, "Error", res.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog alertDialog) {
                            alertDialog.dismiss();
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
        // The overlay references are assigned before the overlay is shown for the initial load.
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Order matters: index 0 is the details tab and index 1 the items tab, which the badge
        // code below addresses by index.
        adapter.addFragment(InboundDelvDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(InboundDelItemListFragment.newInstance(), getResources().getString(R.string.lblItemsTab));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The items tab's view is replaced by the adapter's custom tab view so it can carry the
        // count badge, which starts at 0 until the item observer fills it in.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);
        View tabView = adapter.getTabView(1,InboundDelvrContainerActivity.this);
        indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(tabView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu driverObj) {
        // An exception while building the menu is logged at Error level and false is returned, so
        // no options menu is shown.
        try {
            boolean b = super.onCreateOptionsMenu(driverObj);
            return b;
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing else in this class calls setResult, so the caller gets RESULT_OK on every close
        // after start, including the error paths that call finish().
        setResult(RESULT_OK);
    }
}
