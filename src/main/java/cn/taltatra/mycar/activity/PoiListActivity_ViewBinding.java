/*
 * Connects PoiListActivity's mRecycle field to the R.id.recycle_poi view inside the given source
 * view, and clears it again on unbind. The lookup checks that the view exists and is a
 * RecyclerView.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class PoiListActivity_ViewBinding implements Unbinder {
  private PoiListActivity target;

  @UiThread
  public PoiListActivity_ViewBinding(PoiListActivity target, View source) {
    this.target = target;

    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle_poi, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiListActivity target = this.target;
    // The first unbind nulls target, so any second call stops here with IllegalStateException
    // before touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycle = null;
  }
}
