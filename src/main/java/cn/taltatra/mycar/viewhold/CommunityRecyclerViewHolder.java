/*
 * Renders one community post in a RecyclerView row: the author header, up to three photo
 * thumbnails or an album image, the title text, like and comment counters, up to four comment
 * previews and a share button. bind stores the bean in dynamicBean and then runs the header,
 * pictures, praise, comments and share steps in that order. bindShare depends on picUrl, which
 * bindPictures sets earlier in the same pass. Click listeners read dynamicBean when they fire but
 * capture position at bind time. They open the detail or member screens, or call
 * CommunityActionHelper for likes and deletes, and forward whether the host is CommunityActivity.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityActivity;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.PhotoDynamicBean;
import cn.taltatra.mycar.bean.ReplyTextBean;
import cn.taltatra.mycar.util.CommunityActionHelper;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.view.ShareMenu;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class CommunityRecyclerViewHolder extends RecyclerHolder {
    @BindView(R.id.user_avatar)
    ImageView userAvatar;//头像
    @BindView(R.id.user_name)
    TextView userName;//名字
    @BindView(R.id.send_time)
    TextView sendTime;//日期
    @BindView(R.id.rv_pics)
    RelativeLayout rvPics;//图片布局
    @BindView(R.id.ll_two_pic)
    LinearLayout llTwoPic;//2图布局
    @BindView(R.id.ll_three_pic)
    LinearLayout llThreePic;//3图布局
    @BindView(R.id.content_Img)
    ImageView contentImg;//一张图
    @BindView(R.id.content_Img_two1)
    ImageView contentImgTwo1;//二图图片1
    @BindView(R.id.content_Img_two2)
    ImageView contentImgTwo2;//二图图片2
    @BindView(R.id.content_Img_three1)
    ImageView contentImgThree1;//三图图片1
    @BindView(R.id.content_Img_three2)
    ImageView contentImgThree2;//三图图片2
    @BindView(R.id.content_Img_three3)
    ImageView contentImgThree3;//三图图片3
    @BindView(R.id.tv_pic_num)
    TextView tvPicNum;
    @BindView(R.id.content_Txt)
    AisenReplyTextView contentTxt;//内容
    @BindView(R.id.praise_Txt)
    TextView praiseTxt;//赞
    @BindView(R.id.comment_Txt)
    TextView commentTxt;//评论
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.comment_divide)
    View commentDivide;
    @BindView(R.id.reply_tv_one)
    AisenReplyTextView replyTvOne;
    @BindView(R.id.reply_tv_two)
    AisenReplyTextView replyTvTwo;
    @BindView(R.id.reply_tv_three)
    AisenReplyTextView replyTvThree;
    @BindView(R.id.reply_tv_four)
    AisenReplyTextView replyTvFour;
    @BindView(R.id.reply_read_more_Txt)
    TextView replyReadMoreTxt;//查看更多
    @BindView(R.id.comment_list)
    LinearLayout commentListLl;
    /**
     * Bean of the row that is currently bound, replaced on each bind that receives a
     * CommunityDynamicBean. Listeners read it when clicked rather than at bind time, so a click
     * acts on whatever post was bound last.
     */
    private CommunityDynamicBean dynamicBean;
    private Context mContext;
    /**
     * True only when the holder was built with a CommunityActivity context. It is passed to the
     * detail screen as an extra and to CommunityActionHelper as its last argument.
     */
    private boolean isCommunityActivity;
    /**
     * Created on the first click of another user's comment and reused for later clicks in this
     * holder.
     */
    private DialogHelper replyDialog;
    private ShareMenu shareMenu;
    /**
     * URL of the first photo of the bound post, or null when the post has no photos; this is the
     * image the share button sends.
     */
    private String picUrl;

    public CommunityRecyclerViewHolder(Context context, View itemView, RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
        ButterKnife.bind(this, itemView);
        mContext = context;
        if (mContext instanceof CommunityActivity) {
            isCommunityActivity = true;
        }
    }

    private void bindHeader() {
        // setResource is overridden so the loaded bitmap is shown as a circular
        // RoundedBitmapDrawable; the placeholder does not go through setResource and is shown as
        // is.
        Glide.with(mContext)
                .load(dynamicBean.getUserface())
                .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.icon_userhead_default)
                .into(new BitmapImageViewTarget(userAvatar) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        userAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
        userName.setText(dynamicBean.getAuthorName());
        long createdDate = dynamicBean.getCreatedDate();
        // A non-positive timestamp counts as unknown and clears the text, so a recycled row does
        // not keep the previous post's time.
        if (createdDate > 0)
            DateUtils.setRelativeTime(mContext, createdDate, sendTime);//相对的发布时间
        else
            sendTime.setText("");
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authors without an id get no member page, and the click does nothing.
                if (!TextUtils.isEmpty(dynamicBean.getAuthorId())) {
                    Intent intent = new Intent(context, MemberInfoActivity.class);
                    intent.putExtra(MemberInfoActivity.memberIdExtra, dynamicBean.getAuthorId());
                    context.startActivity(intent);
                }
            }
        });

    }

    // 打开社区详情页
    private void openDetail(int position, String objectId, boolean isShowSoftInput) {
        // commentTxt calls this with isShowSoftInput true and contentTxt with false; the other
        // extras are the same in both cases.
        context.startActivity(new Intent(context, CommunityContentDetailActivity.class)
                .putExtra("objectId", objectId)
                .putExtra("communityListPosition", position)
                .putExtra("isShowSoftInput", isShowSoftInput)
                .putExtra("isCommunityActivity", isCommunityActivity));
    }

    private void bindComment(final CommunityDynamicComment comment,
                             AisenReplyTextView replyTv,
                             final int position) {
        // A null comment leaves replyTv with whatever it showed before.
        if (comment == null) return;
        // getContent must not return null, since trim is called on it directly.
        String content = comment.getContent().trim();
        StringBuilder sb = new StringBuilder();
        // Without an author name nothing is set on replyTv. Otherwise the text is the author, then
        // 回复 and the reply name if one exists, then ": " and the trimmed content. For example,
        // author X replying to Y with " hi " gives "X回复Y: hi".
        if (!TextUtils.isEmpty(comment.getAuthorName())) {
            final String authorId = comment.getAuthorId();
            final String authorName = comment.getAuthorName();
            String replyName = comment.getReplyName();
            final String replyId = comment.getReplyId();
            final String objectId = comment.getObjectId();
            sb.append(authorName);
            if (!TextUtils.isEmpty(replyName)) {
                sb.append("回复" + replyName);
            }
            sb.append(": " + content);
            // The names and ids go to the view separately through ReplyTextBean, alongside the
            // plain text set by setContent.
            ReplyTextBean replyTextBean = new ReplyTextBean();
            replyTextBean.setAuthorId(authorId);
            replyTextBean.setAuthorName(authorName);
            replyTextBean.setReplyId(replyId);
            replyTextBean.setReplyName(replyName);
            replyTv.setReplyList(replyTextBean);
            replyTv.setContent(sb.toString());
            replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment whose authorId matches the signed-in user's sid opens the delete
                    // menu for that comment's objectId. Any other comment opens the reply dialog.
                    if (authorId.equals(MyCarApplication.getInstance().getUserInfo().getSid())) {
                        if (isCommunityActivity) {
                            new CommunityActionHelper(mContext)
                                    .showDeleteMenu("delete_comment", objectId, position, true);
                        } else {
                            new CommunityActionHelper(mContext)
                                    .showDeleteMenu("delete_comment", objectId, position, false);
                        }
                    } else {
                        if (replyDialog == null)
                            replyDialog = new DialogHelper(context);
                        // The dialog content is rebuilt from R.array.reply_item on every click,
                        // while the same DialogHelper instance is kept.
                        replyDialog.createCancelable(R.array.reply_item)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        switch (which) {
                                            case 0:
                                                // Item 0 opens the post detail with this comment's
                                                // author as replyId and replyName. objectId comes
                                                // from dynamicBean, so it identifies the post and
                                                // not the comment.
                                                context.startActivity(new Intent(context, CommunityContentDetailActivity.class)
                                                        .putExtra("objectId", dynamicBean.getObjectId())
                                                        .putExtra("communityListPosition", position)
                                                        .putExtra("replyId", authorId)
                                                        .putExtra("isCommunityActivity", isCommunityActivity)
                                                        .putExtra("replyName", authorName)
                                                        .putExtra("isShowSoftInput", true));
                                                // falls through: the dialog is dismissed after opening the detail page
                                            case 1:
                                                replyDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                        replyDialog.show();
                    }
                }
            });
        }
    }

    private void bindPictures(final int position) {
        PhotoDynamicBean[] pictures = dynamicBean.getPhotos();
        if (pictures != null && pictures.length > 0) {
            // Only the first photo is kept for sharing.
            picUrl = pictures[0].getPhotoUrl();
            rvPics.setVisibility(View.VISIBLE);
            int num = pictures.length;
            // At most three thumbnails are shown. With five photos the badge reads "+2" and num is
            // capped at 3, which selects the three-image layout.
            if (num > 3) {
                tvPicNum.setVisibility(View.VISIBLE);
                tvPicNum.setText("+" + (num - 3));
                num = 3;
            } else {
                tvPicNum.setVisibility(View.GONE);
            }
            bindPhotos(num, pictures);
        } else {
            // With no photos, picUrl is cleared so sharing sends no image. An album photo, if
            // present, goes into the single-image slot with the two- and three-image rows hidden;
            // without one the whole picture area is hidden.
            picUrl = null;
            String albumPhoto = dynamicBean.getAlbumPhoto();
            if (TextUtils.isEmpty(albumPhoto)) {
                rvPics.setVisibility(View.GONE);
            } else {
                rvPics.setVisibility(View.VISIBLE);
                tvPicNum.setVisibility(View.GONE);
                llTwoPic.setVisibility(View.GONE);
                llThreePic.setVisibility(View.GONE);
                contentImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(albumPhoto).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImg);
            }
        }
        // An empty title hides the text view. Otherwise tapping it opens the detail with
        // isShowSoftInput false.
        if (TextUtils.isEmpty(dynamicBean.getTitle())) {
            contentTxt.setVisibility(View.GONE);
        } else {
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setContent(dynamicBean.getTitle());
            contentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(position, dynamicBean.getObjectId(), false);
                }
            });
        }
    }

    /**
     * liked and likeNum are snapshots taken at bind time. A click passes them unchanged to
     * requestLike, together with the host flag as the last argument.
     */
    public void bindPraise(final int position) {
        final boolean liked = dynamicBean.isLiked();
        final int likeNum = dynamicBean.getLikeNum();
        praiseTxt.setSelected(liked);
        praiseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCommunityActivity) {
                    new CommunityActionHelper(mContext)
                            .requestLike(position, liked, likeNum, dynamicBean.getObjectId(), true);
                } else {
                    new CommunityActionHelper(mContext)
                            .requestLike(position, liked, likeNum, dynamicBean.getObjectId(), false);
                }
            }
        });
        // A count of zero shows an empty label instead of "0".
        praiseTxt.setText(likeNum > 0 ? likeNum + "" : "");
    }

    /**
     * num chooses the one-, two- or three-image layout and must not exceed pictures.length. Any
     * other value, such as 0 or 4, changes nothing and leaves the views as the last bind set them.
     */
    public void bindPhotos(int num, PhotoDynamicBean[] pictures) {
        switch (num) {
            case 1:
                llTwoPic.setVisibility(View.GONE);
                llThreePic.setVisibility(View.GONE);
                contentImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(pictures[0].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImg);
                break;
            case 2:
                llTwoPic.setVisibility(View.VISIBLE);
                llThreePic.setVisibility(View.GONE);
                contentImg.setVisibility(View.GONE);
                Glide.with(mContext).load(pictures[0].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImgTwo1);
                Glide.with(mContext).load(pictures[1].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImgTwo2);
                break;
            case 3:
                llTwoPic.setVisibility(View.GONE);
                llThreePic.setVisibility(View.VISIBLE);
                contentImg.setVisibility(View.GONE);
                Glide.with(mContext).load(pictures[0].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImgThree1);
                Glide.with(mContext).load(pictures[1].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImgThree2);
                Glide.with(mContext).load(pictures[2].getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading).crossFade().placeholder(R.drawable.default_loading)
                        .into(contentImgThree3);
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(final RecyclerHolder holder, Object obj, final int position) {

        // Returns without touching any view when holder or obj is null.
        if (holder == null || obj == null)
            return;
        if (obj instanceof CommunityDynamicBean) {
            dynamicBean = (CommunityDynamicBean) obj;
        }
        if (dynamicBean == null)
            return;
        bindHeader();
        bindPictures(position);
        bindPraise(position);
        bindComments(position);
        bindShare(position);
    }

    /**
     * Tapping the counter opens the detail with isShowSoftInput true. One to three comments show
     * that many reply rows, and four or more fill all four rows.
     */
    public void bindComments(final int position) {
        int commentNum = dynamicBean.getCommentNum();
        commentTxt.setText(commentNum > 0 ? commentNum + "" : "");//评论也显示在列表中
        commentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position, dynamicBean.getObjectId(), true);
            }
        });
        CommunityDynamicComment[] comments = dynamicBean.getCommentsList();
        if (comments != null && comments.length > 0) {
            commentDivide.setVisibility(View.VISIBLE);
            commentListLl.setVisibility(View.VISIBLE);
            switch (comments.length) {
                case 1:
                    replyTvOne.setVisibility(View.VISIBLE);
                    bindComment(comments[0], replyTvOne, position);
                    replyTvTwo.setVisibility(View.GONE);
                    replyTvThree.setVisibility(View.GONE);
                    replyTvFour.setVisibility(View.GONE);
                    break;
                case 2:
                    replyTvOne.setVisibility(View.VISIBLE);
                    bindComment(comments[0], replyTvOne, position);
                    replyTvTwo.setVisibility(View.VISIBLE);
                    bindComment(comments[1], replyTvTwo, position);
                    replyTvThree.setVisibility(View.GONE);
                    replyTvFour.setVisibility(View.GONE);
                    break;
                case 3:
                    replyTvOne.setVisibility(View.VISIBLE);
                    bindComment(comments[0], replyTvOne, position);
                    replyTvTwo.setVisibility(View.VISIBLE);
                    bindComment(comments[1], replyTvTwo, position);
                    replyTvThree.setVisibility(View.VISIBLE);
                    bindComment(comments[2], replyTvThree, position);
                    replyTvFour.setVisibility(View.GONE);
                    break;
                default:
                    replyTvOne.setVisibility(View.VISIBLE);
                    bindComment(comments[0], replyTvOne, position);
                    replyTvTwo.setVisibility(View.VISIBLE);
                    bindComment(comments[1], replyTvTwo, position);
                    replyTvThree.setVisibility(View.VISIBLE);
                    bindComment(comments[2], replyTvThree, position);
                    replyTvFour.setVisibility(View.VISIBLE);
                    bindComment(comments[3], replyTvFour, position);
                    break;
            }
            // Read more depends on the total commentNum, not on the array length. For example,
            // commentNum 7 with four previews shows it, while commentNum 4 hides it.
            if (commentNum > 4) {
                replyReadMoreTxt.setVisibility(View.VISIBLE);
                replyReadMoreTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen is opened with readMore true and without
                        // isShowSoftInput.
                        context.startActivity(new Intent(context, CommunityContentDetailActivity.class)
                                .putExtra("objectId", dynamicBean.getObjectId())
                                .putExtra("isCommunityActivity", isCommunityActivity)
                                .putExtra("readMore", true)
                                .putExtra("communityListPosition", position));
                    }
                });
            } else {
                replyReadMoreTxt.setVisibility(View.GONE);
            }
        } else {
            // Only the container and divider are hidden here; the individual reply views keep
            // their last visibility.
            commentDivide.setVisibility(View.GONE);
            commentListLl.setVisibility(View.GONE);
        }
    }

    /**
     * ShareMenu is built on the first click after each bind and reused until the next bind. Each
     * click shares the picUrl set by the last bindPictures.
     */
    public void bindShare(int position) {
        // Clearing the menu prevents a recycled holder from reusing a menu created for another
        // post's objectId.
        shareMenu = null;
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareMenu == null) {
                    shareMenu = new ShareMenu(context, dynamicBean.getObjectId());
                }
                // Only picUrl carries data; the first and third arguments are empty strings.
                shareMenu.shareShow("", picUrl, "");
            }
        });
    }
}
