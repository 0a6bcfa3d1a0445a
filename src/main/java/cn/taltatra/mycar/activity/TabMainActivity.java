/*
 * Hosts the four home tabs in a ViewPager and keeps the tab bar in step with it. A tab click or a
 * TypedLabel event sets the pager page, and onPageSelected then marks the matching icon and label
 * as selected. Launch extras (type, auth, isRegister) open follow-up screens and configure the
 * first fragment. onNewIntent repeats the type dispatch for a running instance. Back needs two
 * presses within two seconds to exit, and a version check runs on every resume.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.HomePageFragmentPagerAdapter;
import cn.taltatra.mycar.event.NoOpCache;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.fragment.CarServiceFragment;
import cn.taltatra.mycar.fragment.CommunityTabFragment;
import cn.taltatra.mycar.fragment.MineFragment;
import cn.taltatra.mycar.fragment.MyCarFragment;
import cn.taltatra.mycar.util.AppUpdater;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tab_my_car_unread)
    TextView tabMyCarUnread;
    @BindView(R.id.tab_my_car)
    RelativeLayout tabMyCar;
    @BindView(R.id.tab_community_unread)
    TextView tabCommunityUnread;
    @BindView(R.id.tab_community)
    RelativeLayout tabCommunity;
    @BindView(R.id.tab_car_service_unread)
    TextView tabCarServiceUnread;
    @BindView(R.id.tab_car_service)
    RelativeLayout tabCarService;
    @BindView(R.id.tab_mine_unread)
    TextView tabMineUnread;
    @BindView(R.id.tab_mine)
    RelativeLayout tabMine;
    @BindView(R.id.homepage_viewpager)
    ViewPager homepageViewpager;
    @BindView(R.id.tab_my_car_icon)
    ImageView tabMyCarIcon;
    @BindView(R.id.id_indicator_my_car)
    TextView idIndicatorMyCar;
    @BindView(R.id.tab_community_icon)
    ImageView tabCommunityIcon;
    @BindView(R.id.id_indicator_community)
    TextView idIndicatorCommunity;
    @BindView(R.id.tab_car_service_icon)
    ImageView tabCarServiceIcon;
    @BindView(R.id.id_indicator_car_service)
    TextView idIndicatorCarService;
    @BindView(R.id.tab_mine_icon)
    ImageView tabMineIcon;
    @BindView(R.id.id_indicator_mine)
    TextView idIndicatorMine;

    /**
     * Filled in setupViews in tab order: My Car, Community, Car Service, Mine. Index i must match
     * pager page i and the fragment order in initData, because onPageSelected indexes both lists
     * by page position.
     */
    private List<TextView> indicatorViews = new ArrayList<>();
    private List<ImageView> tabIconViews = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Set by the first Back press and cleared by a runnable 2000 ms later; while it is true, Back
     * exits.
     */
    private boolean exitPending = false;
    private static final long DOUBLE_CLICK_THRESHOLD = 500;
    /**
     * Time of the last Community tap that did not post a refresh. Starting at 0 means the first
     * tap only records its time.
     */
    private long lastCommunityTapTime = 0;

    @Override
    protected void setupViews() {
        super.setupViews();
        indicatorViews.add(idIndicatorMyCar);
        indicatorViews.add(idIndicatorCommunity);
        indicatorViews.add(idIndicatorCarService);
        indicatorViews.add(idIndicatorMine);
        tabIconViews.add(tabMyCarIcon);
        tabIconViews.add(tabCommunityIcon);
        tabIconViews.add(tabCarServiceIcon);
        tabIconViews.add(tabMineIcon);
    }

    @Override
    protected void initListener() {
        super.initListener();
        homepageViewpager.addOnPageChangeListener(this);
    }

    // 退出应用
    public void exitApp() {
        MyCarApplication.getInstance().finishAllActivities();
        finish();
    }

    /**
     * 在阈值时间内连续两次点击圈子 Tab 时，发送 NoOpCache 事件。
     */
    public void refreshCommunityOnDoubleTap() {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1300 ms differ by 300 < 500, so the second tap posts the
        // event. The stored time stays 1000, so a third tap at 1600 (600 apart) only records 1600
        // and posts nothing.
        if (now - lastCommunityTapTime < DOUBLE_CLICK_THRESHOLD) {
            EventBus.getDefault().post(new NoOpCache());
        } else {
            lastCommunityTapTime = now;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (slidrInterface != null) {
            slidrInterface.lock();
        }

        // A missing extra defaults to 0 and opens nothing. 801 and 704 each start one extra screen
        // on top of the tabs.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 801) {
            FlowListActivity.start((Context) this);
        } else if (type == 704) {
            GuardPhotoCrashVideoActivity.start(this, 120, true, getResources().getString(R.string.tab_main_my_car_collision_to_upload));
        }

        boolean isRegister = getIntent().getBooleanExtra("isRegister", false);
        boolean auth = getIntent().getBooleanExtra("auth",false);
        // auth and isRegister also default to false. auth true stacks the real-name screen above
        // the tabs, and isRegister is passed into the first fragment.
        if(auth){
            Intent intent=new Intent(this, RealNameAuthActivity.class);
            startActivity(intent);
        }
        MyCarFragment myCarFragment = MyCarFragment.newInstance(isRegister);
        CommunityTabFragment communityTabFragment = new CommunityTabFragment();
        CarServiceFragment carServiceFragment = new CarServiceFragment();
        MineFragment mineFragment = new MineFragment();
        fragments.add(myCarFragment);
        fragments.add(communityTabFragment);
        fragments.add(carServiceFragment);
        fragments.add(mineFragment);

        // The list order above fixes page indices 0 to 3, which onClick, onEventMainThread and
        // onPageSelected all rely on.
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new HomePageFragmentPagerAdapter(fragmentManager, fragments);
        homepageViewpager.setAdapter(pagerAdapter);
        // The first tab's icon and label are marked selected directly below rather than through
        // onPageSelected.
        homepageViewpager.setCurrentItem(0);
        // 设置默认的选项卡
        tabMyCarIcon.setSelected(true);
        idIndicatorMyCar.setSelected(true);

        // Registered only after the pager has its adapter, since events switch pages. onDestroy
        // unregisters before it clears the pager reference.
        EventBus.getDefault().register(this);
    }


    @OnClick({R.id.tab_my_car, R.id.tab_community, R.id.tab_car_service, R.id.tab_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_my_car:
                homepageViewpager.setCurrentItem(0);
                break;
            case R.id.tab_community:
                homepageViewpager.setCurrentItem(1);
                // Switching page first and then checking timing means a quick second tap stays on
                // Community and also posts the refresh event.
                refreshCommunityOnDoubleTap();
                break;
            case R.id.tab_car_service:
                homepageViewpager.setCurrentItem(2);
                break;
            case R.id.tab_mine:
                homepageViewpager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_tab_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        homepageViewpager = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypedLabel userDeviceBean) {
        // Only typeCode 1 (first page) and 100 (Community) move the pager; other codes are
        // ignored.
        if (userDeviceBean.typeCode == 1) {
            homepageViewpager.setCurrentItem(0);
        } else if (userDeviceBean.typeCode == 100) {
            // tab圈子
            homepageViewpager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: Back presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s just show
        // the toast again. Back is always consumed (true is returned); every other key goes to the
        // base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (exitPending) {
                    exitApp();
                } else {
                    ToastUtil.showToast(this, "请再点击一次退出程序");
                    exitPending = true;

                    Handler exitHandler = new Handler();
                    exitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            } catch (Exception e) {

            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same type dispatch as initData, applied to a new intent delivered to this existing
        // instance. auth and isRegister are not read here.
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            if (type == 801) {
                FlowListActivity.start((Context) this);
            } else if (type == 704) {
                GuardPhotoCrashVideoActivity.start(this, 120, true, getResources().getString(R.string.tab_main_my_car_collision_to_upload));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 选中页对应的 tab 文字和图标设为选中，其余取消选中
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == position) {
                indicatorViews.get(i).setSelected(true);
                tabIconViews.get(i).setSelected(true);
            } else {
                indicatorViews.get(i).setSelected(false);
                tabIconViews.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only at launch.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.checkVersion(false);
    }

}
