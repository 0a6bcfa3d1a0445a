/*
 * Feeds push payloads through the app's push intent service and checks the unread count, the bind
 * flag, the notifications and the screens their taps open. It then checks the messages screen
 * against comments another member posts over HTTP, and the map screen launched straight from an
 * intent. Each test starts from the user that setUp gets from Server.loggedIn and ends with
 * Server.settle. push() only works after the splash has registered the push service (startApp).
 * tap() drains the screens started so far, so it returns only the intent the notification's
 * PendingIntent starts.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.taltatra.mycar.activity.AMapActivity;
import cn.taltatra.mycar.activity.FlowListActivity;
import cn.taltatra.mycar.activity.MessageActivity;
import cn.taltatra.mycar.activity.GuardPhotoCrashVideoActivity;
import cn.taltatra.mycar.activity.StartActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.getui.MyCarIntentService;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.Backend;
import server.CommunityPaths;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45 push messages, J46 the messages screen, and the old map screen: the last two are opened by nothing, only launched. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Notification ids that the tests look up: guard alerts (702, 703) share GUARD_ID, and data
     * and crash alerts (704, 801, 802) share DATA_ID. A later push under the same id replaces the
     * earlier notification, which j45NotificationsOpenTheTabsAtTheirPage relies on.
     */
    private static final int GUARD_ID = 2147483547;
    private static final int DATA_ID = 2147483447;

    private Backend.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        user = Server.loggedIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The app started as the user would: the splash registers the push service. */
    private void startApp() throws Exception {
        assertEquals(TabMainActivity.class, next(open(StartActivity.class)).getClass());
    }

    /** Getui hands a pass-through message to the registered intent service. */
    private void push(int bizType, String sid, String title) throws InterruptedException {
        // The content is always the title plus a fixed suffix, so title 震动提醒 gives 震动提醒的内容, which
        // the 703 check reads back. Parts are joined unescaped, so a title or sid must not hold a
        // quote or backslash.
        String payload = "{\"bizType\":" + bizType + ",\"sid\":\"" + sid + "\",\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\"}";
        Intent intent = PushManager.getInstance().deliver(app, payload.getBytes(StandardCharsets.UTF_8));
        // handleIntent runs the service on the test thread, so the message's own handling is done
        // when it returns; only work it posts elsewhere needs the loop below.
        Robolectric.buildIntentService(MyCarIntentService.class, intent).create().handleIntent();
        // What the message sets off (NoOpRecord makes a subscribed MyCarFragment reload) lands before the test goes on.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 10 ms idle plus 10 ms real sleep give other threads about 300 ms to
            // post back, and let the main thread run what they post.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The intent a tap on the notification starts. */
    private Intent tap(int id) throws Exception {
        // Drains every intent already recorded, such as the tab screen from startApp, so the read
        // after send() gets the notification's intent and not a stale one.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        // Fires the notification's PendingIntent; throws NullPointerException when nothing was
        // posted under this id.
        notification(id).contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void j45UnreadCountAndUnboundDevice() throws Exception {
        startApp();
        UserInfo mine = MyCarApplication.getInstance().getUserInfo();
        mine.setBind(true);
        // One message addressed to this member and one to every member (sid empty) both count as
        // unread, which gives 2.
        push(601, user.sid, "新消息");
        push(601, "", "新消息");
        assertEquals(2, PreferenceUtil.getInt2(app, "message_unread_count", 0));
        // A 701 addressed to this member clears the bind flag on the same UserInfo object the app
        // holds.
        push(701, user.sid, "设备已解绑");
        assertFalse(mine.isBind());
    }

    @Test
    public void j45NotificationsOpenTheTabsAtTheirPage() throws Exception {
        startApp();
        // To any member (sid ""): 702 and 703 post NoOpRecord, which earlier tests' MyCarFragments, still subscribed, also get.
        push(702, "", "防盗提醒");
        assertEquals("防盗提醒", shadowOf(notification(GUARD_ID)).getContentTitle().toString());
        assertEquals(TabMainActivity.class.getName(), tap(GUARD_ID).getComponent().getClassName());
        // 703 reuses GUARD_ID, so the notification now carries the newer message's content text.
        push(703, "", "震动提醒");
        assertEquals("震动提醒的内容", shadowOf(notification(GUARD_ID)).getContentText().toString());

        push(704, "", "碰撞提醒");
        // 802 arrives after 704 under the same DATA_ID, so the tap opens the flow list, not the
        // crash screen.
        push(802, "", "流量提醒");
        assertEquals("流量提醒", shadowOf(notification(DATA_ID)).getContentTitle().toString());
        assertEquals(FlowListActivity.class, next(AppStart.open(tap(DATA_ID))).getClass());

        // Reposting 704 makes it the latest under DATA_ID again, so its tap now opens the crash
        // video screen with type 120.
        push(704, "", "碰撞提醒");
        Activity crash = next(AppStart.open(tap(DATA_ID)));
        assertEquals(GuardPhotoCrashVideoActivity.class, crash.getClass());
        assertEquals(120, crash.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void j45DropsAnotherMembersMessageAndLoggedOutOpensTheSplash() throws Exception {
        startApp();
        // The prefix 9 makes a sid different from this member's, so both messages are dropped: no
        // guard notification and an unread count of 0.
        push(702, "9" + user.sid, "别人的提醒");
        push(601, "9" + user.sid, "别人的消息");
        assertNull(notification(GUARD_ID));
        assertEquals(0, PreferenceUtil.getInt2(app, "message_unread_count", 0));

        // With isLogin false, the tap on the 801 alert opens the splash, with no type extra.
        PreferenceUtil.putBoolean(app, "isLogin", false);
        push(801, "", "流量提醒");
        Intent tapped = tap(DATA_ID);
        assertEquals(StartActivity.class.getName(), tapped.getComponent().getClassName());
        assertFalse(tapped.hasExtra("type"));
    }

    /** Another member's app calls the server. */
    private void as(Backend.User member, String path, String... params) throws Exception {
        // Every call carries the member's sid and a fresh token, then params as name/value pairs;
        // an odd count throws ArrayIndexOutOfBoundsException at params[i + 1].
        FormBody.Builder form = new FormBody.Builder().add("sid", member.sid).add("token", Server.backend().newToken(member));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(Server.backend().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only checks that the body holds a code 0 field; try-with-resources closes the
            // response and frees its connection.
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    @Test
    public void j46CommentsAndLikesOnTheMembersMoments() throws Exception {
        Backend backend = Server.backend();
        Backend.User other = backend.addUser(AccountTest.newMobile(), "secret1");
        String mine = CommunityPaths.addMoment(backend, user, "我的车", new ArrayList<String>());
        String theirs = CommunityPaths.addMoment(backend, other, "别人的车", new ArrayList<String>());
        // Of these five calls, only the other member's comment, reply and like on the user's
        // moment are read as rows below; the user's own comment and the comment on the other
        // member's moment are not among them.
        as(other, "/community/moments/comment", "momentObjectId", mine, "content", "真漂亮");
        as(user, "/community/moments/comment", "momentObjectId", mine, "content", "谢谢");
        as(other, "/community/moments/reply", "momentObjectId", mine, "content", "不客气", "replyId", user.sid);
        as(other, "/community/moments/like", "momentObjectId", mine);
        as(other, "/community/moments/comment", "momentObjectId", theirs, "content", "自己的");

        Activity messages = open(MessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_view);
        until("the messages", () -> list.getAdapter().getItemCount() == 4);
        CarInfoTest.row(list, "");
        // A member shows as 车主 plus the mobile from index 7 on, so an 11-digit 13800001234 gives
        // 车主1234.
        String name = "车主" + other.mobile.substring(7);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(name, text(row, R.id.reply_name));
            shown.add(text(row, R.id.reply_content_Txt));
        }
        // Newest first: the reply, prefixed with the name of the member it answers, then the
        // comment, then the like, whose content is empty.
        assertEquals(Arrays.asList("回复车主" + user.mobile.substring(7) + " : 不客气", "真漂亮", ""), shown);
        assertEquals(View.GONE, messages.findViewById(R.id.comment_empty).getVisibility());
    }

    @Test
    public void j46NothingYetAndTheNoticeTabCloses() throws Exception {
        Activity messages = open(MessageActivity.class);
        until("the empty comments", () -> messages.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) messages.findViewById(R.id.message_viewPager);
        // Moving to the second page and idling lets the pager build the notice fragment's view
        // before it is read.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View notice = ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.notice_empty).getVisibility());
        // The empty notice's button closes the whole messages screen, not just its tab.
        click(notice.findViewById(R.id.empty_Btn));
        assertTrue(messages.isFinishing());
    }

    @Test
    public void oldMapOpensOnTheParkedCar() throws Exception {
        // Type 1 with a title shows the parked-car panel with its address and puts the title in
        // the toolbar.
        Intent intent = new Intent(app, AMapActivity.class).putExtra("title", "停车位置").putExtra("type", 1);
        Activity map = AppStart.open(intent);
        assertEquals(View.VISIBLE, map.findViewById(R.id.location_car).getVisibility());
        assertEquals("海创园地下停车场", text(map, R.id.location_car_address));
        assertEquals("停车位置", text(map, R.id.toolbar_title_tv));
    }

    @Test
    public void oldMapWithNoExtrasSearchesAroundTheFix() throws Exception {
        Activity map = AppStart.open(new Intent(app, AMapActivity.class));
        MapTest.fix(map, 30.2741, 120.1551);
        // With no extras the screen searches around the fix; the search fails in the test, and its
        // error code is shown as a toast.
        until("the search's error", () -> "1804".equals(toast()));
    }
}
