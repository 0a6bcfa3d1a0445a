/*
 * Wires ImproveTheVehicleInfoActivity's views. The constructor looks up each required view in the
 * given source by id, stores it in the activity's matching field, and gives the clickable ones
 * debouncing listeners that forward to the activity's single onClick. unbind undoes all of this
 * and may run only once per binding. Three clickable views have no activity field, so this class
 * keeps its own reference to every clickable view for that cleanup.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class ImproveTheVehicleInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; set to null once unbind has run.
   */
  private ImproveTheVehicleInfoActivity target;

  /**
   * Kept only so unbind can detach the listeners. button_to_mycar, button_to_auth and
   * rv_vehicle_license_photo have no activity field, so these references are the only handles to
   * them.
   */
  private View viewToolbarRightIcon;

  private View viewBrandModels;

  private View viewTimeForBuyCar;

  private View viewInsuranceMaturityDate;

  private View viewButtonToMycar;

  private View viewButtonToAuth;

  private View viewVehicleLicensePhoto;

  /**
   * Must run on the UI thread after the activity's layout is in place, since every lookup searches
   * source.
   */
  @UiThread
  public ImproveTheVehicleInfoActivity_ViewBinding(final ImproveTheVehicleInfoActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: fetched once, cast into the field, and kept for the
    // listener.
    View view;
    // The description string names the field, for the error raised when the view is missing or has
    // the wrong type.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    // Clickable views are fetched and cast in two steps, and the description names both the field
    // and the onClick method.
    view = Utils.findRequiredView(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon' and method 'onClick'");
    target.mToolbarRightIcon = Utils.castView(view, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    viewToolbarRightIcon = view;
    // The debouncing listener suppresses rapid repeat clicks. Every listener forwards the clicked
    // view, and onClick tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditCarName = Utils.findRequiredViewAsType(source, R.id.edit_car_name, "field 'mEditCarName'", InputMyEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_brand_models, "field 'mTvBrandModels' and method 'onClick'");
    target.mTvBrandModels = Utils.castView(view, R.id.tv_brand_models, "field 'mTvBrandModels'", TextView.class);
    viewBrandModels = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_for_buy_car, "field 'mTvTimeForBuyCar' and method 'onClick'");
    target.mTvTimeForBuyCar = Utils.castView(view, R.id.tv_time_for_buy_car, "field 'mTvTimeForBuyCar'", TextView.class);
    viewTimeForBuyCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditDrivingMileage = Utils.findRequiredViewAsType(source, R.id.edit_driving_mileage, "field 'mEditDrivingMileage'", InputMyEditText.class);
    target.mEitDrivingCarNumber = Utils.findRequiredViewAsType(source, R.id.edit_driving_carNumber, "field 'mEitDrivingCarNumber'", InputMyEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_insurance_maturity_date, "field 'mTvInsuranceMaturityDate' and method 'onClick'");
    target.mTvInsuranceMaturityDate = Utils.castView(view, R.id.tv_insurance_maturity_date, "field 'mTvInsuranceMaturityDate'", TextView.class);
    viewInsuranceMaturityDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mivVehicleLicensePhoto = Utils.findRequiredViewAsType(source, R.id.iv_vehicle_license_photo, "field 'mivVehicleLicensePhoto'", ImageView.class);
    target.lv_register_success = Utils.findRequiredViewAsType(source, R.id.lv_register_success, "field 'lv_register_success'", LinearLayout.class);
    target.tv_register_number = Utils.findRequiredViewAsType(source, R.id.tv_register_number, "field 'tv_register_number'", TextView.class);
    target.tv_register_success_tip = Utils.findRequiredViewAsType(source, R.id.tv_register_success_tip, "field 'tv_register_success_tip'", TextView.class);
    // Bound only for the click method; the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.button_to_mycar, "method 'onClick'");
    viewButtonToMycar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_to_auth, "method 'onClick'");
    viewButtonToAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_vehicle_license_photo, "method 'onClick'");
    viewVehicleLicensePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImproveTheVehicleInfoActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, activity code that touches these fields gets null.
    target.mToolBar = null;
    target.mToolbarRightIcon = null;
    target.mEditCarName = null;
    target.mTvBrandModels = null;
    target.mTvTimeForBuyCar = null;
    target.mEditDrivingMileage = null;
    target.mEitDrivingCarNumber = null;
    target.mTvInsuranceMaturityDate = null;
    target.mivVehicleLicensePhoto = null;
    target.lv_register_success = null;
    target.tv_register_number = null;
    target.tv_register_success_tip = null;

    // Each listener is removed so the views no longer reach the activity through the anonymous
    // listener classes, and then the reference is dropped.
    viewToolbarRightIcon.setOnClickListener(null);
    viewToolbarRightIcon = null;
    viewBrandModels.setOnClickListener(null);
    viewBrandModels = null;
    viewTimeForBuyCar.setOnClickListener(null);
    viewTimeForBuyCar = null;
    viewInsuranceMaturityDate.setOnClickListener(null);
    viewInsuranceMaturityDate = null;
    viewButtonToMycar.setOnClickListener(null);
    viewButtonToMycar = null;
    viewButtonToAuth.setOnClickListener(null);
    viewButtonToAuth = null;
    viewVehicleLicensePhoto.setOnClickListener(null);
    viewVehicleLicensePhoto = null;
  }
}
