/*
 * Warehouse counterpart of the physical inventory container. It takes a WHPhyHeader from the
 * "PhyInvDoc" extra and shows it in details and items tabs backed by
 * WHPhysicalInvContainerViewModel. The item list observed from that viewmodel updates a counter on
 * the items tab. Its posting flag shows or hides the progress overlay, which is visible from
 * creation until the first item list arrives.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.fragments.WHPhyItemsListFragment;
import com.jalvetro.myInventoryCard.fragments.WHPhysicalDocDetailsFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInventoryWHContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private WHPhysicalInvContainerViewModel viewModel;
    private WHPhyHeader header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inventory_whcontainer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Without the "PhyInvDoc" extra, header stays null. The title is not changed and the
        // viewmodel receives no header.
        if (getIntent().hasExtra("PhyInvDoc")) {
            header = (WHPhyHeader) getIntent().getExtras().get("PhyInvDoc");
            setTitle(header.getPhyInvDoc());
        }

        // These overlay fields come from BaseActivity. They must be bound before
        // setProgressVisible shows the overlay with the generic message.
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        // The viewmodel is scoped to this activity. The header is set on it before the tab
        // fragments are created and attached.
        viewModel = ViewModelProviders.of(this).get(WHPhysicalInvContainerViewModel.class);
        if (header != null)
            viewModel.setPhysicalHeader(header);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(WHPhysicalDocDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(WHPhyItemsListFragment.newInstance(), getResources().getString(R.string.lblItemsTab));


        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the items tab, the second fragment added. Its default view is swapped for the
        // adapter's view with an itemCount counter starting at "0".
        TabLayout.Tab tabItems = tabLayout.getTabAt(1);
        tabItems.setCustomView(null);
        View tabView = adapter.getTabView(1, this);

        TextView indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tabItems.setCustomView(tabView);


        // Each item list delivery hides the overlay. The counter is set to the list size unless
        // the viewmodel reports an error, in which case a toast shows its message and the counter
        // keeps its value.
        viewModel.getItems().observe(this, new Observer<ArrayList<WHPhyItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<WHPhyItems> WHPhyItems) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(WHPhyItems.size()));

                } else {
                    Toast.makeText(PhysicalInventoryWHContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Posting true relabels the overlay "Posting..." and shows it; false hides it.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
    }
}
