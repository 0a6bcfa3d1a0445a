/*
 * Binds ModifyPasswordActivity's three input fields and its reset button by id, and routes button
 * clicks to the activity's onClick. The button view is kept in its own field so that unbind can
 * remove the click listener after it nulls the activity's fields.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * Kept so that unbind can detach the listener after the activity's field has been cleared.
   */
  private View viewResetPasswordBtn;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.oldPasswordEdt = Utils.findRequiredViewAsType(source, R.id.old_password_Edt, "field 'oldPasswordEdt'", InputMyEditText.class);
    target.newPasswordEdt = Utils.findRequiredViewAsType(source, R.id.new_password_Edt, "field 'newPasswordEdt'", InputMyEditText.class);
    target.confirmPasswordEdt = Utils.findRequiredViewAsType(source, R.id.confirm_password_Edt, "field 'confirmPasswordEdt'", InputMyEditText.class);
    // The button is looked up once and then cast, because the same view serves both as the field
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.reset_password_Btn, "field 'resetPasswordBtn' and method 'onClick'");
    target.resetPasswordBtn = Utils.castView(view, R.id.reset_password_Btn, "field 'resetPasswordBtn'", Button.class);
    viewResetPasswordBtn = view;
    // Butter Knife's debouncing listener ignores a click that follows another one too closely,
    // which limits repeated password requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordEdt = null;
    target.newPasswordEdt = null;
    target.confirmPasswordEdt = null;
    target.resetPasswordBtn = null;

    // Removing the listener stops the view from holding the anonymous class, which refers to the
    // activity.
    viewResetPasswordBtn.setOnClickListener(null);
    viewResetPasswordBtn = null;
  }
}
