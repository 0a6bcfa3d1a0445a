/*
 * Wires SuggestionBackActivity's three view fields to the inflated layout and routes clicks on the
 * toolbar's right icon to its onClick. unbind reverses this and may run only once.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class SuggestionBackActivity_ViewBinding implements Unbinder {
  private SuggestionBackActivity target;

  private View toolbarRightIconView;

  @UiThread
  public SuggestionBackActivity_ViewBinding(final SuggestionBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so the activity's fields are
    // non-null once this constructor returns.
    view = Utils.findRequiredView(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon' and method 'onClick'");
    target.mToolbarRightIcon = Utils.castView(view, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    toolbarRightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mTvAppInfo = Utils.findRequiredViewAsType(source, R.id.tv_app_info, "field 'mTvAppInfo'", TextView.class);
    target.mEditBack = Utils.findRequiredViewAsType(source, R.id.edit_back, "field 'mEditBack'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionBackActivity target = this.target;
    // A second unbind fails fast because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarRightIcon = null;
    target.mTvAppInfo = null;
    target.mEditBack = null;

    // The listener is removed as well as the field, because the anonymous listener captures the
    // activity and would keep it reachable from the view.
    toolbarRightIconView.setOnClickListener(null);
    toolbarRightIconView = null;
  }
}
