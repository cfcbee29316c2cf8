/*
 * Home screen that lists every inventory category as an expandable row and opens process screens
 * from those rows. onCreate sends users who are neither logged in nor in demo mode to the login
 * screen, wires the toolbar and overlay, and builds the category list. Clicking a row either
 * toggles an inline DashboardFragment holding that category's processes or, for a single Internal
 * Process entry, opens its list screen directly. Those fragments are created lazily and cached in
 * fields. onTransmitCompleted refreshes the view model's menu lists, drops the cached fragments
 * and rebuilds the adapter, so later expansions reflect current data.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;
import com.jalvetro.myInventoryCard.LoginPage;
import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.adaptors.GridViewAdapter;
import com.jalvetro.myInventoryCard.fragments.DashboardFragment;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;
import com.jalvetro.myInventoryCard.library.viewmodel.DashboardViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class DashboardPage extends ScannerBaseActivity implements DashboardFragment.OnFragmentInteractionListener {

    private final static String TAG = "DashboardPage";
    /**
     * Column count used only by getGridView; the category list itself uses a linear layout.
     */
    private final int numberOfColumns = 3;
    private RecyclerView inventoryManagement_List;

    private GridViewAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    private View noItemText;
    private DashboardViewModel mDashboardViewModel;
    private ArrayList<UserMenu> imMenuList;
    private ArrayList<UserMenu> wmMenuList;
    private boolean isDashboardWarehouseVisible = true;
    private boolean isDashboardInventoryVisible = true;
    /**
     * Holds the Stock Overview row's fragment; null until that row is first expanded, and reset to
     * null after a transmit.
     */
    private DashboardFragment fragment3;
    /**
     * One flag for all rows: it records whether the most recent toggle opened or closed a row, not
     * the state of any particular row.
     */
    private Boolean isExpand=false;
    private FrameLayout dashboardOverlay;
    private FrameLayout fragmentLayout;
    /**
     * fragment1, fragment2, fragment4, fragment6 and fragment7 back the Goods Receipt, Goods
     * Issue, Reversals, Physical Count and Internal Process rows, under the same lazy
     * create-and-reset rule as fragment3.
     */
    private DashboardFragment fragment1,fragment2,fragment4,fragment5,fragment6,fragment7;
    private AidcManager manager;
    /**
     * Static, so getBarcodeObject can read it without an instance of this activity.
     */
    private static BarcodeReader barcodeReader;
    private RecyclerView warehouseManagement_List;
    private View bgView,expandView;

    /**
     * Static accessor for the class-level reader; it returns whatever the field holds, or null
     * when it is unset.
     */
    public static BarcodeReader getBarcodeObject() {
        return barcodeReader;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any exception during setup is logged and swallowed, leaving the screen in whatever
        // partly built state it had reached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dashboard_screen);

            // Demo mode skips the login check. CLEAR_TASK with NEW_TASK starts login as the root
            // of a fresh task, so back from login cannot return here. finish() does not end this
            // method, and the setup below still runs.
            if (!ZAppSettings.IS_DEMO_MODE && !ZAppSettings.isLoggedIn) {
                Intent intent = new Intent(this, LoginPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            inventoryManagement_List = findViewById(R.id.inventoryManagement_List);
            noItemText = findViewById(R.id.noMenuItemFound);

            mDashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

            //Setting custom tool bar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.app_name));

            findViewById(R.id.inventoryManagement_List).setVisibility(View.VISIBLE);

            dashboardOverlay = findViewById(R.id.fragmentOverlay);
            bgView = findViewById(R.id.background);
            // A clickable background consumes touches, so taps on it do not reach the views behind
            // it.
            bgView.setClickable(true);
            fragmentLayout = findViewById(R.id.fragmentLayout);

            // The overlay starts hidden; onBackPressed uses its visibility to decide between
            // closing it and logging out.
            dashboardOverlay.setVisibility(View.GONE);
            inventoryManagementList();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.e(TAG, "onCreate: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the AIDC manager if one is held, releasing it when this screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager!=null)
            manager.close();
    }

    /**
     * Expects the menu to already contain action_home and action_master_transmit after the super
     * call. If an item is missing, findItem returns null and the resulting exception is logged.
     * False is then returned, which tells Android not to show the menu. Home is hidden and
     * transmit is pinned to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            super.onCreateOptionsMenu(menu);
            MenuItem goto_home =   menu.findItem(R.id.action_home);
            goto_home.setVisible(false);

            MenuItem  goto_transmit =   menu.findItem(R.id.action_master_transmit);
            goto_transmit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            goto_transmit.setVisible(true);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Asks the view model to reload the warehouse and inventory menu lists by module code;
     * failures are only logged. In the code shown it runs only after a transmit.
     */
    private void setupRecyclerView() {
        try {
            mDashboardViewModel.setWarehouseMenuList(ZAppSettings.Module.WarehouseManagement.getModuleCode());
            mDashboardViewModel.setInventoryMenuList(ZAppSettings.Module.InventoryManagement.getModuleCode());
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Builds a new adapter over every Category value and attaches it, replacing any previous
     * adapter. It is called at startup and again after a transmit, so the rows are rebuilt.
     */
    private void inventoryManagementList() {
        try {
            // Sets a LinearLayoutManager with its default vertical orientation, so the categories
            // stack one per row.
            getHorizontalView(inventoryManagement_List);

            mAdapter = new GridViewAdapter(getApplicationContext(), ZAppSettings.Category.values()) {
                // Receives the clicked row's expandable area, its fragment container, the
                // category's display text and the arrow image. The text is matched against each
                // category's display text in turn, and a category matching no branch does nothing.
                // Each expandable branch uses the same toggle: a hidden area is shown with an up
                // arrow, and a visible one is hidden with a down arrow.
                @Override
                public void onItemClick(final ConstraintLayout expandLayout, final FrameLayout fragmentContainer, String itemName, final View imageView) {
                    if (itemName.equals(ZAppSettings.Category.GoodsReceipt.getDisplayText())) {
                        if (expandLayout.getVisibility() == View.GONE) {
                            // Looked up on every expansion, but used only when fragment1 has to be
                            // created.
                            ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.GoodsReceipt.getId());
                            // Each category's fragment is created and added to its row container
                            // once, and again after a transmit removed it. Its process list is
                            // fixed in the arguments at that expansion, and later toggles only
                            // change visibility.
                            if (fragment1 == null) {
                                fragment1 = new DashboardFragment();
                                Bundle bundleFrag1 = new Bundle();
                                bundleFrag1.putSerializable("processes", menuList);
                                bundleFrag1.putString("title", ZAppSettings.Category.GoodsReceipt.getDisplayText());
                                fragment1.setArguments(bundleFrag1);
                                // commit() is asynchronous: the fragment is attached after this
                                // handler returns, so the area is shown now and its content
                                // appears once the transaction runs.
                                getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment1).commit();
                            }
                            expandLayout.setVisibility(View.VISIBLE);
                            isExpand = true;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                        } else {
                            isExpand = false;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            expandLayout.setVisibility(View.GONE);
                        }
                    } else if (itemName.equals(ZAppSettings.Category.GoodsIssue.getDisplayText())) {
                        if (expandLayout.getVisibility() == View.GONE) {
                            // Same toggle as Goods Receipt, with the fragment cached in fragment2.
                            final ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.GoodsIssue.getId());
                            if (fragment2 == null) {
                                fragment2 = new DashboardFragment();
                                Bundle bundleFrag1 = new Bundle();
                                bundleFrag1.putSerializable("processes", menuList);
                                bundleFrag1.putString("title", ZAppSettings.Category.GoodsIssue.getDisplayText());
                                fragment2.setArguments(bundleFrag1);
                                getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment2).commit();
                            }
                            expandLayout.setVisibility(View.VISIBLE);
                            isExpand = true;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);
                        } else {
                            isExpand = false;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            expandLayout.setVisibility(View.GONE);
                        }
                    } else if (itemName.equals(ZAppSettings.Category.InternalProcess.getDisplayText())) {
                        // Read on every click, because the number of processes decides whether the
                        // row expands or opens a screen.
                        final ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.InternalProcess.getId());
                        // More than one process gets an expandable list, exactly one takes the
                        // direct-launch branch below, and none leaves the click with no effect.
                        if (menuList.size() > 1) {
                            if (expandLayout.getVisibility() == View.GONE) {
                                if (fragment7 == null) {
                                    fragment7 = new DashboardFragment();
                                    Bundle bundleFrag1 = new Bundle();
                                    bundleFrag1.putSerializable("processes", menuList);
                                    bundleFrag1.putString("title", ZAppSettings.Category.InternalProcess.getDisplayText());
                                    fragment7.setArguments(bundleFrag1);
                                    getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment7).commit();
                                }
                                expandLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);
                            } else {
                                isExpand = false;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                expandLayout.setVisibility(View.GONE);
                            }
                        } else if (!menuList.isEmpty()) {
                            // A single process opens its list screen directly
                            imageView.setVisibility(View.GONE);
                            // The screen class is found by name from the Screens entry for the
                            // first process's class id; a name that cannot be resolved is only
                            // printed.
                            Class unisLoadMappedClass = null;
                            try {
                                unisLoadMappedClass = Class.forName(ZAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent phyCountLocationList = new Intent(DashboardPage.this, unisLoadMappedClass);
                            startActivity(phyCountLocationList);
                        }
                    } else if (itemName.equals(ZAppSettings.Category.PhysicalCount.getDisplayText())) {
                        // Unlike Internal Process, a single process here still expands into a
                        // list, and an empty list leaves the click with no effect.
                        final ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.PhysicalCount.getId());
                        if (menuList.size() >= 1) {
                            if (expandLayout.getVisibility() == View.GONE) {
                                if (fragment6 == null) {
                                    fragment6 = new DashboardFragment();
                                    Bundle bundleFrag1 = new Bundle();
                                    bundleFrag1.putSerializable("processes", menuList);
                                    bundleFrag1.putString("title", ZAppSettings.Category.PhysicalCount.getDisplayText());
                                    fragment6.setArguments(bundleFrag1);
                                    getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment6).commit();
                                }
                                expandLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);
                            } else {
                                isExpand = false;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                expandLayout.setVisibility(View.GONE);
                            }
                        } else if (!menuList.isEmpty()) {
                            imageView.setVisibility(View.GONE);
                            Class unisLoadMappedClass = null;
                            try {
                                unisLoadMappedClass = Class.forName(ZAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent phyCountLocationList = new Intent(DashboardPage.this, unisLoadMappedClass);
                            startActivity(phyCountLocationList);
                        }
                    } else if (itemName.equals(ZAppSettings.Category.StockOverview.getDisplayText())) {
                        // Same rule as Physical Count: one or more processes expand into a list
                        // cached in fragment3, and none does nothing.
                        final ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.StockOverview.getId());
                        if (menuList.size() >= 1) {
                            if (expandLayout.getVisibility() == View.GONE) {
                                if (fragment3 == null) {
                                    fragment3 = new DashboardFragment();
                                    Bundle bundleFrag1 = new Bundle();
                                    bundleFrag1.putSerializable("processes", menuList);
                                    bundleFrag1.putString("title", ZAppSettings.Category.StockOverview.getDisplayText());
                                    fragment3.setArguments(bundleFrag1);
                                    getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment3).commit();
                                }

                                expandLayout.setVisibility(View.VISIBLE);
                                isExpand = true;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);
                            } else {
                                isExpand = false;
                                imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                                expandLayout.setVisibility(View.GONE);
                            }
                        } else if (!menuList.isEmpty()) {
                            imageView.setVisibility(View.GONE);
                            Class unisLoadMappedClass = null;
                            try {
                                unisLoadMappedClass = Class.forName(ZAppSettings.Screens.getScreen(menuList.get(0).getClassId()).getListClassName());
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent phyCountLocationList = new Intent(DashboardPage.this, unisLoadMappedClass);
                            startActivity(phyCountLocationList);
                        }
                    } else if (itemName.equals(ZAppSettings.Category.Reversals.getDisplayText())) {
                        if (expandLayout.getVisibility() == View.GONE) {
                            // Same toggle as Goods Receipt, with the fragment cached in fragment4.
                            final ArrayList<UserMenu> menuList = UserMenu.getCategoryProcesses(ZAppSettings.Category.Reversals.getId());
                            if (fragment4 == null) {
                                fragment4 = new DashboardFragment();
                                Bundle bundleFrag1 = new Bundle();
                                bundleFrag1.putSerializable("processes", menuList);
                                bundleFrag1.putString("title", ZAppSettings.Category.Reversals.getDisplayText());
                                fragment4.setArguments(bundleFrag1);
                                getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment4).commit();
                            }
                            expandLayout.setVisibility(View.VISIBLE);
                            isExpand = true;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp);

                        } else {
                            isExpand = false;
                            imageView.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            expandLayout.setVisibility(View.GONE);
                        }
                    }

                }

                // The single-argument click and the download click are left empty, so those
                // adapter events have no effect here.
                @Override
                public void onItemClick(View doNotUseAtAll) {

                }

                @Override
                public void onDownloadClick(View view, String itemName) {

                }
            };

            inventoryManagement_List.setAdapter(mAdapter);

    } catch(
    Exception ex)

    {
        // Failures while building the list are only logged; the previous adapter, if any, stays
        // attached.
        DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
    }

}


    /**
     * Lays a RecyclerView out as a grid of numberOfColumns (3) columns and keeps the manager in
     * gridLayoutManager.
     */
    private void getGridView(RecyclerView recyclerView) {
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), numberOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void getHorizontalView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }


    /**
     * Order matters. The view model lists are refreshed first. The cached fragments are then
     * dropped, so the next expansion finds them null and builds new ones from
     * UserMenu.getCategoryProcesses. Finally the adapter is rebuilt.
     */
    @Override
    public void onTransmitCompleted() {
        setupRecyclerView();
        resetCategoryFragments();
        inventoryManagementList();
    }

    /**
     * Removes the category fragments so the next expansion builds them from the current process
     * lists.
     */
    private void resetCategoryFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Null entries belong to rows not expanded since the last reset and are skipped; all
        // removals go into one transaction.
        for (DashboardFragment fragment : new DashboardFragment[]{fragment1, fragment2, fragment3, fragment4, fragment6, fragment7}) {
            if (fragment != null)
                transaction.remove(fragment);
        }
        transaction.commit();
        // The transaction already holds its own references, so clearing the fields here does not
        // affect the pending removals; each row then recreates its fragment on its next expansion.
        fragment1 = fragment2 = fragment3 = fragment4 = fragment6 = fragment7 = null;
    }


    /**
     * Barcode reads delivered by the base activity are ignored on this screen.
     */
    @Override
    protected void onScanCompleted(String barcodeData) {
    }

    /**
     * Only the purchase order entry is handled, and it opens the purchase order list. Clicks on
     * any other view are ignored, and errors are logged without detail.
     */
    @Override
    public void onFragmentInteraction(View view) {
        try
        {
            if(view.getId() == R.id.purchaseOrderLayout)
            {
                Intent intent = new Intent(DashboardPage.this, PurchaseOrderListPage.class);
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "onFragmentInteraction: Error");
        }

    }

    /**
     * While the overlay is visible, back only hides it. Otherwise back logs the user out through
     * the base view model instead of closing the activity, since super is never called.
     */
    @Override
    public void onBackPressed() {
        if(dashboardOverlay.getVisibility()==View.VISIBLE) {
            dashboardOverlay.setVisibility(View.GONE);
        } else {
            baseViewModel.logoutUser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Continuous scan results are ignored here as well.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> serialList) {

    }
}
