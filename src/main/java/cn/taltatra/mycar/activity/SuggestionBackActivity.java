/*
 * Collects free-text feedback and posts it to the feedback endpoint with the app version and
 * network type. The toolbar's right-hand text acts as the submit button. onClick rejects blank
 * input, and submitFeedback checks connectivity before building the request. One DialogHelper is
 * reused as a blocking progress dialog: it is shown when the request starts and dismissed on
 * success or failure. The keyboard is raised on the first window focus and hidden on destroy.
 */
package cn.taltatra.mycar.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SuggestionBackActivity extends BaseActivity {
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.tv_app_info)
    TextView mTvAppInfo;
    @BindView(R.id.edit_back)
    EditText mEditBack;
    /**
     * Makes onWindowFocusChanged force the keyboard open only on the first focus gain, not on
     * every later regain of focus.
     */
    private boolean hasRequestedFocus = false;

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("意见反馈");
        mToolbarRightIcon.setVisibility(View.VISIBLE);
        mToolbarRightIcon.setText("提交");
        mTvAppInfo.setText("偶滴车版本号：" + DeviceUtils.getAppVersionName() + "," + Build.MODEL);
    }

    private DialogHelper loadingDialog;

    public void submitFeedback() {
        if (!checkNetwork()) {
            alertDialog.dismiss();
            ToastUtil.showToast(SuggestionBackActivity.this, "网络异常，请检查网络");
        } else {
            // Created lazily and then kept, so repeated submissions reuse the one dialog that the
            // callbacks below show and dismiss.
            if (loadingDialog == null) {
                loadingDialog = new DialogHelper(this);
            }

            Map<String, Object> map = new HashMap<>();
            // The device model shown on screen is not sent. versionModel holds only the version
            // name and the network type, joined by a comma.
            String type = DeviceUtils.getAppVersionName() + ",网络类型:" + NetworkUtils.getNetworkType(this);//app版本号,网络类型
            map.put("content", mEditBack.getText().toString().trim());
            map.put("content", mEditBack.getText().toString().trim());
            map.put("versionModel", type);
            HttpClient.post(AppConstants.ApiUrls.referFeedbackUrl, map, BaseResponse.class, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        BaseResponse paymentBean = (BaseResponse) data;
                        // A code of -1 counts as a rejection and its errorinfo is shown. Any other
                        // code counts as success and closes the screen. A null payload only
                        // dismisses the dialog.
                        if (paymentBean.getCode() == -1) {
                            ToastUtil.showToast(SuggestionBackActivity.this, paymentBean.getErrorinfo());
                        } else {
                            ToastUtil.showToast(SuggestionBackActivity.this, "提交成功");
                            finish();
                        }
                    }

                }

                @Override
                public void onRequest(okhttp3.Request request) {
                    super.onRequest(request);
                    loadingDialog.createIndeterminate("正在提交反馈...").cancelable(false);
                    loadingDialog.show();
                }

                @Override
                public void onFailure(okhttp3.Request request, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(SuggestionBackActivity.this, "提交失败");
                }
            }, getClass().getSimpleName());
        }
    }

    @OnClick(R.id.toolbar_right_icon)
    public void onClick() {
        // The text is trimmed before the check, so input made only of spaces is refused, and
        // submitFeedback sends the same trimmed text.
        if (TextUtils.isEmpty(mEditBack.getText().toString().trim())) {
            ToastUtil.showToast(this, "反馈不能为空");
        } else {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_suggestion_back);
    }

    @Override
    protected void onDestroy() {
        // Hidden before super.onDestroy so the keyboard does not outlive the screen.
        DeviceUtils.hideKeyboard(mEditBack);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasRequestedFocus) {
            mEditBack.setFocusable(true);
            mEditBack.setFocusableInTouchMode(true);
            DeviceUtils.focusAndShowKeyboard(mEditBack);
            hasRequestedFocus = true;
        }
    }
}
