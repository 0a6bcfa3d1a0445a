/*
 * Connects CommunityRecyclerViewHolder's view fields to the row layout and later releases them.
 * The constructor looks up each id in source and stores the view in the matching holder field.
 * unbind then sets each of those fields to null. This class is what ButterKnife.bind(this,
 * itemView) in the holder's constructor relies on, and unbind may succeed only once.
 */
package cn.taltatra.mycar.viewhold;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

public class CommunityRecyclerViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled in; it becomes null after unbind, which marks the
     * bindings as cleared.
     */
    private CommunityRecyclerViewHolder target;

    /**
     * Runs on the UI thread, and source must contain every id below or construction fails.
     */
    @UiThread
    public CommunityRecyclerViewHolder_ViewBinding(CommunityRecyclerViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class; the quoted field text names the field in that error.
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.sendTime = Utils.findRequiredViewAsType(source, R.id.send_time, "field 'sendTime'", TextView.class);
        target.rvPics = Utils.findRequiredViewAsType(source, R.id.rv_pics, "field 'rvPics'", RelativeLayout.class);
        target.llTwoPic = Utils.findRequiredViewAsType(source, R.id.ll_two_pic, "field 'llTwoPic'", LinearLayout.class);
        target.llThreePic = Utils.findRequiredViewAsType(source, R.id.ll_three_pic, "field 'llThreePic'", LinearLayout.class);
        target.contentImg = Utils.findRequiredViewAsType(source, R.id.content_Img, "field 'contentImg'", ImageView.class);
        target.contentImgTwo1 = Utils.findRequiredViewAsType(source, R.id.content_Img_two1, "field 'contentImgTwo1'", ImageView.class);
        target.contentImgTwo2 = Utils.findRequiredViewAsType(source, R.id.content_Img_two2, "field 'contentImgTwo2'", ImageView.class);
        target.contentImgThree1 = Utils.findRequiredViewAsType(source, R.id.content_Img_three1, "field 'contentImgThree1'", ImageView.class);
        target.contentImgThree2 = Utils.findRequiredViewAsType(source, R.id.content_Img_three2, "field 'contentImgThree2'", ImageView.class);
        target.contentImgThree3 = Utils.findRequiredViewAsType(source, R.id.content_Img_three3, "field 'contentImgThree3'", ImageView.class);
        target.tvPicNum = Utils.findRequiredViewAsType(source, R.id.tv_pic_num, "field 'tvPicNum'", TextView.class);
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_Txt, "field 'contentTxt'", AisenReplyTextView.class);
        target.praiseTxt = Utils.findRequiredViewAsType(source, R.id.praise_Txt, "field 'praiseTxt'", TextView.class);
        target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_Txt, "field 'commentTxt'", TextView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        // commentDivide is declared as a plain View, so findRequiredView is used and no type check
        // is made.
        target.commentDivide = Utils.findRequiredView(source, R.id.comment_divide, "field 'commentDivide'");
        target.replyTvOne = Utils.findRequiredViewAsType(source, R.id.reply_tv_one, "field 'replyTvOne'", AisenReplyTextView.class);
        target.replyTvTwo = Utils.findRequiredViewAsType(source, R.id.reply_tv_two, "field 'replyTvTwo'", AisenReplyTextView.class);
        target.replyTvThree = Utils.findRequiredViewAsType(source, R.id.reply_tv_three, "field 'replyTvThree'", AisenReplyTextView.class);
        target.replyTvFour = Utils.findRequiredViewAsType(source, R.id.reply_tv_four, "field 'replyTvFour'", AisenReplyTextView.class);
        target.replyReadMoreTxt = Utils.findRequiredViewAsType(source, R.id.reply_read_more_Txt, "field 'replyReadMoreTxt'", TextView.class);
        target.commentListLl = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentListLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityRecyclerViewHolder target = this.target;
        // A second unbind throws instead of nulling fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the views are cleared, so this instance cannot be
        // unbound again.
        this.target = null;

        // Nulling every view field releases the holder's references to the row's views.
        target.userAvatar = null;
        target.userName = null;
        target.sendTime = null;
        target.rvPics = null;
        target.llTwoPic = null;
        target.llThreePic = null;
        target.contentImg = null;
        target.contentImgTwo1 = null;
        target.contentImgTwo2 = null;
        target.contentImgThree1 = null;
        target.contentImgThree2 = null;
        target.contentImgThree3 = null;
        target.tvPicNum = null;
        target.contentTxt = null;
        target.praiseTxt = null;
        target.commentTxt = null;
        target.ivShare = null;
        target.commentDivide = null;
        target.replyTvOne = null;
        target.replyTvTwo = null;
        target.replyTvThree = null;
        target.replyTvFour = null;
        target.replyReadMoreTxt = null;
        target.commentListLl = null;
    }
}
