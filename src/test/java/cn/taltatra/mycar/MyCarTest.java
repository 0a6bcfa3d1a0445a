package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.taltatra.mycar.activity.BindDeviceActivity;
import cn.taltatra.mycar.activity.CaptureActivity;
import cn.taltatra.mycar.activity.ChooseCityActivity;
import cn.taltatra.mycar.activity.RealTimePicturesActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.activity.WebViewActivity;
import cn.taltatra.mycar.bean.CityRecentRecord;
import cn.taltatra.mycar.fragment.MyCarFragment;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.DevicePaths;
import server.MapPaths;

import static cn.taltatra.mycar.CarInfoTest.row;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.field;
import static cn.taltatra.mycar.Server.fix;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.pickFromAlbum;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 my car, J18 choose city, J19 share my car, J27 bind and unbind, J28 QR scan, J21 live photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCarTest {

    private static int seq;
    private Backend backend;
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn();
        user.car.put("carBrandId", 1);
        user.car.put("carBrandName", "奥迪");
        user.car.put("carModelName", "A4L");
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** A device switched on, with a new IMEI. */
    static DevicePaths.Device newDevice(Backend backend) {
        return DevicePaths.device(backend, String.valueOf(861234500000000L + System.nanoTime() % 100000000L + ++seq));
    }

    /** The device bound to the logged-in user as the scan binds it (the scan itself is driven in j28). */
    static DevicePaths.Device bound(Backend backend) throws Exception {
        DevicePaths.Device device = newDevice(backend);
        assertTrue(Server.post("/remoteCarOp/activeDevice?scanCode=" + device.imei).contains("\"code\":0"));
        return device;
    }

    /** The my-car tab's view. */
    static View myCar(Activity tabs) {
        for (Fragment fragment : ((TabMainActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCarFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no my-car tab");
    }

    /** Half a second passes for the server and the app's threads while the phone's clock stands still. */
    static void waitWithoutPhoneTime() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static Activity openMyCar() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        until("the car", () -> "奥迪".equals(text(myCar(tabs), R.id.car_brand_Txt)));
        return tabs;
    }

    /** The next screen (not a permission request) that the activity started, waited for. */
    static Intent started(Activity from) throws Exception {
        Intent[] found = {null};
        until(from.getClass().getSimpleName() + " starting a screen", () -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = intent.getComponent() != null ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A QR code of the text (or a blank picture when text is null), saved as a PNG, as the album's only picture. */
    static void albumQr(String text) throws Exception {
        File file = CarInfoTest.albumPicture();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void j17MyCarShowsTheCarTodayAndBadgesAndGatesFeatures() throws Exception {
        Backend.User other = backend.addUser(AccountTest.newMobile(), "secret1");
        String today = LocalDate.now().toString();
        MapPaths.track(user, today, 120.10, 30.20, 120.10, 30.29);
        DevicePaths.Device device = bound(backend);
        device.guardPhoto(0x336699, System.currentTimeMillis());
        device.guardPhoto(0x996633, System.currentTimeMillis());
        MapPaths.track(other, today, 120.10, 30.20, 120.10, 30.21);
        DevicePaths.device(backend, device.imei + "0");
        other.props.put("imei", device.imei + "0");
        Activity tabs = open(TabMainActivity.class);
        View car = myCar(tabs);
        until("the car", () -> "奥迪".equals(text(car, R.id.car_brand_Txt)));
        assertEquals("A4L", text(car, R.id.car_model_Txt));
        until("the brand logo", () -> ((ImageView) car.findViewById(R.id.Iv_car_pic)).getDrawable() instanceof GlideBitmapDrawable);
        assertEquals("10.0", text(car, R.id.today_mileage_Txt));
        assertEquals("已绑定设备：" + device.imei, text(car, R.id.Tv_device));
        Object fragment = ((TabMainActivity) tabs).getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, field(field(fragment, "parkingGuardBadge"), "badgeNumber"));
        assertEquals(0, field(field(fragment, "collisionBadge"), "badgeNumber"));

        // The phone's fix goes through AMap's client; its city name needs AMap's web service, so the label keeps the saved city.
        assertEquals("", text(car, R.id.toolbar_left_icon));
        fix(30.2741, 120.1551);
        until("the fix", () -> "选择城市".equals(text(car, R.id.toolbar_left_icon)));

        click(car.findViewById(R.id.Ly_take_phone));
        assertEquals(RealTimePicturesActivity.class.getName(), started(tabs).getComponent().getClassName());

        click(car.findViewById(R.id.ly_device));
        Intent bind = started(tabs);
        assertEquals(device.imei, bind.getStringExtra("deviceImei"));
    }

    @Test
    public void j17WithoutADeviceEachDeviceFeatureAsksToBindOne() throws Exception {
        View car = myCar(openMyCar());
        assertEquals(View.VISIBLE, car.findViewById(R.id.tv_car_device_tip).getVisibility());
        assertEquals("击败了0位车友", text(car, R.id.my_car_rank_Txt));
        for (int id : new int[]{R.id.Ly_navigation, R.id.Ly_take_phone, R.id.Ly_track, R.id.Ly_location}) {
            org.robolectric.shadows.ShadowToast.reset();
            click(car.findViewById(id));
            until("the toast", () -> "请先绑定设备".equals(toast()));
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(intent.getComponent());
        }
    }

    @Test
    public void j18ChooseCityFromRecentHotAndAllCities() throws Exception {
        String[] recent = {"北京", "上海", "广州", "深圳", "宁波", "合肥"};
        for (int i = 0; i < recent.length; i++) {
            CityRecentRecord record = new CityRecentRecord();
            record.setCityId(101 + i);
            record.setName(recent[i]);
            record.save();
        }
        Activity tabs = openMyCar();
        View car = myCar(tabs);
        click(car.findViewById(R.id.linear_left));
        Activity cities = next(tabs);
        assertEquals(ChooseCityActivity.class, cities.getClass());
        RecyclerView list = (RecyclerView) cities.findViewById(R.id.rv_city);
        CarInfoTest.waitFor(list, "热门城市");
        CarInfoTest.waitFor(list, "安庆");
        assertNull(row(list, "台北"));
        assertEquals("[合肥, 宁波, 深圳, 广州, 上海, 北京][北京, 上海, 广州, 深圳, 杭州, 成都]", chips(list));
        click(row(list, "安庆"));
        assertTrue(cities.isFinishing());
        List<CityRecentRecord> records = DataSupport.order("id desc").find(CityRecentRecord.class);
        assertEquals(6, records.size());
        assertEquals("安庆", records.get(0).getName());
        assertFalse(records.stream().anyMatch(r -> "北京".equals(r.getName())));
        assertEquals("安庆", PreferenceUtil.getUserString(tabs, user.sid + "_city", ""));
        shadowOf(tabs).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("安庆", text(car, R.id.toolbar_left_icon));
    }

    /** The names on the recent and hot chips, block by block. */
    static String chips(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View block = list.getChildAt(i).findViewById(R.id.flexbox_layout);
            if (block != null) {
                List<String> chips = new java.util.ArrayList<>();
                for (int j = 0; j < ((android.view.ViewGroup) block).getChildCount(); j++) {
                    chips.add(text(((android.view.ViewGroup) block).getChildAt(j), R.id.city_name));
                }
                names.append(chips);
            }
        }
        return names.toString();
    }

    @Test
    public void j19ShareMyCarWithoutWeChat() throws Exception {
        View car = myCar(openMyCar());
        until("the share info", () -> field(((TabMainActivity) car.getContext()).getSupportFragmentManager().getFragments().get(0), "shareInfo") != null);
        click(car.findViewById(R.id.flaunt_Btn));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        click(menu.findViewById(R.id.tv_share_wei_chat));
        until("WeChat's absence", () -> "您还未安装微信".equals(toast()));
    }

    @Test
    public void j28ScanTheDeviceFromTheAlbumBindsIt() throws Exception {
        DevicePaths.Device device = newDevice(backend);
        albumQr(device.imei);
        Activity tabs = openMyCar();
        View car = myCar(tabs);
        click(car.findViewById(R.id.toolbar_right_icon));
        Activity capture = AppStart.open(started(tabs));
        assertEquals(CaptureActivity.class, capture.getClass());
        pickFromAlbum(capture, R.id.toolbar_right_icon, 1);
        until("bound", () -> "绑定成功".equals(toast()));
        assertTrue(capture.isFinishing());
        assertEquals(device.imei, user.props.get("imei"));
        until("my car shows the device", () -> ("已绑定设备：" + device.imei).equals(text(car, R.id.Tv_device)));
    }

    @Test
    public void j28APictureWithNoCodeOrAnUnknownDevice() throws Exception {
        albumQr(null);
        CaptureActivity.setScanType(100);
        Activity capture = open(CaptureActivity.class);
        pickFromAlbum(capture, R.id.toolbar_right_icon, 1);
        until("no code", () -> "无法识别，请重试".equals(toast()));
        assertTrue(capture.isFinishing());

        albumQr("861234599999999");
        Activity again = open(CaptureActivity.class);
        pickFromAlbum(again, R.id.toolbar_right_icon, 1);
        until("unknown device", () -> "无法识别的设备二维码".equals(toast()));
        assertNull(user.props.get("imei"));
    }

    @Test
    public void j28ScanForTheWebPageHandsTheTextBack() throws Exception {
        Activity web = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", backend.h5Url() + "/scan"));
        WebView webView = (WebView) web.findViewById(R.id.webview);
        Object page = shadowOf(webView).getJavascriptInterface("android");
        page.getClass().getMethod("scanCode").invoke(page);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity capture = AppStart.open(started(web));
        assertEquals(View.GONE, capture.findViewById(R.id.toolbar_right_icon).getVisibility());
        SurfaceHolder holder = ((android.view.SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
        ((SurfaceHolder.Callback) capture).surfaceCreated(holder);
        AppStart.allow(capture);
        Camera camera = (Camera) field(((CaptureActivity) capture).getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode("order:42 \"ok\"", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        until("the page's callback", () -> ("scanCallback(\"order:42 \\\"ok\\\"\")").equals(shadowOf(webView).getLastEvaluatedJavascript()));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void j27UnbindThenTheBuyPage() throws Exception {
        DevicePaths.Device device = bound(backend);
        Activity tabs = openMyCar();
        View car = myCar(tabs);
        click(car.findViewById(R.id.ly_device));
        Activity bind = AppStart.open(started(tabs));
        assertEquals(BindDeviceActivity.class, bind.getClass());
        assertEquals("解除绑定", text(bind, R.id.button_0));
        click(bind, R.id.button_0);
        until("unbound", () -> "解除绑定成功".equals(toast()));
        assertNull(user.props.get("imei"));
        until("closed", bind::isFinishing);
        until("my car without the device", () -> car.findViewById(R.id.tv_car_device_tip).getVisibility() == View.VISIBLE);

        System.setProperty("mycar.deviceStoreUrl", "http://127.0.0.1:9/store");
        Activity fresh = open(BindDeviceActivity.class);
        click(fresh, R.id.button_1);
        assertEquals("http://127.0.0.1:9/store/h5/index.html", shadowOf(fresh).getNextStartedActivity().getStringExtra("url"));
        click(fresh, R.id.button_0);
        assertEquals(CaptureActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j21LivePhotoFrontAndBackSavedToTheAlbum() throws Exception {
        DevicePaths.Device device = bound(backend);
        device.cameras(0xFF0000, 0x0000FF);
        Activity tabs = openMyCar();
        click(myCar(tabs).findViewById(R.id.Ly_take_phone));
        Activity photos = AppStart.open(started(tabs));
        View front = photos.findViewById(R.id.picture_0);
        View back = photos.findViewById(R.id.picture_1);
        until("both pictures", () -> front.findViewById(R.id.lv_loading_photo).getVisibility() == View.GONE
                && back.findViewById(R.id.lv_loading_photo).getVisibility() == View.GONE);
        click(photos, R.id.button_save);
        until("saved", () -> "已成功保存至相册".equals(toast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(2, saved.length);
        java.util.Arrays.sort(saved);
        Bitmap first = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(0xFF, (first.getPixel(10, 10) >> 16) & 0xFF, 8);
    }

    @Test
    public void j21ADeviceThatSendsNoPictureOrIsOffLine() throws Exception {
        DevicePaths.Device device = bound(backend);
        Activity photos = open(RealTimePicturesActivity.class);
        waitWithoutPhoneTime();
        assertNull("while no time passes on the phone, the polls wait and nothing is given up", toast());
        until("given up", () -> "获取失败，请重试".equals(toast()));
        assertEquals("前方照片拍摄失败", text(photos.findViewById(R.id.picture_0), R.id.tv_loading));
        assertEquals(View.GONE, photos.findViewById(R.id.button_save).getVisibility());
        // Left while a poll is out: its answer comes to a closed screen.
        ActivityController<RealTimePicturesActivity> left = Robolectric.buildActivity(RealTimePicturesActivity.class).setup();
        until("the first poll", () -> (int) field(left.get(), "retryCount") == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        left.pause().stop().destroy();
        waitWithoutPhoneTime();
        device.online(false);
        open(RealTimePicturesActivity.class);
        until("off line", () -> "设备不在线，无法拍照".equals(toast()));
    }
}
