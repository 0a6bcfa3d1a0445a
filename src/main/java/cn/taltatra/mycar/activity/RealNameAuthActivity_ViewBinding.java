/*
 * Connects RealNameAuthActivity to its inflated layout for ButterKnife: the constructor looks up
 * each required view by id, stores it in the activity's field, and for the two image views and the
 * apply button installs a click listener that forwards to the activity's onClick. The three
 * clickable views are also kept here so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class RealNameAuthActivity_ViewBinding implements Unbinder {
  private RealNameAuthActivity target;

  /**
   * Held only so unbind can remove the listeners; the activity's own fields are nulled first.
   */
  private View authUploadIvView;
  private View identityIvView;
  private View applyAuthBtnView;

  @UiThread
  public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description when the id is missing or
    // the view has another type, so a layout change shows up at bind time.
    target.authRl = Utils.findRequiredViewAsType(source, R.id.auth_Rl, "field 'authRl'", RelativeLayout.class);
    target.authUploadTipLl = Utils.findRequiredViewAsType(source, R.id.auth_upload_tip_Ll, "field 'authUploadTipLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.auth_upload_Iv, "field 'authUploadIv' and method 'onClick'");
    target.authUploadIv = Utils.castView(view, R.id.auth_upload_Iv, "field 'authUploadIv'", ImageView.class);
    authUploadIvView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.authUploadTxt = Utils.findRequiredViewAsType(source, R.id.auth_upload_Txt, "field 'authUploadTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.identity_Iv, "field 'identityIv' and method 'onClick'");
    target.identityIv = Utils.castView(view, R.id.identity_Iv, "field 'identityIv'", ImageView.class);
    identityIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_auth_Btn, "field 'applyAuthBtn' and method 'onClick'");
    target.applyAuthBtn = Utils.castView(view, R.id.apply_auth_Btn, "field 'applyAuthBtn'", Button.class);
    applyAuthBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.auditTxt = Utils.findRequiredViewAsType(source, R.id.audit_Txt, "field 'auditTxt'", TextView.class);
    target.alreadyAuthLl = Utils.findRequiredViewAsType(source, R.id.already_auth_Ll, "field 'alreadyAuthLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameAuthActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authRl = null;
    target.authUploadTipLl = null;
    target.authUploadIv = null;
    target.authUploadTxt = null;
    target.identityIv = null;
    target.applyAuthBtn = null;
    target.auditTxt = null;
    target.alreadyAuthLl = null;

    authUploadIvView.setOnClickListener(null);
    authUploadIvView = null;
    identityIvView.setOnClickListener(null);
    identityIvView = null;
    applyAuthBtnView.setOnClickListener(null);
    applyAuthBtnView = null;
  }
}
