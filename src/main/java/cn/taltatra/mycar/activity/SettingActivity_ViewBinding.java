/*
 * Binds SettingActivity's two switch fields and routes clicks on the feedback, agreement and about
 * views to its onClick. It keeps those three views so unbind can detach their listeners and clear
 * the fields, and a second unbind throws.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each of these three views is kept only so unbind can remove its click listener.
   */
  private View feedbackView;

  private View agreementView;

  private View aboutView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mScDriveLocus = Utils.findRequiredViewAsType(source, R.id.sc_drive_locus, "field 'mScDriveLocus'", SwitchCompat.class);
    target.mScMessageTip = Utils.findRequiredViewAsType(source, R.id.sc_message_tip, "field 'mScMessageTip'", SwitchCompat.class);
    // These views have no field in the activity, only a click route, so findRequiredView is used
    // without a cast.
    view = Utils.findRequiredView(source, R.id.feedback_Txt, "method 'onClick'");
    feedbackView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_Txt, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_Txt, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared on the first call, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScDriveLocus = null;
    target.mScMessageTip = null;

    feedbackView.setOnClickListener(null);
    feedbackView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
