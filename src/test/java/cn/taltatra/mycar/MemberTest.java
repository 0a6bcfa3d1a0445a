package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.taltatra.mycar.activity.AccountInfoActivity;
import cn.taltatra.mycar.activity.BindDeviceActivity;
import cn.taltatra.mycar.activity.CloudStorageActivity;
import cn.taltatra.mycar.activity.ContactListActivity;
import cn.taltatra.mycar.activity.CropImageActivity;
import cn.taltatra.mycar.activity.ImproveTheVehicleInfoActivity;
import cn.taltatra.mycar.activity.LoginActivity;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.activity.ModifyPasswordActivity;
import cn.taltatra.mycar.activity.NickNameActivity;
import cn.taltatra.mycar.activity.PoiOilListActivity;
import cn.taltatra.mycar.activity.RealNameAuthActivity;
import cn.taltatra.mycar.activity.SettingActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.fragment.MineFragment;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.util.PreferenceUtil;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import server.Backend;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.type;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49 Mine tab, J10 profile, J11 avatar, J12 nickname, J13 sex, J14 real name, J15 password, J16 logout. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private Backend backend;
    private Backend.User user;

    private int logMark;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn();
        logMark = backend.log().size();
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** Whether the server was called on the path during this test. */
    boolean called(String path) {
        List<String> log = backend.log();
        for (String line : log.subList(logMark, log.size())) {
            if (line.startsWith("POST " + path + " ")) {
                return true;
            }
        }
        return false;
    }

    /** The Mine tab's view, the tab shown. */
    static View mineTab(Activity tabs) throws Exception {
        click(tabs, R.id.tab_mine);
        for (Fragment fragment : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** The next intent the activity started, permission requests left aside. */
    static Intent started(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        until("a screen opened", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
        return started[0];
    }

    /** The class of the activity that the click on the view started. */
    static String opens(Activity from, View view) throws Exception {
        click(view);
        return started(from).getComponent().getClassName();
    }

    /** The profile screen, opened from the Mine tab, its profile loaded. */
    Activity profile() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        View mine = mineTab(tabs);
        click(mine.findViewById(R.id.user_info_Rl));
        Activity account = next(tabs);
        assertEquals(AccountInfoActivity.class, account.getClass());
        until("the profile", () -> user.mobile.equals(text(account, R.id.mobile_Txt)));
        return account;
    }

    @Test
    public void j49MineShowsTheMemberAndOpensEachEntry() throws Exception {
        user.avatar = backend.saveFile("a.png", new byte[]{1});
        user.props.put("imei", "860000000000049");
        user.props.put("packageAccess", true);
        Activity tabs = open(TabMainActivity.class);
        View mine = mineTab(tabs);
        until("the avatar of the server", () -> backend.url(user.avatar).equals(MyCarApplication.getInstance().getUserInfo().getAvatar()));
        assertEquals(user.mobile, text(mine, R.id.user_phone_Txt));
        assertEquals("已绑定", text(mine, R.id.device_bind_success));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.order_ll).getVisibility());
        assertTrue(DataSupport.findFirst(UserInfo.class).isBind());

        Object[][] entries = {{R.id.user_info_Rl, AccountInfoActivity.class}, {R.id.device_bind_Rl, BindDeviceActivity.class},
                {R.id.car_Tv, ImproveTheVehicleInfoActivity.class}, {R.id.order_ll, PoiOilListActivity.class},
                {R.id.cloud_storage_Tv, CloudStorageActivity.class}, {R.id.address_book_Tv, ContactListActivity.class},
                {R.id.homepage_Tv, MemberInfoActivity.class}, {R.id.setting_Tv, SettingActivity.class}};
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), opens(tabs, mine.findViewById((Integer) entry[0])));
        }
    }

    @Test
    public void j10ProfileFromTheServerIsSavedToUserInfo() throws Exception {
        user.props.put("sex", 1);
        user.avatar = backend.saveFile("a.png", new byte[]{1});
        Activity account = profile();
        assertEquals(user.mobile, text(account, R.id.nickname_right_Txt));
        assertEquals("女", text(account, R.id.sex_Txt));
        UserInfo saved = DataSupport.findFirst(UserInfo.class);
        assertEquals(1, saved.getSex());
        assertEquals(backend.url(user.avatar), saved.getAvatar());
    }

    @Test
    public void j11AvatarIsCroppedUploadedServedAndShownOnMine() throws Exception {
        CarInfoTest.albumPicture();
        Activity tabs = open(TabMainActivity.class);
        View mine = mineTab(tabs);
        click(mine.findViewById(R.id.user_info_Rl));
        Activity account = next(tabs);
        click(account, R.id.avatar_Rl);
        Activity album = next(account);
        // The app is killed while the album is in front: Android brings the album back from its intent and saved state.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(album, state);
        Field config = ImgSelActivity.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        Server.pickFromAlbum(account, Robolectric.buildActivity(ImgSelActivity.class, album.getIntent()).setup(state).get(), 2);
        Activity crop = next(account);
        assertEquals(CropImageActivity.class, crop.getClass());
        click(crop, R.id.saveBt);
        assertTrue(crop.isFinishing());
        shadowOf(account).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        until("the avatar upload", () -> user.avatar != null
                && backend.url(user.avatar).equals(DataSupport.findFirst(UserInfo.class).getAvatar()));
        String url = backend.url(user.avatar);
        byte[] cropped = java.nio.file.Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("cropImagePath")).toPath());
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(cropped, Backend.readAll(served));
        }
        ImageView avatar = (ImageView) mine.findViewById(R.id.user_avatar);
        until("the new avatar on Mine", () -> !(avatar.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void j12NicknameIsSavedAndReturned() throws Exception {
        Activity account = profile();
        click(account, R.id.nickname_Rl);
        Activity nick = next(account);
        assertEquals(NickNameActivity.class, nick.getClass());
        type(nick, R.id.nickname_Et, "老司机");
        click(nick, R.id.toolbar_right_icon);
        until("saved", nick::isFinishing);
        assertEquals("老司机", user.props.get("nickName"));
        assertEquals("老司机", DataSupport.findFirst(UserInfo.class).getNickName());
        shadowOf(account).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("老司机", text(account, R.id.nickname_right_Txt));
    }

    @Test
    public void j12EmptyUnchangedAndUnsavedText() throws Exception {
        Activity account = profile();
        click(account, R.id.nickname_Rl);
        Activity nick = next(account);
        type(nick, R.id.nickname_Et, "  ");
        click(nick, R.id.toolbar_right_icon);
        assertEquals("昵称不能为空", toast());
        assertFalse(nick.isFinishing());

        type(nick, R.id.nickname_Et, "新名字");
        nick.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(nick.isFinishing());
        click(ask.findViewById(R.id.md_buttonDefaultNegative));
        assertTrue(nick.isFinishing());
        assertNull(user.props.get("nickName"));

        click(account, R.id.nickname_Rl);
        Activity again = next(account);
        click(again, R.id.toolbar_right_icon);
        assertTrue(again.isFinishing());
        assertFalse(called("/member/update/nickname"));
    }

    @Test
    public void j13SexLabelChangesOnlyWhenTheServerAccepts() throws Exception {
        Activity account = profile();
        click(account, R.id.sex_Rl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_female).performClick();
        assertFalse(popup.isShowing());
        assertFalse("女".equals(text(account, R.id.sex_Txt)));
        until("the new sex", () -> "女".equals(text(account, R.id.sex_Txt)));
        assertEquals(1, user.props.get("sex"));
        assertEquals(1, DataSupport.findFirst(UserInfo.class).getSex());

        backend.dropToken(MyCarApplication.getInstance().getUserInfo().getToken());
        click(account, R.id.sex_Rl);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_male).performClick();
        until("the refusal", () -> "请先登录".equals(toast()));
        assertEquals("女", text(account, R.id.sex_Txt));
        assertEquals(1, user.props.get("sex"));
    }

    @Test
    public void j14RealNameApplicationGoesPending() throws Exception {
        Activity account = profile();
        click(account, R.id.real_name_Rl);
        Activity auth = next(account);
        assertEquals(RealNameAuthActivity.class, auth.getClass());
        until("the status", () -> called("/member/view/idcard") && auth.findViewById(R.id.identity_Iv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_upload_tip_Ll).getVisibility());
        click(auth, R.id.apply_auth_Btn);
        assertFalse(called("/member/upload/idcard"));

        CarInfoTest.albumPicture();
        Server.pickFromAlbum(auth, R.id.auth_upload_Iv, 2);
        click(auth, R.id.apply_auth_Btn);
        until("pending", () -> auth.findViewById(R.id.apply_auth_Btn).getVisibility() == View.GONE);
        assertEquals("资料已提交，正在审核", text(auth, R.id.audit_Txt));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.audit_Txt).getVisibility());
        assertEquals("认证中", text(account, R.id.real_name_Txt));
        Map<?, ?> status = (Map<?, ?>) user.props.get("realNameAuth");
        assertEquals(0, status.get("status"));

        Activity reopened = open(RealNameAuthActivity.class);
        until("the pending status", () -> !reopened.findViewById(R.id.identity_Iv).isEnabled());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.audit_Txt).getVisibility());
        assertEquals("资料已提交，正在审核", text(reopened, R.id.audit_Txt));
        assertEquals(View.GONE, reopened.findViewById(R.id.apply_auth_Btn).getVisibility());
    }

    @Test
    public void j15PasswordChangeNeedsTheOldOneThenLoginTakesTheNew() throws Exception {
        Activity account = profile();
        click(account, R.id.modify_password_Tv);
        Activity modify = next(account);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        View button = modify.findViewById(R.id.reset_password_Btn);
        type(modify, R.id.old_password_Edt, "wrong1");
        type(modify, R.id.new_password_Edt, "fresh2");
        assertFalse(button.isEnabled());
        type(modify, R.id.confirm_password_Edt, "fresh2");
        click(button);
        until("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(modify.isFinishing());
        // The progress dialog can't be cancelled: once the answer is in, none may stay up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }

        type(modify, R.id.old_password_Edt, "secret1");
        click(button);
        until("the change", modify::isFinishing);
        assertEquals("密码已重置", toast());
        Activity login = AccountTest.logIn(user.mobile, "fresh2");
        until("logged in with the new password", login::isFinishing);
    }

    @Test
    public void j16LogoutClearsTheUserWhateverTheServerSays() throws Exception {
        for (boolean tokenKnown : new boolean[]{true, false}) {
            if (!tokenKnown) {
                user = Server.loggedIn();
            }
            Activity account = profile();
            if (!tokenKnown) {
                backend.dropToken(MyCarApplication.getInstance().getUserInfo().getToken());
            }
            click(account, R.id.login_out_Rl);
            Intent login = started(account);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(account.isFinishing());
            assertNull(DataSupport.findFirst(UserInfo.class));
            assertFalse(PreferenceUtil.getBoolean2(account, "isLogin", true));
        }
    }
}
