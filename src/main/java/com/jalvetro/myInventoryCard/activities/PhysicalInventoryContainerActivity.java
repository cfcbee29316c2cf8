/*
 * Shows one physical inventory document, passed as the "PhysicalHeader" extra, in a two-tab pager:
 * details and items. The header is handed to PhysicalInventoryContainerViewmodel. The activity
 * observes two values from it. The item list drives a counter on the items tab. The posting flag
 * toggles the progress overlay, which stays up from creation until the first item list arrives.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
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
import com.jalvetro.myInventoryCard.fragments.PhysicalDocsDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.PhysicalItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class PhysicalInventoryContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private PhysicalInventoryContainerViewmodel viewModel;
    private PhyHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inventory_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Without the extra, header stays null. The title is not set and the viewmodel is never
        // given a document.
        if (getIntent().hasExtra("PhysicalHeader")) {
            header = (PhyHeader) getIntent().getExtras().get("PhysicalHeader");
            setTitle(header.getPhysInvDoc());
        }

        // The overlay views are fields inherited from BaseActivity and must be assigned before
        // setProgressVisible is called. The overlay stays visible until the items observer first
        // fires.
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        // ViewModelProviders.of(this) ties the viewmodel to this activity, so it lives across
        // configuration changes. Fragments asking through their activity get the same instance.
        viewModel = ViewModelProviders.of(this).get(PhysicalInventoryContainerViewmodel.class);
        if (header != null)
            viewModel.setDocumentDetails(header);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new PhysicalDocsDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new PhysicalItemsListFragment(), getResources().getString(R.string.lblItemsTab));


        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Tab index 1 is the items tab, because it was the second fragment added. Its custom view
        // is cleared and replaced by the adapter's view holding the itemCount counter, which
        // starts at "0".
        TabLayout.Tab tabItems = tabLayout.getTabAt(1);
        tabItems.setCustomView(null);
        View tabView = adapter.getTabView(1, this);

        TextView indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tabItems.setCustomView(tabView);


        // Every delivery hides the progress overlay. On success the counter shows the list size.
        // On error a toast shows the viewmodel's message and the counter keeps its last value.
        viewModel.getPhysicalDocumentItems().observe(this, new Observer<ArrayList<PhyHeaderItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PhyHeaderItems> physicalInvHeaders) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(physicalInvHeaders.size()));

                } else {
                    Toast.makeText(PhysicalInventoryContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A true posting flag reuses the overlay with the text "Posting...". False hides it.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable Boolean aBoolean) {
                if (aBoolean) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any exception while the superclass builds the menu is logged. Returning false tells
        // Android not to show a menu.
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The result is set to OK every time the screen stops. The caller receives it only if it
        // started this activity for a result.
        setResult(RESULT_OK);

    }
}
