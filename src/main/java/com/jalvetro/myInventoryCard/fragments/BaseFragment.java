/*
 * Toggles the host activity's tab bar as the user pages through the activity's pager, and
 * stretches the dialog window to full screen when the fragment is shown as a dialog.
 * onPageSelected compares each new page index with the previous one in currPageIndex, and uses
 * isTabShown so that the bar's visibility is changed only when its state actually differs. Any
 * failure in these steps is logged through DliteLogger rather than thrown.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.Objects;

public class BaseFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Last selected page index, starting at 0. A new index above it counts as paging forward.
     */
    private int currPageIndex = 0;
    private int pageCount;
    private View TabActionBar;
    /**
     * Mirrors the bar's visibility so that hide and show are each called only on a real change.
     */
    private boolean isTabShown = true;

    /*
     * Hides the tab action bar when paging forward (except onto the last page), shows it otherwise
     * */
    @Override
    public void onPageSelected(int i) {
        try {
            // The pager and its tab bar are the host activity's, as in every container screen.
            TabActionBar = getActivity().findViewById(R.id.tabLayout);
            // The page count is read again on every selection, so pages added since the last
            // selection are counted.
            pageCount = ((ViewPager) getActivity().findViewById(R.id.viewPager)).getAdapter().getCount();
            // With 4 pages: moving from 1 to 2 hides the bar, moving from 2 to 3 (the last page)
            // shows it, and moving from 3 to 2 shows it.
            if (i > currPageIndex && i != pageCount - 1) {// Swiping forward and not on the last page
                if (isTabShown) hideTabActionBar();
            } else {
                if (!isTabShown) showTabActionBar();
            }
            // Stored only after the comparison, so the next selection compares against this page;
            // if an earlier step throws, the stored index stays unchanged.
            currPageIndex = i;
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so no
        // window is resized.
        if (getDialog() != null)
            setWindowSize();
    }

    private void hideTabActionBar() {
        try {
            isTabShown = false;
            // INVISIBLE keeps the bar's layout space, so the pager content below it does not
            // shift.
            TabActionBar.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showTabActionBar() {
        try {
            TabActionBar.setVisibility(View.VISIBLE);
            isTabShown = true;
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setWindowSize() {
        try {
            if (getDialog() != null) {
                // requireNonNull turns a missing window into an exception, which the catch below
                // logs.
                Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseFragment.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
