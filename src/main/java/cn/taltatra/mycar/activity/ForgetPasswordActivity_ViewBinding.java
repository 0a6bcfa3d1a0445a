/*
 * Connects ForgetPasswordActivity's fields and click handler to its layout. The constructor looks
 * up each required view by id, casts it to the field's type, and assigns it to the activity.
 * Clicks on the get-code view and the reset button are routed to onClick through debouncing
 * listeners. unbind reverses all of this and may run only once.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's fields have been
   * cleared.
   */
  private View tvGetCodeView;

  private View buttonResetPasswordView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEditPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEditPhoneNumber'", InputMyEditText.class);
    // Lookup and cast are done separately here because the same view also receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    // DebouncingOnClickListener collapses taps that arrive in quick succession before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", InputMyEditText.class);
    target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'mEditNewPassword'", InputMyEditText.class);
    target.mEditComfrimPassword = Utils.findRequiredViewAsType(source, R.id.edit_comfrim_password, "field 'mEditComfrimPassword'", InputMyEditText.class);
    view = Utils.findRequiredView(source, R.id.button_reset_password, "field 'mButtonResetPassword' and method 'onClick'");
    target.mButtonResetPassword = Utils.castView(view, R.id.button_reset_password, "field 'mButtonResetPassword'", Button.class);
    buttonResetPasswordView = view;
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
    ForgetPasswordActivity target = this.target;
    // A second call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPhoneNumber = null;
    target.mTvGetCode = null;
    target.mEditCode = null;
    target.mEditNewPassword = null;
    target.mEditComfrimPassword = null;
    target.mButtonResetPassword = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    buttonResetPasswordView.setOnClickListener(null);
    buttonResetPasswordView = null;
  }
}
