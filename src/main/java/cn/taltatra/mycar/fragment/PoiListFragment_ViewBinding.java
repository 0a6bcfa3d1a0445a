/*
 * Binds the PoiListFragment's RecyclerView field to the recycle view in the source layout, and
 * unbind clears that field.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class PoiListFragment_ViewBinding implements Unbinder {
  private PoiListFragment target;

  @UiThread
  public PoiListFragment_ViewBinding(PoiListFragment target, View source) {
    this.target = target;

    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiListFragment target = this.target;
    // Calling unbind a second time throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycle = null;
  }
}
