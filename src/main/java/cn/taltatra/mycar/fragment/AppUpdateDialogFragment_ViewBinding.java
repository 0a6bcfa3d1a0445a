package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.NumberProgressBar;

/**
 * Binds AppUpdateDialogFragment's four view fields from the inflated layout, failing if any
 * required view is missing. It routes clicks on the update and close buttons to the fragment's
 * onViewClicked, which tells them apart by view id. unbind reverses all of this exactly once.
 */
public class AppUpdateDialogFragment_ViewBinding implements Unbinder {
  private AppUpdateDialogFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View viewDialogUpdateBtn;

  private View viewDialogClose;

  @UiThread
  public AppUpdateDialogFragment_ViewBinding(final AppUpdateDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDialogUpdate = Utils.findRequiredViewAsType(source, R.id.dialog_update, "field 'mDialogUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_update_btn, "field 'mDialogUpdateBtn' and method 'onViewClicked'");
    target.mDialogUpdateBtn = Utils.castView(view, R.id.dialog_update_btn, "field 'mDialogUpdateBtn'", Button.class);
    viewDialogUpdateBtn = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks, so one tap cannot fire
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_close, "field 'mDialogClose' and method 'onViewClicked'");
    target.mDialogClose = Utils.castView(view, R.id.dialog_close, "field 'mDialogClose'", ImageButton.class);
    viewDialogClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.npb, "field 'mNumberProgressBar'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpdateDialogFragment target = this.target;
    // A second unbind, or one made after clearing, throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogUpdate = null;
    target.mDialogUpdateBtn = null;
    target.mDialogClose = null;
    target.mNumberProgressBar = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment through the final
    // target.
    viewDialogUpdateBtn.setOnClickListener(null);
    viewDialogUpdateBtn = null;
    viewDialogClose.setOnClickListener(null);
    viewDialogClose = null;
  }
}
