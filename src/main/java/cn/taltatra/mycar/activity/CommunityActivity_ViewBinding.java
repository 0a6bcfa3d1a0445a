/*
 * Connects CommunityActivity's three bound view fields to the views with matching ids in the given
 * root view, and disconnects them again. The constructor looks up each id as a required view of
 * the stated type. unbind clears target first and then nulls the fields, so a second unbind throws
 * IllegalStateException.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

import com.melnykov.fab.FloatingActionButton;

public class CommunityActivity_ViewBinding implements Unbinder {
    private CommunityActivity target;

    @UiThread
    public CommunityActivity_ViewBinding(CommunityActivity target, View source) {
        this.target = target;

        target.communityRv = Utils.findRequiredViewAsType(source, R.id.community_Rv, "field 'communityRv'", RecyclerView.class);
        target.communityRefresh = Utils.findRequiredViewAsType(source, R.id.community_refresh, "field 'communityRefresh'", SwipeRefreshLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityActivity target = this.target;
        // target is null only after a previous unbind, which is why the exception says the
        // bindings are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.communityRv = null;
        target.communityRefresh = null;
        target.fab = null;
    }
}
