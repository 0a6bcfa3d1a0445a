/*
 * Wires the save button of RealTimePicturesActivity to onViewClicked through a debouncing
 * ButterKnife listener, and removes that listener on unbind; the activity finds all its other
 * views itself.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class RealTimePicturesActivity_ViewBinding implements Unbinder {
  private RealTimePicturesActivity target;

  private View saveButtonView;

  @UiThread
  public RealTimePicturesActivity_ViewBinding(RealTimePicturesActivity target, View source) {
    this.target = target;

    View view;
    // Binds only the click; the activity looks the button up again in setupViews.
    view = Utils.findRequiredView(source, R.id.button_save, "method 'onViewClicked'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTimePicturesActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
