/*
 * Attaches NickNameActivity's toolbar-right TextView and nickname edit view, found by id in the
 * source view, to its fields. It also sets a debouncing click listener that calls onViewClicked.
 * unbind clears the fields and the listener. A second unbind throws IllegalStateException, because
 * the first one nulls the target.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class NickNameActivity_ViewBinding implements Unbinder {
  private NickNameActivity target;

  /**
   * Kept so that unbind can remove the listener after the activity's field has been nulled.
   */
  private View toolbarRightIconView;

  @UiThread
  public NickNameActivity_ViewBinding(final NickNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon' and method 'onViewClicked'");
    target.mToolbarRightIcon = Utils.castView(view, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    toolbarRightIconView = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeat taps into a single
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mNicknameEt = Utils.findRequiredViewAsType(source, R.id.nickname_Et, "field 'mNicknameEt'", InputMyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNameActivity target = this.target;
    // target is null only after a previous unbind, so this catches double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarRightIcon = null;
    target.mNicknameEt = null;

    toolbarRightIconView.setOnClickListener(null);
    toolbarRightIconView = null;
  }
}
