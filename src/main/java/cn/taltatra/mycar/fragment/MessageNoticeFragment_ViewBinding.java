/*
 * Connects a MessageNoticeFragment to its layout. The constructor finds the empty-state image,
 * tip, button and container under the source view and assigns them to the fragment's fields. The
 * button is wired to the fragment's onClick. unbind clears those fields and the listener and must
 * be called after the constructor exactly once.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class MessageNoticeFragment_ViewBinding implements Unbinder {
  private MessageNoticeFragment target;

  /**
   * Kept separately so the listener can be removed even after target.emptyBtn has been set to
   * null.
   */
  private View viewEmptyBtn;

  @UiThread
  public MessageNoticeFragment_ViewBinding(final MessageNoticeFragment target, View source) {
    this.target = target;

    View view;
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_Iv, "field 'emptyIv'", ImageView.class);
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
    // Any missing required id throws at bind time, with the field and method names in the message,
    // rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.empty_Btn, "field 'emptyBtn' and method 'onClick'");
    target.emptyBtn = Utils.castView(view, R.id.empty_Btn, "field 'emptyBtn'", Button.class);
    viewEmptyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.noticeEmpty = Utils.findRequiredViewAsType(source, R.id.notice_empty, "field 'noticeEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNoticeFragment target = this.target;
    // A repeated unbind throws here, because the last step below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyIv = null;
    target.emptyTip = null;
    target.emptyBtn = null;
    target.noticeEmpty = null;

    // Detaching the listener drops the anonymous class's reference to the fragment held by the
    // button.
    viewEmptyBtn.setOnClickListener(null);
    viewEmptyBtn = null;

    this.target = null;
  }
}
