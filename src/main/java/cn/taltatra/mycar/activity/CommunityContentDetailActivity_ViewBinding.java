/*
 * Connects CommunityContentDetailActivity's view fields to the views with matching ids in the
 * given root view, and routes clicks on the toolbar's right icon and the send button to the
 * activity's onClick. Both click listeners are DebouncingOnClickListener, which drops rapid
 * repeated clicks. The two clickable views are also kept here, so unbind can remove their
 * listeners after nulling the activity's fields. unbind clears target first, so a second call
 * throws IllegalStateException.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CommunityContentDetailActivity_ViewBinding implements Unbinder {
  private CommunityContentDetailActivity target;

  /**
   * Kept so unbind can detach the click listener even after the activity's field for this view has
   * been set to null.
   */
  private View toolbarRightIconView;
  private View sendView;

  @UiThread
  public CommunityContentDetailActivity_ViewBinding(CommunityContentDetailActivity target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View so the same reference can serve as the field value, the
    // stored view and the listener target.
    view = Utils.findRequiredView(source, R.id.toolbar_right_icon, "field 'toolbarRightIcon' and method 'onClick'");
    target.toolbarRightIcon = Utils.castView(view, R.id.toolbar_right_icon, "field 'toolbarRightIcon'", TextView.class);
    toolbarRightIconView = view;
    // The listener calls the activity held in the constructor parameter, not this.target, so it
    // keeps that activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.replyEt = Utils.findRequiredViewAsType(source, R.id.reply_edt, "field 'replyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mIvFaceEmoji = Utils.findRequiredViewAsType(source, R.id.iv_face_emoji, "field 'mIvFaceEmoji'", ImageView.class);
    target.mChatFaceContainer = Utils.findRequiredViewAsType(source, R.id.chat_face_container, "field 'mChatFaceContainer'", LinearLayout.class);
    target.mBottomReplyLl = Utils.findRequiredViewAsType(source, R.id.bottom_reply_ll, "field 'mBottomReplyLl'", LinearLayout.class);
    target.mRenmaiDetailRecycle = Utils.findRequiredViewAsType(source, R.id.renmai_detail_recycle, "field 'mRenmaiDetailRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityContentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarRightIcon = null;
    target.replyEt = null;
    target.mTvSend = null;
    target.mProgressBar = null;
    target.mIvFaceEmoji = null;
    target.mChatFaceContainer = null;
    target.mBottomReplyLl = null;
    target.mRenmaiDetailRecycle = null;

    // Removing the listeners is the step that lets go of the activity reference the click handlers
    // hold.
    toolbarRightIconView.setOnClickListener(null);
    toolbarRightIconView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
