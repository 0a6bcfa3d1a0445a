/*
 * Binds CommunityFragment's views and click handling: the constructor finds the list, the refresh
 * layout and the fab in the given root view and stores them in the fragment's fields, and unbind()
 * later clears them and the click listener. Construct it after the view exists and call unbind
 * once, when the view goes away; a second call throws IllegalStateException.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

import com.melnykov.fab.FloatingActionButton;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  private View fabView;

  @UiThread
  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    target.communityRv = Utils.findRequiredViewAsType(source, R.id.community_Rv, "field 'communityRv'", RecyclerView.class);
    target.communityRefresh = Utils.findRequiredViewAsType(source, R.id.community_refresh, "field 'communityRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // The view is kept apart from target.fab so that unbind can still remove the listener after
    // the field has been cleared.
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityRv = null;
    target.communityRefresh = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
