/*
 * Connects LoginActivity's annotated fields to the views of its layout and routes seven clickable
 * views to its onClick. The constructor looks up each required view by id, casts it to the field's
 * type and assigns it. For clickable views it also keeps the view and attaches a debouncing
 * listener. unbind reverses all of this exactly once, clearing the activity's fields and detaching
 * the listeners. LoginActivity triggers it from onDestroy through the Unbinder it got from
 * ButterKnife.bind.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, which is how a second unbind is
     * detected.
     */
    private LoginActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners; the seven fields match
     * the seven ids in LoginActivity's OnClick list.
     */
    private View ivCloseView;
    private View tvGetCodeView;
    private View tvForgetPasswordView;
    private View rbPasswordView;
    private View buttonLoginView;
    private View registerTipView;
    private View tvToRegisterView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error. castView then fails if the found view is not
        // of the expected class.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener drops a rapid repeat click before forwarding to the activity's
        // single onClick, which branches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views without click handling are found and cast in one call and are not kept in this
        // class, since unbind has no listener to remove from them.
        target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
        target.mEditPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEditPhoneNumber'", InputMyEditText.class);
        // Fields declared as plain View need no cast, so only the lookup is done.
        target.mViPhoneNumber = Utils.findRequiredView(source, R.id.vi_phone_number, "field 'mViPhoneNumber'");
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", InputMyEditText.class);
        target.mViCode = Utils.findRequiredView(source, R.id.vi_code, "field 'mViCode'");
        target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'onClick'");
        target.mTvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
        tvForgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_password, "field 'mRbPassword' and method 'onClick'");
        target.mRbPassword = Utils.castView(view, R.id.rb_password, "field 'mRbPassword'", RadioButton.class);
        rbPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", InputMyEditText.class);
        target.mViPassword = Utils.findRequiredView(source, R.id.vi_password, "field 'mViPassword'");
        target.mlinearCode = Utils.findRequiredViewAsType(source, R.id.linear_code, "field 'mlinearCode'", LinearLayout.class);
        // The login button's clicks reach the same onClick as the other six views and are told
        // apart there by id.
        view = Utils.findRequiredView(source, R.id.button_login, "field 'mButtonLogin' and method 'onClick'");
        target.mButtonLogin = Utils.castView(view, R.id.button_login, "field 'mButtonLogin'", Button.class);
        buttonLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_tip, "field 'mRegistTip' and method 'onClick'");
        target.mRegistTip = Utils.castView(view, R.id.register_tip, "field 'mRegistTip'", TextView.class);
        registerTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_to_register, "field 'mTvToRegist' and method 'onClick'");
        target.mTvToRegist = Utils.castView(view, R.id.tv_to_register, "field 'mTvToRegist'", TextView.class);
        tvToRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Must be called at most once: a second call finds target already null and throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All seventeen bound fields are cleared so the activity no longer holds view references;
        // any later access to them in LoginActivity sees null.
        target.mIvClose = null;
        target.mTvPhoneNumber = null;
        target.mEditPhoneNumber = null;
        target.mViPhoneNumber = null;
        target.mTvCode = null;
        target.mTvGetCode = null;
        target.mEditCode = null;
        target.mViCode = null;
        target.mTvPassword = null;
        target.mTvForgetPassword = null;
        target.mRbPassword = null;
        target.mEditPassword = null;
        target.mViPassword = null;
        target.mlinearCode = null;
        target.mButtonLogin = null;
        target.mRegistTip = null;
        target.mTvToRegist = null;

        // Each listener is detached before the view reference is dropped, so the views no longer
        // point back to the activity through the forwarding listeners.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvGetCodeView.setOnClickListener(null);
        tvGetCodeView = null;
        tvForgetPasswordView.setOnClickListener(null);
        tvForgetPasswordView = null;
        rbPasswordView.setOnClickListener(null);
        rbPasswordView = null;
        buttonLoginView.setOnClickListener(null);
        buttonLoginView = null;
        registerTipView.setOnClickListener(null);
        registerTipView = null;
        tvToRegisterView.setOnClickListener(null);
        tvToRegisterView = null;
    }
}
