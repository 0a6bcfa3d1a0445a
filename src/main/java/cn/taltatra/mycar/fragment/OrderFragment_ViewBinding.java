/*
 * Binds the RecyclerView with id order_recycle from the inflated view into
 * OrderFragment.mOrderRecycle, and clears it again in unbind. unbind may be called only once:
 * target is set to null, so a second call throws IllegalStateException.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    target.mOrderRecycle = Utils.findRequiredViewAsType(source, R.id.order_recycle, "field 'mOrderRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderRecycle = null;
  }
}
