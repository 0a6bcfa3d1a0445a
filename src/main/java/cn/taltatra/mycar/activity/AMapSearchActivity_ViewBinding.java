/*
 * Binds AMapSearchActivity's views directly, with no parent binding. Clicks on the back arrow and
 * on the text button both go to the same onViewClicked(View), which tells them apart by id.
 * Construction must follow inflation, because every lookup is required. unbind nulls each field,
 * detaches both listeners, and may run only once.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class AMapSearchActivity_ViewBinding implements Unbinder {
  private AMapSearchActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener after the matching field is
   * nulled.
   */
  private View viewBackIv;

  private View viewCancelTxt;

  @UiThread
  public AMapSearchActivity_ViewBinding(final AMapSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_Iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_Iv, "field 'backIv'", ImageView.class);
    viewBackIv = view;
    // The clicked view is passed on so the shared handler can switch on its id. Debouncing drops
    // repeat clicks until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The same local is reused for the second clickable view once the first has been stored.
    view = Utils.findRequiredView(source, R.id.cancel_Txt, "field 'cancelTxt' and method 'onViewClicked'");
    target.cancelTxt = Utils.castView(view, R.id.cancel_Txt, "field 'cancelTxt'", TextView.class);
    viewCancelTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as the custom InputMyEditText class, so a view of any other class under this id makes
    // construction throw.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", InputMyEditText.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", RelativeLayout.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.search_result_List, "field 'searchResultList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AMapSearchActivity target = this.target;
    // A second call throws instead of acting on an activity whose bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.cancelTxt = null;
    target.editSearch = null;
    target.searchTitle = null;
    target.searchResultList = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewCancelTxt.setOnClickListener(null);
    viewCancelTxt = null;
  }
}
