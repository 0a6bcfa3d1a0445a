/*
 * Declares the server endpoints as a Retrofit interface that ApiClient turns into a working
 * service. Every method is a POST, and its arguments go into the query string through @Query;
 * uploadPhoto also sends a multipart file part. Most methods return Observable<HttpModle<...>>,
 * the response envelope that RxUtils.httpTransformer() unwraps. getNearbyGasStations,
 * getQuickFixOrderList and uploadPhoto return bean types directly, so callers handle those
 * responses themselves.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.GasStationBean;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.bean.PayDataBean;
import cn.taltatra.mycar.bean.ReleaseDataBean;
import cn.taltatra.mycar.bean.ReleaseSucessBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Decription ApiService.java
 *  retrofit 的作用：将get post put 等网络请求方式的括号里的路径作为请求的接口，
 *  这样再把baseUrl作为后面path的拼接，再加后面的请求参数拼接起来，就构成了完整的请求路径
 */
public interface ApiService {

    /**
     * Interface fields are implicitly static and final, so this value is read once when the
     * interface is initialized. Each path below starts with "/", so Retrofit resolves it against
     * the host of baseUrl and drops any path in baseUrl: a base of host plus /api/ with
     * /getImageCode gives host plus /getImageCode.
     */
    String baseUrl = AppConstants.ApiUrls.getBaseUrl();

    /**
     * deviceId is sent as the query parameter deviceId.
     */
    @POST("/getImageCode")
    Observable<HttpModle<DataBean>> getImageCode(@Query("deviceId") String deviceId);

    /**
     * momentId selects which moment's share data comes back.
     */
    @POST("/community/moments/shareInfo")
    Observable<HttpModle<DataBean>> getShareInfoByMoment(@Query("momentId") String momentId);

    /**
     * Takes no arguments, so the request has an empty query string.
     */
    @POST("/ohmycar/shareInfo")
    Observable<HttpModle<DataBean>> getShareInfo();

    // 远程车控------->>>

    @POST("/device/switch/check/video/status")
    Observable<HttpModle<DataBean>> checkVideoStatus();

    /**
     * status is an int, so Retrofit sends its decimal text, for example status=1.
     */
    @POST("/device/switch/update/video/status")
    Observable<HttpModle<String>> updateVideoStatus(@Query("status") int status);

    // 加油保养------>>>

    @POST("/carService/nearByGasStationList")
    Observable<GasStationListBean> getNearbyGasStations(@Query("longitude") String longitude,
                                               @Query("latitude") String latitude,
                                               @Query("limit") int limit);

    /**
     * Sends lng, lat and address as query strings exactly as the caller formatted them; no
     * conversion is done here.
     */
    @POST("/remoteCarOp/sendGps")
    Observable<HttpModle<String>> sendGps(@Query("lng")String lng,
                                 @Query("lat")String lat,
                                 @Query("address")String address);

    /**
     * 查询流量
     */
    @POST("/carService/queryFlow")
    Observable<HttpModle<DataBean>> queryFlow();

    /**
     * 1、	查询流量包列表
     */
    @POST("/carService/packageList")
    Observable<HttpModle<DataBean>> getPackageList();


    /**
     * The double prices become query text through String.valueOf, so 10 is sent as 10.0 and 9.9 as
     * 9.9.
     */
    @POST("/carService/packageOrder")
    Observable<HttpModle<PayDataBean>> packageOrder(@Query("payType") int payType,
                                           @Query("packageId") String packageId,
                                           @Query("price") double price,
                                           @Query("discountPrice") double discountPrice);

    /**
     * 3、	重新支付
     */

    @POST("/carService/rePay")
    Observable<HttpModle<PayDataBean>> rePay(@Query("payType") int payType,
                                    @Query("orderNumber") String orderNumber);

    /**
     * 4、	删除订单
     */

    @POST("/carService/deleteOrder")
    Observable<HttpModle<String>> deleteOrder(@Query("orderTradeId") String orderTradeId);

    /**
     * 5、	查询订单列表
     */

    @POST("/carService/orderList")
    Observable<HttpModle<DataBean>> getOrderList();

    /**
     * 6、	查询快修订单
     */

    @POST("/carService/quickFixOrderList")
    Observable<GasStationBean> getQuickFixOrderList();

    /**
     * 推送视图
     */
    @POST("/community/moments/push2")
    Observable<HttpModle<ReleaseDataBean>> pushMoment(@Query("content") String userMomentJson,
                                             @Query("picCount") int pictureCount);

    /**
     * 上传视图
     */
    @Multipart
    @POST("/community/moments/uploadPhoto")
    Observable<ReleaseSucessBean> uploadPhoto(@Query("momentId") String momentId,
                                     @Query("index") int itemId,
                                     @Query("description") String description,
                                     @Part MultipartBody.Part file);

}
