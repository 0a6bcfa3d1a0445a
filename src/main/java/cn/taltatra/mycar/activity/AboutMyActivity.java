/*
 * Shows an about screen with a toolbar title and the current app version read from DeviceUtils.
 * The WeChat and Weibo text views are bound but not filled in here, and initData and onDestroy
 * only call their parents.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.DeviceUtils;

public class AboutMyActivity extends BaseActivity {

    @BindView(R.id.tv_version_code)
    TextView mTvVersionCode;
    @BindView(R.id.tv_weixin)
    TextView mTvWeixin;
    @BindView(R.id.tv_weibo)
    TextView mTvWeibo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_about_my);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("关于我们");
        String versionName = DeviceUtils.getAppVersionName();
        // The version name is placed after a fixed label in the version text view.
        mTvVersionCode.setText("当前版本：" + versionName);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
