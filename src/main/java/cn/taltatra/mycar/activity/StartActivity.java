/*
 * Shows the splash layout, starts analytics, then chains two permission requests before choosing
 * the next screen. initData asks for storage and boot permissions under request code 100. When the
 * base class hands code 100 back to handlePermissionRequest, application components are
 * initialised and phone-state permission is requested under code 110. Code 110 then calls
 * navigateAfterSplash, which sets up configuration and push and, after 1.5 seconds, routes from
 * two stored flags. The handler field is shared with onDestroy so that pending jump can be
 * cancelled.
 */
package cn.taltatra.mycar.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.getui.GTPushService;
import cn.taltatra.mycar.getui.MyCarIntentService;
import cn.taltatra.mycar.util.ConfigLoader;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends BaseActivity {

    private Handler handler;

    /**
     * Reached only from the code 110 case, so it runs after both permission requests have been
     * handled.
     */
    private void navigateAfterSplash() {
        new ConfigLoader(this).loadConfiguration();// 加载app配置

        // 初始化个推推送，并注册接收消息的 IntentService
        PushManager.getInstance().initialize(getApplicationContext(), GTPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyCarIntentService.class);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Routing order: a stored isLogin of true wins and opens TabMainActivity.
                // Otherwise isGuide decides: true opens LoginActivity, and false or absent
                // (default false) opens GuideActivity. finish() takes the splash off the back
                // stack, so Back cannot return to it.
                boolean isLogin = PreferenceUtil.getBoolean2(StartActivity.this, "isLogin", false);
                if (isLogin) {
                    intent.setClass(StartActivity.this, TabMainActivity.class);
                    PreferenceUtil.putBoolean(StartActivity.this, "isLogin", true);
                } else {
                    boolean isGuide = PreferenceUtil.getBoolean2(StartActivity.this, "isGuide", false);
                    if (isGuide) {
                        intent.setClass(StartActivity.this, LoginActivity.class);
                    } else {
                        intent.setClass(StartActivity.this, GuideActivity.class);
                    }
                }
                startActivity(intent);
                finish();
            }
        }, 1500);

    }

    @Override
    protected void setupViews() {
        super.setupViews();

    }

    @Override
    public void handlePermissionRequest(int requestCode) {
        switch (requestCode) {
            case 100:
                MyCarApplication.getInstance().initComponents();
                askPermissions(R.string.perssion_read_phone_state_tip, true, 110, Manifest.permission.READ_PHONE_STATE);
                break;
            case 110:
                navigateAfterSplash();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        if (slidrInterface != null) {
            slidrInterface.lock();
        }

        String appChannel = DeviceUtils.getChannelName();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APP_KEY", appChannel));

        askPermissions(R.string.perssion_external_storage_tip, true, 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued callback stops the 1500 ms runnable from opening another screen
        // once the splash is gone. The null check covers destruction before navigateAfterSplash
        // ever ran.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
}
