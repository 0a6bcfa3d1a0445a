/*
 * Offers a form to change the account password. The reset button is enabled only while all three
 * fields hold non-blank text, which is checked after every edit. A click posts the trimmed old,
 * new and confirmation values with the session sid and token through HttpClient. A result code of
 * 0 shows a toast and closes the screen, while -1 shows the server's error text.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.old_password_Edt)
    InputMyEditText oldPasswordEdt;
    @BindView(R.id.new_password_Edt)
    InputMyEditText newPasswordEdt;
    @BindView(R.id.confirm_password_Edt)
    InputMyEditText confirmPasswordEdt;
    @BindView(R.id.reset_password_Btn)
    Button resetPasswordBtn;
    /**
     * Progress dialog that stays up while the password request runs.
     */
    private DialogHelper progressHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_modify_password);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitleRes(R.string.modify_password);
        progressHelper = new DialogHelper(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // One watcher serves all three fields, so an edit in any of them re-checks the button
        // state.
        oldPasswordEdt.addTextChangedListener(this);
        newPasswordEdt.addTextChangedListener(this);
        confirmPasswordEdt.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Values are trimmed, so a field that holds only spaces counts as empty and keeps the
        // button disabled.
        String oldPassword = oldPasswordEdt.getText().toString().trim();
        String newPassword = newPasswordEdt.getText().toString().trim();
        String confirmPassword = confirmPasswordEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) &&
                !TextUtils.isEmpty(confirmPassword)) {
            resetPasswordBtn.setEnabled(true);
        } else {
            resetPasswordBtn.setEnabled(false);
        }
    }

    @OnClick(R.id.reset_password_Btn)
    public void onClick() {
        // The fields are read again at click time rather than reused from the watcher.
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("old_password", oldPasswordEdt.getText().toString().trim());
        params.put("new_password", newPasswordEdt.getText().toString().trim());
        params.put("confirm_password", confirmPasswordEdt.getText().toString().trim());
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.updatePasswordUrl, params, BaseResponse.class,
                new ResultCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressHelper.dismiss();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // A null result and any code other than 0 or -1 produce no feedback.
                        if (null != result) {
                            BaseResponse baseResponse = (BaseResponse) result;
                            if (baseResponse.getCode() == 0) {
                                ToastUtil.showToast(ModifyPasswordActivity.this, "密码已重置");
                                ModifyPasswordActivity.this.finish();
                            } else if (baseResponse.getCode() == -1) {
                                ToastUtil.showToast(ModifyPasswordActivity.this, baseResponse.getErrorinfo() + "");
                            }
                        }
                    }

                    @Override
                    public void onRequest(Request request) {
                        super.onRequest(request);
                        // The dialog cannot be cancelled by the user while the request is sent.
                        progressHelper.createProgress().cancelable(false);
                        progressHelper.show();
                    }

                    @Override
                    public void onFailure(Request request, Exception exception) {
                        // A transport failure shows the exception text as a toast.
                        ToastUtil.showToast(ModifyPasswordActivity.this, exception.toString() + "");
                    }
                }, getClass().getSimpleName());
    }
}
