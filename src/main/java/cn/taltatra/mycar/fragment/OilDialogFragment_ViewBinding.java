/*
 * Binds the RecyclerView with id recycle from the inflated view into OilDialogFragment.mRecycle,
 * and clears it again in unbind. unbind may be called only once: it sets target to null, so a
 * second call finds null and throws IllegalStateException.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class OilDialogFragment_ViewBinding implements Unbinder {
  private OilDialogFragment target;

  @UiThread
  public OilDialogFragment_ViewBinding(OilDialogFragment target, View source) {
    this.target = target;

    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycle = null;
  }
}
