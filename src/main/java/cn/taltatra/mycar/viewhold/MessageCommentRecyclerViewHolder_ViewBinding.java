/*
 * Connects the four view fields of MessageCommentRecyclerViewHolder to views in a row layout, and
 * clears them again. The constructor looks up each view by id under source. unbind nulls the same
 * fields and can run only once per binding.
 */
package cn.taltatra.mycar.viewhold;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

public class MessageCommentRecyclerViewHolder_ViewBinding implements Unbinder {
  private MessageCommentRecyclerViewHolder target;

  @UiThread
  public MessageCommentRecyclerViewHolder_ViewBinding(MessageCommentRecyclerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class.
    // The quoted field name goes into that error message.
    target.replyAvatar = Utils.findRequiredViewAsType(source, R.id.reply_avatar, "field 'replyAvatar'", ImageView.class);
    target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
    target.replySendTime = Utils.findRequiredViewAsType(source, R.id.reply_send_time, "field 'replySendTime'", TextView.class);
    target.replyContentTxt = Utils.findRequiredViewAsType(source, R.id.reply_content_Txt, "field 'replyContentTxt'", AisenReplyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCommentRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replyAvatar = null;
    target.replyName = null;
    target.replySendTime = null;
    target.replyContentTxt = null;
  }
}
