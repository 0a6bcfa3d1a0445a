/*
 * Looks up BindDeviceActivity's image view, three text views and two buttons in a source view and
 * stores them in the activity's fields. Clicks on both buttons go to the same target.onViewClicked
 * through debouncing listeners. The constructor must run before unbind, which clears the fields
 * and detaches both listeners so the views no longer reach the activity.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  /**
   * These button views are kept only so unbind can remove their click listeners after the target's
   * fields are nulled.
   */
  private View button0View;
  private View button1View;

  @UiThread
  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBind = Utils.findRequiredViewAsType(source, R.id.iv_bind, "field 'mIvBind'", ImageView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.tvDiviceImei = Utils.findRequiredViewAsType(source, R.id.tv_divice_imei, "field 'tvDiviceImei'", TextView.class);
    target.mTvTipTemp = Utils.findRequiredViewAsType(source, R.id.tv_tip_temp, "field 'mTvTipTemp'", TextView.class);
    // findRequiredView fails when button_0 is missing, and the description string names both the
    // field and the click method in that failure.
    view = Utils.findRequiredView(source, R.id.button_0, "field 'mButton0' and method 'onViewClicked'");
    target.mButton0 = Utils.castView(view, R.id.button_0, "field 'mButton0'", Button.class);
    button0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_1, "field 'mButton1' and method 'onViewClicked'");
    target.mButton1 = Utils.castView(view, R.id.button_1, "field 'mButton1'", Button.class);
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBind = null;
    target.mTvTip = null;
    target.tvDiviceImei = null;
    target.mTvTipTemp = null;
    target.mButton0 = null;
    target.mButton1 = null;

    button0View.setOnClickListener(null);
    button0View = null;
    button1View.setOnClickListener(null);
    button1View = null;
  }
}
