package com.jalvetro.myInventoryCard.activities;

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
import com.jalvetro.myInventoryCard.fragments.MaintenanceOrderDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.MaintenanceOrderItemListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Tabbed screen for the component issue of one maintenance order, with details on tab 0 and
 * components on tab 1; components can be added from the items tab. The order is either passed in
 * by the list page ("MaintOrder") or looked up from a scanned number ("scannedData").
 */
public class MaintenanceOrderContainerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaintenanceContainerViewModel viewModel;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_order_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(MaintenanceContainerViewModel.class);

        initViews();

        if (getIntent().getExtras() != null) {
            // A passed order takes priority over a scanned number, which has to be fetched first.
            if (getIntent().hasExtra("MaintOrder")) {
                MaintOrderHeader header = (MaintOrderHeader) getIntent().getExtras().get("MaintOrder");
                viewModel.setMaintOrder(header);
            } else if (getIntent().hasExtra("scannedData")) {
                String orderNumber = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedMaintenanceOrder(orderNumber);
            }
        }

        viewModel.getMaintenanceOrderComponents().observe(this, new Observer<ArrayList<MaintComponent>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaintComponent> items) {
                // The overlay is hidden on both success and error.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // Keeps the Items tab badge in step with the loaded item count.
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(MaintenanceOrderContainerActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
            @Override
            public void onChanged(@Nullable MaintOrderHeader header) {
                setTitle(header.getOrderNum());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPosting) {
                if (isPosting) {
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
                // Shows progress text, such as "Looking Online...", while the overlay is up.
                progressTextMessage.setText(msg);
            }
        });
        // Errors, from a scanned number or from posting, are shown by the items tab, which then
        // closes this screen.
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
        adapter.addFragment(new MaintenanceOrderDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new MaintenanceOrderItemListFragment(), getResources().getString(R.string.lblItemsTab));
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
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        // Returning false means no options menu is shown.
        return false;
    }
}
