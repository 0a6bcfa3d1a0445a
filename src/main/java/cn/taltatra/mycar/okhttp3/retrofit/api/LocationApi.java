/*
 * Location-related calls: finding nearby gas stations and reporting the device's GPS position plus
 * an address string to the server.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;

import io.reactivex.Observable;

/**
 * Decription  位置相关api
 */
public class LocationApi {


    /**
     * 通过经纬度获取附近的油站,最多10个
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static Observable<GasStationListBean> getNearbyGasStations(String longitude, String latitude){
        // The limit is fixed at 10, so callers cannot ask for more stations. The response is a
        // bare GasStationListBean, not an HttpModle envelope.
        return ApiClient.getApiService().getNearbyGasStations(longitude, latitude, 10);
    }

    public static Observable<HttpModle<String>> sendGps(String lng, String lat, String address) {
        return ApiClient.getApiService().sendGps(lng, lat, address);
    }
}
