/*
 * Shows an AMap map whose behaviour depends on the integer "type" extra, takes a single
 * high-accuracy location fix, and then acts on it. initData reads the extras and configures the
 * map for the mode. The map then calls activate, and the fix arrives in onLocationChanged, which
 * stores currentPoint and runs applyMode. In the default mode the intent title becomes the keyword
 * of a nearby POI search; its asynchronous result is drawn as numbered markers through
 * PoiMarkerManager, a marker click highlights one and fills the detail panel, and tapping the
 * panel starts navigation to it. Mode 1 instead shows a fixed parking spot and the distance to it.
 */
package cn.taltatra.mycar.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class AMapActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource, PoiSearch.OnPoiSearchListener {
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.poi_name)
    TextView poiName;
    @BindView(R.id.poi_address)
    TextView poiAddress;
    @BindView(R.id.poi_detail)
    LinearLayout mPoiDetail;
    @BindView(R.id.location_distance_Txt)
    TextView locationDistanceTxt;
    @BindView(R.id.location_car_address)
    TextView locationCarAddress;
    @BindView(R.id.location_car)
    LinearLayout locationCar;
    @BindView(R.id.map_search)
    TextView mapSearch;
    /**
     * Listener the map hands over in activate; onLocationChanged forwards a good fix to it so the
     * map can draw the location dot, and it is null whenever locating is stopped.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private AMap aMap;
    private String title;
    private int mode;
    private Marker locationMarker; //当前位置的点
    private Marker parkMarker; //车位位置
    /**
     * Position of the last successful fix, null until onLocationChanged succeeds; applyMode,
     * searchPoi and onPoiSearched all read it, so they can only run after that.
     */
    private LatLonPoint currentPoint;
    private LatLng parkPosition = new LatLng(30.258472, 120.010158);//定义一个车位的位置
    private String parkName = "海创园地下停车场";
    /**
     * Straight-line distance in metres from the parking marker to currentPoint, set only in mode
     * 1.
     */
    private float distance;
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    private PoiMarkerManager poiMarkerManager;
    private List<PoiItem> pois;
    /**
     * selectedMarker is the POI that onClick navigates to, while highlightedMarker is the one
     * showing the pressed icon and is set back to null by resetHighlightedMarker, so the two
     * differ after a map tap.
     */
    private Marker selectedMarker;
    private Marker highlightedMarker;
    /**
     * Shared by the location-dot accuracy circle and the 100 m ring drawn after a POI search, so
     * both rings look alike.
     */
    private static final int strokeColor = Color.argb(90, 3, 145, 255);
    private static final int fillColor = Color.argb(20, 0, 0, 180);
    /**
     * Icons for the first ten POI markers by list position; getPoiIcon and resetHighlightedMarker
     * both check index < 10 to stay inside this array.
     */
    private int[] markerIcons = {R.mipmap.poi_marker_1,
            R.mipmap.poi_marker_2,
            R.mipmap.poi_marker_3,
            R.mipmap.poi_marker_4,
            R.mipmap.poi_marker_5,
            R.mipmap.poi_marker_6,
            R.mipmap.poi_marker_7,
            R.mipmap.poi_marker_8,
            R.mipmap.poi_marker_9,
            R.mipmap.poi_marker_10};//poi图标数组

    /**
     * Fills the detail panel from the POI, e.g. snippet "X" with distance 350 gives the text "X
     * 距您：350米".
     */
    private void showPoiInfo(PoiItem poiItem) {
        poiName.setText(poiItem.getTitle());
        poiAddress.setText(poiItem.getSnippet() + "  距您：" + poiItem.getDistance() + "米");
    }

    private void setPoiDetailVisible(boolean visible) {
        if (visible) {
            mPoiDetail.setVisibility(View.VISIBLE);
        } else {
            mPoiDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a map that was already obtained, then applies the mode-dependent setup, so mode must
     * be read before this runs, as initData does.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        setupMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        aMap.setLocationSource(this);// 设置定位监听
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        //设置成标准模式
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        setupMyLocationStyle();

        //显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Mode 0 turns on traffic and the click listeners that drive POI highlighting, mode 1 adds
        // the fixed parking marker and shows the car panel, and mode 3 only reveals the search
        // box; any other value gets just the common setup above, so marker and map clicks are
        // handled only in mode 0.
        if (mode == 0) {
            aMap.setTrafficEnabled(true);// 显示实时交通状况
            aMap.setOnMapClickListener(this);// 对amap添加点击地图事件监听器
            aMap.setOnMarkerClickListener(this);// 对amap添加点击标记事件监听器
            aMap.setOnInfoWindowClickListener(this);// 对amap添加点击InfoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        } else if (mode == 1) {
            //显示停车位的位置
            parkMarker = aMap.addMarker(new MarkerOptions()
                    .position(parkPosition)
                    .title(parkName)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.park_marker))));
            aMap.getUiSettings().setZoomControlsEnabled(false);
            locationCar.setVisibility(View.VISIBLE);
            locationCarAddress.setText(parkName);
        } else if (mode == 3) {
            mapSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));//设置连续定位模式下的定位标志,如果不设置将会使用默认的定位图标
        myLocationStyle.strokeColor(strokeColor);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(6);// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(fillColor);//设置定位蓝点精度圆圈的填充颜色的方法。
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 添加当前位置的点
     */
    private void addLocationMarker() {
        // Places a centred marker at currentPoint, so this may only be called after a fix.
        locationMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                        .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))
        );
        locationMarker
                .showInfoWindow();
    }

    /**
     * Restores the icon highlightedMarker had before it was clicked by finding its list position
     * and using the same rule as getPoiIcon: position 3 gets markerIcons[3] and position 12 gets
     * the generic icon. Callers check highlightedMarker for null first, and the field ends null.
     */
    private void resetHighlightedMarker() {
        // 将之前被点击的marker置为原来的状态
        int index = poiMarkerManager.indexOf(highlightedMarker);
        if (index < 10) {
            highlightedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), markerIcons[index])));
        } else {
            highlightedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.marker_other_highlight)));
        }
        highlightedMarker = null;
    }

    /**
     * Animates the camera to fit both points with 200 pixels of padding; a null first point or a
     * missing map does nothing, and any failure while building bounds or moving the camera is
     * printed and dropped instead of thrown.
     */
    public void zoomToBounds(LatLng one, LatLng two) {// 根据自定义内容显示范围
        if (one == null || aMap == null) {
            return;
        }
        try {
            LatLngBounds bounds = buildBounds(one, two);// 根据自定义内容构建边界
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);

            locationClient.startLocation();
        }
    }

    /**
     * Bounds spanning exactly the two points; if both points are the same, the bounds cover a
     * single position.
     */
    protected LatLngBounds buildBounds(LatLng one, LatLng two) {
        LatLngBounds.Builder latlngBounds = LatLngBounds.builder();
        latlngBounds.include(two);
        latlngBounds.include(one);
        return latlngBounds.build();
    }

    @Override
    protected void initData() {
        super.initData();
        // The title extra is both the toolbar text and, in searchPoi, the POI keyword; a missing
        // type extra falls back to mode 0.
        title = getIntent().getStringExtra("title");
        setToolbarTitle(title);
        mode = getIntent().getIntExtra("type", 0);
        initMap();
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
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Runs once per successful fix. Java picks the branch by value, so mode 0 and every unlisted
     * mode take the default branch (location marker plus POI search). In mode 1, parkMarker exists
     * because setupMap created it for the same mode, and a distance of 2500 m is passed to the
     * format string as 2.5 before both points are framed. Mode 2 does nothing, and mode 3 only
     * marks the location.
     */
    public void applyMode() {
        switch (mode) {
            default:
                addLocationMarker();
                searchPoi();
                break;
            case 1:
                distance = AMapUtils.calculateLineDistance(parkMarker.getPosition(), new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
                locationDistanceTxt.setText(String.format(getString(R.string.location_car_distance), distance / 1000));
                zoomToBounds(parkPosition, new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
                break;
            case 2:
                break;
            case 3:
                addLocationMarker();
                break;
        }
    }

    /**
     * 执行搜索
     */
    protected void searchPoi() {
        // Searches for the title keyword with empty type and city arguments, asking for the first
        // page of up to 20 results inside a 5000 m circle around currentPoint; the result arrives
        // asynchronously in onPoiSearched, which matches it against poiQuery.
        poiQuery = new PoiSearch.Query(title, "", "");//构造PoiSearch的Query对象。
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(currentPoint, 5000, true));
        poiSearch.searchPOIAsyn();//开始搜索
    }

    @OnClick(R.id.poi_detail)
    public void onClick() {
        if (selectedMarker != null) {
            NaviPara naviPara = new NaviPara();
            naviPara.setTargetPoint(selectedMarker.getPosition());
            naviPara.setNaviStyle(4);
            try {
                AMapUtils.openAMapNavi(naviPara, getApplicationContext());
            } catch (com.amap.api.maps.AMapException e) {
                //如果没安装会进入异常，调起下载页面
                AMapUtils.getLatestAMapApp(getApplicationContext());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_map);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix that arrives while locating is active is handled. On success the fix goes to
        // the map first, because deactivate then nulls locationListener and stops the client,
        // which makes this a one-shot lookup. currentPoint is set before applyMode because every
        // mode branch reads it. Error code 4 is reported as a network error and any other code as
        // an unknown failure.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);
                deactivate();
                currentPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                applyMode();
            } else if (aMapLocation.getErrorCode() == 4) {
                ToastUtil.showNetworkError(this);
            } else {
                String errText = "定位失败,未知错误";
                ToastUtil.showToast(errText);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setPoiDetailVisible(false);
        if (null != highlightedMarker) {
            // 将之前被点击的marker置为原来的状态
            resetHighlightedMarker();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
            setPoiDetailVisible(true);
            try {
                PoiItem mCurrentPoi = (PoiItem) marker.getObject();
                if (highlightedMarker == null) {
                    highlightedMarker = marker;
                } else {
                    resetHighlightedMarker();
                    highlightedMarker = marker;
                }
                selectedMarker = marker;
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.poi_marker_pressed)));
                showPoiInfo(mCurrentPoi);
            } catch (Exception e) {
            }
        } else {
            setPoiDetailVisible(false);
            if (null != highlightedMarker) {
                resetHighlightedMarker();
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Locating is stopped whenever the activity leaves the foreground.
        deactivate();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    // Before new results are drawn, the panel is hidden and the highlight reset
                    // while the old manager still exists, since the reset looks up the marker's
                    // index there. aMap.clear() also wipes the location marker and every other
                    // overlay, which is why the location marker and a 100 m ring around
                    // currentPoint are redrawn afterwards. With 12 POIs, markers 0 to 9 get
                    // numbered icons and markers 10 and 11 the generic one.
                    if (pois != null && pois.size() > 0) {
                        setPoiDetailVisible(false);

                        if (null != highlightedMarker) {
                            // 将之前被点击的marker置为原来的状态
                            resetHighlightedMarker();
                        }
                        if (null != poiMarkerManager) {
                            poiMarkerManager.removeMarkers();
                        }
                        aMap.clear();

                        poiMarkerManager = new PoiMarkerManager(aMap, pois);
                        poiMarkerManager.addMarkers();
                        poiMarkerManager.zoomToMarkers();

                        aMap.addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                                        .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))
                        );
                        aMap.addCircle(new CircleOptions().center(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude())).
                                radius(100).strokeColor(strokeColor)
                                .fillColor(fillColor).strokeWidth(1));
                    } else {
                        ToastUtil.showToast("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                ToastUtil.showToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), rCode + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state alongside the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @OnClick(R.id.map_search)
    public void onViewClicked() {

    }

    /**
     * 管理地图上的poi标记
     */
    private class PoiMarkerManager {
        private AMap aMap;
        private List<PoiItem> pois;
        /**
         * Markers in the same order as pois, so a marker's index here is also its POI's index and
         * its icon index.
         */
        private ArrayList<Marker> markers;

        /**
         * Starts with no markers, so indexOf finds nothing until addMarkers has run.
         */
        public PoiMarkerManager(AMap aMap, List<PoiItem> pois) {
            this.markers = new ArrayList<Marker>();
            this.aMap = aMap;
            this.pois = pois;
        }

        /**
         * Smallest bounds that hold every POI; callers must ensure the list is non-empty, as
         * zoomToMarkers does.
         */
        private LatLngBounds computeBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < pois.size(); i++) {
                b.include(new LatLng(pois.get(i).getLatLonPoint().getLatitude(), pois.get(i)
                        .getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions buildMarkerOptions(int index) {
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(pois.get(index).getLatLonPoint().getLatitude(), pois
                    .get(index).getLatLonPoint().getLongitude()));

            markerOptions.title(getPoiTitle(index)).snippet(getPoiSnippet(index));

            markerOptions.icon(getPoiIcon(index));
            return markerOptions;
        }

        /**
         * Linear search by equals; returns -1 when the marker does not belong to this manager.
         */
        public int indexOf(Marker marker) {
            int index = -1;
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).equals(marker)) {
                    index = i;
                    break;
                }
            }
            return index;
        }


        protected String getPoiTitle(int index) {
            return pois.get(index).getTitle();

        }

        /**
         * Each marker stores its PoiItem as its object, which onMarkerClick uses both to tell POI
         * markers from others and to fill the detail panel.
         */
        public void addMarkers() {
            for (int i = 0; i < pois.size(); i++) {
                Marker marker = aMap.addMarker(buildMarkerOptions(i));
                marker.setObject(pois.get(i));
                markers.add(marker);
            }
        }


        protected String getPoiSnippet(int index) {
            return pois.get(index).getSnippet();
        }

        /**
         * Removes each marker from the map; the list itself is left unchanged.
         */
        public void removeMarkers() {
            for (Marker marker : markers) {
                marker.remove();
            }
        }

        /**
         * Positions 0 to 9 get their numbered icon and later ones share the generic icon, e.g.
         * index 15 takes the else branch.
         */
        protected BitmapDescriptor getPoiIcon(int index) {
            if (index < 10) {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), markerIcons[index]));
            } else {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.marker_other_highlight));
            }

        }

        /**
         * Moves the camera at once, without animation, to fit all POIs with 100 pixels of padding;
         * an empty list or a missing map leaves the camera unchanged.
         */
        public void zoomToMarkers() {
            if (pois != null && pois.size() > 0 && null != aMap) {
                LatLngBounds bounds = computeBounds();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }
    }


}
