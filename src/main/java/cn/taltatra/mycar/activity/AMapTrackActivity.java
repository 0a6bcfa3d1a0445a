/*
 * Shows a horizontal list of daily mileage and draws one day's route on an AMap map, animating it
 * over the map before placing start and end markers. Startup runs two things that can finish in
 * either order: the mileage-list request and map loading. The dataLoaded and mapReady flags let
 * whichever finishes second call drawTrack. Drawing then runs in order: drawTrack, addPolyline, a
 * timed scheduleCameraFit, fitCamera, buildRecordPath, then the overlay's onEnd callback.
 * Scrolling the list snaps to whole items, and settling on an aligned item loads that day through
 * loadTrackByDay. The activity also acts as the map's location source, used when a day has no
 * track.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CarTrackAdapter;
import cn.taltatra.mycar.bean.CarTrackBean;
import cn.taltatra.mycar.bean.CarTrackResponse;
import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.AnimationUtil;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.RecordPathData;
import cn.taltatra.mycar.util.RecordPathView;
import cn.taltatra.mycar.util.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * Receives four kinds of callback: the end of the overlay animation, location fixes, map loading,
 * and the map's location-source activate and deactivate calls.
 */
public class AMapTrackActivity extends BaseActivity implements RecordPathView.AnimEndListener,
        AMapLocationListener, AMap.OnMapLoadedListener, LocationSource {

    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.rl_track)
    RelativeLayout rlTrack;
    @BindView(R.id.chart_recycler)
    RecyclerView chartRecycler;
    @BindView(R.id.recordPathMap)
    RecordPathView recordPathMap;

    private AMap aMap;
    private Polyline polyline;
    protected Marker startMarker;
    protected Marker endMarker;

    /**
     * Flat array from the server with longitude and latitude alternating per point; it is replaced
     * by each list or day response.
     */
    private double[] dailyTrack;
    private RecordPathData trackPath;
    /**
     * Holds the current day's points in order; onDestroy sets it to null, and the delayed
     * callbacks check for null to know the activity is gone.
     */
    private List<LatLng> pathPoints = new ArrayList<>();
    /**
     * Delay in milliseconds before fitting the camera to the track: 200 on first load and 50 when
     * switching days.
     */
    private int animDuration;
    private Projection projection;
    private LatLng currentLatLng;
    /**
     * Set when track data arrives before the map has loaded; mapReady is the reverse case, and
     * onMapLoaded checks dataLoaded to decide whether to draw now.
     */
    private boolean dataLoaded;
    private boolean mapReady;
    private LatLngBounds.Builder boundsBuilder;

    /**
     * Left edge in pixels of the first visible list child, sampled at each idle scroll state; the
     * alignment check reads it after the snap.
     */
    private int scrollOffset;
    private LinearLayoutManager layoutManager;
    private List<CarTrackBean> trackList;
    private CarTrackAdapter trackAdapter;

    protected DialogHelper loadingDialog;

    private static final String TRACK_STYLE_JSON = "style_json.json";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_map_track);
        map.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map.getMap();
        }
        recordPathMap.setOnAnimEnd(this);
        // aMap must be set before initTrackViews, which reads its projection and starts the list
        // request.
        initTrackViews();
        initMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed and the overlay's listener is cleared before fields are
        // dropped, so a late animation end finds no listener.
        map.onDestroy();
        if (recordPathMap != null) {
            recordPathMap.clearAnimEndListener();
            recordPathMap.clear();
        }
        super.onDestroy();

        // Setting pathPoints to null is the signal that onEnd and its delayed Runnable check
        // before touching markers.
        if (pathPoints != null) {
            pathPoints.clear();
            pathPoints = null;
        }
        if (trackList != null) {
            trackList.clear();
            trackList = null;
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private void initTrackViews() {
        setToolbarTitleRes(R.string.tab_main_my_car_track);
        layoutManager = new LinearLayoutManager(AMapTrackActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        chartRecycler.setLayoutManager(layoutManager);
        trackList = new ArrayList<>();
        trackAdapter = new CarTrackAdapter(AMapTrackActivity.this, trackList);
        chartRecycler.setAdapter(trackAdapter);
        // The projection is fetched once here and later turns each track point into screen pixels
        // in buildRecordPath.
        projection = aMap.getProjection();
        loadTrackList();
    }

    protected void initMap() {
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The style file must be copied and its path set before custom styling is switched on.
        loadMapStyle(this);
        aMap.setMapCustomEnable(true);
    }

    /**
     * 加载后回调
     */
    @Override
    public void onMapLoaded() {
        // If track data is already here, draw with the 200 ms delay; otherwise record readiness
        // for loadTrackList.
        if (dataLoaded) {
            animDuration = 200;
            drawTrack();
        } else {
            mapReady = true;
        }
    }

    private void drawTrack() {
        // Clearing the map removes the previous day's polyline and markers before anything is
        // redrawn.
        aMap.clear();
        // With no points, the dialog is closed and the user's own position is shown instead of a
        // route.
        if (dailyTrack == null || dailyTrack.length == 0) {
            loadingDialog.dismiss();
            showCurrentLocation();
            return;
        }
        boundsBuilder = new LatLngBounds.Builder();
        pathPoints.clear();
        // 轨迹数据按经度、纬度交替存放
        int length = dailyTrack.length;
        // Reads pairs with latitude at i+1 and longitude at i, so {lon0, lat0, lon1, lat1} gives
        // two points. Each point also widens the bounds used by fitCamera.
        for (int i = 0; i < length; i += 2) {
            currentLatLng = new LatLng(dailyTrack[i + 1], dailyTrack[i]);
            pathPoints.add(currentLatLng);
            boundsBuilder.include(currentLatLng);
        }
        addPolyline();
    }

    private void showCurrentLocation() {
        // With no stored fix, this starts the location client and waits for a fix; otherwise it
        // places a marker at the last fix and zooms to level 16.
        if (lastLocation == null) {
            locationClient.startLocation();
        } else {
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                              .icon(BitmapDescriptorFactory.fromBitmap(
                                                      BitmapFactory.decodeResource(getResources(),
                                                              R.mipmap.icon_map_location)))
                                              .position(new LatLng(lastLocation.getLatitude(),
                                                      lastLocation.getLongitude()))).showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude()), 16));
        }
    }

    protected void addStartMarker(LatLng point) {
        startMarker = aMap.addMarker(new MarkerOptions().position(point)
                                                        .icon(BitmapDescriptorFactory.fromResource(
                                                                R.mipmap.amap_start)));
        startMarker.setAnimation(AnimationUtil.createPopAnimation());
        startMarker.startAnimation();
    }

    protected void addEndMarker(LatLng point) {
        endMarker = aMap.addMarker(new MarkerOptions().position(point)
                                                      .icon(BitmapDescriptorFactory.fromResource(
                                                              R.mipmap.amap_end)));
        endMarker.setAnimation(AnimationUtil.createPopAnimation());
        endMarker.startAnimation();
    }

    private void addPolyline() {
        // The line and the later animation run only for more than two points; with two or fewer,
        // only the dialog is closed and no markers are added.
        if (pathPoints.size() > 2) {
            // The line is first added in one colour and changed to the path colour in onEnd, once
            // the overlay animation has finished.
            polyline = aMap.addPolyline(new PolylineOptions().color(
                    Color.parseColor("#00000000"))
                                                             .addAll(pathPoints)
                                                             .useGradient(true)
                                                             .width(18));
            scheduleCameraFit();
        } else {
            loadingDialog.dismiss();
        }
    }

    private void scheduleCameraFit() {
        // Waits animDuration ms on an IO thread, then fits the camera on the main thread.
        Observable.timer(animDuration, TimeUnit.MILLISECONDS)
                  .subscribeOn(Schedulers.io())
                  .compose(this.<Long>bindToLifecycle())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<Long>() {
                      @Override
                      public void accept(Long aLong) throws Exception {
                          fitCamera();
                      }
                  });
    }

    private void fitCamera() {
        // Animates to the track bounds with 40 px padding. Only onFinish builds the overlay path;
        // a cancelled animation leaves the dialog open and draws no overlay.
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 40),
                new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        buildRecordPath();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void buildRecordPath() {
        // Converts consecutive track points into screen-space segments off the main thread, then
        // hands the finished path to the overlay view on the main thread.
        Observable.just(pathPoints)
                .map(new Function<List<LatLng>, RecordPathData>() {
                    @Override
                    public RecordPathData apply(List<LatLng> paths) throws Exception {
                        trackPath = new RecordPathData(Color.parseColor("#01C3F9"));
                        Point previous = projection.toScreenLocation(paths.get(0));
                        // Each segment joins point i-1 to point i, so five points give segments
                        // numbered 0 to 3.
                        for (int i = 1, paths_size = paths.size(); i < paths_size; i++) {
                            LatLng point = paths.get(i);
                            Point next = projection.toScreenLocation(point);
                            trackPath.addSegment(i - 1, previous, next);
                            previous = next;
                        }
                        return trackPath;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .compose(this.<RecordPathData>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordPathData>() {
                    @Override
                    public void accept(RecordPathData recordPathData) throws Exception {
                        loadingDialog.dismiss();
                        // The overlay may have been hidden by onEnd or a day change, so it is
                        // shown again before the new path is set.
                        if (recordPathMap.getVisibility() == View.GONE) {
                            recordPathMap.setVisibility(View.VISIBLE);
                        }
                        recordPathMap.setPath(recordPathData);
                    }
                });
    }

    @Override
    public void onEnd() {
        // Called when the overlay animation ends. It recolours the polyline, then after 200 ms
        // hides the overlay and adds the start and end markers at the first and last points.
        if (pathPoints != null) {
            polyline.setColor(Color.parseColor("#01C3F9"));
            recordPathMap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have been destroyed during the 200 ms delay, and onDestroy
                    // sets pathPoints to null.
                    if (pathPoints == null) {
                        return;
                    }
                    recordPathMap.setVisibility(View.GONE);
                    addStartMarker(pathPoints.get(0));
                    addEndMarker(pathPoints.get(pathPoints.size() - 1));
                }
            }, 200);
        }
    }

    /**
     * Last successful fix; it stays null until onLocationChanged gets error code 0.
     */
    private LatLonPoint lastLocation;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On success the fix is passed to the map and location is stopped at once, so one fix is
        // taken per activation. Code 4 shows the network-error toast and any other code shows a
        // generic failure toast.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息
                locationListener.onLocationChanged(aMapLocation);
                deactivate();
                lastLocation = new LatLonPoint(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
            } else if (aMapLocation.getErrorCode() == 4) {
                ToastUtil.showNetworkError(this);
            } else {
                ToastUtil.showToast(this, "定位失败,未知错误");
            }
        }
    }

    private LocationSource.OnLocationChangedListener locationListener;

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.locationListener = onLocationChangedListener;
        // A client is created and started only when none exists; deactivate sets it to null, so a
        // later activate builds a new one.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 列表滑动监听
        chartRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Snaps to whole items, treating 52dp as one item step. For example, a left
                    // edge of -30dp is more than half (26dp) past, so the list scrolls by 22dp to
                    // the next item; -10dp scrolls back by -10dp.
                    case RecyclerView.SCROLL_STATE_IDLE: // 滑动停止后定位置
                        View firstVisibleItem = layoutManager.getChildAt(0);
                        if (firstVisibleItem != null) {
                            scrollOffset = firstVisibleItem.getLeft();
                            int width = DeviceUtils.dpToPx(26.0F);
                            int halfWidth = Math.abs(scrollOffset);
                            if (halfWidth > width) {
                                recyclerView.smoothScrollBy(
                                        scrollOffset + DeviceUtils.dpToPx(52.0F),
                                        0);
                            } else {
                                recyclerView.smoothScrollBy(scrollOffset, 0);
                            }
                        }
                        // 列表已对齐时选中对应日期并加载当天轨迹
                        if (scrollOffset == 0 ||
                                Math.abs(
                                        scrollOffset) == DeviceUtils.dpToPx(52.0F)) {
                            int first = layoutManager
                                    .findFirstVisibleItemPosition();
                            // The selected day is taken as three items after the first visible
                            // one, which matches the offset used in scrollToLatest.
                            trackAdapter.setSelectedPosition(first + 3);
                            trackAdapter.notifyDataSetChanged();
                            CarTrackBean bean = trackList.get(first + 3);
                            // Days without a mileage value are selected in the list but load no
                            // track.
                            if (bean != null &&
                                    !TextUtils.isEmpty(bean.getRecordKilometre())) {
                                recordPathMap.clear();
                                if (recordPathMap.getVisibility() == View.VISIBLE) {
                                    recordPathMap.setVisibility(View.GONE);
                                }
                                loadTrackByDay(bean.getRecordDay());
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Code -1 shows the error and hides the track panel and overlay. Code 0 fills the list,
     * scrolls to the latest days, and draws the track or waits for the map. Other codes, and
     * code 0 without data, only hide the loading dialog.
     */
    public void loadTrackList() {
        // The list request is sent with no parameters, unlike loadTrackByDay.
        String url = ApiUrls.getDailyMileageUrl;
        HttpClient.post(url, null, CarTrackResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                CarTrackResponse obj = (CarTrackResponse) response;
                if (obj.getCode() == -1) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(AMapTrackActivity.this, obj.getErrorinfo());
                    rlTrack.setVisibility(View.GONE);
                    recordPathMap.setVisibility(View.GONE);
                } else if (obj.getCode() == 0) {
                    rlTrack.setVisibility(View.VISIBLE);
                    CarTrackResponse.CarTrack data = obj.getData();
                    if (data != null) {
                        List<CarTrackBean> list = data.getMileageList();
                        // The new days are appended to the list the adapter already shows.
                        trackList.addAll(list);
                        scrollToLatest();
                        dailyTrack = data.getDailyTrack();
                        // The map loaded first, so draw now; otherwise onMapLoaded draws once it
                        // fires.
                        if (mapReady) {
                            animDuration = 200;
                            drawTrack();
                        } else {
                            dataLoaded = true;
                        }
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                // The loading dialog is shown when the request is sent, and each response path
                // closes it.
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception data) {
                loadingDialog.dismiss();
                ToastUtil.showToast(AMapTrackActivity.this, data + "");
            }
        }, this.getClass().getSimpleName());
    }

    /**
     * Selects and scrolls to four items from the end; for 30 items, position 26.
     */
    public void scrollToLatest() {
        if (trackList == null || trackList.size() == 0) {
            return;
        }
        trackAdapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(trackList.size() - 4);
        trackAdapter.setSelectedPosition(trackList.size() - 4);
    }

    /**
     * Sends sid and token from the stored user info along with the day taken from the selected
     * list item.
     */
    public void loadTrackByDay(String day) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("day", day);
        String url = ApiUrls.getDailyTrackUrl;
        HttpClient.post(url, params, CarTrackResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                CarTrackResponse obj = (CarTrackResponse) response;
                if (obj.getCode() == 0) {
                    CarTrackResponse.CarTrack data = obj.getData();
                    if (data != null) {
                        dailyTrack = data.getDailyTrack();
                        // A day change uses a shorter 50 ms delay before the camera fit than the
                        // first load.
                        animDuration = 50;
                        drawTrack();
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(AMapTrackActivity.this, obj.getErrorinfo() + "");
                    // Code -1 shows the error and also closes the activity, unlike the list
                    // request, which only hides its panel.
                    if (obj.getCode() == -1) {
                        finish();
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                showLoading();
            }

            @Override
            public void onFailure(Request request, Exception data) {
                loadingDialog.dismiss();
                ToastUtil.showToast(AMapTrackActivity.this, data + "");
            }
        }, this.getClass().getSimpleName());
    }

    /**
     * The dialog is created on first use, cannot be cancelled, and is reused by every later
     * request.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(this);
            loadingDialog.createIndeterminate("轨迹加载中...").cancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Copies the style JSON from assets into internal storage, replacing any old copy, and then
     * points the map at that file path.
     */
    private void loadMapStyle(Context context) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String filePath = null;
        try {
            inputStream = context.getAssets().open(TRACK_STYLE_JSON);
            byte[] styleJson = new byte[inputStream.available()];
            inputStream.read(styleJson);
            filePath = context.getFilesDir().getAbsolutePath();
            File defaultStyleFile = new File(filePath + "/" + TRACK_STYLE_JSON);
            // The copy is deleted and recreated each time, so the file always matches the bundled
            // asset.
            if (defaultStyleFile.exists()) {
                defaultStyleFile.delete();
            }
            defaultStyleFile.createNewFile();
            outputStream = new FileOutputStream(defaultStyleFile);
            outputStream.write(styleJson);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This runs even after an IOException, with whatever path was reached.
        aMap.setCustomMapStylePath(filePath + "/" + TRACK_STYLE_JSON);
    }
}
