package com.jalvetro.myInventoryCard.adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;

import java.util.ArrayList;

/**
 * Tabs of the container screens: one fragment and title per tab, in the order they are added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A tab view with the tab's title and an itemCount text that the screen fills.
     */
    public View getTabView(int position, Context context) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_with_count, null);
        TextView title = tabView.findViewById(R.id.tabTitle);
        title.setText(titles.get(position));
        return tabView;
    }
}
