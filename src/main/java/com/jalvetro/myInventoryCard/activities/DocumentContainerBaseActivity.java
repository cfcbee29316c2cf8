package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.BaseActivity;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.ViewPagerAdapter;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shared base of the tabbed screens for one document (H, held by view model V), with details on
 * tab 0 and its items (I) on tab 1. The document is either passed in by the list page under the
 * screen's extra or looked up from a scanned number ("scannedData").
 */
public abstract class DocumentContainerBaseActivity<H, I, V extends BaseViewModel> extends BaseActivity {

    private final int layoutId;
    private final String documentExtra;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    protected V viewModel;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    protected DocumentContainerBaseActivity(int layoutId, String documentExtra) {
        this.layoutId = layoutId;
        this.documentExtra = documentExtra;
    }

    protected abstract V createViewModel();

    protected abstract Fragment createDetailsFragment();

    protected abstract Fragment createItemsFragment();

    protected abstract void setDocument(H document);

    protected abstract void fetchScannedDocument(String number);

    protected abstract LiveData<H> document();

    protected abstract LiveData<ArrayList<I>> items();

    /**
     * Shows the document once the view model holds it.
     */
    protected abstract void showDocument(H document);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = createViewModel();

        initViews();

        if (getIntent().getExtras() != null) {
            // A passed document takes priority over a scanned number, which has to be fetched
            // first.
            if (getIntent().hasExtra(documentExtra)) {
                setDocument((H) getIntent().getExtras().get(documentExtra));
            } else if (getIntent().hasExtra("scannedData")) {
                fetchScannedDocument((String) getIntent().getExtras().get("scannedData"));
            }
        }

        items().observe(this, new Observer<ArrayList<I>>() {
            @Override
            public void onChanged(@Nullable ArrayList<I> items) {
                // The overlay is hidden on both success and error.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // Keeps the Items tab badge in step with the loaded item count.
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(DocumentContainerBaseActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        document().observe(this, new Observer<H>() {
            @Override
            public void onChanged(@Nullable H document) {
                showDocument(document);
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
        adapter.addFragment(createDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(createItemsFragment(), getResources().getString(R.string.lblItemsTab));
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
