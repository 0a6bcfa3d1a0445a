/*
 * Binds the service_Txt TextView from an inflated category header row into
 * CarServiceClassViewHolder.serviceTxt, and clears that field again in unbind. A missing view or a
 * wrong type throws while the holder is being constructed.
 */
package cn.taltatra.mycar.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CarServiceClassRecyclerAdapter$CarServiceClassViewHolder_ViewBinding implements Unbinder {
  private CarServiceClassRecyclerAdapter.CarServiceClassViewHolder target;

  @UiThread
  public CarServiceClassRecyclerAdapter$CarServiceClassViewHolder_ViewBinding(CarServiceClassRecyclerAdapter.CarServiceClassViewHolder target,
      View source) {
    this.target = target;

    target.serviceTxt = Utils.findRequiredViewAsType(source, R.id.service_Txt, "field 'serviceTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarServiceClassRecyclerAdapter.CarServiceClassViewHolder target = this.target;
    // Unbinding twice throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceTxt = null;
  }
}
