/*
 * Draws one driving route on an AMap and records every polyline and marker it adds, so
 * removeFromMap can take them all away. addToMap walks the path step by step, drawing each step
 * either as traffic-coloured TMC pieces or as one plain line. It then adds start, end and any
 * through-point markers. zoomToSpan fits the camera around the start, the end and every step
 * point. The setters only affect calls made after them, so they belong before addToMap or
 * zoomToSpan.
 */
package cn.taltatra.mycar.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把 DrivePath 画成折线，加起点、终点(和途经点)标记。
 */
public class DrivingRouteOverlay {
    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPointList;
    /**
     * Only items added by this overlay are recorded, so removeFromMap never touches other map
     * content.
     */
    private List<Polyline> polylines = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    private boolean isColorfulLine = true;
    private boolean fixedView;
    /**
     * Applied as each polyline is created, so a later change does not restyle lines already drawn.
     */
    private float routeWidth = 25f;

    /**
     * @param throughPointList 途经点，可为 null
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mAMap = amap;
        this.drivePath = path;
        // Start and end are converted right away, so they must not be null.
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    /**
     * 是否按路况(TMC)分段着色
     */
    public void setColorfulLine(boolean colorfulLine) {
        this.isColorfulLine = colorfulLine;
    }

    /**
     * true 时视角固定，zoomToSpan 不移动地图
     */
    public void setFixedView(boolean fixedView) {
        this.fixedView = fixedView;
    }

    public void setRouteWidth(float routeWidth) {
        this.routeWidth = routeWidth;
    }

    public void addToMap() {
        // With no path nothing is drawn, not even the start and end markers.
        if (drivePath == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            // A step uses TMC colours only when colouring is on and the step has at least one TMC
            // piece. Otherwise the whole step becomes one line in the default blue.
            if (isColorfulLine && step.getTMCs() != null && step.getTMCs().size() > 0) {
                for (TMC tmc : step.getTMCs()) {
                    addPolyline(tmc.getPolyline(), getTrafficColor(tmc.getStatus()));
                }
            } else {
                addPolyline(step.getPolyline(), Color.parseColor("#537edc"));
            }
        }
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
        }
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 移动镜头，让整条路线都在屏幕里
     */
    public void zoomToSpan() {
        if (fixedView) {
            return;
        }
        // The bounds always hold start and end, so even without a path the camera frames those two
        // points, with 100 pixels of padding.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(startPoint);
        b.include(endPoint);
        if (drivePath != null) {
            for (DriveStep step : drivePath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    b.include(toLatLng(point));
                }
            }
        }
        // animateCamera moves smoothly, unlike the instant moveCamera that MarkerManager uses.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }

    private void addPolyline(List<LatLonPoint> points, int color) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(toLatLng(point));
        }
        polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(routeWidth)));
    }

    private int getTrafficColor(String status) {
        // Status strings are compared exactly: 畅通 is green, 缓行 yellow, 拥堵 red and 严重拥堵 dark red.
        // Anything else, null included, gets the same blue as uncoloured steps.
        if ("畅通".equals(status)) {
            return Color.GREEN;
        } else if ("缓行".equals(status)) {
            return Color.YELLOW;
        } else if ("拥堵".equals(status)) {
            return Color.RED;
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#990033");
        }
        return Color.parseColor("#537edc");
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
