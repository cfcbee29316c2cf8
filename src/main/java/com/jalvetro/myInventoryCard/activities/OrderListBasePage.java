package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;

import java.util.HashMap;

/**
 * Shared base of the order list pages: besides the search and filter of DocumentListBasePage,
 * while a Material filter is active the action_post_headers menu item turns on selection mode,
 * in which the checked orders are posted together.
 */
public abstract class OrderListBasePage<T, A extends RecyclerView.Adapter, V extends BaseViewModel>
        extends DocumentListBasePage<T, A, V> {

    protected Button buttonSubmit;
    protected ImageButton selectAll;
    private MenuItem actionPostHeader;
    private LinearLayout llSelectAll, llSubmit;

    protected OrderListBasePage(int layoutId, int titleId, String filterQuery) {
        super(layoutId, titleId, filterQuery);
    }

    /**
     * Shows or hides the adapter's checkboxes.
     */
    protected abstract void setIsMaterial(boolean isMaterial);

    protected abstract void clearCheckedList();

    /**
     * Posts the orders checked in the adapter, each with its matched item.
     */
    protected abstract void postCheckedList();

    @Override
    protected void observeViewModel() {
        super.observeViewModel();

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // true means a post has started; false means it ended, so selection mode is left
                // and the list is reloaded with the same query.
                if (aBoolean) {
                    setProgressVisible(View.VISIBLE);
                } else {
                    clearCheckedList();
                    setIsMaterial(false);
                    loadDocuments(filterQuery);
                }
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                Toast.makeText(OrderListBasePage.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initPageViews() {
        buttonSubmit = findViewById(R.id.btn_submit_header);
        llSelectAll = findViewById(R.id.ll_select_all_headers);
        selectAll = findViewById(R.id.selectAll);
        llSubmit = findViewById(R.id.ll_submit_headers);

        buttonSubmit.setOnClickListener(this);
    }

    @Override
    protected void onGo() {
        searchList(searchBar.getText().toString().trim());
    }

    @Override
    protected void onPageClick(View view) {
        if (view == buttonSubmit) {
            viewModel.setPosting(true);
            postCheckedList();
        }
    }

    @Override
    protected void applyFilters(HashMap<String, String> filters) {
        // Posting headers is offered only while a Material filter is set.
        if (filters.containsKey("Material"))
            actionPostHeader.setVisible(true);
        else {
            setIsMaterial(false);
            actionPostHeader.setVisible(false);
            llSelectAll.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.GONE);
            llSubmit.setVisibility(View.GONE);
        }

        super.applyFilters(filters);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Enters selection mode: checkboxes, select-all and submit become visible.
        if (menuItem.getItemId() == R.id.action_post_headers) {
            llSelectAll.setVisibility(View.VISIBLE);
            setIsMaterial(true);
            llSubmit.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        actionPostHeader = menu.findItem(R.id.action_post_headers);
        // Stays hidden until a filter containing Material is applied.
        actionPostHeader.setVisible(false);

        return true;
    }
}
