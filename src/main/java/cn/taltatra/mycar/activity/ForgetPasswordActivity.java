/*
 * Drives a two-step password reset in which both network calls go through postRequest. A tap on
 * the get-code view opens a SecurityCodeDialog. When that dialog hands back an image code through
 * securityCode, an SMS-code request is posted with requestType 0, and a zero result code starts a
 * 60-second lockout of the get-code view. A tap on the reset button posts the phone number, SMS
 * code and both passwords with requestType 1, and a zero result closes the screen after 300 ms.
 * ResetInputWatcher keeps the reset button enabled only while all four fields are non-blank, and
 * onDestroy stops the countdown and cancels requests tagged with this activity.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.VerificationCodeBean;
import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;
import cn.taltatra.mycar.view.SecurityCodeDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * @描述: 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements SecurityCodeDialog.SecurityCodeCallBack {

    @BindView(R.id.edit_phone_number)
    InputMyEditText mEditPhoneNumber;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.edit_code)
    InputMyEditText mEditCode;
    @BindView(R.id.edit_new_password)
    InputMyEditText mEditNewPassword;
    @BindView(R.id.edit_comfrim_password)
    InputMyEditText mEditComfrimPassword;
    @BindView(R.id.button_reset_password)
    Button mButtonResetPassword;

    /**
     * Created on the first get-code tap that has a non-empty phone number, then reused, so its
     * callback is registered only once.
     */
    private SecurityCodeDialog securityCodeDialog;
    /**
     * Overwritten on every click in onClick, so securityCode sends the number as it was when
     * get-code was tapped, not the current field text.
     */
    private String phone;
    /**
     * 0 marks the SMS-code request and 1 marks the reset request. It is set just before each post
     * and read inside the callbacks, so whichever request was posted last decides how any response
     * is handled.
     */
    private int requestType;

    /**
     * Remaining seconds of the lockout; startCountdown decrements it and puts it back to 60 when
     * it reaches zero.
     */
    private int countdownSeconds = 60; // 60s倒计时
    private Handler handler;
    private Runnable countdownRunnable;

    /**
     * Returns with a toast and posts nothing when checkNetwork fails. Otherwise onRequest shows a
     * non-cancelable progress dialog and onSuccess or onFailure dismisses it. alertDialog is
     * assigned in setupViews, so this must not run before that.
     */
    public void postRequest(String url, Map<String, Object> param, Class<?> cls) {
        if (!checkNetwork()) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            return;
        }
        HttpClient.postIfNetworkAvailable(url, param, cls, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                alertDialog.dismiss();
                if (data != null) {
                    VerificationCodeBean codeBean = (VerificationCodeBean) data;
                    // A result code of 0 is success; any other code shows the server's errorinfo
                    // as a toast.
                    if (0 == codeBean.getCode()) {
                        if(requestType == 0) {
                            startCountdown();
                            if (securityCodeDialog != null) {
                                securityCodeDialog.dismiss();
                            }
                        } else {
                            // Finishing is delayed 300 ms rather than done at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ForgetPasswordActivity.this.finish();
                                }
                            }, 300L);
                        }
                    } else {
                        ToastUtil.showToast(codeBean.getErrorinfo());
                        if(requestType == 0) {
                            if (securityCodeDialog != null) {
                                // On an SMS-code error the image-code dialog stays open and shows
                                // the message, so the user can enter another code.
                                securityCodeDialog.setError(codeBean.getErrorinfo());
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                if(requestType == 0) {
                    // Not cancelable, so the user cannot dismiss it until the request ends.
                    alertDialog.createIndeterminate("短信下发中，请留意查收").cancelable(false);
                } else {
                    alertDialog.createIndeterminate("加载中...").cancelable(false);
                }
                alertDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                alertDialog.dismiss();
            }
        }, this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("忘记密码");
        ResetInputWatcher resetInputWatcher = new ResetInputWatcher();
        mEditPhoneNumber.addTextChangedListener(resetInputWatcher);
        mEditCode.addTextChangedListener(resetInputWatcher);
        mEditNewPassword.addTextChangedListener(resetInputWatcher);
        mEditComfrimPassword.addTextChangedListener(resetInputWatcher);
        // postRequest depends on this instance for its progress dialog.
        alertDialog = new DialogHelper(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
        mTvGetCode.setEnabled(false);
        if(handler == null) {
            handler = new Handler();
        }
        // Example: the first run decrements 60 to 59 and shows "59秒", then reposts itself every
        // second; the run that reaches 0 shows "0秒", and the next run restores the label and count
        // and re-enables the view.
        countdownRunnable = new Runnable() {

            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    // The run stops by not reposting itself; this also clears any other pending
                    // copy of it.
                    handler.removeCallbacks(countdownRunnable);
                    countdownSeconds = 60;
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText("获取验证码");
                } else {
                    countdownSeconds--;
                    mTvGetCode.setText(countdownSeconds + "秒");
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        // Zero delay, so the first decrement appears at once instead of after a one-second pause.
        handler.postDelayed(countdownRunnable, 0);
    }

    @OnClick({R.id.tv_get_code, R.id.button_reset_password})
    public void onClick(View v) {
        phone = mEditPhoneNumber.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_get_code://请求获取验证码
                // The only check before opening the image-code dialog is that the number is
                // non-empty.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "手机号码不能为空");
                } else {
                    if(securityCodeDialog == null) {
                        securityCodeDialog = new SecurityCodeDialog(this);
                        securityCodeDialog.setSecurityCodeCallBack(this);
                    }
                    securityCodeDialog.dialogShow();
                }
                break;
            case R.id.button_reset_password://请求更新密码
                // The two passwords are sent as typed; they are not compared here.
                Map<String, Object> params = new HashMap<>();
                params.put("mobile", phone);
                params.put("code", mEditCode.getText().toString().trim());
                params.put("new_password", mEditNewPassword.getText().toString().trim());
                params.put("confirm_password", mEditComfrimPassword.getText().toString().trim());
                requestType = 1;
                postRequest(ApiUrls.forgetPasswordUrl, params, VerificationCodeBean.class);
                // Disabled after posting to stop repeat submissions; the watcher enables it again
                // on the next text change if all fields are filled.
                mButtonResetPassword.setEnabled(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the confirm field's window token to hide the keyboard for the whole window.
                imm.hideSoftInputFromWindow(mEditComfrimPassword.getWindowToken(), 0); //收起软键盘
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_forget_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the runnable no longer touches the views after destruction.
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
            countdownRunnable = null;
        }
        // Cancels requests posted with this activity as the tag, which postRequest passes as its
        // last argument.
        HttpClient.cancel(this);
    }

    @Override
    public void securityCode(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("deviceInfo", DeviceUtils.getSystemInfo());
        params.put("deviceId", DeviceUtils.getImei());
        params.put("imageCode", code);
        params.put("type", 2);
        requestType = 0;
        postRequest(ApiUrls.sendVerificationCodeUrl, params, VerificationCodeBean.class);
    }

    /**
     * One shared instance listens to all four fields and re-checks every field on each edit, not
     * just the one that changed.
     */
    public class ResetInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mEditPhoneNumber.getText().toString().trim();
            String code = mEditCode.getText().toString().trim();
            String password = mEditNewPassword.getText().toString().trim();
            String confirmPassword = mEditComfrimPassword.getText().toString().trim();
            boolean canReset = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(confirmPassword);
            mButtonResetPassword.setEnabled(canReset);
        }
    }
}
