/*
 * Shows the message screen as two swipeable tabs, comments and notices, in a ViewPager linked to a
 * tab indicator. The tab titles are always prepared, but the fragments, the pager adapter and the
 * indicator are set up only when a network is present. Without one, a network error toast appears
 * and the whole container is hidden. A page listener locks the swipe-to-close gesture on every tab
 * except the first.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.fragment.MessageCommentFragment;
import cn.taltatra.mycar.fragment.MessageNoticeFragment;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewPager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.message_viewPager)
    ViewPager messageViewPager;
    @BindView(R.id.message_Ll)
    LinearLayout messageLl;

    /**
     * fragments and titles share one order, with index 0 for comments and index 1 for notices.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private HomePageFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_message);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitleRes(R.string.message);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(getString(R.string.message_comment));
        titles.add(getString(R.string.message_notice));

        int networkType = NetworkUtils.getNetworkType(this);
        // A negative network type is treated as having no connection.
        if (networkType < 0) {
            ToastUtil.showNetworkError(this);
            messageLl.setVisibility(View.GONE);
        } else {
            messageLl.setVisibility(View.VISIBLE);
            MessageCommentFragment messageCommentFragment = new
                    MessageCommentFragment();
            MessageNoticeFragment messageNoticeFragment = new MessageNoticeFragment();
            fragments.add(messageCommentFragment);
            fragments.add(messageNoticeFragment);

            pagerAdapter = new HomePageFragmentPagerAdapter(getSupportFragmentManager(),
                    fragments);
            viewPagerIndicator.setTabItemTitles(titles);
            messageViewPager.setAdapter(pagerAdapter);
            // The indicator is linked only after the pager has its adapter, starting on tab 0.
            viewPagerIndicator.setViewPager(messageViewPager, 0);

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        messageViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The swipe-to-close interface is unlocked only on the first tab and locked on any other.
        if (position == 0) {
            slidrInterface.unlock();
        } else {
            slidrInterface.lock();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
