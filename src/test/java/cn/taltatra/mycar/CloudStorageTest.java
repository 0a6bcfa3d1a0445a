package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.TextureView;
import android.view.View;

import cn.taltatra.mycar.activity.CloudStorageActivity;
import cn.taltatra.mycar.activity.GuardPhotoCrashVideoActivity;
import cn.taltatra.mycar.activity.PlayVideoActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.nicevideoplayer.NiceVideoPlayer;
import cn.taltatra.mycar.orientation.OrientationHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.time.ZoneId;

import server.Backend;
import server.CommunityPaths;
import server.DevicePaths;

import static cn.taltatra.mycar.MyCarTest.bound;
import static cn.taltatra.mycar.MyCarTest.myCar;
import static cn.taltatra.mycar.MyCarTest.openMyCar;
import static cn.taltatra.mycar.MyCarTest.started;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.field;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 guard photos, J25 crash videos and cloud sync, J26 play a video, J50 cloud storage, J39 share a photo to the community. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudStorageTest {

    private Backend backend;
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn();
        user.car.put("carBrandName", "奥迪");
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** A my-car tile's screen, opened from the tab. */
    static Activity fromMyCar(int tile) throws Exception {
        Activity tabs = openMyCar();
        click(myCar(tabs).findViewById(tile));
        return AppStart.open(started(tabs));
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.cloud_picture_recy);
    }

    /** Taps the item's select box. */
    static void select(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select));
    }

    static void confirm() {
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void j24GuardPhotosViewSelectAndDelete() throws Exception {
        DevicePaths.Device device = bound(backend);
        long now = System.currentTimeMillis();
        int[] ids = {device.guardPhoto(0x112233, now - 3000), device.guardPhoto(0x445566, now - 2000), device.guardPhoto(0x778899, now - 1000)};
        Activity guard = fromMyCar(R.id.Ly_parking_guard);
        assertEquals(GuardPhotoCrashVideoActivity.class, guard.getClass());
        RecyclerView grid = grid(guard);
        until("the photos", () -> grid.getAdapter().getItemCount() == 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(text(shown.getWindow().getDecorView(), R.id.tv_image_index).endsWith("1/3"));
        shown.dismiss();

        assertFalse(guard.findViewById(R.id.delete_text2).isEnabled());
        assertEquals(View.GONE, guard.findViewById(R.id.ll_synchro_switch).getVisibility());
        select(grid, 0);
        assertTrue(guard.findViewById(R.id.preview_text).isEnabled());
        select(grid, 2);
        assertFalse(guard.findViewById(R.id.preview_text).isEnabled());
        click(guard, R.id.delete_text2);
        confirm();
        until("deleted", () -> "删除成功".equals(toast()));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(Server.post("/mobile/cloudStorage/guardPhotoList?").matches(".*\\[\\{\"id\":" + ids[1] + ",[^\\[]*\\].*"));
    }

    @Test
    public void j24WithoutADeviceTheEmptyViewLeadsToTheCommunity() throws Exception {
        Activity guard = fromMyCar(R.id.Ly_parking_guard);
        assertEquals(View.VISIBLE, guard.findViewById(R.id.empty_Ll).getVisibility());
        click(guard, R.id.button_empty);
        assertTrue(guard.isFinishing());
    }

    @Test
    public void j25CrashVideosAfterCloudSyncIsTurnedOn() throws Exception {
        DevicePaths.Device device = bound(backend);
        Activity first = fromMyCar(R.id.Ly_collision_to_upload);
        SwitchCompat sync = (SwitchCompat) first.findViewById(R.id.sc_synchro_switch);
        until("the empty list", () -> first.findViewById(R.id.empty_Ll).getVisibility() == View.VISIBLE);
        assertEquals(-1, device.crashVideo(0xFF0000, System.currentTimeMillis(), 100));
        click(sync);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        click(tip.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(sync.isChecked());
        click(sync);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        until("sync on", device::cloudSync);

        long lastMonth = LocalDate.now().withDayOfMonth(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        device.crashVideo(0x00FF00, lastMonth, 512);
        device.crashVideo(0x0000FF, System.currentTimeMillis(), 1024);
        Activity videos = fromMyCar(R.id.Ly_collision_to_upload);
        until("the videos", () -> grid(videos).getAdapter().getItemCount() == 2);
        assertEquals("1.5M", text(videos, R.id.tv_allSize_num));
        assertEquals("1.0M", text(videos, R.id.tv_monthSize_num));
        SwitchCompat on = (SwitchCompat) videos.findViewById(R.id.sc_synchro_switch);
        until("the switch", on::isChecked);

        device.online(false);
        click(on);
        until("refused", () -> "设备不在线，设置失败".equals(toast()));
        assertTrue(on.isChecked());
        assertTrue(device.cloudSync());
    }

    @Test
    public void j26PlayFullScreenOnRotationThenDelete() throws Exception {
        DevicePaths.Device device = bound(backend);
        Server.post("/device/switch/update/video/status?status=1");
        device.crashVideo(0x00FF00, System.currentTimeMillis(), 64);
        Activity tabs = openMyCar();
        click(myCar(tabs).findViewById(R.id.Ly_collision_to_upload));
        Activity videos = AppStart.open(started(tabs));
        RecyclerView grid = grid(videos);
        until("the video", () -> grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent play = started(videos);
        String url = play.getStringExtra("playUrl");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayVideoActivity player = (PlayVideoActivity) AppStart.open(play);
        assertTrue(text(player, R.id.toolbar_title_tv).startsWith(LocalDate.now().getYear() + "年"));
        NiceVideoPlayer video = (NiceVideoPlayer) player.findViewById(R.id.player);
        click((View) field(field(player, "controller"), "centerPlay"));
        TextureView texture = (TextureView) field(video, "mTextureView");
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        until("playing", video::isPlaying);
        ((OrientationHelper) field(player, "orientationHelper")).onOrientationChanged(90);
        assertTrue(video.isFullScreen());
        ((OrientationHelper) field(player, "orientationHelper")).onOrientationChanged(0);
        View fullScreen = (View) field(field(player, "controller"), "fullScreen");
        click(fullScreen);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        ((OrientationHelper) field(player, "orientationHelper")).onOrientationChanged(0);
        assertTrue("full screen by the button stays while the phone is upright", video.isFullScreen());
        click(fullScreen);

        click(player, R.id.delete_text);
        confirm();
        until("deleted", player::isFinishing);
        assertEquals(-1, shadowOf(player).getResultCode());
        assertTrue(Server.post("/mobile/cloudStorage/videoList?").contains("\"videos\":[]"));
    }

    @Test
    public void j50CloudStorageTabsAndSharingAPhotoToTheCommunity() throws Exception {
        DevicePaths.Device device = bound(backend);
        device.guardPhoto(0x123456, 1000);
        device.guardPhoto(0x654321, 2000);
        Server.post("/device/switch/update/video/status?status=1");
        device.crashVideo(0x00FF00, System.currentTimeMillis(), 64);
        Activity tabs = open(TabMainActivity.class);
        click(tabs, R.id.tab_mine);
        click(tabs, R.id.cloud_storage_Tv);
        Activity cloud = AppStart.open(started(tabs));
        assertEquals(CloudStorageActivity.class, cloud.getClass());
        ViewPager pager = (ViewPager) cloud.findViewById(R.id.viewPager);
        RecyclerView photos = (RecyclerView) pager.getChildAt(0).findViewById(R.id.cloud_picture_recy);
        until("the photos", () -> photos.getAdapter().getItemCount() == 2);
        select(photos, 0);
        String shared = ((cn.taltatra.mycar.bean.CloudPhotoBean) ((com.chad.library.adapter.base.BaseQuickAdapter) photos.getAdapter()).getData().get(0)).getMediaUrl();
        click(pager.getChildAt(0).findViewById(R.id.share_Btn));
        until("shared", () -> "分享成功".equals(toast()));
        assertTrue(Server.post("/community/moments/new?").contains(shared));
        select(photos, 1);
        click(pager.getChildAt(0).findViewById(R.id.delete_text));
        confirm();
        until("deleted", () -> photos.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.empty_Ll).getVisibility());

        pager.setCurrentItem(1);
        RecyclerView videos = (RecyclerView) pager.getChildAt(1).findViewById(R.id.cloud_picture_recy);
        until("the video", () -> videos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void j50WithoutADeviceBothTabsAreEmpty() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        click(tabs, R.id.tab_mine);
        click(tabs, R.id.cloud_storage_Tv);
        Activity cloud = AppStart.open(started(tabs));
        ViewPager pager = (ViewPager) cloud.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.empty_Ll).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.empty_Ll).getVisibility());
    }
}
