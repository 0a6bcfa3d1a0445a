/*
 * Connects MyCarFragment's annotated fields and onClick method to the inflated layout. The
 * constructor finds each required view by id, stores the typed view on the fragment, and gives ten
 * views debouncing listeners that all call onClick, which switches on the view id. Views that only
 * have a listener are kept in this class's own fields so unbind can detach them. unbind must run
 * once after the constructor: it clears the fragment's view fields and every listener, and a
 * second call throws.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class MyCarFragment_ViewBinding implements Unbinder {

  @UiThread
  public MyCarFragment_ViewBinding(MyCarFragment target, View source) {
    this.target = target;

    target.IvCarPic = Utils.findRequiredViewAsType(source, R.id.Iv_car_pic, "field 'IvCarPic'", ImageView.class);
    target.carBrandTxt = Utils.findRequiredViewAsType(source, R.id.car_brand_Txt, "field 'carBrandTxt'", TextView.class);
    target.carModelTxt = Utils.findRequiredViewAsType(source, R.id.car_model_Txt, "field 'carModelTxt'", TextView.class);
    target.todayMileageTxt = Utils.findRequiredViewAsType(source, R.id.today_mileage_Txt, "field 'todayMileageTxt'", TextView.class);
    View view;
    // flaunt_Btn is both a field and a click target, so it is found as a plain View, cast for the
    // field, and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.flaunt_Btn, "field 'flauntBtn' and method 'onClick'");
    target.flauntBtn = Utils.castView(view, R.id.flaunt_Btn, "field 'flauntBtn'", Button.class);
    flauntView = view;
    // The debouncing listener lets only one click through until the next frame, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvParkingGuard = Utils.findRequiredViewAsType(source, R.id.tv_parking_guard, "field 'tvParkingGuard'", TextView.class);
    target.tvCollisionToUpload = Utils.findRequiredViewAsType(source, R.id.tv_collision_to_upload, "field 'tvCollisionToUpload'", TextView.class);
    target.myCarRankTxt = Utils.findRequiredViewAsType(source, R.id.my_car_rank_Txt, "field 'myCarRankTxt'", TextView.class);
    target.lyDeviceTab = Utils.findRequiredViewAsType(source, R.id.ly_device_tab, "field 'lyDeviceTab'", LinearLayout.class);
    target.TvDevice = Utils.findRequiredViewAsType(source, R.id.Tv_device, "field 'TvDevice'", TextView.class);
    target.tvCarDeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_car_device_tip, "field 'tvCarDeviceTip'", TextView.class);
    target.toolbarLeftIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_left_icon, "field 'toolbarLeftIcon'", TextView.class);
    target.iconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'iconLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_right_icon, "field 'toolbarRightIcon' and method 'onClick'");
    target.toolbarRightIcon = Utils.castView(view, R.id.toolbar_right_icon, "field 'toolbarRightIcon'", TextView.class);
    toolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // linear_left has no field on the fragment; only its listener is kept, through linearLeftView.
    view = Utils.findRequiredView(source, R.id.linear_left, "method 'onClick'");
    linearLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_navigation, "method 'onClick'");
    navigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_take_phone, "method 'onClick'");
    takePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_track, "method 'onClick'");
    trackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_location, "method 'onClick'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_device, "method 'onClick'");
    deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_parking_guard, "method 'onClick'");
    parkingGuardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ly_collision_to_upload, "method 'onClick'");
    collisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCarFragment target = this.target;
    // target is cleared first, so a second unbind fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its hold on views of a layout that is going away.
    target.IvCarPic = null;
    target.carBrandTxt = null;
    target.carModelTxt = null;
    target.todayMileageTxt = null;
    target.flauntBtn = null;
    target.tvParkingGuard = null;
    target.tvCollisionToUpload = null;
    target.myCarRankTxt = null;
    target.lyDeviceTab = null;
    target.TvDevice = null;
    target.tvCarDeviceTip = null;
    target.toolbarLeftIcon = null;
    target.iconLeft = null;
    target.toolbarRightIcon = null;

    // Listeners are cleared so the views no longer hold this binding and, through it, the
    // fragment.
    flauntView.setOnClickListener(null);
    flauntView = null;
    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
    linearLeftView.setOnClickListener(null);
    linearLeftView = null;
    navigationView.setOnClickListener(null);
    navigationView = null;
    takePhoneView.setOnClickListener(null);
    takePhoneView = null;
    trackView.setOnClickListener(null);
    trackView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    deviceView.setOnClickListener(null);
    deviceView = null;
    parkingGuardView.setOnClickListener(null);
    parkingGuardView = null;
    collisionView.setOnClickListener(null);
    collisionView = null;
  }

  /**
   * Non-null from the constructor until unbind; the click listeners call onClick on it.
   */
  private MyCarFragment target;

  private View flauntView;

  private View toolbarRightView;

  private View linearLeftView;

  private View navigationView;

  private View takePhoneView;

  private View trackView;

  private View locationView;

  private View deviceView;

  private View parkingGuardView;

  private View collisionView;
}
