package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

/**
 * Binds CarServiceFragment's RecyclerView from the inflated layout and fails if the view is
 * missing. unbind clears that field exactly once.
 */
public class CarServiceFragment_ViewBinding implements Unbinder {
  private CarServiceFragment target;

  @UiThread
  public CarServiceFragment_ViewBinding(CarServiceFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.service_Rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarServiceFragment target = this.target;
    // A repeated unbind throws rather than nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
