/*
 * Lets the user edit a nickname received in the "nickName" intent extra and save it to the server.
 * The toolbar save button trims the text, rejects empty input, and closes without a request when
 * the name is unchanged; otherwise it posts the new name. On success it updates the cached
 * UserInfo and returns the name to the caller as a RESULT_OK extra. The back key and back presses
 * both go through onBackPressed, which offers a save-or-discard dialog when the text differs from
 * the original; that dialog's save button reuses the toolbar click path.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.AccountInfoBean;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class NickNameActivity extends BaseActivity {
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.nickname_Et)
    InputMyEditText mNicknameEt;

    /**
     * Makes onWindowFocusChanged force the keyboard open only on the first focus gain, not each
     * time the window regains focus, such as after a dialog closes.
     */
    private boolean hasRequestedFocus;

    /**
     * Trimmed copy of the incoming extra, or null when the extra is absent; both the back-press
     * check and the save check compare against it to decide whether anything changed.
     */
    private String originalNickName;
    /**
     * Shared with the network callback: the success handler reads this field for UserInfo and the
     * result intent, so it must still hold the trimmed name when the response arrives.
     */
    private String nickName;
    /**
     * Fetched from the application just before the request; the success callback changes and
     * persists this same instance.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_nick_name);
        setToolbarTitle("昵称");
        mToolbarRightIcon.setVisibility(View.VISIBLE);
        mToolbarRightIcon.setText("保存");

        originalNickName = getIntent().getStringExtra("nickName");
        // One helper serves both the discard prompt and the loading spinner, so it must exist
        // before onBackPressed or a save click can run.
        dialogHelper = new DialogHelper(this);

        if (!TextUtils.isEmpty(originalNickName)) {
            originalNickName = originalNickName.trim();
            mNicknameEt.setText(originalNickName);
            // Puts the cursor at the end of the prefilled text, e.g. "Tom" gives selection 3.
            int length = mNicknameEt.getText().toString().trim().length();
            mNicknameEt.setSelection(length);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before the base teardown, while the edit view is still in place.
        DeviceUtils.hideKeyboard(mNicknameEt);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Not trimmed here, unlike in save: "Tom " against original "Tom" counts as a change and
        // raises the prompt, although saving would then finish without a request.
        nickName = mNicknameEt.getText().toString();
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(originalNickName)) {
            // cancelable(false) forces a button choice, so the dialog cannot be dismissed without
            // saving or discarding.
            dialogHelper.createFull(getString(R.string.account_title), getString(R.string.account_is_save, getString(R.string.perssion_go_setting)), "保存", "取消").cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Goes through onViewClicked, so the empty and unchanged checks and the
                    // loading spinner all apply.
                    mToolbarRightIcon.performClick();
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    // Discards the edit and closes without setting a result.
                    dialogHelper.dismiss();
                    finish();
                }
            });
            dialogHelper.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 屏蔽原本的返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true without calling the base implementation, so back is handled only
        // by onBackPressed and other keys are reported as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @OnClick(R.id.toolbar_right_icon)
    public void onViewClicked() {
        // Trimmed, so "  " counts as empty and "Tom " matches an original "Tom".
        nickName = mNicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), "昵称不能为空");
        } else if (nickName.equals(originalNickName)) {
            finish();
        } else {

            // The spinner is non-cancelable; postNickName dismisses it in every outcome: no
            // network, success or failure.
            dialogHelper.createIndeterminate("加载中...").cancelable(false).build();
            dialogHelper.show();
            userInfo = MyCarApplication.getInstance().getUserInfo();
            Map<String, Object> map = new HashMap<>();
            map.put("nickname", nickName);
            postNickName(AppConstants.ApiUrls.updateNicknameUrl, map, BaseResponse.class);
        }
    }

    /**
     * clazz is passed to HttpClient and also checked in onFailure; onSuccess always casts the
     * response to BaseResponse.
     */
    void postNickName(String paramUrl, Map<String, Object> params, final Class<?> clazz) {
        if (!isNetworkAvailable()) {
            dialogHelper.dismiss();
            ToastUtil.showToast(this, "网络异常，请检查网络");
        } else {
            HttpClient.postIfNetworkAvailable(paramUrl, params, clazz, new ResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    dialogHelper.dismiss();
                    if (response != null) {
                        BaseResponse ret = (BaseResponse) response;
                        // Code -1 means the server rejected the name: its error text is shown and
                        // the screen stays open. Any other code is treated as success.
                        if (ret.getCode() == -1) {
                            ToastUtil.showToast(MyCarApplication.getInstance(), ret.getErrorinfo());
                        } else {
                            userInfo.setNickName(nickName);
                            // Persists the change under the user's id, then stores the instance in
                            // the application so later reads see the new name.
                            userInfo.update(userInfo.getId());
                            MyCarApplication.getInstance().setUserInfo(userInfo);
                            Intent intent = new Intent();
                            intent.putExtra("nickName", nickName);
                            // Returns the name under the same "nickName" key that the screen
                            // received it by.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    dialogHelper.dismiss();
                    // The failure toast is skipped only when clazz is AccountInfoBean or a
                    // supertype of it.
                    if (!clazz.isAssignableFrom(AccountInfoBean.class)) {
                        ToastUtil.showToast(MyCarApplication.getInstance(), "保存失败");
                    }
                }
            }, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Running this on window focus rather than in onCreate gives focus to the edit view once
        // the window is actually shown.
        if (hasFocus && !hasRequestedFocus) {
            mNicknameEt.setFocusable(true);
            mNicknameEt.setFocusableInTouchMode(true);
            DeviceUtils.focusAndShowKeyboard(mNicknameEt);
            hasRequestedFocus = true;
        }
    }
}
