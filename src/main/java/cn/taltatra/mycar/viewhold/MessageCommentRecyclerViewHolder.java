/*
 * Renders one comment-notification row in a RecyclerView list. bind keeps the row's item as the
 * current message, then bindUserInfo fills the avatar, name and time, and bindContent fills the
 * body. Both helpers read the shared message field, so they must run only after bind has set it.
 * The avatar loads asynchronously through Glide and is drawn as a circle, and tapping it opens the
 * sender's member page.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.bean.MessageCommentBean;
import cn.taltatra.mycar.bean.ReplyTextBean;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class MessageCommentRecyclerViewHolder extends RecyclerHolder {

    /**
     * Current row's data. bind replaces it only when it receives a MessageCommentBean; any other
     * item type leaves the earlier one in place, and that earlier one is rendered again.
     */
    private MessageCommentBean message;
    private Context viewContext;

    @BindView(R.id.reply_avatar) ImageView replyAvatar;
    @BindView(R.id.reply_name) TextView replyName;
    @BindView(R.id.reply_send_time) TextView replySendTime;
    @BindView(R.id.reply_content_Txt) AisenReplyTextView replyContentTxt;

    public MessageCommentRecyclerViewHolder(Context mContext, View itemView, RecyclerView.Adapter adapter) {
        super(mContext, itemView, adapter);
        // Fills the four @BindView fields from itemView; they stay null until this call runs.
        ButterKnife.bind( this, itemView );
        this.viewContext = mContext;
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        // A null holder or item returns before any view is touched, so the row keeps whatever it
        // showed before.
        if (null == holder || null == item) {
            return;
        }
        if (item instanceof MessageCommentBean) {
            message = (MessageCommentBean) item;
        }
        if (null != message) {
            bindUserInfo();
            bindContent();
        }
    }

    private void bindUserInfo() {
        Glide.with( viewContext )
                .load(message.getFromUserFace())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.icon_userhead_default)
                .into(new BitmapImageViewTarget(replyAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Glide hands the decoded, center-cropped bitmap to this method. Wrapping
                        // it with setCircular(true) draws a round avatar instead of the square
                        // bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(viewContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        replyAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
        replyName.setText(message.getFromMemberName());
        long time = message.getCreatedDate();
        // A zero or negative created date counts as missing. The time view is then cleared, so a
        // recycled row does not keep its old text.
        if(time > 0){
            DateUtils.setRelativeTime(viewContext, time, replySendTime);
        } else {
            replySendTime.setText("");
        }
        replyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads message when the avatar is tapped, not when the listener is
                // created. It therefore opens the member page of whichever message was bound last.
                viewContext.startActivity( new Intent( context, MemberInfoActivity.class )
                        .putExtra( MemberInfoActivity.memberIdExtra, message.getFromMemberId()) );
            }
        });
    }

    private void bindContent() {

        // type 2: praise, type 3: reply to someone
        if (message.getType() == 2) {
            // A praise row shows only the praise icon at the left of the text, with empty text.
            replyContentTxt.setCompoundDrawablesWithIntrinsicBounds( viewContext.getResources().getDrawable(R.mipmap.icon_praise_selected), null, null, null);
            replyContentTxt.setText("");
        } else {
            // Every other type clears the left icon, because a recycled row may still carry the
            // praise icon.
            replyContentTxt.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);

            String replyName = message.getReplyName();
            String content = message.getContent();
            // For type 3, the text is the reply marker, then the target name, then " : ", then the
            // content. For example, target A with content hi becomes the marker followed by "A :
            // hi". Any other type except 2 shows the content alone.
            String replyContent = (message.getType() == 3)? "回复"+replyName+" : "+content : content;
            ReplyTextBean replyTextBean = new ReplyTextBean();
            replyTextBean.setAuthorId(message.getFromMemberId());
            replyTextBean.setAuthorName(message.getFromMemberName());
            replyTextBean.setReplyId(message.getReplyId());
            replyTextBean.setReplyName(message.getReplyName());
            // The sender and reply-target ids and names go to AisenReplyTextView, together with a
            // flag that hides the sender name. setContent then passes it the text.
            replyContentTxt.setReplyList(replyTextBean);
            replyContentTxt.setNotShowSendName(true);
            replyContentTxt.setContent(replyContent);

        }
    }

}
