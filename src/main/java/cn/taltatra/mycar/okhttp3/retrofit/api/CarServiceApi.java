/*
 * Static wrappers for the car-service endpoints: data flow, packages, orders, payment and
 * quick-fix orders. Each call fetches the shared ApiService from ApiClient, which builds it on
 * first use. Each call returns the cold Retrofit Observable unchanged, so no request is sent until
 * the caller subscribes. Callers usually compose it with RxUtils.httpTransformer().
 * getQuickFixOrderList is the exception: it returns a bare GasStationBean, so it cannot use that
 * transformer.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.GasStationBean;
import cn.taltatra.mycar.bean.PayDataBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;

import io.reactivex.Observable;

/**
 * Decription 加油保养获取api
 */
public class CarServiceApi {


    public static Observable<HttpModle<DataBean>> queryFlow() {
        return ApiClient.getApiService().queryFlow();
    }

    /**
     * Pays again for an existing order, identified by orderNumber, whereas packageOrder creates a
     * new order.
     */
    public static Observable<HttpModle<PayDataBean>> rePay(int payType, String orderNumber) {
        return ApiClient.getApiService().rePay(payType, orderNumber);
    }
    public static Observable<HttpModle<PayDataBean>> packageOrder(int payType, String packageId, double price, double discountPrice) {
        return ApiClient.getApiService().packageOrder(payType, packageId, price, discountPrice);
    }
    public static Observable<HttpModle<String>> deleteOrder(String orderTradeId) {
        return ApiClient.getApiService().deleteOrder(orderTradeId);
    }

    public static Observable<HttpModle<DataBean>> getPackageList() {
        return ApiClient.getApiService().getPackageList();
    }

    public static Observable<HttpModle<DataBean>> getOrderList() {
        return ApiClient.getApiService().getOrderList();
    }

    /**
     * Returns no HttpModle envelope, so code checks and null handling are up to the caller.
     */
    public static Observable<GasStationBean> getQuickFixOrderList() {
        return ApiClient.getApiService().getQuickFixOrderList();
    }
}
