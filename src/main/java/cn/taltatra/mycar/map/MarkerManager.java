/*
 * Places one map marker per item of a result list and keeps those markers for later removal,
 * camera fitting and icon reset. The isGasStation flag given at construction decides how every
 * item is read: either as a GasStationListBean.DataBean with string coordinates or as a PoiItem.
 * It must therefore match what T really holds, or the casts fail. addToMap fills markers in item
 * order, which lets resetMarker turn a marker back into its index and so into its numbered icon.
 */
package cn.taltatra.mycar.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.GasStationListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上一组结果的标记：加油站(GasStationListBean.DataBean)或 PoiItem。
 * 每个标记带着它的条目(setObject)，markers.get(i) 对应 items.get(i)。
 */
public class MarkerManager<T> {
    /**
     * 前 10 个条目用带序号的图标，其余用同一个图标
     */
    private static final int[] markerIcons = {R.mipmap.poi_marker_1,
            R.mipmap.poi_marker_2,
            R.mipmap.poi_marker_3,
            R.mipmap.poi_marker_4,
            R.mipmap.poi_marker_5,
            R.mipmap.poi_marker_6,
            R.mipmap.poi_marker_7,
            R.mipmap.poi_marker_8,
            R.mipmap.poi_marker_9,
            R.mipmap.poi_marker_10};

    private Context context;
    private AMap aMap;
    private List<T> items;
    private boolean isGasStation;
    /**
     * Filled only by addToMap and emptied by removeFromMap; its order always matches items.
     */
    private List<Marker> markers = new ArrayList<>();

    public MarkerManager(Context context, AMap aMap, List<T> items, boolean isGasStation) {
        this.context = context;
        this.aMap = aMap;
        this.items = items;
        this.isGasStation = isGasStation;
    }

    /**
     * Each call adds a fresh marker for every item without removing earlier ones. Calling it twice
     * leaves two sets on the map, and markers then holds both.
     */
    public void addToMap() {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(getPosition(item))
                    .title(getTitle(item))
                    .snippet(getSnippet(item))
                    .icon(getIcon(i));
            Marker marker = aMap.addMarker(markerOptions);
            // Attaching the item lets a click handler get the bean or PoiItem back from the marker
            // itself.
            marker.setObject(item);
            markers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the list stops resetMarker from matching markers that are no longer on the map.
        markers.clear();
    }

    /**
     * 列表为空时不动；镜头直接跳过去，留 100 的边距
     */
    public void zoomToSpan() {
        if (items != null && items.size() > 0) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (T item : items) {
                b.include(getPosition(item));
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
        }
    }

    /**
     * 把点选过的标记恢复成原来的图标；不是本组的标记不动
     */
    public void resetMarker(Marker marker) {
        // indexOf searches only the stored markers, so a marker from another overlay, or one from
        // before removeFromMap, gives -1 and is left alone.
        int index = markers.indexOf(marker);
        if (index > -1) {
            marker.setIcon(getIcon(index));
        }
    }

    private BitmapDescriptor getIcon(int index) {
        // Indexes 0 to 9 get the numbered icons, and index 10 and beyond all share
        // marker_other_highlight. For example, the twelfth item has index 11 and gets the shared
        // icon.
        int resId = index < markerIcons.length ? markerIcons[index] : R.mipmap.marker_other_highlight;
        // The bitmap is decoded from resources on every call, including each reset.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    private LatLng getPosition(T item) {
        if (isGasStation) {
            GasStationListBean.DataBean station = (GasStationListBean.DataBean) item;
            // The bean stores coordinates as strings. A value that is not a number makes
            // parseDouble throw NumberFormatException, which stops addToMap or zoomToSpan.
            return new LatLng(Double.parseDouble(station.getLatitude()), Double.parseDouble(station.getLongitude()));
        }
        PoiItem poiItem = (PoiItem) item;
        return new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
    }

    private String getTitle(T item) {
        return isGasStation ? ((GasStationListBean.DataBean) item).getName() : ((PoiItem) item).getTitle();
    }

    private String getSnippet(T item) {
        return isGasStation ? ((GasStationListBean.DataBean) item).getAddress() : ((PoiItem) item).getSnippet();
    }
}
