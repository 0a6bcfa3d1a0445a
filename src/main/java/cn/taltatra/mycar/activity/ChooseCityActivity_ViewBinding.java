/*
 * Takes the views with the ids rv_city and side_view out of the inflated layout, puts them into
 * ChooseCityActivity's mRvCity and mSideView, and clears both fields again when unbind is called.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.SideBar;

public class ChooseCityActivity_ViewBinding implements Unbinder {
  private ChooseCityActivity target;

  @UiThread
  public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
    this.target = target;

    target.mRvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'mRvCity'", RecyclerView.class);
    target.mSideView = Utils.findRequiredViewAsType(source, R.id.side_view, "field 'mSideView'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCityActivity target = this.target;
    // target is nulled before the fields, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCity = null;
    target.mSideView = null;
  }
}
