/*
 * Connects PoiOilListActivity's viewPagerIndicator and mViewPager fields to the
 * R.id.viewPager_indicator and R.id.viewPager views inside the given source view, checking that
 * each view exists and has the expected type. unbind clears both fields.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.ViewPagerIndicator;

public class PoiOilListActivity_ViewBinding implements Unbinder {
  private PoiOilListActivity target;

  @UiThread
  public PoiOilListActivity_ViewBinding(PoiOilListActivity target, View source) {
    this.target = target;

    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiOilListActivity target = this.target;
    // target is nulled before the fields are cleared, so unbind works once; a second call finds
    // null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.mViewPager = null;
  }
}
