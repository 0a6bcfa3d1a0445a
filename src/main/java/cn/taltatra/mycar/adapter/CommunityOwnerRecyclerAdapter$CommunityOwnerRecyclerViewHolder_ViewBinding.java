/*
 * Wires the owner row's avatar image and name text into the view holder's fields by looking them
 * up by id in the given view, and clears those fields again on unbind.
 */
package cn.taltatra.mycar.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CommunityOwnerRecyclerAdapter$CommunityOwnerRecyclerViewHolder_ViewBinding implements Unbinder {
  private CommunityOwnerRecyclerAdapter.CommunityOwnerRecyclerViewHolder target;

  @UiThread
  public CommunityOwnerRecyclerAdapter$CommunityOwnerRecyclerViewHolder_ViewBinding(CommunityOwnerRecyclerAdapter.CommunityOwnerRecyclerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted text names the field in that failure.
    target.ownerAvatar = Utils.findRequiredViewAsType(source, R.id.owner_avatar, "field 'ownerAvatar'", ImageView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'ownerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityOwnerRecyclerAdapter.CommunityOwnerRecyclerViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ownerAvatar = null;
    target.ownerName = null;
  }
}
