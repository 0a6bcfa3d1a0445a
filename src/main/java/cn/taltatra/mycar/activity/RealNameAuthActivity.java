/*
 * Lets the current user send a photo of an identity card for real-name checking, and shows the
 * checking state the server reports. initData builds the picker config and fetches the current
 * state, which showAuthStatus maps to one of four layouts. A picked image path is kept by
 * onActivityResult and uploaded by the apply button. The upload's returned server path goes to
 * submitAuth, and both calls report their outcome through showAuditing. Every request carries the
 * sid and token of the user held by the application object.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.RealNameAuthBean;
import cn.taltatra.mycar.bean.UploadIDBean;
import cn.taltatra.mycar.event.NoOpEvent;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.ToastUtil;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RealNameAuthActivity extends BaseActivity{

    @BindView(R.id.identity_Iv)
    ImageView identityIv;
    @BindView(R.id.auth_upload_Txt)
    TextView authUploadTxt;
    @BindView(R.id.auth_upload_tip_Ll)
    LinearLayout authUploadTipLl;
    @BindView(R.id.auth_upload_Iv)
    ImageView authUploadIv;

    @BindView(R.id.apply_auth_Btn)
    Button applyAuthBtn;
    @BindView(R.id.audit_Txt)
    TextView auditTxt;
    @BindView(R.id.already_auth_Ll)
    LinearLayout alreadyAuthLl;

    /**
     * Built in initData; onClick passes it to the picker each time an image is tapped.
     */
    private ImgSelConfig imgSelConfig;
    /**
     * Stays null until the picker returns a result; while it is null or empty, the apply button's
     * upload call does nothing.
     */
    private String selectedImagePath;

    /**
     * Created in setupViews and used only by the upload callbacks; the status query uses
     * BaseActivity's showLoading2 and hideLoading2 instead.
     */
    private DialogHelper loadingDialog;
    @BindView(R.id.auth_Rl)
    RelativeLayout authRl;

    /**
     * 显示审批结果
     * @param authBean
     */
    private void showAuthStatus(RealNameAuthBean.RealNameAuth authBean) {
        // Any status other than the three listed below falls to the last branch, which shows the
        // empty upload prompt with the apply button.
        int status = authBean.getStatus();
        /** 0待审批 1 通过 -1 驳回 **/
        if (0 == status) {
            authRl.setVisibility(View.VISIBLE);
            alreadyAuthLl.setVisibility(View.GONE);
            authUploadTipLl.setVisibility(View.GONE);
            applyAuthBtn.setVisibility(View.GONE);
            identityIv.setVisibility(View.VISIBLE);
            auditTxt.setVisibility(View.VISIBLE);
            // Disabled while pending so tapping the shown card cannot open the picker and replace
            // an image under review; auditTxt keeps whatever text it already had.
            identityIv.setEnabled(false);
            Glide.with(this).load(authBean.getUrl()).asBitmap().centerCrop().into(identityIv);
        } else if (-1 == status) {
            authRl.setVisibility(View.VISIBLE);
            alreadyAuthLl.setVisibility(View.GONE);
            authUploadTipLl.setVisibility(View.GONE);
            applyAuthBtn.setVisibility(View.VISIBLE);
            identityIv.setVisibility(View.VISIBLE);
            auditTxt.setVisibility(View.VISIBLE);
            // A rejected card stays tappable and the apply button stays visible, so the user can
            // pick a new image and resubmit; the text switches to the failure message.
            identityIv.setEnabled(true);
            Glide.with(this).load(authBean.getUrl()).asBitmap().centerCrop().into(identityIv);
            auditTxt.setText(getString(R.string.auth_real_name_failed));
        } else if (1 == status) {
            authRl.setVisibility(View.GONE);
            alreadyAuthLl.setVisibility(View.VISIBLE);
        } else {
            authRl.setVisibility(View.VISIBLE);
            alreadyAuthLl.setVisibility(View.GONE);
            authUploadTipLl.setVisibility(View.VISIBLE);
            applyAuthBtn.setVisibility(View.VISIBLE);
            identityIv.setVisibility(View.GONE);
            auditTxt.setVisibility(View.GONE);
        }
    }

    /**
     * true gives the under-review state (button hidden, review text shown, image locked) and false
     * gives the reverse; the review text is set either way but only visible for true.
     */
    void showAuditing(boolean isAuditing) {
        applyAuthBtn.setVisibility(isAuditing ? View.GONE : View.VISIBLE);
        auditTxt.setText(getString(R.string.auth_real_name_audit));
        auditTxt.setVisibility(isAuditing ? View.VISIBLE: View.GONE);
        identityIv.setEnabled(!isAuditing);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_real_name_auth);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitleRes(R.string.auth_real_name);
        loadingDialog = new DialogHelper(this);
    }

    /**
     * Sends the chosen image under the field name file with sid and token. A null or empty path
     * does nothing, with no message. A zero response code submits the server's returned path for
     * review; any other code or a transport failure toasts and re-enables editing.
     */
    void uploadIdentityCard(String path) {
        if (!TextUtils.isEmpty(path)) {
            File idCardFile = new File(path);
            Map<String, Object> params = new HashMap<>();
            params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
            params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
            HttpClient.upload(AppConstants.ApiUrls.uploadIdcardUrl, "file", idCardFile, params, UploadIDBean.class, new ResultCallback() {

                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        UploadIDBean bean = (UploadIDBean) obj;
                        if (bean.getCode() == 0) {
                            ToastUtil.showToast(RealNameAuthActivity.this, "身份证上传成功");
                            // The path from the upload response, not the local file path, is what
                            // submitAuth sends.
                            submitAuth(bean.getPath());
                        } else {
                            ToastUtil.showToast(RealNameAuthActivity.this, "身份证上传失败");
                            showAuditing(false);
                        }
                    }
                }

                @Override
                public void onRequest(Request request) {
                    super.onRequest(request);
                    loadingDialog.createIndeterminate("身份证上传中...").cancelable(false);
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    ToastUtil.showToast(RealNameAuthActivity.this, "身份证上传失败");
                    showAuditing(false);
                }
            }, getClass().getSimpleName());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        imgSelConfig = ImgSelHelper.buildConfig(this, false, true, false);
        // The layout then reflects the server's record rather than the inflated defaults.
        requestAuthStatus();
    }

    /**
     * Asks the server to review the card stored at the given server path. A zero code locks the
     * screen in the under-review state and posts a NoOpEvent; any other code re-enables editing
     * without a message.
     */
    void submitAuth(String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("path", path);
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.applyIdcardUrl, params, BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (baseResponse.getCode() == 0) {
                        showAuditing(true);
                        // Notifies any subscribers on the default EventBus that the submission
                        // went through.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new NoOpEvent());
                    } else {
                        showAuditing(false);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                ToastUtil.showToast(RealNameAuthActivity.this, "申请认证失败");
                showAuditing(false);
            }
        }, getClass().getSimpleName());
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Fetches the current verification record. Code 0 with a record updates the layout through
     * showAuthStatus; code 0 without one leaves the layout untouched; code -1 toasts the server's
     * error text; any other code is ignored.
     */
    public void requestAuthStatus() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.viewIdcardUrl, params, RealNameAuthBean.class, new ResultCallback() {

            @Override
            public void onStart() {
                super.onStart();
                hideLoading2();
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    RealNameAuthBean bean = (RealNameAuthBean) obj;
                    if (bean.getCode() == 0) {
                        RealNameAuthBean.RealNameAuth realNameAuth = bean.getRealNameAuth();
                        if (realNameAuth != null) {
                            showAuthStatus(realNameAuth);
                        }
                    } else if (bean.getCode() == -1) {
                        // Appending an empty string turns a null errorinfo into the text null
                        // instead of passing null to the toast.
                        ToastUtil.showToast(RealNameAuthActivity.this, bean.getErrorinfo() + "");
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                showLoading2();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                ToastUtil.showToast(RealNameAuthActivity.this, "" + exception.toString());
            }
        }, getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 204 is the request code onClick uses when opening the picker; results from any other
        // request, or a cancelled pick, are ignored.
        if (requestCode == 204
                && resultCode == RESULT_OK) {
            if (null != data) {
                // The picker returns its selection under the result key; only the first path is
                // used.
                List<String> list = data.getStringArrayListExtra("result");
                if (list != null && list.size() > 0) {
                    if (isFinishing()) return;
                    selectedImagePath = list.get(0);
                    authUploadTipLl.setVisibility(View.GONE);
                    identityIv.setVisibility(View.VISIBLE);
                    // Enables the apply button now that selectedImagePath holds a file to upload.
                    applyAuthBtn.setEnabled(true);
                    Glide.with(this).load(selectedImagePath).asBitmap().centerCrop().into(identityIv);
                }
            }
        }
    }

    /**
     * Both image views open the picker, so the empty prompt and the shown card both let the user
     * choose an image; the button starts the upload-then-submit chain.
     */
    @OnClick({R.id.apply_auth_Btn, R.id.identity_Iv, R.id.auth_upload_Iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identity_Iv:
            case R.id.auth_upload_Iv:
                ImgSelActivity.startForResult(this, imgSelConfig, 204);
                break;
            case R.id.apply_auth_Btn:
                uploadIdentityCard(selectedImagePath);
                break;
        }
    }
}
