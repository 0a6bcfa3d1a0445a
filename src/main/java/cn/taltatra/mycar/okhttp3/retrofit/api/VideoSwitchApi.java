/*
 * Reads and sets the video switch status through the shared ApiService.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;

import io.reactivex.Observable;

/**
 * Decription 对外提供视频开关接口
 */

public class VideoSwitchApi {

    public static Observable<HttpModle<DataBean>> checkVideoStatus() {
        return ApiClient.getApiService().checkVideoStatus();
    }

    /**
     * deviceStatus is sent unchanged as the status query parameter.
     */
    public static Observable<HttpModle<String>> updateVideoStatus(int deviceStatus) {
        return ApiClient.getApiService().updateVideoStatus(deviceStatus);
    }
}
