/*
 * Connects AccountInfoActivity's annotated fields and click handler to the views of its inflated
 * layout. The constructor looks up each required view by id, throwing if one is missing or has the
 * wrong type. It routes six rows' clicks through debouncing listeners to the activity's onClick.
 * unbind undoes this by nulling the fields and detaching the listeners. It may run only once, and
 * a second call throws.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings have already been released.
   */
  private AccountInfoActivity target;

  /**
   * Kept only so unbind can detach the listeners on these six clickable views.
   */
  private View avatarRlView;
  private View nicknameRlView;
  private View sexRlView;
  private View realNameRlView;
  private View modifyPasswordTvView;
  private View loginOutRlView;

  @UiThread
  public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the exception raised when the view is absent or of another
    // type.
    target.Scroll = Utils.findRequiredViewAsType(source, R.id.Scroll, "field 'Scroll'", ScrollView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.nicknameRightTxt = Utils.findRequiredViewAsType(source, R.id.nickname_right_Txt, "field 'nicknameRightTxt'", TextView.class);
    target.sexTxt = Utils.findRequiredViewAsType(source, R.id.sex_Txt, "field 'sexTxt'", TextView.class);
    target.mobileTxt = Utils.findRequiredViewAsType(source, R.id.mobile_Txt, "field 'mobileTxt'", TextView.class);
    target.realNameTxt = Utils.findRequiredViewAsType(source, R.id.real_name_Txt, "field 'realNameTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_Rl, "method 'onClick'");
    avatarRlView = view;
    // ButterKnife's debouncing listener ignores a click that comes before the main thread has
    // handled the previous one, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname_Rl, "method 'onClick'");
    nicknameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_Rl, "method 'onClick'");
    sexRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.real_name_Rl, "method 'onClick'");
    realNameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_Tv, "method 'onClick'");
    modifyPasswordTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_out_Rl, "method 'onClick'");
    loginOutRlView = view;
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
    AccountInfoActivity target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binder counts as released even if a later step
    // throws.
    this.target = null;

    target.Scroll = null;
    target.userAvatar = null;
    target.nicknameRightTxt = null;
    target.sexTxt = null;
    target.mobileTxt = null;
    target.realNameTxt = null;

    // Removing the listeners drops the anonymous classes that refer back to the activity.
    avatarRlView.setOnClickListener(null);
    avatarRlView = null;
    nicknameRlView.setOnClickListener(null);
    nicknameRlView = null;
    sexRlView.setOnClickListener(null);
    sexRlView = null;
    realNameRlView.setOnClickListener(null);
    realNameRlView = null;
    modifyPasswordTvView.setOnClickListener(null);
    modifyPasswordTvView = null;
    loginOutRlView.setOnClickListener(null);
    loginOutRlView = null;
  }
}
