/*
 * Shows a settings screen with two switches and three links, keeping the switches in step with the
 * server. initData loads the user's settings and sets each switch from the reply. Toggling a
 * switch calls updateSetting with a type for that switch and 1 or 0 for on or off. Both requests
 * stop with a toast when there is no network and send the user's sid and token. Both show
 * errorinfo only when code is -1.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.SettingInfoBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.sc_drive_locus)
    SwitchCompat mScDriveLocus;
    @BindView(R.id.sc_message_tip)
    SwitchCompat mScMessageTip;


    private UserInfo userInfo;

    //更新设置
    public void updateSetting(int type, int status) {
        if (!checkNetwork()) {
            ToastUtil.showToast(SettingActivity.this, "网络异常，请检查网络");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sid", userInfo.getSid());
        params.put("token", userInfo.getToken());
        params.put("type", type);
        params.put("status", status);
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.updateAttentionUrl, params, BaseResponse.class,

                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        if (null != response) {
                            BaseResponse baseResponse = (BaseResponse) response;
                            // Any other code is treated as success and nothing is shown.
                            if (baseResponse.getCode() == -1) {
                                // code=-1失败，提示errorinfo
                                ToastUtil.showToast(SettingActivity.this, baseResponse.getErrorinfo());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                }, getClass().getSimpleName());
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("设置");
    }

    @Override
    protected void initData() {
        super.initData();
        // userInfo must be set before loadSettings, which reads sid and token from it.
        userInfo = MyCarApplication.getInstance().getUserInfo();
        loadSettings();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each switch change sends the new state to the server immediately.
        mScDriveLocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    updateSetting(1,1);
                }else {
                    updateSetting(1,0);
                }
            }
        });
        mScMessageTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    updateSetting(0,1);
                }else {
                    updateSetting(0,0);
                }
            }
        });
    }

    /**
     * Fetches both settings and sets the switches, where any nonzero value counts as on.
     */
    public void loadSettings() {
        if (!checkNetwork()) {
            ToastUtil.showToast(SettingActivity.this, "网络异常，请检查网络");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sid", userInfo.getSid());
        params.put("token", userInfo.getToken());
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.getAttentionUrl, params, SettingInfoBean.class,

                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        if (null != response) {
                            SettingInfoBean settingInfoBean = (SettingInfoBean) response;
                            if (settingInfoBean.getCode() == -1) {
                                // code=-1失败，提示errorinfo
                                ToastUtil.showToast(SettingActivity.this, settingInfoBean.getErrorinfo());
                            } else {
                                if (null != settingInfoBean.getAttention()) {
                                    int isTravelingTrack = settingInfoBean.getAttention().getTravelingTrack();
                                    // setChecked calls the change listener when the state actually
                                    // changes. So if the listeners are already attached, a loaded
                                    // value that differs from the current switch state also
                                    // triggers an updateSetting call.
                                    mScDriveLocus.setChecked(isTravelingTrack == 0 ? false : true);
                                    int isMessageTip = settingInfoBean.getAttention().getSystemMessage();
                                    mScMessageTip.setChecked(isMessageTip == 0 ? false : true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                }, getClass().getSimpleName());
    }

    /**
     * Feedback and about open their screens directly, while the agreement link opens
     * WebViewActivity with the protocol URL under "url".
     */
    @OnClick({R.id.feedback_Txt, R.id.agreement_Txt, R.id.about_Txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_Txt:
                startActivity(new Intent(this,SuggestionBackActivity.class));
                break;
            case R.id.agreement_Txt:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", AppConstants.ProtocolUrls.userProtocolUrl);
                startActivity(intent);
                break;
            case R.id.about_Txt:
                startActivity(new Intent(this,AboutMyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_setting);
    }

}
