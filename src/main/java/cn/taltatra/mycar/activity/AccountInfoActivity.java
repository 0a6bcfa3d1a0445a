/*
 * Shows and edits the signed-in user's account page. On start it fetches the account from the
 * server, fills the avatar, nickname, sex, mobile and real-name labels, copies each value into the
 * shared UserInfo and saves it. Each edit goes through request() or uploadAvatar(). A picked photo
 * (code 1001) goes to the cropper (1002), and the cropped file is uploaded. A sex chosen in
 * SexPopup is posted and, on success, written to the label and UserInfo. The nickname screen
 * (1003) only returns text to show. selectedSex and pendingAction carry the popup's choice into
 * request()'s shared response handler. EventBus registration in initTitleBar is paired with
 * unregistration in onDestroy.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.NoOpEvent;
import cn.taltatra.mycar.event.UserInfoHolder;
import cn.taltatra.mycar.bean.AccountInfoBean;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.UploadIDBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.AuthStatusUtil;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ImageUtils;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.LogoutHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoActivity extends BaseActivity {
    @BindView(R.id.Scroll)
    ScrollView Scroll;
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.nickname_right_Txt)
    TextView nicknameRightTxt;
    @BindView(R.id.sex_Txt)
    TextView sexTxt;
    @BindView(R.id.mobile_Txt)
    TextView mobileTxt;
    @BindView(R.id.real_name_Txt)
    TextView realNameTxt;

    /**
     * Built on the first tap on the sex row and reused for later taps; onDestroy cancels its
     * animation and drops it.
     */
    private SexPopup sexPopup;
    /**
     * Sex picked in the popup, 0 for male and 1 for female, the same mapping request() uses to
     * turn the server's value into a label.
     */
    private int selectedSex;
    /**
     * Read by request()'s BaseResponse branch on success: 1 applies selectedSex, 2 applies
     * uploadResult's URL as the avatar, and any other value makes a successful reply change
     * nothing.
     */
    private int pendingAction;  //保存正在执行的动作(依次为:修改性别;修改头像)

    private DialogHelper loadingDialog;
    private UserInfo userInfo;
    private ImgSelConfig imgSelConfig;

    /**
     * Real-name verification state from the launching intent; it is -2 when the "authState" extra
     * is absent.
     */
    private int authState;

    private LogoutHelper logoutHelper;

    /**
     * Last avatar upload reply; request() reads its URL when pendingAction is 2, so it must
     * already be set on that path.
     */
    private UploadIDBean uploadResult;

    /**
     * Nickname from the last account load; when it is empty the nickname label shows the mobile
     * number instead.
     */
    private String nickName;

    /**
     * Reconfigures the single shared DialogHelper as a spinner with msg that cannot be cancelled,
     * so it stays up until a callback dismisses it.
     */
    private void showLoading(String msg) {
        loadingDialog.createIndeterminate(msg).cancelable(false);
        loadingDialog.show();
    }

    /**
     * Compresses the cropped image and uploads it under the form name "file", parsing the reply as
     * UploadIDBean. A code of -1 shows the server's error text. Any other code takes the returned
     * URL as the new avatar, displays it, saves UserInfo and posts a UserInfoHolder so other
     * subscribers see the change.
     */
    private void uploadAvatar(String cropImagePath) {
        File photoFile = ImageUtils.compressImage(Uri.parse(cropImagePath));
        HttpClient.upload(ApiUrls.uploadAvatarUrl, "file", photoFile, null, UploadIDBean.class, new ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                // A null reply is ignored, so the avatar and stored UserInfo stay as they were.
                if (response != null) {
                    uploadResult = (UploadIDBean) response;
                    if (uploadResult.getCode() == -1) {
                        ToastUtil.showToast(AccountInfoActivity.this, uploadResult.getErrorinfo());
                    } else {
                        userInfo.setAvatar(uploadResult.getUrl());
                        loadAvatar(uploadResult.getUrl());
                        saveUserInfo();
                        // Subscribers get the same UserInfo object that saveUserInfo has just
                        // stored.
                        EventBus.getDefault().post(new UserInfoHolder(userInfo));
                    }
                }
            }

            @Override
            public void onRequest(Request call) {
                super.onRequest(call);
                // The upload spinner is shown when HttpClient reports the request; onFailure
                // dismisses it and shows an upload-failed toast.
                showLoading("上传图像中...");
            }

            @Override
            public void onFailure(Request call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(AccountInfoActivity.this, "头像上传失败");
            }
        }, getClass().getSimpleName());
    }

    /**
     * Does nothing once the activity is finishing, so a late network callback does not start a
     * Glide load bound to a closing activity. The default head image is shown while loading and
     * when the URL fails, and GlideCircleTransform crops the result to a circle.
     */
    private void loadAvatar(String avatarUrl) {
        if (!isFinishing()) {
            Glide.with(AccountInfoActivity.this)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.icon_userhead_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(AccountInfoActivity.this)})
                    .error(R.mipmap.icon_userhead_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userAvatar);
        }
    }

    /**
     * Writes the in-memory UserInfo back to its stored row, keyed by its id, and sets it as the
     * application's current user. Each change in this class calls this after mutating userInfo, so
     * both places hold the new values.
     */
    private void saveUserInfo() {
        userInfo.update(userInfo.getId());
        MyCarApplication.getInstance().setUserInfo(userInfo);
    }

    /**
     * Posts params to url and parses the reply as clazz, and the reply's type picks the handling.
     * An AccountInfoBean fills the whole page. Any other reply is cast to BaseResponse and, on
     * success, routed by pendingAction. Without a network it sends nothing, dismisses the loading
     * dialog and shows a network-error toast.
     */
    void request(String url, Map<String, Object> params, final Class<?> clazz) {
        if (checkNetwork()) {
            HttpClient.postIfNetworkAvailable(url, params, clazz, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    loadingDialog.dismiss();
                    // A null reply only closes the dialog; the labels keep their current text.
                    if (null != response) {
                        if (response instanceof AccountInfoBean) {
                            AccountInfoBean rootBean = (AccountInfoBean) response;
                            // A code of -1 is the server's error signal; any other code is treated
                            // as success.
                            if (rootBean.getCode() == -1) {
                                ToastUtil.showToast(AccountInfoActivity.this, rootBean.getErrorinfo());
                            } else {
                                AccountInfoBean.MemberAccountBean bean = rootBean.getMemberAccount();
                                loadAvatar(bean.getAvatar());
                                userInfo.setAvatar(bean.getAvatar());
                                nickName = bean.getNickName();
                                // The mobile used here is the value already in userInfo, read
                                // before the bean's mobile is copied in below. For example,
                                // nickName "" shows userInfo's current mobile.
                                if (TextUtils.isEmpty(nickName)) {
                                    nicknameRightTxt.setText(userInfo.getMobile());
                                } else {
                                    nicknameRightTxt.setText(nickName);
                                }

                                // 0 shows male and 1 female. Any other value leaves the label
                                // unchanged but is still stored in userInfo below.
                                if (bean.getSex() == 0) {
                                    sexTxt.setText("男");
                                } else if (bean.getSex() == 1) {
                                    sexTxt.setText("女");
                                }
                                userInfo.setSex(bean.getSex());

                                mobileTxt.setText(bean.getMobile());
                                userInfo.setMobile(bean.getMobile());
                                userInfo.setRealName(bean.getRealName());
                                saveUserInfo();
                            }
                        } else {
                            // Any reply that is not an AccountInfoBean is assumed to be a
                            // BaseResponse, which is the class updateSex passes.
                            BaseResponse baseResponse = (BaseResponse) response;
                            if (baseResponse.getCode() == -1) {
                                ToastUtil.showToast(AccountInfoActivity.this, baseResponse.getErrorinfo());
                            } else {
                                if (pendingAction == 1) {
                                    // selectedSex 1 shows female and anything else shows male,
                                    // matching the popup's 1 and 0.
                                    sexTxt.setText(selectedSex == 1 ? "女" : "男");
                                    userInfo.setSex(selectedSex);
                                    saveUserInfo();
                                } else if (pendingAction == 2) {
                                    userInfo.setAvatar(uploadResult.getUrl());
                                    loadAvatar(uploadResult.getUrl());
                                    saveUserInfo();
                                    EventBus.getDefault().post(new UserInfoHolder(userInfo));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Request call, Exception e) {
                    loadingDialog.dismiss();
                    // A failure of the initial account load, whose clazz is AccountInfoBean, only
                    // closes the dialog. Failed edits also show a save-failed toast.
                    if (!clazz.isAssignableFrom(AccountInfoBean.class)) {
                        ToastUtil.showToast(AccountInfoActivity.this, "保存失败");
                    }
                }
            }, this);
        } else {
            // The dialog is dismissed here too because initData shows it before calling request().
            loadingDialog.dismiss();
            ToastUtil.showToast(this, "网络异常，请检查网络");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setToolbarTitleRes(R.string.account_info);
        // Pairs with the unregister in onDestroy; NoOpEvent posts reach onEventMainThread only
        // after this call.
        EventBus.getDefault().register(this);
    }


    /**
     * Opens the cropper on the picked image with code 1002; onActivityResult reads the crop's file
     * path from the "cropImagePath" extra.
     */
    public void startCrop(String cropImgPath) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("path", cropImgPath);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void initData() {
        super.initData();

        // -2 is the fallback when no "authState" extra was passed; AuthStatusUtil turns the value
        // into the label text.
        authState = getIntent().getIntExtra("authState", -2);
        realNameTxt.setText(AuthStatusUtil.getAuthStatusText(authState));

        imgSelConfig = ImgSelHelper.buildConfig(this, false, true, false);
        logoutHelper = new LogoutHelper(this);
        userInfo = MyCarApplication.getInstance().getUserInfo();
        // Must exist before showLoading and request() below, both of which use it.
        loadingDialog = new DialogHelper(this);

        showLoading("加载中...");
        request(ApiUrls.accountInformationUrl, null, AccountInfoBean.class);
    }

    /**
     * Sends only the sex value. Unlike the initial load it shows no loading dialog first, and
     * pendingAction must already be 1 for the success branch to apply it.
     */
    public void updateSex(int sex) {
        Map<String, Object> params = new HashMap<>();
        params.put("sex", sex);
        request(ApiUrls.updateSexUrl, params, BaseResponse.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开相册回调
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // The selector returns a list of paths; only the first is cropped, and a null or empty
            // list does nothing.
            List<String> pathList = data.getStringArrayListExtra("result");
            if (null != pathList && pathList.size() > 0) {
                startCrop(pathList.get(0));
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            //裁剪回调
            String cropImagePath = data.getStringExtra("cropImagePath");
            //当保存路径不为空时上传图像
            if (!TextUtils.isEmpty(cropImagePath)) {
                // If no file exists at the returned path, a save-failed toast is shown instead of
                // uploading.
                File file = new File(cropImagePath);
                if (file.exists()) {
                    uploadAvatar(file.getPath());
                } else {
                    ToastUtil.showToast(this, "保存失败");
                }
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            //修改昵称回调
            String nickName = data.getStringExtra("nickName");
            // Only the label changes here; neither userInfo nor the nickName field is updated from
            // this result.
            if (!TextUtils.isEmpty(nickName)) {
                nicknameRightTxt.setText(nickName);
            }
        }
    }

    /**
     * Handles taps on the account rows. Each row opens its screen or the sex popup, and codes 1001
     * and 1003 bring the picker's and nickname editor's results back to onActivityResult.
     */
    @OnClick({R.id.avatar_Rl, R.id.nickname_Rl, R.id.sex_Rl, R.id.real_name_Rl, R.id.modify_password_Tv, R.id.login_out_Rl})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //头像库添加头像
            case R.id.avatar_Rl:
                ImgSelActivity.start(this, imgSelConfig, 1001);
                break;
            //修改昵称
            case R.id.nickname_Rl:
                intent = new Intent(this, NickNameActivity.class);
                // The editor gets the label's current text, which is the mobile number when no
                // nickname is set.
                intent.putExtra("nickName", nicknameRightTxt.getText().toString());
                startActivityForResult(intent, 1003);
                break;
            //修改性别
            case R.id.sex_Rl:
                if (sexPopup == null) {
                    sexPopup = new SexPopup(this, Scroll);
                }
                sexPopup.show();
                break;
            case R.id.real_name_Rl:
                startActivity(new Intent(this, RealNameAuthActivity.class));
                //修改实名认证
                break;
            //修改密码
            case R.id.modify_password_Tv:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            //退出登陆
            case R.id.login_out_Rl:
                // LogoutHelper carries out the logout; onDestroy calls cancelLogout on the same
                // helper.
                logoutHelper.logout();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_account_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any logout still held by the helper when the page goes away.
        logoutHelper.cancelLogout();
        if (sexPopup != null) {
            // Stops the popup's fade and drops the references, so no animation keeps running on a
            // view of the destroyed activity.
            sexPopup.contentView.clearAnimation();
            sexPopup.animation.cancel();
            sexPopup.animation = null;
            sexPopup = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Full-width sheet anchored to the bottom of the window for choosing sex. A touch released
     * above the sheet's top edge closes it. Each button writes the choice into the outer
     * activity's selectedSex and pendingAction, calls updateSex and closes the popup.
     */
    public class SexPopup extends PopupWindow {
        private Animation animation;
        private View anchorView;
        private View contentView;

        SexPopup(Context context, View showView) {
            this.anchorView = showView;
            contentView = View.inflate(context, R.layout.popup_sex_select, null);
            LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
            animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            // The fade runs on the whole content while the inner sheet slides up from the bottom.
            contentView.startAnimation(animation);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_bottom));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // Android versions; colour 0 makes it fully transparent.
            setBackgroundDrawable(new ColorDrawable(0));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(contentView);
            update();

            contentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Compares the release point with the sheet's top in content coordinates. For
                    // example, with the sheet top at 800, a release at y = 500 closes the popup
                    // and one at y = 900 does not. Every touch is consumed.
                    int height = contentView.findViewById(R.id.ll_popup).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

            Button popupwindowsFemale = (Button) contentView.findViewById(R.id.item_popupwindows_female);
            Button popupwindowsMale = (Button) contentView.findViewById(R.id.item_popupwindows_male);

            //女
            popupwindowsFemale.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedSex = 1;
                    // pendingAction is set to 1 before updateSex so request() applies the reply as
                    // a sex change.
                    pendingAction = 1;
                    updateSex(selectedSex);
                    dismiss();
                }
            });

            //男
            popupwindowsMale.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedSex = 0;
                    pendingAction = 1;
                    updateSex(selectedSex);
                    dismiss();
                }
            });
        }

        /**
         * Shows the popup at the bottom of the window that holds the scroll view.
         */
        public void show() {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Any NoOpEvent, whatever its content, sets the real-name label to "verification in progress".
     * Delivery runs on the main thread because the handler writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpEvent event) {
        realNameTxt.setText(getString(R.string.tab_main_mine_name_auth_ing));
    }
}
