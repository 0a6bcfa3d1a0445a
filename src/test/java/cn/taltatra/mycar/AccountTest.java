package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.activity.ForgetPasswordActivity;
import cn.taltatra.mycar.activity.GuideActivity;
import cn.taltatra.mycar.activity.ImproveTheVehicleInfoActivity;
import cn.taltatra.mycar.activity.LoginActivity;
import cn.taltatra.mycar.activity.StartActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.HttpCore;
import cn.taltatra.mycar.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import server.Backend;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.field;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.type;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 splash, J3 login, J4 register, J5 SMS code, J6 forgotten password, J57 tab host. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static int seq = new Random().nextInt(1000000);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    static String newMobile() {
        return String.valueOf(13800000000L + ++seq);
    }

    private static boolean pref(String key) {
        return PreferenceUtil.getBoolean2(RuntimeEnvironment.getApplication(), key, false);
    }

    /** Through the image-code dialog, as the user would: returns the dialog after confirming the code. */
    Dialog askSmsCode(Activity activity, String mobile, boolean rightCode) throws Exception {
        type(activity, R.id.edit_phone_number, mobile);
        click(activity, R.id.tv_get_code);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_security_code);
        until("the image code's picture", () -> {
            Drawable shown = picture.getDrawable();
            return shown != null && !(shown instanceof BitmapDrawable);
        });
        String code = backend.lastImageCode(null);
        ((TextView) dialog.findViewById(R.id.edit_security_code)).setText(rightCode ? code : "x" + code);
        click(dialog.findViewById(R.id.tv_confirm));
        return dialog;
    }

    @Test
    public void j1SplashSavesTheH5HostAndOpensTheGuide() throws Exception {
        Activity start = open(StartActivity.class);
        until("the H5 pref", () -> backend.h5Url().equals(PreferenceUtil.getString2(start, "H5", "")));
        assertEquals(backend.h5Url(), MyCarApplication.getInstance().getH5Url());
        assertEquals(GuideActivity.class, next(start).getClass());
        assertTrue(start.isFinishing());

        PreferenceUtil.putBoolean(start, "isGuide", true);
        assertEquals(LoginActivity.class, next(open(StartActivity.class)).getClass());
    }

    @Test
    public void j5SmsCodeComesBehindTheImageCode() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_to_register);
        String mobile = newMobile();
        Dialog dialog = askSmsCode(login, mobile, true);
        until("the SMS code", () -> backend.lastSmsCode(mobile) != null);
        until("the countdown", () -> "59".equals(text(login, R.id.tv_get_code)));
        assertFalse(dialog.isShowing());
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void j5ChecksThePhoneTheImageCodeAndCountsDown() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_to_register);
        click(login, R.id.tv_get_code);
        assertEquals("手机号码不能为空", toast());
        assertNull(ShadowDialog.getLatestDialog());

        String mobile = newMobile();
        Dialog dialog = askSmsCode(login, mobile, false);
        View error = dialog.findViewById(R.id.tv_error);
        until("the error in the dialog", () -> "图形验证码错误".equals(text(error, R.id.tv_error)));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(backend.lastSmsCode(mobile));
        ((TextView) dialog.findViewById(R.id.edit_security_code)).setText(" ");
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("请输入验证码", toast());

        ((TextView) dialog.findViewById(R.id.edit_security_code)).setText(backend.lastImageCode(null));
        click(dialog.findViewById(R.id.tv_confirm));
        until("the countdown", () -> "59".equals(text(login, R.id.tv_get_code)));
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
    }

    /** Register mode, the SMS code asked for; returns the screen with the code not yet typed. */
    Activity registerScreen(String mobile) throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_to_register);
        askSmsCode(login, mobile, true);
        until("the SMS code", () -> backend.lastSmsCode(mobile) != null);
        return login;
    }

    @Test
    public void j4RegisterOpensTheCarInfo() throws Exception {
        String mobile = newMobile();
        Activity login = registerScreen(mobile);
        type(login, R.id.edit_code, backend.lastSmsCode(mobile));
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.button_login);
        until("registered", login::isFinishing);
        assertEquals(ImproveTheVehicleInfoActivity.class, next(login).getClass());
        UserInfo saved = DataSupport.findFirst(UserInfo.class);
        assertEquals(backend.userByMobile(mobile).sid, saved.getSid());
        assertEquals(mobile, saved.getMobile());
        assertTrue(pref("isLogin"));
    }

    @Test
    public void j4NeedsAllThreeFieldsAFreePhoneAndTheRightSmsCode() throws Exception {
        String mobile = newMobile();
        Activity login = registerScreen(mobile);
        View button = login.findViewById(R.id.button_login);
        type(login, R.id.edit_password, "secret1");
        assertFalse(button.isEnabled());
        type(login, R.id.edit_code, "000000".equals(backend.lastSmsCode(mobile)) ? "111111" : "000000");
        assertTrue(button.isEnabled());
        type(login, R.id.edit_phone_number, "");
        assertFalse(button.isEnabled());
        type(login, R.id.edit_phone_number, mobile);
        click(button);
        until("the wrong code", () -> "短信验证码错误".equals(toast()));
        assertFalse(login.isFinishing());

        String used = newMobile();
        backend.addUser(used, "other1");
        type(login, R.id.edit_phone_number, used);
        click(button);
        until("the used phone", () -> "该手机号已注册".equals(toast()));
        assertNull(DataSupport.findFirst(UserInfo.class));
    }

    /** Logs in from the login screen; returns it. */
    static Activity logIn(String mobile, String password) throws Exception {
        Activity login = open(LoginActivity.class);
        type(login, R.id.edit_phone_number, mobile);
        type(login, R.id.edit_password, password);
        click(login, R.id.button_login);
        return login;
    }

    @Test
    public void j3LoginSavesTheUserAndOpensTheTabs() throws Exception {
        String mobile = newMobile();
        backend.addUser(mobile, "right1");
        Activity login = open(LoginActivity.class);
        View button = login.findViewById(R.id.button_login);
        assertFalse(button.isEnabled());
        type(login, R.id.edit_phone_number, mobile);
        assertFalse(button.isEnabled());
        type(login, R.id.edit_password, "wrong1");
        assertTrue(button.isEnabled());
        click(button);
        until("the wrong password", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_password, "right1");
        click(button);
        until("logged in", login::isFinishing);
        assertEquals(TabMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserInfo saved = DataSupport.findFirst(UserInfo.class);
        assertEquals(backend.userByMobile(mobile).sid, saved.getSid());
        assertNotEquals("", saved.getToken());
        assertTrue(pref("isLogin"));
        // A cookie that the login answer sets goes with the later requests to other paths, on both clients.
        HttpUrl loginUrl = HttpUrl.parse(AppConstants.ApiUrls.loginUrl);
        for (OkHttpClient client : new OkHttpClient[]{(OkHttpClient) field(HttpClient.getInstance(), "client"), HttpCore.getClient()}) {
            client.cookieJar().saveFromResponse(loginUrl, Collections.singletonList(Cookie.parse(loginUrl, "session=" + saved.getSid())));
            assertEquals(1, client.cookieJar().loadForRequest(HttpUrl.parse(AppConstants.ApiUrls.chooseCarBrandUrl)).size());
        }
    }

    @Test
    public void j6ForgottenPasswordThenOnlyTheNewOneWorks() throws Exception {
        String mobile = newMobile();
        backend.addUser(mobile, "old111");
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        Activity forget = next(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        askSmsCode(forget, mobile, true);
        until("the SMS code", () -> backend.lastSmsCode(mobile) != null);
        type(forget, R.id.edit_code, backend.lastSmsCode(mobile));
        type(forget, R.id.edit_new_password, "new222");
        type(forget, R.id.edit_comfrim_password, "new222");
        click(forget, R.id.button_reset_password);
        until("the reset", forget::isFinishing);

        Activity old = logIn(mobile, "old111");
        until("the old password refused", () -> "密码错误".equals(toast()));
        assertFalse(old.isFinishing());
        Activity fresh = logIn(mobile, "new222");
        until("logged in", fresh::isFinishing);
    }

    @Test
    public void j57TabsAfterLoginAndBackTwiceToLeave() throws Exception {
        String mobile = newMobile();
        backend.addUser(mobile, "right1");
        Activity login = logIn(mobile, "right1");
        until("logged in", login::isFinishing);
        Activity tabs = next(login);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tabs.findViewById(R.id.homepage_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabIds = {R.id.tab_my_car, R.id.tab_community, R.id.tab_car_service, R.id.tab_mine};
        for (int i = tabIds.length - 1; i >= 0; i--) {
            click(tabs, tabIds[i]);
            assertEquals(i, pager.getCurrentItem());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.dispatchKeyEvent(back);
        assertEquals("请再点击一次退出程序", toast());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        tabs.dispatchKeyEvent(back);
        assertFalse(tabs.isFinishing());
        tabs.dispatchKeyEvent(back);
        assertTrue(tabs.isFinishing());
    }
}
