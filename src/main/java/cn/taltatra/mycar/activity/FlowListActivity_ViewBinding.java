package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

/**
 * Binds the recycler by id. It is required, so a missing id fails binding.
 */
public class FlowListActivity_ViewBinding implements Unbinder {
  private FlowListActivity target;

  @UiThread
  public FlowListActivity_ViewBinding(FlowListActivity target, View source) {
    this.target = target;

    target.flowRecycle = Utils.findRequiredViewAsType(source, R.id.flow_recycle, "field 'flowRecycle'", RecyclerView.class);
  }

  /**
   * A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlowListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowRecycle = null;
  }
}
