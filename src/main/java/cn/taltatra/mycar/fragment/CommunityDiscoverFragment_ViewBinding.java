/*
 * Looks up the fragment's recycler and refresh views by id in the inflated layout and assigns them
 * to its fields, then clears both fields again on unbind.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CommunityDiscoverFragment_ViewBinding implements Unbinder {
  private CommunityDiscoverFragment target;

  @UiThread
  public CommunityDiscoverFragment_ViewBinding(CommunityDiscoverFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different type, so the fields are never left null here.
    target.communityRv = Utils.findRequiredViewAsType(source, R.id.community_Rv, "field 'communityRv'", RecyclerView.class);
    target.communityRefresh = Utils.findRequiredViewAsType(source, R.id.community_refresh, "field 'communityRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDiscoverFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityRv = null;
    target.communityRefresh = null;
  }
}
