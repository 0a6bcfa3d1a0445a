/*
 * Handles pushed messages through the GTIntentService callbacks. The callback that takes a
 * GTTransmitMessage pulls out the payload bytes, and dispatchPushMessage parses them as JSON and
 * branches on bizType. A message whose sid differs from the signed-in user's is dropped, but an
 * empty sid passes. Depending on the type, it raises a stored unread counter and posts it on
 * EventBus, marks the user unbound and posts events, or shows a notification. Tapping that
 * notification opens TabMainActivity when the isLogin preference is true and StartActivity
 * otherwise.
 */
package cn.taltatra.mycar.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.StartActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.event.SelectionHolder;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.d;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收个推透传消息, 按 bizType 分发事件或弹出通知
 */
public class MyCarIntentService extends GTIntentService {

    @Override
    public void a(Context context, GTTransmitMessage msg) {
        msg.a();
        String taskid = msg.e();
        String messageid = msg.d();
        byte[] payload = msg.f();
        msg.b();
        msg.c();

        // This runs for every message, including one with a null payload, because it comes before
        // the payload check.
        d.a().a(context, taskid, messageid, 90001);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            dispatchPushMessage(context, data);
        }
    }

    private void dispatchPushMessage(Context context, String data) {
        // Read once before parsing, so every notification branch picks its target activity from
        // the same value.
        boolean isLogin = PreferenceUtil.getBoolean2(context, "isLogin", false);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getInt and getString throw JSONException if any of the four keys is missing, so
                // a message without title is dropped even for bizType 601, which never uses it.
                int bizType = jsonObject.getInt("bizType");           //业务通知类型
                String sid = jsonObject.getString("sid");             //与当前用户的 sid 比对
                String title = jsonObject.getString("title");           //消息标题
                String content = jsonObject.getString("content");       //消息内容
                // Example: an empty sid goes through to the switch, while sid "abc" for a user
                // whose sid is "xyz" returns here with no effect.
                if (!TextUtils.isEmpty(sid)
                        && !sid.equals(MyCarApplication.getInstance().getUserInfo().getSid())) {
                    return;
                }
                if (bizType == 601) {
                    // The counter is saved before it is posted, so subscribers and storage agree:
                    // a stored 4 becomes 5 in both places.
                    int index = PreferenceUtil.getInt2(context, "message_unread_count", 0) + 1;
                    PreferenceUtil.putInt(context, "message_unread_count", index);
                    SelectionHolder holder = new SelectionHolder();
                    holder.setIndex(index);
                    EventBus.getDefault().post(holder);
                } else if (bizType == 701) {
                    // The same UserInfo object is changed, persisted with its own id, and set back
                    // on the application before the events are posted.
                    UserInfo userInfo = MyCarApplication.getInstance().getUserInfo();
                    userInfo.setBind(false);
                    userInfo.update(userInfo.getId());
                    MyCarApplication.getInstance().setUserInfo(userInfo);
                    EventBus.getDefault().post(new TypedLabel(2));
                    EventBus.getDefault().post(new NoOpRecord());
                } else if (bizType == 702 || bizType == 703) {
                    // 702 and 703 share one id, so a newer message of either type replaces the
                    // older notification; the intent carries no extras.
                    showNotification(context, title, content, 2147483547,
                            new Intent(context, isLogin ? TabMainActivity.class : StartActivity.class));
                    EventBus.getDefault().post(new NoOpRecord());
                } else if (bizType == 801 || bizType == 802 || bizType == 803) {
                    // 801 to 803 share an id with 704, so these messages replace each other's
                    // notification; only a logged-in user's intent gets type 801, while 704 always
                    // sets its type.
                    Intent intent = new Intent(context, isLogin ? TabMainActivity.class : StartActivity.class);
                    if (isLogin) {
                        intent.putExtra("type", 801);
                    }
                    showNotification(context, title, content, 2147483447, intent);
                } else if (bizType == 704) {
                    Intent intent = new Intent(context, isLogin ? TabMainActivity.class : StartActivity.class);
                    intent.putExtra("type", 704);
                    showNotification(context, title, content, 2147483447, intent);
                }
            } catch (JSONException e) {
                // A malformed payload only prints a stack trace, and a bizType outside the handled
                // values falls through and does nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * id is both the request code and the notification id, so equal ids replace both: the intents
     * differ only in extras, so FLAG_UPDATE_CURRENT puts the new extras in. FLAG_ONE_SHOT lets the
     * intent be sent only once.
     */
    private void showNotification(Context context, String title, String content, int id, Intent msgIntent) {
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent msgPendingIntent = PendingIntent.getActivity(context, id, msgIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager msgMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The application context backs the builder; auto-cancel removes the notification when it
        // is tapped, and the only default is vibration.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication());
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(msgPendingIntent)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.logo_start);
        msgMgr.notify(id, builder.build());
    }

    @Override
    public void a(Context context, boolean online) {

    }

    /**
     * The client id is only logged here, not stored.
     */
    @Override
    public void a(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void a(Context context, int i) {

    }

    @Override
    public void a(Context context, GTCmdMessage gtCmdMessage) {

    }

}
