/*
 * Finds the RecyclerView with the id recycler_configuration_car in the inflated layout and puts it
 * into ChooseYearConfigurationActivity's field, then sets that field back to null when unbind is
 * called.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class ChooseYearConfigurationActivity_ViewBinding implements Unbinder {
  private ChooseYearConfigurationActivity target;

  @UiThread
  public ChooseYearConfigurationActivity_ViewBinding(ChooseYearConfigurationActivity target,
      View source) {
    this.target = target;

    target.mRecyclerConfigurationCar = Utils.findRequiredViewAsType(source, R.id.recycler_configuration_car, "field 'mRecyclerConfigurationCar'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseYearConfigurationActivity target = this.target;
    // Because target is nulled first, a second unbind throws here and does not clear the field
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerConfigurationCar = null;
  }
}
