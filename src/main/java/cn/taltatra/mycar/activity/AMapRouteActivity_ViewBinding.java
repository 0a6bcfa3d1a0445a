/*
 * Binds the route screen's search box to its field and to its click handler, on top of the shared
 * map bindings. unbind detaches both and then unbinds the parent.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AMapRouteActivity_ViewBinding extends AMapBaseActivity_ViewBinding {
  private AMapRouteActivity target;

  /**
   * Kept apart from target.mapSearch so unbind can still remove the listener after that field has
   * been nulled.
   */
  private View viewMapSearch;

  @UiThread
  public AMapRouteActivity_ViewBinding(final AMapRouteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.map_search, "field 'mapSearch' and method 'onViewClicked'");
    target.mapSearch = Utils.castView(view, R.id.map_search, "field 'mapSearch'", TextView.class);
    viewMapSearch = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // double tap opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AMapRouteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapSearch = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    viewMapSearch.setOnClickListener(null);
    viewMapSearch = null;

    super.unbind();
  }
}
