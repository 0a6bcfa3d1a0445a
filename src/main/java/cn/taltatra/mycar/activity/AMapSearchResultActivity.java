/*
 * Shows a chosen search tip on the map, plans a driving route to it from the user's position, and
 * lets the user send the destination to the server. initData reads the Tip from the "location"
 * extra, and onMapPrepared creates routeSearch. onLocationReady then marks both ends and calls
 * planRoute, so routeSearch must exist before the first location callback. The asynchronous drive
 * result draws the first path and reveals the detail panel. The panel's send row opens a confirm
 * dialog, which posts the coordinates and, on code 0, moves on to the success screen.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.overlay.DrivingRouteOverlay;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 搜索结果页面
 */

public class AMapSearchResultActivity extends AMapBaseActivity
        implements RouteSearch.OnRouteSearchListener{

    @BindView(R.id.poi_name)
    TextView poiName;
    @BindView(R.id.poi_address)
    TextView poiAddress;
    @BindView(R.id.poi_send_Ll)
    LinearLayout poiSendLl;
    @BindView(R.id.poi_detail)
    LinearLayout mPoiDetail;

    /**
     * Destination from the previous screen; it supplies point as well as the name and address that
     * are shown and sent.
     */
    private Tip tip;
    /**
     * Destination coordinates. The second marker and submitPoi both check for null before using
     * it.
     */
    private LatLonPoint point;
    private RouteSearch routeSearch;
    /**
     * The latest successful drive result; only its first path is read.
     */
    private DriveRouteResult driveResult;
    private String searchKey;

    @Override
    protected void initData() {
        super.initData();
        // Reads back the Tip that AMapSearchActivity put under "location".
        tip = (Tip) getIntent().getExtras().get("location");
        if (tip == null) {
            ToastUtil.showLongToast(this, "地址无效");
            finish();
        }

        point = tip.getPoint();

        searchKey = getIntent().getStringExtra("searchKey");
        // The toolbar shows the text of the tapped suggestion, which was passed as "searchKey".
        setToolbarTitle(searchKey);
    }

    /**
     * Starts an asynchronous driving-route search from currentPoint to point. The loading dialog
     * shown here is hidden in onDriveRouteSearched. routeType is passed as the drive mode, and
     * onLocationReady passes 0.
     */
    public void planRoute(final int routeType) {
        // With no position yet, nothing is sent and the user is asked to try again later.
        if (currentPoint == null) {
            ToastUtil.showToast(this, "定位中，稍后再试...");
            return;
        } else if(point == null) {
            ToastUtil.showToast(this, "终点未设置");
        }
        showLoading("路径规划中...");

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                currentPoint, point);

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, routeType, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The result arrives in onDriveRouteSearched, through the listener registered in
        // onMapPrepared.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    protected void onMapPrepared() {
        super.onMapPrepared();

        loadMapStyle(this);
        aMap.setMapCustomEnable(true);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // routeSearch is created here, so planRoute can only succeed after the map is prepared.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void onLocationReady() {
        // Both markers use the same icon, centred on their coordinates.
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_location)))
                .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude())));
        if (point != null) aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_location)))
                .position(new LatLng(point.getLatitude(), point.getLongitude())));


        // The route is planned as soon as both ends are known, with no user action needed.
        planRoute(0);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The loading dialog from planRoute is hidden first, whatever the result.
        hideLoading();
        // Clearing also removes the markers placed in onLocationReady.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                driveResult = result;
                if (driveResult.getPaths().size() > 0) {
                    // Only the first path is drawn, even when several are returned.
                    DrivePath drivePath = driveResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    drivingRouteOverlay.setColorfulLine(false);
                    drivingRouteOverlay.setFixedView(false);
                    drivingRouteOverlay.setRouteWidth(18f);
                    // 将驾车路线绘制到地图上
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // The detail panel and the send row are made visible only after a route is
                    // drawn.
                    mPoiDetail.setVisibility(View.VISIBLE);
                    poiSendLl.setVisibility(View.VISIBLE);
                    // The name and address come from the Tip, not from the route result.
                    poiName.setText(tip.getName());
                    poiAddress.setText(tip.getAddress());
                } else if (driveResult.getPaths() == null) {
                    ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            // Failure codes are shown as the bare number.
            ToastUtil.showLongToast(getApplicationContext(), errorCode + "");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Asks for confirmation first; only the positive button goes on to submitPoi.
     */
    @OnClick(R.id.poi_send_Ll)
    public void onViewClicked() {
        // The base class's loadingDialog is reused for the confirm dialog, and it is created here
        // only if no instance exists yet.
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(AMapSearchResultActivity.this);
        }
        loadingDialog.createConfirmRes(R.string.map_search_result_send_sure).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

                submitPoi();
            }
        }).build();
        loadingDialog.show();
    }

    /**
     * Posts the user's sid and token with the destination's longitude and latitude, as strings,
     * and the tip name as the address. Nothing is sent when point is null. For example, a
     * longitude of 120.15 is sent as "120.15".
     */
    private void submitPoi(){
        if (point != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
            params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
            params.put("lng", String.valueOf(point.getLongitude()));
            params.put("lat", String.valueOf(point.getLatitude()));
            params.put("address", tip.getName());
            // The callback hears onRequest first, then either onSuccess or onFailure.
            HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.sendGpsUrl, params, BaseResponse.class, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    // A null or non-BaseResponse result counts as a failure, with no code
                    // attached.
                    if (result != null && result instanceof BaseResponse) {
                        int code = ((BaseResponse)result).getCode();
                        // Code 0 means the send was accepted. The success screen gets searchKey as
                        // its title, and this screen closes, so going back returns to the search
                        // list.
                        if (code == 0) {
                            startActivity(new Intent(AMapSearchResultActivity.this, AMapSearchResultSendActivity.class).putExtra("title",searchKey));
                            finish();
                        } else {
                            ToastUtil.showLongToast(AMapSearchResultActivity.this, "发送失败" + code);
                        }
                    } else {
                        ToastUtil.showLongToast(AMapSearchResultActivity.this, "发送失败");
                    }
                }

                @Override
                public void onRequest(Request request) {
                    super.onRequest(request);
                    // Loading is shown on start, and both onSuccess and onFailure hide it.
                    showLoading("数据发送中...");
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    hideLoading();
                    // The exception text is added to the failure toast.
                    ToastUtil.showLongToast(AMapSearchResultActivity.this, "发送失败" + e.toString());
                }
            }, this);
        }
    }
}
