/*
 * Shows the user's car on the map. Once the map is ready it posts the session sid and token to the
 * position endpoint, stores the returned coordinates in carLatLng and starts an async reverse
 * geocode. The geocode result adds the car marker, shows the address panel and calls
 * updateDistance. updateDistance is also called when the device location arrives, and it returns
 * early until both carLatLng and currentPoint are set, so the two callbacks may arrive in either
 * order.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CarLocationBean;
import cn.taltatra.mycar.bean.CarLocationResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class AMapLocationActivity extends AMapBaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.location_distance_Txt)
    TextView locationDistanceTxt;
    @BindView(R.id.location_car_address)
    TextView locationCarAddress;
    @BindView(R.id.location_car)
    LinearLayout locationCar;

    /**
     * carLatLng stays null until a server response with non-empty coordinates arrives, and
     * updateDistance treats that null as "not yet known".
     */
    private String carAddress;
    private LatLng carLatLng;
    private float distance;
    private Marker carMarker;
    private GeocodeSearch geocodeSearch;

    private void requestCarLocation() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());


        // The callback's onRequest shows the loading dialog as the request starts, and onSuccess
        // and onFailure each hide it again.
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.getPositionUrl, params, CarLocationResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                if (result != null && result instanceof CarLocationResponse) {
                    CarLocationResponse response = (CarLocationResponse) result;
                    // Code 0 means success, and any other code shows the server's error text. If
                    // either coordinate is empty, nothing more happens: no toast is shown and no
                    // geocode is started.
                    if (response.getCode() == 0) {
                        CarLocationBean data = response.getData();
                        String latitude = data.getLatitude();
                        String longitude = data.getLongitude();
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            carLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            searchAddress();
                        }
                    } else {
                        ToastUtil.showLongToast(AMapLocationActivity.this, response.getErrorinfo());
                    }
                } else {
                    ToastUtil.showLongToast(AMapLocationActivity.this, "车辆位置获取失败");
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                showLoading("正在获取地址...");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showLongToast(AMapLocationActivity.this, "车辆位置获取失败");
                hideLoading();
            }
        }, this);
    }

    @Override
    protected void initData() {
        super.initData();
        //设置Toolbar文本
        setToolbarTitle(R.string.tab_main_my_car_location);
    }

    @Override
    protected void onMapPrepared() {
        super.onMapPrepared();
        // The custom style is loaded before custom mode is switched on. The car request goes out
        // only after the map exists, and the geocode result it leads to adds its marker to aMap.
        loadMapStyle((Context) AMapLocationActivity.this);

        aMap.setMapCustomEnable(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        requestCarLocation();
    }

    @Override
    public void onLocationReady() {
        updateDistance();
    }

    /**
     * Each call creates a new GeocodeSearch with this activity as its listener, so the result
     * arrives in onRegeocodeSearched. The query covers 100 meters around carLatLng in AMap
     * coordinates.
     */
    public void searchAddress() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(carLatLng.latitude, carLatLng.longitude), 100, GeocodeSearch.AMAP);

        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Synchronized because it is entered from both the location callback and the geocode result.
     * AMapUtils.calculateLineDistance returns meters, which are divided by 1000 for the text, so
     * 2345 m is passed to the location_car_distance pattern as 2.345. The camera is then centered
     * on the car, not the user, at zoom 16.
     */
    public synchronized void updateDistance() {
        if (carLatLng == null || currentPoint == null)
            return;
        distance = AMapUtils.calculateLineDistance(carLatLng, new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
        locationDistanceTxt.setText(String.format(getString(R.string.location_car_distance), distance / 1000));

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 16));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The marker, the address panel and the distance appear only after a successful
                // lookup with a formatted address, so a failed lookup leaves the car unmarked. A
                // fixed suffix is appended to the address text.
                carAddress = result.getRegeocodeAddress().getFormatAddress() + "附近";
                carMarker = aMap.addMarker(new MarkerOptions().position(carLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_location))));

                locationCar.setVisibility(View.VISIBLE);
                locationCarAddress.setText(carAddress);
                updateDistance();
            } else {
                ToastUtil.showToast(AMapLocationActivity.this, "对不起，没有搜索到相关数据！");
            }
        } else {
            // Any non-success code is shown to the user as the bare number.
            ToastUtil.showLongToast(this, rCode + "");
        }
    }
}
