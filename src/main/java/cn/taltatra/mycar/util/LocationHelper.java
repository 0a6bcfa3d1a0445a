/*
 * Wraps an AMap location client to report the current city name. The constructor builds the client
 * with high-accuracy, GPS-first options at a 2-second interval and registers this object as the
 * listener. After startLocation, the first callback reports the city, without its trailing 市 or an
 * empty string on error, and then stops the client. stopLocation destroys and nulls the client, so
 * that instance cannot be started again.
 */
package cn.taltatra.mycar.util;

import android.text.TextUtils;

import cn.taltatra.mycar.MyCarApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位服务
 */
public class LocationHelper implements AMapLocationListener {
    /**
     * Becomes null after stopLocation.
     */
    private AMapLocationClient locationClient = null;//定位服务
    private AMapLocationClientOption clientOption = null;//高德地图配置信息
    private CityCallback callback;

    public LocationHelper(CityCallback callback) {
        initClient();
        setCallback(callback);
    }

    private void initClient() {
        locationClient = new AMapLocationClient(MyCarApplication.getInstance().getApplicationContext());
        AMapLocationClientOption option = createClientOption();
        //设置定位参数
        locationClient.setLocationOption(option);
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * 创建默认配置的地图参数
     */
    private AMapLocationClientOption createClientOption() {
        // Continuous mode is set, but onLocationChanged stops the client after each result, so
        // each start yields one fix.
        clientOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        clientOption.setNeedAddress(true);
        //设置是否只定位一次
        clientOption.setOnceLocation(false);
        //设置是否扫描WIFI
        clientOption.setWifiScan(false);
        //设置定位间隔,单位毫秒
        clientOption.setInterval(2000);
        //设置是否使用GPS
        clientOption.setGpsFirst(true);
        //设置是否开启缓存
        clientOption.setLocationCacheEnable(true);
        //设置是否等待设备wifi刷新
        clientOption.setOnceLocationLatest(false);
        //设置定位时间超时时间
        clientOption.setHttpTimeOut(30000);
        //设置定位协议
        clientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        clientOption.setSensorEnable(false);
        return clientOption;
    }

    /**
     * The client must not have been released by stopLocation.
     */
    public void startLocation() {
        locationClient.startLocation();
    }

    public void setCallback(CityCallback callback) {
        this.callback = callback;
    }

    public void stopLocation() {
        // Calling stopLocation again does nothing, because the client is already null.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (callback != null) {
            // An error code of 0 means AMap obtained a location.
            if (location != null && location.getErrorCode() == 0) {
                String city = location.getCity();
                if (!TextUtils.isEmpty(city) && city.contains("市")) {
                    // Cuts at the last 市, so "北京市" becomes "北京". Any text after that character is
                    // dropped as well.
                    int index = city.lastIndexOf("市");
                    city = city.substring(0, index);
                }
                callback.onCityResult(city);
            } else {
                callback.onCityResult("");
            }
        }
        // Stops updates after every result, whether or not a callback is set.
        locationClient.stopLocation();
    }

    public interface CityCallback {
        void onCityResult(String city);
    }
}
