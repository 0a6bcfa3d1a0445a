/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry in list order. The list
 * passed in replaces the empty default, so getCount depends on it being non-null.
 */
package cn.taltatra.mycar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public HomePageFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only forwards to FragmentPagerAdapter, which reuses a fragment already added for that
        // position instead of calling getItem again.
        return super.instantiateItem(container, position);
    }
}
