/*
 * Fetches share information, either the general share data or the data for one moment by its id.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;

import io.reactivex.Observable;

/**
 * Decription  对外提供获取服务
 */
public class ShareApi {

    public static Observable<HttpModle<DataBean>> getShareInfo(){
        return ApiClient.getApiService().getShareInfo();
    }

    public static Observable<HttpModle<DataBean>> getShareInfoByMoment(String momentId){
        return ApiClient.getApiService().getShareInfoByMoment(momentId);
    }

}
