/*
 * Tests the settings screen and what hangs off it: the two switches kept on the server, feedback,
 * the about page, the web page's JS bridge, and the app update check on the tabs. Each test logs
 * in through Server, and settings() reaches the screen from the Mine tab. The bridge test drives
 * the scanner activity and restores its static scan type afterwards. The update tests depend on
 * the order of installer(), which lets the install intent resolve, and apkDirOnThisStorage(),
 * which points the static APK folder at this test's storage, both before the tabs open.
 * MemberPaths publishes a release, which is withdrawn in finally so later tests see none.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;

import cn.taltatra.mycar.activity.AboutMyActivity;
import cn.taltatra.mycar.activity.CaptureActivity;
import cn.taltatra.mycar.activity.SettingActivity;
import cn.taltatra.mycar.activity.SuggestionBackActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.activity.WebViewActivity;
import cn.taltatra.mycar.fragment.AppUpdateDialogFragment;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import server.Backend;
import server.MemberPaths;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.type;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J52 settings, J53 feedback, J54 about, J55 the web page's JS bridge, J56 app update. */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingsTest {

    private Backend backend;
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn();
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The settings screen, opened from the Mine tab. */
    Activity settings() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        // MemberTest.mineTab switches to the Mine tab first, so its view exists before the entry
        // is clicked.
        click(MemberTest.mineTab(tabs).findViewById(R.id.setting_Tv));
        return next(tabs);
    }

    @Test
    public void j52SwitchesComeFromAndGoToTheServer() throws Exception {
        // Stored before the screen opens, so the track switch must load unchecked.
        user.props.put("travelingTrack", 0);
        Activity settings = settings();
        SwitchCompat track = (SwitchCompat) settings.findViewById(R.id.sc_drive_locus);
        SwitchCompat messages = (SwitchCompat) settings.findViewById(R.id.sc_message_tip);
        // The messages switch turning on shows the loaded values have been applied.
        until("the switches", () -> messages.isChecked());
        assertFalse(track.isChecked());
        // Setting a loaded value fires the switch's listener, which sends it back: let that land first.
        until("the echo", () -> Integer.valueOf(1).equals(user.props.get("systemMessage")));

        click(track);
        click(messages);
        // Each tap sends its new value: messages goes to 0 and track to 1.
        until("kept", () -> Integer.valueOf(0).equals(user.props.get("systemMessage"))
                && Integer.valueOf(1).equals(user.props.get("travelingTrack")));
        // A fresh screen reads both values back from the server, the reverse of what was first
        // loaded.
        Activity again = open(SettingActivity.class);
        until("the switches again", () -> ((SwitchCompat) again.findViewById(R.id.sc_drive_locus)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sc_message_tip)).isChecked());
    }

    @Test
    public void j53FeedbackIsSentAndEmptyIsRefused() throws Exception {
        Activity settings = settings();
        click(settings, R.id.feedback_Txt);
        Activity feedback = next(settings);
        assertEquals(SuggestionBackActivity.class, feedback.getClass());
        // Whitespace-only feedback is refused with a toast and nothing reaches the server.
        type(feedback, R.id.edit_back, "   ");
        click(feedback, R.id.toolbar_right_icon);
        assertEquals("反馈不能为空", toast());
        assertFalse(user.props.containsKey("feedback"));

        type(feedback, R.id.edit_back, " 轨迹偶尔断开 ");
        click(feedback, R.id.toolbar_right_icon);
        until("sent", feedback::isFinishing);
        assertEquals("提交成功", toast());
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) user.props.get("feedback")).get(0);
        // The sent content is trimmed of the spaces typed around it.
        assertEquals("轨迹偶尔断开", sent.get("content"));
        // versionModel starts with the version name, then a network type label.
        assertTrue(((String) sent.get("versionModel")).startsWith("1.0,网络类型:"));
    }

    @Test
    public void j54AboutShowsTheVersionName() throws Exception {
        Activity settings = settings();
        click(settings, R.id.about_Txt);
        Activity about = next(settings);
        assertEquals(AboutMyActivity.class, about.getClass());
        assertEquals("当前版本：1.0", text(about, R.id.tv_version_code));
    }

    @Test
    public void j55PageCallsDialAndScanThroughTheBridge() throws Exception {
        Activity settings = settings();
        click(settings, R.id.agreement_Txt);
        Activity page = next(settings);
        assertEquals(WebViewActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The agreement page is the H5 base URL plus /userProtocol.
        assertEquals(MyCarApplication.getInstance().getH5Url() + "/userProtocol", shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered under the name "android".
        WebViewActivity.JsInterface bridge = (WebViewActivity.JsInterface) shadowOf(web).getJavascriptInterface("android");

        bridge.call("10086");
        // MemberTest.started skips permission requests and returns the first real screen intent.
        Intent dial = MemberTest.started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        bridge.scanCode();
        try {
            until("the scanner", () -> shadowOf(page).peekNextStartedActivity() != null);
            Activity scanner = next(page);
            assertEquals(CaptureActivity.class, scanner.getClass());
            // What the camera's decoder hands over when it reads a code.
            ((CaptureActivity) scanner).handleDecodeResult(new Result("CAR-2024-\"7\"", null, null, BarcodeFormat.QR_CODE));
            assertTrue(scanner.isFinishing());
            until("the page told", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
            // The text goes back to the page as a JS string literal, with each inner quote escaped
            // as \".
            assertEquals("scanCallback(\"CAR-2024-\\\"7\\\"\")", shadowOf(web).getLastEvaluatedJavascript());
        } finally {
            // The scan type is static: leave it as the bind flow, the other callers, sets it.
            CaptureActivity.setScanType(100);
        }
    }

    /** The phone's package installer, which takes APKs to install. */
    static void installer() throws Exception {
        // Robolectric's package manager knows no installer, so without this the install intent
        // resolves to nothing.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // Both schemes are accepted; the install intent itself uses a content URI from the app's
        // FileProvider.
        filter.addDataScheme("content");
        filter.addDataScheme("file");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    /**
     * The app's APK folder is a static path, made once per run from the storage of the test that
     * first used it, while Robolectric gives each test new folders. As on a phone, where that folder
     * stays put, it is made to lead to this test's external storage, the FileProvider's root.
     */
    static void apkDirOnThisStorage() throws Exception {
        File apkDir = new File(AppConstants.StoragePaths.apkDir);
        File here = new File(Environment.getExternalStorageDirectory(), "mycar/APK");
        here.mkdirs();
        if (!apkDir.getCanonicalFile().equals(here.getCanonicalFile())) {
            // If the folder is already a link its target is left alone; only a real folder has its
            // leftover files removed.
            File[] left = Files.isSymbolicLink(apkDir.toPath()) ? null : apkDir.listFiles();
            for (int i = 0; left != null && i < left.length; i++) {
                left[i].delete();
            }
            // The folder or old link must be gone before the link can be made at the same path.
            Files.deleteIfExists(apkDir.toPath());
            apkDir.getParentFile().mkdirs();
            Files.createSymbolicLink(apkDir.toPath(), here.toPath());
        }
    }

    /** The update dialog shown on the tabs, which can't be cancelled. */
    static Dialog updateDialog(Activity tabs) throws Exception {
        DialogFragment[] shown = new DialogFragment[1];
        // Polls until the fragment is added and its dialog created; the dialog exists only after
        // the fragment shows.
        until("the update dialog", () -> (shown[0] = (DialogFragment) ((FragmentActivity) tabs).getSupportFragmentManager()
                .findFragmentByTag(AppUpdateDialogFragment.class.getSimpleName())) != null && shown[0].getDialog() != null);
        assertFalse(shown[0].isCancelable());
        return shown[0].getDialog();
    }

    @Test
    public void j56ForcedUpdateDownloadsInstallsAndItsCloseEndsTheApp() throws Exception {
        installer();
        apkDirOnThisStorage();
        // Published before the tabs open, so their update check finds a newer version.
        JsonObject release = MemberPaths.release(backend, "1.1", "1. 支持流量套餐\n2. 修复闪退", 1);
        try {
            Activity tabs = open(TabMainActivity.class);
            Dialog dialog = updateDialog(tabs);
            assertEquals("1. 支持流量套餐\n2. 修复闪退", text(dialog.getWindow().getDecorView(), R.id.dialog_update));

            click(dialog.findViewById(R.id.dialog_update_btn));
            // The update button downloads the APK and then starts the installer with it.
            Intent install = MemberTest.started(tabs);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("cn.taltatra.mycar.provider", install.getData().getAuthority());
            // The downloaded file is named after the new version, in the static APK folder.
            File apk = new File(AppConstants.StoragePaths.apkDir, "OhMyCar(V1.1).apk");
            try (ZipFile zip = new ZipFile(apk)) {
                // Proves the file is the release the backend served, by its assets/version.txt.
                assertEquals("1.1", new String(Backend.readAll(zip.getInputStream(zip.getEntry("assets/version.txt"))), "UTF-8"));
            }

            assertFalse(dialog.isShowing());

            // Not installed: back in the app, the dialog again; its close ends the app.
            Activity again = open(TabMainActivity.class);
            // The dialog comes back on every start while the new version is not installed; its
            // close button finishes the app.
            click(updateDialog(again).findViewById(R.id.dialog_close));
            assertTrue(again.isFinishing());
            // Both tab screens are finishing, the earlier one too.
            assertTrue(tabs.isFinishing());
        } finally {
            MemberPaths.withdraw(backend, release);
        }
    }

    @Test
    public void j56NoNewerVersionDeletesOldApks() throws Exception {
        File dir = new File(AppConstants.StoragePaths.apkDir);
        // An APK of an older version is left in the folder before the tabs open.
        dir.mkdirs();
        File old = new File(dir, "OhMyCar(V0.9).apk");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        Activity tabs = open(TabMainActivity.class);
        until("the old APK deleted", () -> !old.exists());
        // With no newer version, the old APK is removed and no update dialog is added.
        assertNull(((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag(AppUpdateDialogFragment.class.getSimpleName()));
    }
}
