/*
 * Connects CommunityDiscoverTopicViewHolder's recyTop field to the RecyclerView with id recy_top,
 * and nulls it again in unbind.
 */
package cn.taltatra.mycar.viewhold;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CommunityDiscoverTopicViewHolder_ViewBinding implements Unbinder {
  private CommunityDiscoverTopicViewHolder target;

  @UiThread
  public CommunityDiscoverTopicViewHolder_ViewBinding(CommunityDiscoverTopicViewHolder target,
      View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field when source lacks a RecyclerView with that
    // id.
    target.recyTop = Utils.findRequiredViewAsType(source, R.id.recy_top, "field 'recyTop'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDiscoverTopicViewHolder target = this.target;
    // A second unbind throws here because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyTop = null;
  }
}
