/*
 * Drives the "mine" tab. On resume and on certain bus events, it fetches member data from the
 * server, copies it into the shared user record and refreshes the phone, avatar, bound label and
 * order entry. Menu taps that depend on current server state (bind device, cloud storage, orders)
 * first refetch and only then act, passing a request code through the fetch callback. initView
 * registers the fragment on the EventBus and onDestroy unregisters it, so the subscriber methods
 * receive events only in that window. initData must run before any fetch succeeds, because the
 * success path writes into userInfo.
 */
package cn.taltatra.mycar.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.AccountInfoActivity;
import cn.taltatra.mycar.activity.BindDeviceActivity;
import cn.taltatra.mycar.activity.CloudStorageActivity;
import cn.taltatra.mycar.activity.ContactListActivity;
import cn.taltatra.mycar.activity.ImproveTheVehicleInfoActivity;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.activity.PoiOilListActivity;
import cn.taltatra.mycar.activity.SettingActivity;
import cn.taltatra.mycar.bean.MineIndexBean;
import cn.taltatra.mycar.bean.MineResponse;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.event.NoOpEvent;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.event.UserInfoHolder;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.user_phone_Txt)
    TextView userPhoneTxt;
    @BindView(R.id.device_bind_success)
    TextView deviceBindSuccess;
    @BindView(R.id.order_tv)
    TextView orderTv;
    @BindView(R.id.order_ll)
    LinearLayout orderLl;
    @BindView(R.id.toolbar_right_Rl)
    RelativeLayout toolbarRightRl;

    /**
     * Loaded from the application in initData; fetch results are written into it and then pushed
     * back to the application.
     */
    private UserInfo userInfo;
    private boolean bound;//是否已绑定设备
    private String deviceImei;

    private MineIndexBean mineIndex;
    private int realNameStatus;//实名状态

    /**
     * Request codes handed to fetchMineIndex so that handleMenuAction knows which menu opened the
     * fetch; 0 means refresh only.
     */
    private final int bindDeviceCode = 100;
    private final int cloudStorageCode = 101;
    private final int orderCode = 102;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setTitle(R.string.tab_main_mine);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * 获取我的页面数据
     *
     * @param code 数据返回后要执行的菜单动作，0 表示只刷新界面
     */
    public void fetchMineIndex(final int code) {
        // The body is null and the class simple name is passed as the last argument; the response
        // is parsed as MineResponse.
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.memberIndexUrl, null, MineResponse.class, new ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    MineResponse responseObj = (MineResponse) response;
                    // Code 0 applies the data, code -1 shows the server's error text, and any
                    // other code is ignored without feedback.
                    if (responseObj.getCode() == 0) {
                        mineIndex = responseObj.getMemberIndex();
                        if (mineIndex != null) {
                            // 更新UserInfo相关数据信息
                            userInfo.setMobile(mineIndex.getMobile());
                            userInfo.setAvatar(mineIndex.getAvatar());
                            bound = mineIndex.isActive();
                            userInfo.setBind(mineIndex.isActive());
                            deviceImei = mineIndex.getImei();
                            // The record is updated under its own id before being set as the
                            // global user, so later reads of the application's user see the new
                            // mobile, avatar and bind flag.
                            userInfo.update(userInfo.getId());

                            // 更新全局的userInfo
                            MyCarApplication.getInstance().setUserInfo(userInfo);
                            //更新界面显示内容
                            refreshUserInfo();
                            // The UI is refreshed before the menu action runs, so bound and
                            // mineIndex reflect this response; for example, a device bind tap
                            // sends 100 and BindDeviceActivity opens with the fresh bind flag and
                            // IMEI.
                            if (code > 0) {
                                handleMenuAction(code);
                            }
                        }
                    } else if (responseObj.getCode() == -1) {
                        ToastUtil.showToast(getActivity(), "" + responseObj.getErrorinfo());
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showToast(getActivity(), "" + e.toString());
            }

        }, this.getClass().getSimpleName());
    }

    //====================菜单动作=====================

    private void handleMenuAction(int code) {
        // Orders require a bound device: code 102 with bound false shows a toast and stops, while
        // codes 100 and 101 go on even when unbound.
        if (!bound && code == orderCode) {
            ToastUtil.showToast(R.string.tab_main_my_car_device_to_bind);
            return;
        }
        switch (code) {
            case bindDeviceCode:
                Intent intentBindDevice = new Intent(getActivity(), BindDeviceActivity.class);
                // The target screen receives the current bind flag and IMEI, so it can tell
                // whether a device is already linked.
                intentBindDevice.putExtra("bind", bound);
                intentBindDevice.putExtra("deviceImei", deviceImei);
                startActivity(intentBindDevice);
                break;
            case cloudStorageCode:
                Intent intentCloudStorage = new Intent(getActivity(), CloudStorageActivity.class);
                intentCloudStorage.putExtra("bind", bound);
                startActivity(intentCloudStorage);
                break;
            case orderCode:
                // mineIndex is non-null here, because handleMenuAction runs only from the success
                // path after mineIndex has been checked.
                PoiOilListActivity.startOrder(getActivity(), "订单", mineIndex.isPackageAccess(), mineIndex.isQuickFixAccess());
                break;
        }
    }

    /**
     * 更新手机号、头像、绑定信息、实名状态和订单入口
     */
    private void refreshUserInfo() {
        //刷新界面
        // 更新手机号码
        userPhoneTxt.setText(mineIndex.getMobile());

        //头像
        String avatar = mineIndex.getAvatar();
        loadAvatar(avatar);

        //更新绑定信息---绑定设备
        boolean bind = mineIndex.isActive();
        // This also sets bound, so the label and the order guard stay consistent.
        updateBindStatus(bind);
        //更新实名认证状态
        realNameStatus = mineIndex.getRealNameStatus();

        //更新 订单入口
        if (mineIndex.isPackageAccess() || mineIndex.isQuickFixAccess()) {
            orderLl.setVisibility(View.VISIBLE);
            boolean treaPay = mineIndex.isHaveUnpayedOrder();
            orderTv.setText(treaPay ? "待支付" : "");
        } else {
            orderLl.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Shows cached user data straight away, before the first server response replaces it.
        userInfo = MyCarApplication.getInstance().getUserInfo();
        userPhoneTxt.setText(userInfo.getMobile());
        String avatar = userInfo.getAvatar();
        loadAvatar(avatar);
        bound = userInfo.isBind();
    }

    @OnClick({R.id.user_info_Rl
            , R.id.device_bind_Rl
            , R.id.car_Tv
            , R.id.order_ll
            , R.id.cloud_storage_Tv
            , R.id.address_book_Tv
            , R.id.homepage_Tv
            , R.id.setting_Tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_Rl:
                Intent intentUserInfo = new Intent(getActivity(), AccountInfoActivity.class);
                intentUserInfo.putExtra("authState", realNameStatus);
                startActivity(intentUserInfo);
                break;
            case R.id.device_bind_Rl: // 绑定设备
                // Bind device, orders and cloud storage refetch first, so the action uses fresh
                // state instead of values from the last resume.
                fetchMineIndex(bindDeviceCode);
                break;
            case R.id.car_Tv:
                // 完善车况
                ImproveTheVehicleInfoActivity.setPageMode(110);
                Intent intentImproveTheCarInfo = new Intent(getActivity(), ImproveTheVehicleInfoActivity.class);
                startActivity(intentImproveTheCarInfo);
                break;
            case R.id.order_ll:
                fetchMineIndex(orderCode);
                break;
            case R.id.cloud_storage_Tv:
                fetchMineIndex(cloudStorageCode);
                break;
            case R.id.address_book_Tv:
                Intent intentAddressBook = new Intent(getActivity(), ContactListActivity.class);
                startActivity(intentAddressBook);
                break;
            case R.id.homepage_Tv:
                // The member id is read from the application's user rather than the local field;
                // after a successful fetch both refer to the same record.
                startActivity(new Intent(getActivity(), MemberInfoActivity.class).putExtra(MemberInfoActivity.memberIdExtra, MyCarApplication.getInstance().getUserInfo().getSid()));
                break;
            case R.id.setting_Tv:
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentSetting);
                break;
        }
    }

    /**
     * 更新设备绑定状态
     */
    private void updateBindStatus(boolean bind) {
        // Keeps the field in step with the value displayed, since handleMenuAction reads bound.
        bound = bind;
        deviceBindSuccess.setText(bind ? "已绑定" : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; without it the bus would keep calling this
        // fragment after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载头像
     */
    private void loadAvatar(String avatar) {
        // Glide loads are skipped while the activity is finishing; the default head image serves
        // as both placeholder and error image, and the circle transform crops the result.
        if (!getActivity().isFinishing()) {
            Glide.with(this)
                    .load(avatar)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                    .error(R.mipmap.icon_userhead_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userAvatar);
        }
    }

    //====================事件周期响应=====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpEvent noOpEvent) {
        // Resets the real-name status that the account info screen receives, until the next fetch
        // overwrites it.
        realNameStatus = 0;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypedLabel t) {
        // Refreshes the UI only, since code 0 skips handleMenuAction.
        fetchMineIndex(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpRecord r) {
        fetchMineIndex(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoHolder userInfoHolder) {
        UserInfo info = userInfoHolder.getUserInfo();
        // Only the avatar is reloaded, and only when the event carries a user; other fields wait
        // for the next fetch.
        if (info != null) loadAvatar(info.getAvatar());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this tab refetches, so data changed on other screens shows up without a
        // manual refresh.
        fetchMineIndex(0);
    }

}
