/*
 * Binds the POI detail views of AMapPoiActivity's layout into the activity's fields, after the
 * parent binding has bound the shared map views. unbind releases them, then hands over to the
 * parent. Every lookup is a required one, so it must run after the layout is inflated. A missing
 * id or a view of the wrong class makes construction throw, and the quoted field name appears in
 * that error.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

import com.google.android.flexbox.FlexboxLayout;

public class AMapPoiActivity_ViewBinding extends AMapBaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; null afterwards marks this binding as already
   * cleared.
   */
  private AMapPoiActivity target;

  @UiThread
  public AMapPoiActivity_ViewBinding(AMapPoiActivity target, View source) {
    // The parent binding runs first, so the map fields declared in the base activity are set
    // before this class binds its own views.
    super(target, source);

    this.target = target;

    target.oiloiName = Utils.findRequiredViewAsType(source, R.id.oil_poi_name, "field 'oiloiName'", TextView.class);
    target.oilPoiAddress = Utils.findRequiredViewAsType(source, R.id.oil_poi_address, "field 'oilPoiAddress'", TextView.class);
    target.oilPoiDistance = Utils.findRequiredViewAsType(source, R.id.oil_poi_distance, "field 'oilPoiDistance'", TextView.class);
    target.tvOilList = Utils.findRequiredViewAsType(source, R.id.tv_oil_list, "field 'tvOilList'", TextView.class);
    target.oilFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.oil_flexbox_layout, "field 'oilFlexboxLayout'", FlexboxLayout.class);
    target.btMapGpsSend = Utils.findRequiredViewAsType(source, R.id.bt_map_gps_send, "field 'btMapGpsSend'", TextView.class);
    target.btMapGps = Utils.findRequiredViewAsType(source, R.id.bt_map_gps, "field 'btMapGps'", TextView.class);
    target.mPoiOilDetail = Utils.findRequiredViewAsType(source, R.id.poi_oil_detail, "field 'mPoiOilDetail'", LinearLayout.class);
    target.llPoi = Utils.findRequiredViewAsType(source, R.id.ll_poi, "field 'llPoi'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AMapPoiActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later call fails at the check
    // above.
    this.target = null;

    target.oiloiName = null;
    target.oilPoiAddress = null;
    target.oilPoiDistance = null;
    target.tvOilList = null;
    target.oilFlexboxLayout = null;
    target.btMapGpsSend = null;
    target.btMapGps = null;
    target.mPoiOilDetail = null;
    target.llPoi = null;

    // The parent is unbound last, which reverses the order used in the constructor.
    super.unbind();
  }
}
