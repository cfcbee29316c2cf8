/*
 * Shows one material document header, received as the "MatHeader" extra, in a two-tab pager and
 * keeps a live item count on the items tab. onCreate gives the header to OthersContainerViewModel
 * and builds the pager from the details and items fragments. It then replaces tab 1's view with a
 * custom view whose count starts at "0". The observer on the view model's item list hides the
 * progress overlay and writes the list size into that view.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.fragments.OtherDocDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.OtherDocItemsListFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows one other goods movement document, passed as the "MatHeader" extra, in two tabs: details
 * and items.
 */
public class OthersContainerActivity extends BaseActivity {

    private OthersContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(OthersContainerViewModel.class);
        // The caller must put a MaterialHeader under "MatHeader". Both the title and the view
        // model are set from it.
        MaterialHeader header = (MaterialHeader) getIntent().getExtras().get("MatHeader");
        setTitle(header.getMatDoc());
        viewModel.setMaterialHeader(header);

        // The overlay stays up until the item list first arrives in the observer below.
        setProgressVisible(View.VISIBLE);
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Details is tab 0 and items is tab 1; the count badge goes on tab 1.
        adapter.addFragment(new OtherDocDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new OtherDocItemsListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs exist only after setupWithViewPager has built them from the adapter, so this lookup
        // must follow that call.
        TabLayout.Tab tabAt = tabLayout.getTabAt(1);
        // Clears the tab's current custom view before the badge view from the adapter is attached.
        tabAt.setCustomView(null);
        View v = adapter.getTabView(1, this);
        final TextView indicator = v.findViewById(R.id.itemCount);
        indicator.setText("0");
        tabAt.setCustomView(v);

        // The observer is tied to this activity's lifecycle. Each new list hides the overlay again
        // and replaces the badge text, so a list of three items shows "3".
        viewModel.getOtherItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<MaterialHeaderItems> items) {
                setProgressVisible(View.GONE);
                indicator.setText(String.valueOf(items.size()));
            }
        });
    }
}
