/*
 * Connects AMapActivity's annotated fields to views in source: each id is looked up and cast to
 * the field's type, failing if a required view is absent, and the poi_detail and map_search views
 * get debouncing click listeners that call onClick and onViewClicked. unbind reverses this by
 * clearing the fields and listeners, and it can run only once.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

import com.amap.api.maps.MapView;

public class AMapActivity_ViewBinding implements Unbinder {
  private AMapActivity target;

  /**
   * Kept so that unbind can detach the click listeners added here.
   */
  private View poiDetailView;

  private View mapSearchView;

  @UiThread
  public AMapActivity_ViewBinding(final AMapActivity target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.poiName = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'poiName'", TextView.class);
    target.poiAddress = Utils.findRequiredViewAsType(source, R.id.poi_address, "field 'poiAddress'", TextView.class);
    // poi_detail is both a field and a click target, so it is looked up once and reused for the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.poi_detail, "field 'mPoiDetail' and method 'onClick'");
    target.mPoiDetail = Utils.castView(view, R.id.poi_detail, "field 'mPoiDetail'", LinearLayout.class);
    poiDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.locationDistanceTxt = Utils.findRequiredViewAsType(source, R.id.location_distance_Txt, "field 'locationDistanceTxt'", TextView.class);
    target.locationCarAddress = Utils.findRequiredViewAsType(source, R.id.location_car_address, "field 'locationCarAddress'", TextView.class);
    target.locationCar = Utils.findRequiredViewAsType(source, R.id.location_car, "field 'locationCar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.map_search, "field 'mapSearch' and method 'onViewClicked'");
    target.mapSearch = Utils.castView(view, R.id.map_search, "field 'mapSearch'", TextView.class);
    mapSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AMapActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.poiName = null;
    target.poiAddress = null;
    target.mPoiDetail = null;
    target.locationDistanceTxt = null;
    target.locationCarAddress = null;
    target.locationCar = null;
    target.mapSearch = null;

    poiDetailView.setOnClickListener(null);
    poiDetailView = null;
    mapSearchView.setOnClickListener(null);
    mapSearchView = null;
  }
}
