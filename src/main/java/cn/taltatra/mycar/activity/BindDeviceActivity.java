/*
 * Runs the device binding screen through three values of state. At 0, button 0 starts a scan in
 * CaptureActivity. At 1, a newly bound device is shown with a button leading to the car page. At
 * 2, a bound device is shown with an unbind button. initData moves to 2 when the intent says the
 * device is bound, and TypedLabel events move it further. Codes 1 and -1 carry a scanned IMEI into
 * state 1, and code 2 moves to state 2. A successful unbind marks the stored UserInfo unbound and
 * posts TypedLabel(2) and NoOpRecord. That event comes back here to show a success toast and close
 * the page after two seconds.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备绑定页面
 * 设备状态(0未绑定  1扫描到的设备 ,2已绑定 )
 */
public class BindDeviceActivity extends BaseActivity {
    @BindView(R.id.button_0)
    Button mButton0;
    @BindView(R.id.button_1)
    Button mButton1;
    @BindView(R.id.iv_bind)
    ImageView mIvBind;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_tip_temp)
    TextView mTvTipTemp;
    @BindView(R.id.tv_divice_imei)
    TextView tvDiviceImei;

    /*存储提示对象*/
    private Toast toast;

    private UserInfo userInfo;
    private String deviceImei;

    /**
     * Reused for every request: cleared before the unbind call, after which request() adds sid and
     * token.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * hideTask and handler are created together in showSuccessToast and released together by
     * HideToastTask or onDestroy.
     */
    private HideToastTask hideTask;
    private Handler handler;
    /**
     * Picks what button 0 does; starts at 0 and changes only in updateState.
     */
    private int state = 0;

    /**
     * Runs two seconds after the success toast. It cancels the toast and drops the handler and
     * task so nothing else is queued, then closes the page unless it is already finishing.
     */
    private class HideToastTask implements Runnable {

        @Override
        public void run() {
            toast.cancel();
            if (handler != null) {
                handler.removeCallbacks(hideTask, null);
                handler.removeCallbacksAndMessages(null);
                hideTask = null;
                handler = null;
            }
            if (!isFinishing()) {
                BindDeviceActivity.this.finish();
            }
        }
    }


    private void showSuccessToast() {
        // toast works as a once-only guard, so a repeated TypedLabel(2) does not restart the toast
        // or timer. Button 0 is disabled so unbind cannot be tapped again while the page closes.
        if (toast == null) {
            mButton0.setClickable(false);
            toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.bind_relieve_success), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            hideTask = new HideToastTask();
            handler = new Handler();
            // 1000 * 2 = 2000 ms, the delay before HideToastTask closes the page.
            handler.postDelayed(hideTask, 1000 * 2);
            toast.show();
        }
    }

    /**
     * Adds the user's sid and token to params and posts them, expecting a BaseResponse. Code 0 is
     * success. Any other non-null reply shows the server's error text, and a null reply only
     * closes the progress dialog.
     */
    public void request(String url, Map<String, Object> params) {
        if (checkNetwork()) {
            params.put("sid", userInfo.getSid());
            params.put("token", userInfo.getToken());
            HttpClient.postIfNetworkAvailable(url, params, BaseResponse.class, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    showProgressDialog(false, "");
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse != null && baseResponse.getCode() == 0) {
                        userInfo.setBind(false);//解绑
                        userInfo.update(userInfo.getId());//修改数据库对应行的值
                        MyCarApplication.getInstance().setUserInfo(userInfo);//设置到Application
                        // This page's own onReceive takes TypedLabel(2), showing the success toast
                        // and scheduling the close.
                        EventBus.getDefault().post(new TypedLabel(2));//解绑
                        EventBus.getDefault().post(new NoOpRecord());
                    } else if (baseResponse != null) {
                        ToastUtil.showToast(getApplicationContext(), baseResponse.getErrorinfo());
                    }
                }

                @Override
                public void onFailure(Request call, Exception e) {
                    // Button 0 becomes clickable again so the user can retry after a failed
                    // request.
                    mButton0.setClickable(true);
                    showProgressDialog(false, "");
                }
            }, getClass().getSimpleName());
        } else {
            // Without a network only the progress dialog is closed and no request is sent.
            showProgressDialog(false, "");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = MyCarApplication.getInstance().getUserInfo();
        Intent intent = getIntent();
        // "bind" defaults to false, which leaves state at 0 with the layout as inflated.
        boolean bindSuccess = intent.getBooleanExtra("bind", false);
        deviceImei = intent.getStringExtra("deviceImei");
        //更新设备绑定的状态为已绑定
        if (bindSuccess) {
            updateState(2);
        }
    }

    /**
     * Stores state, hides the store button and shows the bound-device image with deviceImei in the
     * device-number text. States 1 and 2 differ only in the tip texts and button 0's label. Any
     * other value still switches the image and IMEI text but leaves the tips and label unchanged.
     */
    public void updateState(int state) {
        this.state = state;
        mButton1.setVisibility(View.GONE);
        mIvBind.setImageResource(R.mipmap.pic_binding_success);
        /*赋值deviceImei*/
        tvDiviceImei.setVisibility(View.VISIBLE);
        tvDiviceImei.setText(String.format(getString(R.string.tab_main_my_car_device_num), deviceImei));
        switch (state) {
            case 1:
                mTvTip.setText(R.string.bind_success);
                mButton0.setText(R.string.bind_go_mycar);
                break;
            case 2:
                mButton1.setVisibility(View.GONE);
                mTvTipTemp.setVisibility(View.VISIBLE);
                mButton0.setText(R.string.bind_relieve);
                mTvTip.setText(R.string.bind_already_tip);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_bind_device);
        setToolbarTitle("设备绑定");
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.button_0, R.id.button_1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_0:
                // Button 0's action follows the current state.
                switch (state) {
                    case 0:
                        // The scan type is set statically on CaptureActivity before it is started.
                        CaptureActivity.setScanType(100);
                        startActivity(new Intent(this, CaptureActivity.class));
                        break;
                    case 1:
                        // 进入我的车辆
                        finish();
                        EventBus.getDefault().post(new TypedLabel(1));
                        break;
                    case 2:
                        params.clear();
                        showProgressDialog(true, "正在解除绑定...");
                        //调用解绑方法
                        request(ApiUrls.unActiveDeviceUrl, params);
                        break;
                }
                break;
            case R.id.button_1:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The store page's base URL comes from the system property mycar.deviceStoreUrl,
                // falling back to a built-in default, and the H5 index path is appended.
                intent.putExtra("url", System.getProperty("mycar.deviceStoreUrl", "http://www.device-store.example") + "/h5/index.html");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending HideToastTask so it cannot cancel the toast or finish the page after
        // destruction.
        if (handler != null) {
            handler.removeCallbacks(hideTask, null);
            handler.removeCallbacksAndMessages(null);
            hideTask = null;
        }

        if (params != null) {
            params.clear();
            params = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(TypedLabel typedLabel) {
        // Events arriving while the page is finishing are ignored, as with the TypedLabel(1) that
        // button 0 posts after finish().
        if (!isFinishing()) {
            switch (typedLabel.typeCode) {
                case 1:
                case -1:
                    // Both 1 and -1 carry the scanned IMEI in the label text and move the page to
                    // state 1.
                    deviceImei = typedLabel.getText();
                    updateState(1);
                    break;
                case 2:
                    updateState(2);
                    showSuccessToast();
                    break;
            }
        }
    }
}
