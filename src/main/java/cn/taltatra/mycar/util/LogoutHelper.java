/*
 * Logs the user out. It posts device info, the Getui push client id, the sid and the token to the
 * logout endpoint, with a loading dialog that cannot be cancelled while the request runs. Whether
 * the request succeeds or fails, it clears local login state and returns to the login screen. The
 * user info is captured at construction, so a logged-in user must exist then.
 */
package cn.taltatra.mycar.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.activity.LoginActivity;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class LogoutHelper {

    private Context context;

    private UserInfo userInfo;
    private DialogHelper loadingDialog;

    public LogoutHelper(Context context) {
        this.context = context;

        // This is a snapshot taken at construction; logout sends this object's sid and token, not
        // whatever user is current later.
        this.userInfo = MyCarApplication.getInstance().getUserInfo();
        loadingDialog = new DialogHelper(context);
    }

    public void logout() {

        Map<String, Object> map = new HashMap<>();

        map.put("deviceInfo", DeviceUtils.getSystemInfo());
        map.put("clientId", PushManager.getInstance().getClientid(context));
        map.put("sid", userInfo.getSid());
        map.put("token", userInfo.getToken());

        // onSuccess and onFailure both call clearLoginState, so the local logout completes even
        // when the server call fails.
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.logoutUrl, map, BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                clearLoginState();
            }

            @Override
            public void onRequest(okhttp3.Request request) {
                super.onRequest(request);

                // Cancelable(false) keeps the user from dismissing the dialog mid-request; only
                // the success or failure callbacks close it.
                loadingDialog.createIndeterminate("正在退出").cancelable(false);
                loadingDialog.show();
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
                loadingDialog.dismiss();
                clearLoginState();
            }
        }, context);
    }

    /**
     * Order of steps: cancel all notifications, drop the in-memory user, delete the stored
     * UserInfo rows, and reset the login flag and unread count. Only then does it open
     * LoginActivity with CLEAR_TOP and finish every activity, so no screen survives with stale
     * state.
     */
    public void clearLoginState() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        MyCarApplication.getInstance().setUserInfo(null);
        DataSupport.deleteAll(UserInfo.class);

        PreferenceUtil.putBoolean(context, "isLogin", false);

        PreferenceUtil.putInt(context, "message_unread_count", 0);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        MyCarApplication.getInstance().finishAllActivities();
    }

    public void cancelLogout() {
        // Cancels only the HTTP call through the context passed when posting; it does not clear
        // any login state itself.
        HttpClient.cancel(context);
    }
}
