/*
 * Fills MemberInfoActivity's four annotated view fields by looking up their ids in the given root
 * view, and nulls them again on unbind. Each lookup is a required one, which fails when the id is
 * absent or the view has the wrong type.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  private MemberInfoActivity target;

  @UiThread
  public MemberInfoActivity_ViewBinding(MemberInfoActivity target, View source) {
    this.target = target;

    target.mToolbarRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    target.mRvMemberInfo = Utils.findRequiredViewAsType(source, R.id.rv_memberInfo, "field 'mRvMemberInfo'", RecyclerView.class);
    target.mToolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'mToolbarTitleTv'", TextView.class);
    target.baseToolBar = Utils.findRequiredView(source, R.id.base_tool_bar, "field 'baseToolBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInfoActivity target = this.target;
    // A second unbind throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarRightIcon = null;
    target.mRvMemberInfo = null;
    target.mToolbarTitleTv = null;
    target.baseToolBar = null;
  }
}
