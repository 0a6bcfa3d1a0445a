/*
 * Hosts a two-tab ViewPager: the picture fragment comes first and the video fragment second, and
 * both are built from the intent's bind flag. The tab indicator gets the titles and follows the
 * pager from tab 0. Each page change calls unlock on the inherited lockable for the first page and
 * lock for any other page.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.fragment.PictureFragment;
import cn.taltatra.mycar.fragment.VideoFragment;
import cn.taltatra.mycar.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class CloudStorageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewPager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles;
    private HomePageFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cloud);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleRes(R.string.cloud_phone);
        // When the intent has no "bind" extra this is false. The same flag goes to both fragments.
        boolean isBind = getIntent().getBooleanExtra("bind", false);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // The order of titles must match the order of fragments, because the indicator's tabs and
        // the pager's pages are matched by index.
        titles.add("图片");
        titles.add("视频");
        PictureFragment pictureFragment = PictureFragment.newInstance(100, isBind);
        VideoFragment videoFragment = VideoFragment.newInstance(100, isBind);
        fragments.add(pictureFragment);
        fragments.add(videoFragment);
        pagerAdapter = new HomePageFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPagerIndicator.setTabItemTitles(titles);
        // The adapter is set before the indicator is tied to the pager, so the indicator starts on
        // a pager that already has both pages.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPagerIndicator.setViewPager(viewPager, 0);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the first page keeps it unlocked
        if (position == 0) {
            lockable.unlock();
        } else {
            lockable.lock();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
