/*
 * Shows one material document for reversal in two tabs, a details tab and an items tab. Intent
 * extras seed ReversalsContainerViewModel with the header and decide the mode and the items
 * fragment's argument. The activity observes the header to set the title, or closes when the view
 * model reports an error or the document number is empty. It also observes the item list to fill a
 * count badge on the items tab and to hide the progress overlay. Each stop reports RESULT_OK to
 * the calling activity.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.fragments.ReversalDetailsFragment;
import com.jalvetro.myInventoryCard.fragments.ReversalItemsFragment;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class ReversalsContainerActivity extends BaseActivity {

    private static final String TAG = ReversalsContainerActivity.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The flags come from intent extras and stay false when those extras are missing.
     */
    private boolean isIssue, isPrintLabel, isTOCreate;
    private ReversalsContainerViewModel viewModel;
    private TextView indicator;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reversals_container);

        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(ReversalsContainerViewModel.class);

        if (getIntent().getExtras() != null) {

            isIssue = getIntent().getBooleanExtra("isIssue", false);
            isPrintLabel = getIntent().getBooleanExtra("isPrintLabel", false);
            isTOCreate = getIntent().getBooleanExtra("isTOCreate", false);

            if (getIntent().hasExtra("MatHeader")) {
                MaterialHeader reservationHeader = (MaterialHeader) getIntent().getExtras().get("MatHeader");
                viewModel.setMaterialHeader(reservationHeader);
            } else if (getIntent().hasExtra("scannedData")) {

            }
        }

        // initViews has to run after the flags are read, because it uses isPrintLabel and
        // isTOCreate to choose the items fragment's arguments.
        initViews();

        // isIssue selects "GI"; anything else, including a missing extra, selects "GR".
        viewModel.setMode(isIssue ? "GI" : "GR");

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(@Nullable MaterialHeader header) {
                // A load error or an empty document number shows a toast and closes the activity.
                // setTitle below still runs, because finish does not return early.
                if (viewModel.isError) {
                    Toast.makeText(ReversalsContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (header.getMatDoc().isEmpty()) {
                        Toast.makeText(ReversalsContainerActivity.this, "Material Document doesn't exist", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                setTitle(header.getMatDoc());
            }
        });

        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> items) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // The badge on the items tab shows the number of loaded items, for example "4"
                    // for four items. On error it keeps its previous value, "0" at first.
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(ReversalsContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void initViews() {

        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);

            viewPager = findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tabLayout);

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new ReversalDetailsFragment(), getResources().getString(R.string.lblDetailsTab));

            // isPrintLabel takes precedence: if it and isTOCreate are both true, only isPrintLabel
            // is passed. If neither is true, the fragment gets isPrintLabel set to false.
            if (isPrintLabel) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPrintLabel", isPrintLabel);
                ReversalItemsFragment fragment = new ReversalItemsFragment();
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, getResources().getString(R.string.lblItemsTab));
            } else if (isTOCreate) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTOCreate", isTOCreate);
                ReversalItemsFragment fragment = new ReversalItemsFragment();
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, getResources().getString(R.string.lblItemsTab));
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPrintLabel", false);
                ReversalItemsFragment fragment = new ReversalItemsFragment();
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, getResources().getString(R.string.lblItemsTab));
            }

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            // Index 1 is the items tab, the second fragment added. Its custom view comes from the
            // adapter and holds the count badge, which reads "0" until the items arrive.
            TabLayout.Tab tabAt = tabLayout.getTabAt(1);
            tabAt.setCustomView(null);

            View v = adapter.getTabView(1, ReversalsContainerActivity.this);
            indicator = v.findViewById(R.id.itemCount);
            indicator.setText("0");
            tabAt.setCustomView(v);

        } catch (Exception ex) {
            Log.e(TAG, "initViews: ", ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // RESULT_OK is set on every stop, whatever happened on the screen.
        setResult(RESULT_OK);
    }
}
