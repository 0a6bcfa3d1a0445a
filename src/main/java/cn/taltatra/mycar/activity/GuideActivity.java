/*
 * Shows a four-page swipe guide made of GuideFragments, with a circle indicator tied to the pager.
 * Page selection drives the indicator. On the last page an alpha animation runs, and its end
 * callback hides the indicator; on any other page the indicator is made visible again. When
 * slidrInterface is present, it is locked while this screen is set up.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.fragment.GuideFragment;
import cn.taltatra.mycar.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 引导界面的Activity
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Animation.AnimationListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Its size marks the last page in onPageSelected, so adding or removing pages here moves where
     * the indicator fades.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private HomePageFragmentPagerAdapter pagerAdapter;
    private AlphaAnimation indicatorAnimation;

    @Override
    protected void setupViews() {
        super.setupViews();
        fragments.add(GuideFragment.newInstance(0));
        fragments.add(GuideFragment.newInstance(1));
        fragments.add(GuideFragment.newInstance(2));
        fragments.add(GuideFragment.newInstance(3));

        pagerAdapter = new HomePageFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        indicator.setViewPager(viewPager);

        // The cast needs the indical_alpha resource to be an alpha animation; any other root type
        // throws ClassCastException.
        indicatorAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.indical_alpha);
        indicatorAnimation.setAnimationListener(this);

        if(slidrInterface != null) {
            slidrInterface.lock();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four fragments, the last index is 3, so only selecting page 3 starts the fade.
        if(position == fragments.size()-1) {
            indicator.startAnimation(indicatorAnimation);
        } else {
            // Brings the indicator back after it was set to GONE, for example when swiping back
            // from the last page.
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only at the end lets the fade play out before the view is removed from the
        // layout.
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_guidance);
    }
}
