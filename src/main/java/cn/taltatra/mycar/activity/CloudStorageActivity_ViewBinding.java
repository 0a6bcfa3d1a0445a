/*
 * Takes the views with the ids viewPager_indicator and viewPager out of the inflated layout and
 * puts them into CloudStorageActivity's two fields. unbind sets those two fields back to null and
 * can only run once for each binding.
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

public class CloudStorageActivity_ViewBinding implements Unbinder {
  private CloudStorageActivity target;

  @UiThread
  public CloudStorageActivity_ViewBinding(CloudStorageActivity target, View source) {
    this.target = target;

    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudStorageActivity target = this.target;
    // Because target is nulled before the fields, a repeated unbind throws here and does not touch
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.viewPager = null;
  }
}
