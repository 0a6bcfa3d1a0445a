/*
 * Drives a phone-number sign-in screen with two modes: password login, and registration, which
 * adds an SMS code row. The close icon's visibility acts as the mode flag. onClick, onBackPressed
 * and the input watcher all read it to decide which fields matter and which endpoint to call.
 * Requesting an SMS code goes through SecurityCodeDialog, whose securityCode callback sends the
 * request. Every server call goes through sendRequest, which shows a loading dialog, dispatches
 * the reply by bean type, and on success stores the user and opens the next screen. A
 * Handler-driven countdown locks the get-code link after a code is sent.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.LoginBean;
import cn.taltatra.mycar.bean.RegisterBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.bean.VerificationCodeBean;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.PreferenceUtil;
import cn.taltatra.mycar.util.TextLinkUtils;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;
import cn.taltatra.mycar.view.SecurityCodeDialog;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class LoginActivity extends AppCompatActivity implements SecurityCodeDialog.SecurityCodeCallBack {
    @BindView(R.id.iv_close) ImageView mIvClose;
    @BindView(R.id.tv_phone_number) TextView mTvPhoneNumber;
    @BindView(R.id.edit_phone_number) InputMyEditText mEditPhoneNumber;
    @BindView(R.id.vi_phone_number) View mViPhoneNumber;
    @BindView(R.id.tv_code) TextView mTvCode;
    @BindView(R.id.tv_get_code) TextView mTvGetCode;
    @BindView(R.id.edit_code) InputMyEditText mEditCode;
    @BindView(R.id.vi_code) View mViCode;
    @BindView(R.id.tv_password) TextView mTvPassword;
    @BindView(R.id.tv_forget_password) TextView mTvForgetPassword;
    @BindView(R.id.rb_password) RadioButton mRbPassword;
    @BindView(R.id.edit_password) InputMyEditText mEditPassword;
    @BindView(R.id.vi_password) View mViPassword;
    @BindView(R.id.linear_code) LinearLayout mlinearCode;
    @BindView(R.id.button_login) Button mButtonLogin;
    @BindView(R.id.register_tip) TextView mRegistTip;
    @BindView(R.id.tv_to_register) TextView mTvToRegist;

    private Unbinder unbinder;
    private Handler handler;
    private Runnable countdownTask;
    /**
     * Seconds left on the SMS resend countdown; it is set back to 60 whenever the countdown
     * finishes or is cancelled, so each new countdown starts from a full minute.
     */
    private int countdownSeconds = 60;

    private SecurityCodeDialog securityCodeDialog;

    private DialogHelper loadingDialog;
    /**
     * Number captured when the get-code link is tapped. securityCode sends this stored value, not
     * the field's current text, so edits made while the image-code dialog is open do not change
     * the request.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        // Binding must come first: every view field used below stays null until ButterKnife fills
        // it, and the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new DialogHelper(this);
        mEditPhoneNumber.setView(mTvPhoneNumber, mViPhoneNumber);
        mEditCode.setView(mTvCode, mViCode);
        mEditPassword.setView(mTvPassword, mViPassword);

        // One watcher per field; each one recomputes the button state from all three fields, so
        // typing in any of them refreshes it.
        mEditPhoneNumber.addTextChangedListener(new LoginInputWatcher());
        mEditCode.addTextChangedListener(new LoginInputWatcher());
        mEditPassword.addTextChangedListener(new LoginInputWatcher());
        TextLinkUtils.getInstance().setLinkText(this, R.style.styleTvContacts, getString(R.string.register_tip), "示例车用户协议", mRegistTip);
    }

    /**
     * Visibility toggle state kept here rather than read from the radio button, whose checked
     * state is forced explicitly on every click.
     */
    private boolean passwordVisible;

    @OnClick({R.id.tv_get_code, R.id.tv_forget_password, R.id.rb_password,
            R.id.button_login, R.id.register_tip, R.id.tv_to_register, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // 获取手机验证码
                phoneNumber = mEditPhoneNumber.getText().toString().trim();
                // An empty or whitespace-only number stops here, before the image-code dialog is
                // created or shown.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showToast("手机号码不能为空");
                    return;
                }
                // The dialog is created once and reused on later taps; this activity registers as
                // its callback so the entered image code arrives in securityCode.
                if (securityCodeDialog == null) {
                    securityCodeDialog = new SecurityCodeDialog(LoginActivity.this);
                    securityCodeDialog.setSecurityCodeCallBack(this);
                }
                securityCodeDialog.dialogShow();
                break;
            case R.id.tv_forget_password:
                // 忘记密码
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rb_password:
                // 密码是否可见
                if (passwordVisible) {
                    mRbPassword.setChecked(false);
                    passwordVisible = false;
                    mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mRbPassword.setChecked(true);
                    passwordVisible = true;
                    mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Places the cursor at the end of the trimmed text; the trimmed length never
                // exceeds the full length, so the index is always in range.
                int index = mEditPassword.getText().toString().trim().length();
                mEditPassword.setSelection(index);
                break;
            case R.id.button_login:
                // 登录或注册
                if (mIvClose.getVisibility() == View.VISIBLE) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("mobile", mEditPhoneNumber.getText().toString().trim());
                    params.put("code", mEditCode.getText().toString().trim());
                    params.put("password", mEditPassword.getText().toString().trim());
                    params.put("deviceInfo", DeviceUtils.getSystemInfo());
                    params.put("clientId", PushManager.getInstance().getClientid(this));
                    sendRequest(AppConstants.ApiUrls.registerUrl, params, RegisterBean.class);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("mobile", mEditPhoneNumber.getText().toString().trim());
                    params.put("password", mEditPassword.getText().toString().trim());
                    params.put("clientId", PushManager.getInstance().getClientid(this));
                    params.put("deviceInfo", DeviceUtils.getSystemInfo());
                    sendRequest(AppConstants.ApiUrls.loginUrl, params, LoginBean.class);
                }
                break;
            case R.id.register_tip:
                Intent intentWebView = new Intent(this, WebViewActivity.class);
                intentWebView.putExtra("url", AppConstants.ProtocolUrls.userProtocolUrl);
                startActivity(intentWebView);
                break;
            case R.id.tv_to_register:
                // 立即注册
                switchLoginMode(false);
                break;
            case R.id.iv_close:
                // Goes through the overridden onBackPressed, so in registration mode the close
                // icon returns to password login instead of leaving the screen.
                onBackPressed();
                break;
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Disabled at once so the link cannot start another code request while the countdown runs.
        mTvGetCode.setEnabled(false);
        if (handler == null) {
            handler = new Handler();
        }
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The task is first posted with no delay, so the first tick shows 59. Each tick
                // decrements and reposts itself one second later, showing 59 down to 0. The tick
                // after 0 resets to 60, re-enables the link and clears its text, about 60 seconds
                // after the start.
                if (countdownSeconds == 0) {
                    handler.removeCallbacks(countdownTask);
                    countdownSeconds = 60;
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText("");
                } else {
                    mTvGetCode.setText(--countdownSeconds + "");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(countdownTask, 0);
    }

    /**
     * Builds and persists the session from a successful reply. Anything other than a LoginBean is
     * cast to RegisterBean, so callers must pass one of the two. Only the login reply supplies an
     * avatar, and the mobile number comes from the input field, not the reply. The saved info is
     * also set on the application object.
     */
    public void saveLoginInfo(Object object) {
        UserInfo info = new UserInfo();
        String sid = null;
        String token = null;
        if (object instanceof LoginBean) {
            LoginBean bean = (LoginBean) object;
            sid = bean.getSid();
            token = bean.getToken();
            info.setAvatar(bean.getAvatar());
        } else {
            RegisterBean bean = (RegisterBean) object;
            sid = bean.getSid();
            token = bean.getToken();
        }
        info.setSid(sid);
        info.setToken(token);
        info.setMobile(mEditPhoneNumber.getText().toString().trim());
        info.save();
        MyCarApplication.getInstance().setUserInfo(info);
    }

    public void sendRequest(String url, Map<String, Object> params, final Class<?> cls) {
        // Without a network only a toast is shown; no request, loading dialog or callback follows.
        if (!isNetworkAvailable()) {
            ToastUtil.showToast(this, "");
        } else {
            HttpClient.postIfNetworkAvailable(url, params, cls, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The loading dialog opened in onRequest is closed before any branch runs,
                    // including when the reply is null.
                    loadingDialog.dismiss();
                    String errorinfo = "";
                    if (object == null) {
                        return;
                    } else {
                        if (object instanceof VerificationCodeBean) {
                            VerificationCodeBean bean = (VerificationCodeBean) object;
                            // A code of 0 means success for all three bean types; any other code
                            // takes the server's error text to the toast at the end.
                            if (bean.getCode() == 0) {
                                loadingDialog.dismiss();
                                // On success the resend countdown starts and the image-code dialog
                                // closes; on failure the dialog stays open and shows the error.
                                startCountdown();
                                if (securityCodeDialog != null) {
                                    securityCodeDialog.dismiss();
                                }
                                return;
                            } else {
                                errorinfo = bean.getErrorinfo();
                                if (securityCodeDialog != null) {
                                    securityCodeDialog.setError(errorinfo);
                                }
                            }
                        } else if (object instanceof RegisterBean) {
                            RegisterBean bean = (RegisterBean) object;
                            if (bean.getCode() == 0) {
                                // 进入首次完善车源信息界面
                                ImproveTheVehicleInfoActivity.setPageMode(100);
                                startActivity(new Intent(LoginActivity.this, ImproveTheVehicleInfoActivity.class));
                                // The session is saved and the isLogin preference set before
                                // finish, while the input fields are still bound.
                                saveLoginInfo(object);
                                PreferenceUtil.putBoolean(LoginActivity.this,"isLogin",true);
                                finish();
                                return;
                            }
                            errorinfo = bean.getErrorinfo();
                        } else if (object instanceof LoginBean) {
                            LoginBean bean = (LoginBean) object;
                            if (bean.getCode() == 0) {
                                // 进入主界面
                                startActivity(new Intent(LoginActivity.this, TabMainActivity.class));
                                saveLoginInfo(object);
                                PreferenceUtil.putBoolean(LoginActivity.this,"isLogin",true);
                                finish();
                                return;
                            }
                            errorinfo = bean.getErrorinfo();
                        }
                    }
                    // Reached for any non-success reply; for a failed verification-code request
                    // the error is shown both here and in the dialog.
                    ToastUtil.showToast(LoginActivity.this, errorinfo);
                }

                @Override
                public void onRequest(Request request) {
                    super.onRequest(request);
                    // isAssignableFrom picks the loading text by the expected reply type; only the
                    // SMS code request gets its own message.
                    if (cls.isAssignableFrom(VerificationCodeBean.class)) {
                        loadingDialog.createIndeterminate("短信下发中，请留意查收").cancelable(false).build();
                        loadingDialog.show();
                    } else {
                        loadingDialog.createIndeterminate("").cancelable(false).build();
                        loadingDialog.show();
                    }
                }

                @Override
                public void onFailure(Request request, Exception ex) {
                    // Shows a toast chosen by request type, then closes the loading dialog so the
                    // screen is usable again.
                    if (cls.isAssignableFrom(VerificationCodeBean.class)) {
                        ToastUtil.showToast(LoginActivity.this, "");
                    } else if (cls.isAssignableFrom(RegisterBean.class)) {
                        ToastUtil.showToast(LoginActivity.this, "");
                    } else if (cls.isAssignableFrom(LoginBean.class)) {
                        ToastUtil.showToast(LoginActivity.this, "");
                    }
                    loadingDialog.dismiss();
                }
            }, getClass().getSimpleName());
        }
    }

    /**
     * passwordMode true hides the close icon, code row, visibility toggle and agreement link and
     * shows the forget-password and register links; false does the reverse. The close icon's
     * visibility set here is the mode flag the rest of the class reads.
     */
    public void switchLoginMode(boolean passwordMode) {
        mIvClose.setVisibility(passwordMode ? View.INVISIBLE : View.VISIBLE);
        mlinearCode.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mTvForgetPassword.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        mRbPassword.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mRegistTip.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mTvToRegist.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        mButtonLogin.setText(passwordMode ? "" : "");
    }

    public boolean isNetworkAvailable() {
        // Any non-negative network type counts as connected.
        return NetworkUtils.getNetworkType(this) >= 0;
    }

    @Override
    public void onBackPressed() {
        // In registration mode Back returns to password login: the password is masked and cleared,
        // and any running countdown is stopped and reset. Only in password mode does Back leave
        // the screen.
        if (mIvClose.getVisibility() == View.VISIBLE) {
            switchLoginMode(true);
            mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditPassword.setText("");
            // handler exists only once a countdown has been started.
            if (handler != null) {
                countdownSeconds = 60;
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("");
                handler.removeCallbacks(countdownTask);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, so nothing may touch them after this point.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // 解除倒计时的方法
        if (handler != null && countdownTask != null) {
            // Pending ticks are removed so none runs after the activity is destroyed.
            handler.removeCallbacks(countdownTask);
            handler = null;
            countdownTask = null;
        }
        // Asks HttpClient to cancel requests tied to this activity.
        HttpClient.cancel(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume report below so the analytics agent sees each visit to this
        // screen.
        MobclickAgent.onPause(LoginActivity.this);
    }

    /**
     * Enables the login button only when the fields the current mode needs are non-empty after
     * trimming: all three in registration mode, number and password in login mode.
     */
    public class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = mEditPhoneNumber.getText().toString().trim();
            String smsCode = mEditCode.getText().toString().trim();
            String password = mEditPassword.getText().toString().trim();
            if (mIvClose.getVisibility() == View.VISIBLE) {
                mButtonLogin.setEnabled(!(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(password)));
            } else {
                mButtonLogin.setEnabled(!(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(LoginActivity.this);
    }

    @Override
    public void securityCode(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("deviceInfo", DeviceUtils.getSystemInfo());
        params.put("deviceId", DeviceUtils.getImei());
        params.put("imageCode", code);
        params.put("type", 1);
        sendRequest(AppConstants.ApiUrls.sendVerificationCodeUrl, params, VerificationCodeBean.class);
    }
}
