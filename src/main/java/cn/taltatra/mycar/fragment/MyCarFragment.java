/*
 * Runs the home car-detail screen: it fetches the car's detail from the server and fills the
 * brand, model, mileage, rank, badge and device views, keeping deviceBound and the stored user
 * record in step with the server. Every feature tap goes through loadCarDetail with a request
 * code, so handleAction only runs after a fresh response has set deviceBound. Each resume after
 * setup or a visibility change asks for location permission with code 140; when granted,
 * LocationHelper finds a city that onCityResult reconciles with the saved one. Share text loads
 * separately and is joined with the detail's share URL when sharing. initData registers with
 * EventBus and onDestroy unregisters.
 */
package cn.taltatra.mycar.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.AMapLocationActivity;
import cn.taltatra.mycar.activity.AMapRouteActivity;
import cn.taltatra.mycar.activity.AMapTrackActivity;
import cn.taltatra.mycar.activity.BindDeviceActivity;
import cn.taltatra.mycar.activity.CaptureActivity;
import cn.taltatra.mycar.activity.ChooseCityActivity;
import cn.taltatra.mycar.activity.GuardPhotoCrashVideoActivity;
import cn.taltatra.mycar.activity.RealTimePicturesActivity;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.MyCarDetail;
import cn.taltatra.mycar.bean.ShareInfoBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.maillist.ImportContactsDialogFragment;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.ShareApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.permission.MPermission;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.LocationHelper;
import cn.taltatra.mycar.util.PreferenceUtil;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.GlideCircleTransform;
import cn.taltatra.mycar.view.ShareMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * 功能：首页车辆详情
 */

public class MyCarFragment extends BaseFragment implements MPermission.PermissionRequestCallBack, LocationHelper.CityCallback {

    /**
     * Action codes that travel from onClick through loadCarDetail into handleAction to pick the
     * screen to open; zero means refresh only. They are never used as activity request codes, so
     * the city chooser's literal 100 only shares navigationCode's value.
     */
    private final int navigationCode = 100;
    private final int photoCode = 101;
    private final int trackCode = 102;
    private final int parkingGuardCode = 103;
    private final int bindCode = 104;
    private final int collisionCode = 105;
    private final int locationCode = 106;
    private final int scanCode = 107;

    @BindView(R.id.Iv_car_pic)
    ImageView IvCarPic;
    @BindView(R.id.car_brand_Txt)
    TextView carBrandTxt;
    @BindView(R.id.car_model_Txt)
    TextView carModelTxt;
    @BindView(R.id.today_mileage_Txt)
    TextView todayMileageTxt;
    @BindView(R.id.flaunt_Btn)
    Button flauntBtn;
    @BindView(R.id.tv_parking_guard)
    TextView tvParkingGuard;
    @BindView(R.id.tv_collision_to_upload)
    TextView tvCollisionToUpload;
    @BindView(R.id.my_car_rank_Txt)
    TextView myCarRankTxt;
    @BindView(R.id.ly_device_tab)
    LinearLayout lyDeviceTab;
    @BindView(R.id.Tv_device)
    TextView TvDevice;
    @BindView(R.id.tv_car_device_tip)
    TextView tvCarDeviceTip;
    @BindView(R.id.toolbar_left_icon)
    TextView toolbarLeftIcon;
    @BindView(R.id.icon_left)
    ImageView iconLeft;
    @BindView(R.id.toolbar_right_icon)
    TextView toolbarRightIcon;

    // 分享文案及分享内容
    private ShareInfoBean shareInfo;

    // 分享菜单
    private ShareMenu shareMenu;

    // 获取位置城市信息
    private LocationHelper locationHelper;

    // 设备绑定状态
    private boolean deviceBound;

    /**
     * Taken from the application in initData; every detail response writes the bind flag back into
     * it, so initData must assign it before the first response arrives.
     */
    private UserInfo userInfo;

    private NotificationManager notificationManager; // 消息通知栏

    private String deviceImei; //设备IMEI

    // 标识是否需要请求定位权限
    private boolean needsRefresh;

    private String currentCity;//选择城市

    private String shareUrl;//分享url

    private QBadgeView parkingGuardBadge;//停车守护小圆点
    private QBadgeView collisionBadge;//碰撞上传小圆点

    public MyCarFragment() {
    }

    /**
     * A true isRegister makes initData show the contacts import dialog once this fragment is set
     * up.
     */
    public static MyCarFragment newInstance(boolean isRegister) {
        Bundle args = new Bundle();
        args.putBoolean("isRegister", isRegister);
        MyCarFragment fragment = new MyCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the screen for one action code, called only from the detail response so deviceBound
     * reflects the server.
     */
    private void handleAction(int requestCode) {
        Intent intent = null;
        // Parking guard, collision and scan are exempt from the bound-device gate because each
        // deals with the unbound case itself; for them intent stays null and their branches do not
        // touch it. For example, trackCode with deviceBound false shows the bind toast and opens
        // nothing.
        if (requestCode != parkingGuardCode && requestCode != collisionCode && requestCode != scanCode) {
            if (!deviceBound) {
                // 未安装设备
                ToastUtil.showToast(R.string.tab_main_my_car_device_to_bind);
                return;
            }
            intent = new Intent();
        }
        switch (requestCode) {
            case navigationCode://导航规划
                intent.setClass(getActivity(), AMapRouteActivity.class);
                startActivity(intent);
                break;
            case photoCode://实时拍照
                intent.setClass(getActivity(), RealTimePicturesActivity.class);
                startActivity(intent);
                break;
            case trackCode: // 我的轨迹
                intent.setClass(getActivity(), AMapTrackActivity.class);
                startActivity(intent);
                break;
            case parkingGuardCode: // 停车守护
                // deviceBound is passed along so the list screen can deal with an unbound device
                // itself.
                GuardPhotoCrashVideoActivity.start(getActivity(), 110, deviceBound, getResources().getString(R.string.tab_main_my_car_parking_guard));
                // The manager is looked up once and cached; both guard and collision cancel the
                // same fixed notification id, so opening either list clears it.
                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.cancel(2147483547);
                break;
            case bindCode: // 设备绑定
                intent.setClass(getActivity(), BindDeviceActivity.class);
                // The bind screen gets the current flag and the stored IMEI.
                intent.putExtra("bind", deviceBound);
                intent.putExtra("deviceImei", deviceImei);
                startActivity(intent);
                break;
            case collisionCode: // 碰撞上传
                GuardPhotoCrashVideoActivity.start(getActivity(), 120, deviceBound, getResources().getString(R.string.tab_main_my_car_collision_to_upload));
                if (notificationManager == null) {
                    notificationManager =
                            (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.cancel(2147483547);
                break;
            case locationCode://定位跟踪
                intent.setClass(getActivity(), AMapLocationActivity.class);
                startActivity(intent);
                break;
            // A bound device goes straight to the binding screen with its IMEI; otherwise the scan
            // type is set statically before the capture screen starts, so it must come before
            // startActivity.
            case scanCode://扫码
                Intent bindIntent = new Intent();
                if (deviceBound) {
                    bindIntent.setClass(getActivity(), BindDeviceActivity.class);
                    bindIntent.putExtra("bind", deviceBound);
                    bindIntent.putExtra("deviceImei", deviceImei);

                } else {
                    CaptureActivity.setScanType(100);
                    bindIntent.setClass(getActivity(), CaptureActivity.class);
                    bindIntent.putExtra("bind", deviceBound);
                }
                startActivity(bindIntent);
                break;
        }
    }

    /**
     * 权限请求
     */
    public void requestPermissions(int requestCode, String... mPermission) {
        // The outcome comes back through onRequestPermissionsResult, which forwards only code 140,
        // and then permissionsResult.
        MPermission.with(this)
                .addRequestCode(requestCode)
                .permissions(mPermission)
                .request(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The left toolbar text starts as the choose-city prompt until a saved or located city
        // replaces it.
        toolbarLeftIcon.setText(R.string.tab_mycar_choose_city);
        iconLeft.setImageResource(R.mipmap.icon_location_tri);
        Drawable drawableRight = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_scan_qrcode);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon draws at zero size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        toolbarRightIcon.setCompoundDrawables(null, null, drawableRight, null);

        // Badges attach to the two labels here; loadCarDetail sets their unread counts later.
        parkingGuardBadge = createBadge(tvParkingGuard);
        collisionBadge = createBadge(tvCollisionToUpload);

        //设置里程数字体
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/DIN-Bold.otf");
        todayMileageTxt.setTypeface(typeface);
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Any visibility change sets the flag, so the next onResume requests permission and
        // locates again.
        needsRefresh = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_car;
    }

    /**
     * 小圆点角标
     */
    protected QBadgeView createBadge(View target) {
        QBadgeView badge = new QBadgeView(getActivity());
        badge.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.CF));
        badge.setBadgePadding(6, true);
        badge.bindTarget(target).setGravityOffset(35, 20, true);
        return badge;
    }

    /**
     * 获取车辆详情
     */
    public void loadCarDetail(final int requestCode) {
        // Offline, the tapped action is dropped after the toast; nothing is queued.
        if (!isNetworkConnected()) {
            ToastUtil.showToast(getActivity(), "网络异常，请检查网络");
            return;
        }
        // Posted with no body; the class simple name is passed as the request tag.
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.carDetailV2Url, null, MyCarDetail.class, new
                ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            MyCarDetail detail = (MyCarDetail) obj;
                            // A code of -1 shows the server's error text and leaves every view and
                            // deviceBound unchanged.
                            if (detail.getCode() == -1) {
                                ToastUtil.showToast(getActivity(), detail.getErrorinfo());
                            } else {
                                MyCarDetail.MyCarDetailVoBean myCarDetailVo = detail.getMyCarDetailVo();
                                shareUrl = detail.getShareUrl();
                                // Unread counts are applied even when the detail object is null.
                                parkingGuardBadge.setBadgeNumber(detail.getGuardUnRead());
                                collisionBadge.setBadgeNumber(detail.getCrashUnRead());
                                // Everything after this, including deviceBound, the pending action
                                // and the saved bind flag, is skipped when the detail is missing
                                // or the activity is finishing.
                                if (myCarDetailVo != null && !getActivity().isFinishing()) {
                                    // Empty values keep whatever the view showed before instead of
                                    // blanking it.
                                    if (!TextUtils.isEmpty(myCarDetailVo.getCarBrandUrl())) {
                                        Glide.with(getActivity()).load(myCarDetailVo
                                                .getCarBrandUrl())
                                                .error(R.mipmap.icon_home_sign)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new GlideCircleTransform(getActivity()))
                                                .into(IvCarPic);
                                    }
                                    if (!TextUtils.isEmpty(myCarDetailVo.getCarBrandName())) {
                                        carBrandTxt.setText(myCarDetailVo.getCarBrandName());
                                    }
                                    if (!TextUtils.isEmpty(myCarDetailVo.getCarModelName())) {
                                        carModelTxt.setText(myCarDetailVo.getCarModelName());
                                    }
                                    if (!TextUtils.isEmpty(myCarDetailVo.getTodayMileage())) {
                                        todayMileageTxt.setText(myCarDetailVo.getTodayMileage());
                                    }
                                    myCarRankTxt.setText(String.format(getResources().getString(R.string
                                            .tab_main_my_car_rank), myCarDetailVo.getBeatFriendCount()));
                                    // deviceBound is set before handleAction so the gate uses the
                                    // server's answer; requestCode 0, from initData or the event,
                                    // only refreshes.
                                    deviceBound = myCarDetailVo.isActive();
                                    if (requestCode > 0)
                                        handleAction(requestCode);
                                    // 标记设备绑定状态
                                    userInfo.setBind(deviceBound);
                                    // The bind flag is saved by user id and republished to the
                                    // application so other screens see the same state.
                                    userInfo.update(userInfo.getId());
                                    MyCarApplication.getInstance().setUserInfo(userInfo);
                                    // Only a bound response records the IMEI, so deviceImei keeps
                                    // its last bound value otherwise.
                                    if (deviceBound) {
                                        // 已绑定设备
                                        lyDeviceTab.setVisibility(View.VISIBLE);
                                        tvCarDeviceTip.setVisibility(View.GONE);
                                        deviceImei = myCarDetailVo.getImei();
                                        TvDevice.setText(String.format(getResources().getString(R.string
                                                .tab_main_my_car_device_tip), myCarDetailVo.getImei()));
                                    } else {
                                        // 未绑定设备
                                        lyDeviceTab.setVisibility(View.GONE);
                                        tvCarDeviceTip.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                }, this.getClass().getSimpleName());
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so NoOpRecord events reach this fragment
        // only between the two.
        EventBus.getDefault().register(this);
        userInfo = MyCarApplication.getInstance().getUserInfo();
        // Seeds the gate from the stored user so it has a value before the first response.
        deviceBound = userInfo.isBind();
        setTitle(R.string.tab_main_my_car);
        loadCarDetail(0);
        loadShareInfo();
        // The key is the user's sid followed by a localized suffix, so each user keeps a separate
        // city; the default is an empty string.
        currentCity = PreferenceUtil.getUserString(getActivity(), userInfo.getSid() + getActivity().getString(R
                .string.tab_mycar_city), "");
        needsRefresh = true;

        //引导是否导入通讯录
        if (getArguments() != null && getArguments().getBoolean("isRegister", false)) {
            ImportContactsDialogFragment.newInstance().show(getFragmentManager(), ImportContactsDialogFragment
                    .class.getSimpleName());
        }
    }

    /**
     * 获取城市信息
     */
    public void startLocation(int requestCode) {
        // Only code 140 triggers location; other codes do nothing.
        switch (requestCode) {
            case 140:
                // The saved city is shown before locating; an empty saved value blanks the text
                // until onCityResult puts the prompt back.
                if (currentCity != null) {
                    toolbarLeftIcon.setText(currentCity);
                }
                // Created once and reused for later location passes.
                if (locationHelper == null)
                    locationHelper = new LocationHelper(this);
                locationHelper.startLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCityResult(final String currentCity) {
        // If either city is empty, the located one is adopted only when nothing is saved, and only
        // in memory. If both are empty the prompt is shown.
        if (TextUtils.isEmpty(this.currentCity) || TextUtils.isEmpty(currentCity)) {
            if (TextUtils.isEmpty(this.currentCity)) {
                this.currentCity = currentCity;
            }
            toolbarLeftIcon.setText(TextUtils.isEmpty(this.currentCity) ? getString(R.string
                    .tab_mycar_choose_city) : this.currentCity);
        } else {
            // When both are present and differ, the user confirms. For example, saved A and
            // located B gives a dialog: switching shows and saves B, cancelling shows A again.
            if (!this.currentCity.equals(currentCity)) {
                if (dialogHelper == null) {
                    dialogHelper = new DialogHelper(getActivity());
                }
                // Copied into a final local because the dialog callbacks run later and read it
                // from there.
                final String cacheCity = this.currentCity;
                dialogHelper.createConfirmWithButton(String.format(getString(R.string.tab_mycar_switch_city), currentCity), "取消", "切换").callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        toolbarLeftIcon.setText(currentCity);
                        PreferenceUtil.putUserString(getActivity(), userInfo.getSid() + getActivity().getString(R
                                .string.tab_mycar_city), currentCity);
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        toolbarLeftIcon.setText(cacheCity);
                    }

                });
                dialogHelper.show();
            } else {
                toolbarLeftIcon.setText(currentCity);
            }
        }

    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
    }

    /**
     * 获取分享相关文案及分享内容
     */
    public void loadShareInfo() {
        // bindToLifecycle ties the request to this fragment's lifecycle; on failure shareInfo
        // stays null and the share button reports failure.
        ShareApi.getShareInfo()
                .compose(bindToLifecycle())
                .compose(RxUtils.httpTransformer())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean dataBean) {
                        shareInfo = dataBean.getShareInfo();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        ToastUtil.showToast(errorMessage);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the city chooser; the returned name is only shown, not saved and not put in
        // currentCity.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String cityName = data.getStringExtra("cityName");
            toolbarLeftIcon.setText(cityName);
        }
    }

    @OnClick({R.id.linear_left, R.id.Ly_navigation, R.id.Ly_take_phone, R.id.Ly_track,R.id.Ly_location, R.id.Ly_parking_guard, R.id.Ly_collision_to_upload, R.id.ly_device, R.id.flaunt_Btn, R.id.toolbar_right_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_left:
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                // The chooser gets the city currently shown in the toolbar.
                intent.putExtra("cityName", toolbarLeftIcon.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.toolbar_right_icon:
                loadCarDetail(scanCode);
                break;
            case R.id.Ly_navigation://导航规划
                loadCarDetail(navigationCode);
                break;
            case R.id.Ly_take_phone://实时拍照
                loadCarDetail(photoCode);
                break;
            case R.id.Ly_track://我的轨迹
                loadCarDetail(trackCode);
                break;
            case R.id.Ly_location://定位跟踪
                loadCarDetail(locationCode);
                break;
            case R.id.Ly_parking_guard://停车守护
                loadCarDetail(parkingGuardCode);
                break;
            case R.id.Ly_collision_to_upload://碰撞数据
                loadCarDetail(collisionCode);
                break;
            case R.id.ly_device://设备绑定
                loadCarDetail(bindCode);
                break;
            case R.id.flaunt_Btn://车生活分享
                // Sharing needs the share info from loadShareInfo; without it only a failure toast
                // shows.
                if (shareInfo == null) {
                    ToastUtil.showToast("分享失败");
                    return;
                }
                if (shareMenu == null)
                    shareMenu = new ShareMenu(getActivity());
                // The query is appended as-is. For example, base u with token t and sid s gives
                // u?token=t&sid=s.
                String shareUrl = this.shareUrl + "?" + "token=" + userInfo.getToken() + "&sid=" + userInfo.getSid();
                shareMenu.shareShow(shareInfo.getWords(), shareInfo.getPicUrl(), shareUrl);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpRecord noOpRecord) {
        // A NoOpRecord event refreshes the views without opening any screen.
        loadCarDetail(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location code 140 is forwarded to MPermission.
        if (140 == requestCode) {
            MPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after requesting, so one flag set gives one request per
        // resume.
        if(needsRefresh){
            requestPermissions(140, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            needsRefresh = false;
        }

    }

    @Override
    public void permissionsResult(boolean grantResult, int requestCode) {
        // A denied request shows the location tip instead of locating.
        if (grantResult) {
            startLocation(requestCode);
        } else {
            showPermissionTip(getString(R.string.perssion_location_tip), false);
        }
    }
}
