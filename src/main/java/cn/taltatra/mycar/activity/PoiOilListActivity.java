/*
 * Hosts two fragments as tabs in a ViewPager under a ViewPagerIndicator, in one of two modes
 * picked by the "type" extra. startPoi passes a gas station list and leads to two PoiListFragment
 * tabs over that same list. startOrder passes two access flags and leads to two OrderFragment
 * tabs. initData reads the extras, fills the paired fragment and title lists, and wires the
 * adapter, pager and indicator together. After that, onPageSelected keeps the inherited slideLock
 * unlocked only while the first page is showing.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.fragment.OrderFragment;
import cn.taltatra.mycar.fragment.PoiListFragment;
import cn.taltatra.mycar.view.ViewPagerIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiOilListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * These are the two values of the "type" extra. Any type other than poiType, not only
     * orderType, builds the order tabs.
     */
    private static int poiType = 100;
    private static int orderType = 110;

    public static void startPoi(Context context, String title, List<GasStationListBean.DataBean> list) {
        Intent intent = new Intent(context, PoiOilListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", poiType);
        intent.putExtra("data", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * quickFixAccess ends up on the first tab and packageAccess on the second. No station list is
     * put in the Intent for this mode.
     */
    public static void startOrder(Context context, String title, boolean packageAccess, boolean quickFixAccess) {
        Intent intent = new Intent(context, PoiOilListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", orderType);
        intent.putExtra("packageAccess", packageAccess);
        intent.putExtra("quickFixAccess", quickFixAccess);
        context.startActivity(intent);
    }

    @BindView(R.id.viewPager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private HomePageFragmentPagerAdapter pagerAdapter;
    /**
     * fragments and tabTitles are parallel lists: the title at index i labels the fragment at
     * index i, so both must be filled in the same order.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_poi_oil_list);
    }


    @Override
    protected void initData() {
        super.initData();
        String title = getIntent().getStringExtra("title");
        boolean packageAccess = getIntent().getBooleanExtra("packageAccess", false);
        boolean quickFixAccess = getIntent().getBooleanExtra("quickFixAccess", false);
        // poiType is the default, so an Intent without "type" is shown as the station list.
        int type = getIntent().getIntExtra("type", poiType);
        setTitleText(title);

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        if (type == poiType) {
            // The same list reference is handed to both station fragments.
            List<GasStationListBean.DataBean> data = (List<GasStationListBean.DataBean>) getIntent().getSerializableExtra("data");
            tabTitles.add(getString(R.string.map_shortest_distance));
            tabTitles.add(getString(R.string.map_lowest_prices));
            // The mode numbers 1 and 2 line up with the titles just added: 1 with
            // map_shortest_distance and 2 with map_lowest_prices.
            fragments.add(PoiListFragment.newInstance(1, data));
            fragments.add(PoiListFragment.newInstance(2, data));
        } else {
            tabTitles.add(getString(R.string.order_quick_service));
            tabTitles.add(getString(R.string.order_package));
            // OrderFragment mode 1 goes with the order_quick_service title and the quickFixAccess
            // flag; mode 2 goes with order_package and packageAccess.
            fragments.add(OrderFragment.newInstance(1, quickFixAccess));
            fragments.add(OrderFragment.newInstance(2, packageAccess));
        }

        pagerAdapter = new HomePageFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        // The indicator gets its titles, and the pager gets its adapter and this page listener,
        // before the indicator is attached with page 0 as the starting page.
        viewPagerIndicator.setTabItemTitles(tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        viewPagerIndicator.setViewPager(mViewPager, 0);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to page 1 locks slideLock, and coming back to page 0 unlocks it.
        if (position == 0) {
            slideLock.unlock();
        } else {
            slideLock.lock();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
