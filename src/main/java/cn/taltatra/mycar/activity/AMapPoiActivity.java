/*
 * Shows nearby places around the user's position with a sliding detail panel, navigation and a
 * send action. When the base reports a location, it either fetches nearby gas stations from the
 * server or runs an AMap keyword search within 5 km. showPoiMarkers then redraws the map and
 * auto-selects the first on-screen marker. Selecting a marker, by a tap or by a LatLngEvent from
 * EventBus, stores its name and coordinates for navigation and sending, and fills the panel.
 * isGasStation, read from the intent, decides throughout whether marker objects are gas-station
 * beans or PoiItems.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.event.LatLngEvent;
import cn.taltatra.mycar.map.MarkerManager;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.okhttp3.retrofit.api.LocationApi;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AMapPoiActivity extends AMapBaseActivity implements View.OnClickListener, View.OnTouchListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener {

    @BindView(R.id.tv_oil_list)
    TextView tvOilList;
    @BindView(R.id.bt_map_gps)
    TextView btMapGps;
    @BindView(R.id.oil_poi_name)
    TextView oiloiName;
    @BindView(R.id.oil_poi_distance)
    TextView oilPoiDistance;
    @BindView(R.id.oil_poi_address)
    TextView oilPoiAddress;
    @BindView(R.id.poi_oil_detail)
    LinearLayout mPoiOilDetail;
    @BindView(R.id.oil_flexbox_layout)
    FlexboxLayout oilFlexboxLayout;
    @BindView(R.id.bt_map_gps_send)
    TextView btMapGpsSend;
    @BindView(R.id.ll_poi)
    LinearLayout llPoi;

    /**
     * Only a scratch holder, reused while converting search results in onPoiSearched.
     */
    private GasStationListBean.DataBean currentStation;
    /**
     * The selected place's name and coordinates, as strings, are written by onMarkerClick and read
     * by navigation and submitData. They stay null until a marker that carries an object is
     * selected.
     */
    private String selectedName;
    private String selectedLongitude;
    private String selectedLatitude;
    /**
     * isOilDetailExpanded changes only in the animation's end callback, so during the 400 ms slide
     * it still holds the previous state. touchDownY and touchDeltaY come from onTouch.
     * hiddenOffset is the translationY of the collapsed panel.
     */
    private boolean isOilDetailExpanded;
    private float touchDownY;
    private float touchDeltaY;
    private float hiddenOffset;
    /**
     * Makes only the first measurement of the panel schedule the automatic collapse.
     */
    private boolean isFirstLayout = true;
    private Marker centerMarker;
    /**
     * Filled by showPoiMarkers and scanned by the EventBus handler; it is null until the first
     * results are drawn.
     */
    private List<Marker> screenMarkers;
    /**
     * Keeps the last POI query so that onPoiSearched can drop results that belong to another
     * query.
     */
    private PoiSearch.Query query;
    private String keyword;
    private boolean isGasStation;
    private MarkerManager markerManager;
    /**
     * selectedMarker is the navigation target. lastSelectedMarker is the marker whose icon
     * markerManager resets when another is chosen or the selection is cleared. After each
     * selection, both hold the same marker.
     */
    private Marker selectedMarker;
    private Marker lastSelectedMarker;
    /**
     * Feeds the list screens: the server's beans in gas-station mode, or beans converted from
     * PoiItems in search mode.
     */
    private List<GasStationListBean.DataBean> stationList;

    private void navigateAmap() {
        if (selectedMarker == null) {
            return;
        }
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(selectedMarker.getPosition());
        naviPara.setNaviStyle(4);
        // An AMapException from openAMapNavi is only printed, so nothing is shown to the user if
        // navigation cannot start.
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void navigateBaiduMap() {
        // The selected name becomes the query of the Baidu navi URI. setPackage limits the intent
        // to the Baidu app, and onClick calls this only after checking that the app is installed.
        StringBuffer mBuffer = new StringBuffer("baidumap://map/navi?query=").append(selectedName).append("&type=BLK");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mBuffer.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        startActivity(intent);
    }

    /**
     * Sends the selected longitude, latitude and name. On success it opens the send-result screen
     * titled with the search keyword. The loading dialog is hidden by onFailure or onComplete.
     */
    private void submitData() {
        showLoading("数据发送中...");
        LocationApi.sendGps(selectedLongitude, selectedLatitude, selectedName)
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        startActivity(new Intent(AMapPoiActivity.this, AMapSearchResultSendActivity.class).putExtra("title", keyword));
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(msg);
                        hideLoading();
                    }


                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * A targetY of 0 shows the whole panel, and hiddenOffset leaves only its header visible. The
     * decelerating 400 ms slide records isExpand only when it ends. A null panel skips the
     * animation.
     */
    private void animateOilDetail(float targetY, final boolean isExpand) {
        if (mPoiOilDetail != null) {
            ViewCompat.animate(mPoiOilDetail).translationY(targetY)
                    .setDuration(400)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            isOilDetailExpanded = isExpand;
                        }
                    }).start();
        }
    }

    /**
     * Each call rebuilds the price rows from scratch, so removeAllViews comes first to drop the
     * previous station's rows.
     */
    private void fillOilDetail(String name, String address, int distance, List<GasStationListBean.DataBean.PricesBean> prices) {
        oilFlexboxLayout.removeAllViews();

        oiloiName.setText(name);
        oilPoiAddress.setText(address);
        String distanceTxt = DeviceUtils.formatDistance(String.valueOf(distance));
        oilPoiDistance.setText(String.format(getString(R.string.map_about_the_distance), distanceTxt));

        // The price block is shown only if the list is non-empty and its first entry has a price.
        // POI results pass null prices, so the block is always hidden for them. One item_oil_text
        // row is inflated for each price entry.
        if (prices != null && prices.size() > 0 && !TextUtils.isEmpty(prices.get(0).getPrice())) {
            tvOilList.setVisibility(View.VISIBLE);
            oilFlexboxLayout.setVisibility(View.VISIBLE);

            for (GasStationListBean.DataBean.PricesBean pricesBean : prices) {
                View oilTextview = LayoutInflater.from(this).inflate(R.layout.item_oil_text, null);
                TextView oilName = (TextView) oilTextview.findViewById(R.id.oil_name);
                TextView oilPrice = (TextView) oilTextview.findViewById(R.id.oil_price);
                oilName.setText(pricesBean.getName());
                oilPrice.setText(String.format(getString(R.string.map_about_oil_price), pricesBean.getPrice()));

                oilFlexboxLayout.addView(oilTextview);
            }
        } else {
            tvOilList.setVisibility(View.GONE);
            oilFlexboxLayout.setVisibility(View.GONE);
        }

        // The panel's height changes with the number of rows, so hiddenOffset is measured again
        // after the next layout.
        measureOilDetail();
    }

    private void loadGasStations() {
        // Without a connection nothing is requested, and this method shows no message.
        if (isNetworkConnected()) {
            toggleLoadingDialog(true, getString(R.string.loading));
            LocationApi.getNearbyGasStations(currentPoint.getLongitude() + "", currentPoint.getLatitude() + "")
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<GasStationListBean>() {

                        @Override
                        public void onSuccess(GasStationListBean gasStationListBean) {
                            // A non-zero code shows the server's error text. An empty list shows a
                            // not-found toast and leaves the earlier markers in place. A non-empty
                            // list redraws the markers and, in gas-station mode, shows the list
                            // button.
                            if (gasStationListBean.getCode() != 0) {
                                ToastUtil.showToast(gasStationListBean.getErrorinfo());
                            } else {
                                if (gasStationListBean.getData() != null && gasStationListBean.getData().size() > 0) {
                                    stationList = gasStationListBean.getData();

                                    showPoiMarkers(stationList);
                                    if (isGasStation) {
                                        mToolbarRightIcon.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ToastUtil.showToast("对不起，没有搜索到相关数据！");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtil.showToast(message);
                            toggleLoadingDialog(false, null);

                        }

                        @Override
                        public void onComplete() {
                            toggleLoadingDialog(false, null);
                        }
                    });
        }
    }

    /**
     * Searches the keyword with no category or city and asks for page 0 with 10 results. The
     * search is bounded to a 5000 m circle around currentPoint, sorted by distance.
     */
    protected void searchPoi() {
        query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(currentPoint, 5000, true);
        poiSearch.setBound(bound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * The order matters. clearSelection resets the old highlighted icon while markerManager still
     * exists, and then the old manager removes its markers. aMap.clear() then wipes every overlay,
     * including the center marker, so the position marker and a 100 m circle are added again
     * afterwards.
     */
    private void showPoiMarkers(List<?> stationList) {
        clearSelection();
        if (markerManager != null) {
            markerManager.removeFromMap();
        }
        aMap.clear();
        markerManager = new MarkerManager<>(this, aMap, stationList, isGasStation);
        markerManager.addToMap();
        markerManager.zoomToSpan();

        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude())));

        aMap.addCircle(new CircleOptions().center(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))
                .radius(100).strokeColor(strokeColor).fillColor(fillColor)
                .strokeWidth(1));

        // The first marker in the map's on-screen list is then selected as if it were tapped. If
        // that marker carries no object, onMarkerClick only clears the selection.
        screenMarkers = aMap.getMapScreenMarkers();
        onMarkerClick(screenMarkers.get(0));
    }

    private void addCenterMarker() {
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude())));
        centerMarker.showInfoWindow();
    }

    /**
     * Clears the selection only on screen. The panel is made visible, not hidden, and the last
     * marker's icon is reset, but lastSelectedMarker and the selected fields keep their values.
     */
    private void clearSelection() {
        showOilDetailPanel();
        if (markerManager != null && lastSelectedMarker != null) {
            markerManager.resetMarker(lastSelectedMarker);
        }
    }

    private void showOilDetailPanel() {
        if (mPoiOilDetail.getVisibility() == View.GONE) {
            mPoiOilDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener removes itself on its first callback, so each call measures exactly once after
     * the next layout. Example: a 300 px panel with an 80 px header gives a hiddenOffset of 220,
     * and translating by 220 leaves 80 px on screen.
     */
    private void measureOilDetail() {
        mPoiOilDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPoiOilDetail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mPoiOilDetailHeight = mPoiOilDetail.getHeight();
                int llPoiHeight = llPoi.getHeight();
                // Offset that leaves only the header row of the panel visible
                hiddenOffset = mPoiOilDetailHeight - llPoiHeight;

                if (isFirstLayout) {
                    // Only the first measurement collapses the panel automatically, 300 ms later.
                    // Later refills keep whatever position the user chose.
                    mPoiOilDetail.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateOilDetail(hiddenOffset, false);
                        }
                    }, 300);
                }
                isFirstLayout = false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent extras choose the data source and the toolbar title. The EventBus
        // registration here is paired with the unregister in onDestroy.
        isGasStation = getIntent().getBooleanExtra("isGasStation", false);
        keyword = getIntent().getStringExtra("title");
        setToolbarTitle(keyword);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        mToolbarRightIcon.setOnClickListener(this);
        // llPoi gets both a touch and a click listener. onTouch returns false, so the click still
        // fires after the swipe has been handled.
        llPoi.setOnTouchListener(this);
        llPoi.setOnClickListener(this);
        btMapGps.setOnClickListener(this);
        btMapGpsSend.setOnClickListener(this);
    }

    @Override
    protected void onMapPrepared() {
        super.onMapPrepared();
        loadMapStyle((Context) AMapPoiActivity.this);
        aMap.setMapCustomEnable(true);
        // Map and marker taps are routed here once the map exists; the search itself waits for
        // onLocationReady.
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onLocationReady() {
        if (currentPoint != null) {
            addCenterMarker();
            mToolbarRightIcon.setText("列表");
            if (isGasStation) {
                loadGasStations();
            } else {
                searchPoi();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_poi:
                // A tap on the header toggles the panel. onTouch has already set touchDeltaY for
                // this gesture, so a collapsed panel expands here only if the finger did not move
                // down.
                if (isOilDetailExpanded) {
                    animateOilDetail(hiddenOffset, false);
                } else {
                    if (touchDeltaY <= 0) {
                        animateOilDetail(0, true);
                    }
                }
                break;
            case R.id.bt_map_gps_send:
                submitData();
                break;
            case R.id.bt_map_gps:
                // AMap navigation comes first and Baidu Map is the fallback. With neither
                // installed, AMapUtils.getLatestAMapApp is called.
                if (DeviceUtils.isAmapInstalled()) {
                    navigateAmap();
                } else if (DeviceUtils.isBaiduMapInstalled()) {
                    navigateBaiduMap();

                } else {
                    AMapUtils.getLatestAMapApp(getApplicationContext());
                }
                break;
            case R.id.toolbar_right_icon:
                // Both list screens receive stationList, which is null if no results have arrived
                // yet.
                if (isGasStation) {
                    PoiOilListActivity.startPoi(this, "加油站列表", stationList);
                } else {
                    PoiListActivity.start(this, keyword, stationList);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Compares the event's coordinate strings with each on-screen marker position formatted to six
     * decimals, so a latitude of 31.2304159 becomes "31.230416". It selects the first marker that
     * matches in both coordinates. screenMarkers must already be filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LatLngEvent event) {
        String latitude = event.getLatitude();
        String longitude = event.getLongitude();
        for (Marker screenMarker : screenMarkers) {
            LatLng position = screenMarker.getPosition();
            if (String.format("%.6f", position.latitude).equals(latitude)
                    && String.format("%.6f", position.longitude).equals(longitude)) {
                onMarkerClick(screenMarker);
                break;
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        clearSelection();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without an attached object, such as the current-position marker, only clear the
        // selection.
        if (marker.getObject() != null) {
            showOilDetailPanel();
            try {
                double poiLatitude, poiLongitude;
                PoiItem poiItem = null;
                GasStationListBean.DataBean gasStationListBean = null;
                // isGasStation picks the object's type: a gas-station bean with string
                // coordinates, or a PoiItem with a LatLonPoint.
                if (isGasStation) {
                    gasStationListBean = (GasStationListBean.DataBean) marker.getObject();
                    selectedName = gasStationListBean.getName();
                    poiLatitude = Double.parseDouble(gasStationListBean.getLatitude());
                    poiLongitude = Double.parseDouble(gasStationListBean.getLongitude());
                } else {
                    poiItem = (PoiItem) marker.getObject();
                    selectedName = poiItem.getTitle();
                    poiLatitude = poiItem.getLatLonPoint().getLatitude();
                    poiLongitude = poiItem.getLatLonPoint().getLongitude();
                }
                selectedLongitude = String.valueOf(poiLongitude);
                selectedLatitude = String.valueOf(poiLatitude);

                // Both branches end with this marker as lastSelectedMarker. The previous marker's
                // icon is reset first, but only when one existed.
                if (lastSelectedMarker == null) {
                    lastSelectedMarker = marker;
                } else {
                    if (markerManager != null) {
                        markerManager.resetMarker(lastSelectedMarker);
                    }
                    lastSelectedMarker = marker;
                }

                selectedMarker = marker;
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.poi_marker_pressed)));
                // The camera pans to the marker without changing the zoom, and the marker's info
                // window is shown.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(poiLatitude, poiLongitude)));
                lastSelectedMarker.showInfoWindow();

                if (isGasStation) {
                    // The gas-station distance arrives as a string and is parsed to an int. Any
                    // exception in this block, such as a bad number or a wrong object type, is
                    // caught with no action, and the steps already done stay in effect.
                    fillOilDetail(gasStationListBean.getName(),
                            gasStationListBean.getAddress(),
                            Integer.parseInt(gasStationListBean.getDistance()),
                            gasStationListBean.getPrices());
                } else {
                    fillOilDetail(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getDistance(), null);
                }
            } catch (Exception e) {
            }
        } else {
            clearSelection();
        }
        // Returning true marks every marker click as handled by this listener.
        return true;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Results for any other query are dropped without a message. Matching results draw
                // the markers and refill stationList with one converted bean per PoiItem for the
                // list screen.
                if (poiResult.getQuery().equals(query)) {
                    List<PoiItem> pois = poiResult.getPois();
                    if (pois != null && pois.size() > 0) {
                        showPoiMarkers(pois);
                        if (stationList == null) {
                            stationList = new ArrayList<>();
                        }
                        stationList.clear();
                        for (PoiItem poiItem : pois) {
                            currentStation = new GasStationListBean.DataBean();
                            currentStation.setName(poiItem.getTitle());
                            currentStation.setAddress(poiItem.getSnippet());
                            currentStation.setDistance(String.valueOf(poiItem.getDistance()));
                            LatLonPoint point = poiItem.getLatLonPoint();
                            currentStation.setLatitude(String.valueOf(point.getLatitude()));
                            currentStation.setLongitude(String.valueOf(point.getLongitude()));
                            stationList.add(currentStation);
                        }
                    } else {
                        ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), rCode + "");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Runs on release or cancel. For example, a touch down at y 200 and up at y 150 gives a delta
     * of -50, so the panel expands; a positive delta collapses the panel only if it is expanded.
     * Returning false leaves the event to the view's own handling, including the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Swiping down collapses the expanded panel, swiping up expands it
                touchDeltaY = y - touchDownY;
                if (isOilDetailExpanded && touchDeltaY > 0) {
                    animateOilDetail(hiddenOffset, false);
                } else if (touchDeltaY < 0) {
                    animateOilDetail(0, true);
                }
                break;
        }
        return false;
    }
}
