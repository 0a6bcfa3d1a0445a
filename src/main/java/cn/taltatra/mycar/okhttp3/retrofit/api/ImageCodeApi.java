/*
 * Requests an image code for a device id by way of the shared ApiService, returning the enveloped
 * response for the caller to subscribe to.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;

import io.reactivex.Observable;

/**
 * Decription ImageCodeApi对外提供获取图形验证码的接口
 */

public class ImageCodeApi {
    public static Observable<HttpModle<DataBean>> getImageCode(String deviceId) {
        return ApiClient.getApiService().getImageCode(deviceId);
    }
}
