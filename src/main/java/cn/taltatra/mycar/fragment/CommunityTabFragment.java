package cn.taltatra.mycar.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.event.NoOpCache;
import cn.taltatra.mycar.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的圈子 Tab：动态（CommunityFragment）和发现（CommunityDiscoverFragment）两页。
 * 连点两次圈子 Tab（NoOpCache）时当前页回到顶部。
 */
public class CommunityTabFragment extends BaseFragment {

    private ViewPager viewPager;
    private CommunityFragment communityFragment;
    private CommunityDiscoverFragment discoverFragment;

    public CommunityTabFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_tab;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        viewPager = (ViewPager) root.findViewById(R.id.community_tab_viewpager);
        ViewPagerIndicator indicator = (ViewPagerIndicator) root.findViewById(R.id.community_tab_indicator);

        communityFragment = new CommunityFragment();
        discoverFragment = new CommunityDiscoverFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(communityFragment);
        fragments.add(discoverFragment);
        List<String> titles = new ArrayList<>();
        titles.add("动态");
        titles.add("发现");

        viewPager.setAdapter(new HomePageFragmentPagerAdapter(getChildFragmentManager(), fragments));
        indicator.setTabItemTitles(titles);
        indicator.setViewPager(viewPager, 0);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpCache event) {
        if (viewPager.getCurrentItem() == 0) {
            communityFragment.scrollToTop();
        } else {
            discoverFragment.scrollToTop();
        }
    }
}
