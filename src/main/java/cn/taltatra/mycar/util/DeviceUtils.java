/*
 * Static helpers that read device and app information, mostly through the MyCarApplication
 * singleton, so the application instance must exist before they are called. They cover screen
 * width and dp conversion, a system and version string, device identifiers, the distribution
 * channel, distance formatting, checks for installed map apps, and soft keyboard control.
 * getSystemInfo builds on getAppVersionName, and both map checks go through the private
 * isAppInstalled.
 */
package cn.taltatra.mycar.util;

import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.taltatra.mycar.MyCarApplication;

import com.meituan.android.walle.WalleChannelReader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DeviceUtils {

    // 屏幕宽度
    public static int getScreenWidth() {
        // Reads the application's display metrics, so the width is in physical pixels for the
        // current configuration.
        DisplayMetrics dm = MyCarApplication.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dpToPx(float dpValue) {
        // System resources are used here, so this works without the application instance.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) ((dpValue * scale) + 0.5f);
    }


    public static String getSystemInfo() {

        int sdkVersion = Build.VERSION.SDK_INT;
        String bundleVersion = getAppVersionName();
        // On SDK 28 this gives "Android-SystemVersion:28-BundleVersion:" followed by the
        // versionName. If the version lookup fails, the part after the last colon is empty.
        return "Android" + "-" + "SystemVersion:" + sdkVersion + "-" + "BundleVersion:" + bundleVersion;
    }

    public static String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) MyCarApplication.getInstance().getSystemService(Activity.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        // When the telephony device id is null, Settings.Secure.ANDROID_ID is used instead.
        if (device_id == null) {
            device_id = Settings.Secure.getString(MyCarApplication.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return device_id;
    }

    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) MyCarApplication.getInstance().getSystemService(Activity.TELEPHONY_SERVICE);
        // Unlike getDeviceId2 there is no fallback, so the caller may receive null.
        String device_id = tm.getDeviceId();
        return device_id;
    }

    public static String getChannelName() {

        // Reads the channel that Walle wrote into the APK. "OhMyCar" is the default returned when
        // no channel is present.
        String channelName = WalleChannelReader.getChannel(MyCarApplication.getInstance(), "OhMyCar");

        return channelName;
    }

    /**
     * The input is a distance in metres as text. "800" gives 0.8, which is at most 1, so the
     * result is "800m" built from the original string. "1234" gives "1.2km", and "1250" rounds
     * HALF_UP to "1.3km". Null or non-numeric input throws inside the try, so the result stays
     * "?".
     */
    public static String formatDistance(String distance) {

        String disStr = "?";
        try {
            Double dis = Double.valueOf(distance) / 1000.0;
            if (dis <= 1.0) {
                disStr = distance + "m";
            } else {
                // Going through Double.toString makes the rounding act on the decimal text.
                // Rounding the exact binary expansion of the double could round a value like 1.25
                // the wrong way.
                BigDecimal b = new BigDecimal(Double.toString(dis));
                disStr = b.setScale(1, RoundingMode.HALF_UP).toString() + "km";
            }
        } catch (Exception e) {

        }

        return disStr;
    }

    // 是否安装高德地图
    public static boolean isAmapInstalled() {

        String packageName = "com.autonavi.minimap";
        // Relies on the package-info lookup in isAppInstalled, so it returns false when that
        // package is absent.
        boolean isInstalled = isAppInstalled(packageName);
        return isInstalled;
    }

    //  是否安装百度地图
    public static boolean isBaiduMapInstalled() {

        String packageName = "com.baidu.BaiduMap";
        boolean isInstalled = isAppInstalled(packageName);
        return isInstalled;
    }

    /**
     * 判断指定包名的应用是否安装
     */
    private static boolean isAppInstalled(String packageName) {

        // An app counts as installed if the package manager can find its package info.
        try {
            MyCarApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    /**
     * 获取versionName
     *
     * @return version
     */
    public static String getAppVersionName() {

        // This empty default is returned when the package lookup throws.
        String version = "";
        try {
            PackageManager packageManager = MyCarApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(MyCarApplication.getInstance().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MyCarApplication.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
        // The view must be non-null here, unlike in the EditText overload, which skips null.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(EditText edit) {
        if (edit != null) {
            InputMethodManager imm = (InputMethodManager) MyCarApplication.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }


    public static boolean showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MyCarApplication.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Returns whether the input method accepted the request. A view that cannot take focus
        // will usually not get a keyboard.
        return (imm.showSoftInput(view, 0));
    }

    /**
     * 使EditText获取焦点,并显示软键盘
     */
    public static void focusAndShowKeyboard(final View view) {
        if (view != null) {
            view.requestFocus();
            // Posting runs showSoftInput on a later pass of the UI thread, after requestFocus has
            // been applied. It therefore targets the view that has just gained focus.
            view.post(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) MyCarApplication.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                }
            });
        }
    }


}
