/*
 * Feeds one RecyclerView that shows a community post's detail (post body, like avatars, reply
 * total, replies) and can also show a member header and that member's posts, all chosen per row by
 * the type each CommunityDetailDataBean reports. onCreateViewHolder maps that type to a layout and
 * holder class, and onBindViewHolder branches on the holder's class to fill it. Several binds
 * store their views in adapter fields (like button, count labels, like flexbox), so later calls to
 * setLiked/setLikeCount/setReplyCount followed by refreshLikeView/refreshReplyView can update the
 * screen without a rebind. One extra row is always appended after the data and is bound as the
 * load footer according to loadState. The host must be a CommunityContentDetailActivity, because
 * binding and click handlers cast the Context to it.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.bean.CommunityContentDetailBean;
import cn.taltatra.mycar.bean.CommunityDetailDataBean;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.MemberDetailBean;
import cn.taltatra.mycar.bean.PhotoDynamicBean;
import cn.taltatra.mycar.bean.ReplyTextBean;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.view.GlideCircleTransform;
import cn.taltatra.mycar.view.ShareMenu;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * 社区内容详情列表适配器
 */
public class CommunityContentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // list数据项的第一个位置为内容类型
    private final static int TYPE_CONTENT = 1;
    // 点赞类型
    private final static int TYPE_LIKE = 2;
    // 评论总成员数类型
    private final static int TYPE_REPLY_ALL = 3;
    // 回复成员类型
    private final static int TYPE_REPLY = 4;
    // 加载到底部
    public static final int TYPE_ITEM_FOOTER = 5;

    /**
     * Held by reference rather than copied, so the caller's later edits to this list are what the
     * adapter reads on its next layout pass.
     */
    private List<CommunityDetailDataBean> items;
    // 是否已赞
    private boolean liked;
    // 赞数目
    private int likeCount;
    // 评论数目
    private int replyCount;

    // 加载状态
    private int loadState;

    // 加载正常
    public static final int LOAD_NORMAL = -1;
    // 正在加载
    public static final int LOADING = 0;
    // 加载完成
    public static final int LOAD_COMPLETE = 1;

    /**
     * 回复点击监听者
     */
    private OnReplyActionListener actionListener;

    /**
     * Shared by both kinds of share button: content rows create it once and reuse it, while
     * dynamic rows replace it on every tap, so a content row reuses whichever menu was stored
     * last.
     */
    private ShareMenu shareMenu;

    /// 用于设置单击监听者的接口
    public interface OnReplyActionListener{
        /**
         * 响应回复内容Item点击事件
         * @param index 点击数据项的索引
         * @param reply 点击的回复数据内容Bean
         */
        void onReplyClick(int index, CommunityDynamicComment reply, boolean isLongClick);

        /**
         * 响应点赞按钮点击
         */
        void onLikeListToggle(FlexboxLayout likeList, boolean isExpand);
    }

    /**
     * Reply rows call this listener without a null check, so it must be set before any reply row
     * can be tapped.
     */
    public void setActionListener(OnReplyActionListener listener){
        actionListener = listener;
    }

    /**
     * 赞评论监听者
     */
    private OnPraiseCommentListener likeListener;
    /**
     * Written while binding content rows and dynamic rows that have photos; only the content row's
     * share button reads it.
     */
    private String currentPhotoUrl;

    /// 用于设置单击监听者的接口
    public interface OnPraiseCommentListener{
        /**
         * Receives the bind-time position of a dynamic row and its praise view, so the host can
         * update the like state and count in place.
         */
        void onLikeClick(int index, TextView likeView);
        /**
         * isReply is true when the comment button was tapped and false when the row as a whole was
         * tapped; both pass the row's praise and comment views.
         */
        void onCommentClick(int position, TextView likeView, TextView replyView, boolean isReply);
    }

    /**
     * Every use of this listener in dynamic rows is null-checked, so leaving it unset only makes
     * those taps do nothing.
     */
    public void setLikeListener(OnPraiseCommentListener listener){
        likeListener = listener;
    }

    // 内容
    private Context context;
    /**
     * Built once from the constructor's Context and reused for every row and like avatar
     * inflation.
     */
    private LayoutInflater inflater;

    /**
     * These four fields point at views of the most recently bound like and reply-total rows; the
     * refresh methods write through them, and they stay null until such a row has been bound.
     */
    private TextView likeButton;
    private TextView replyCountView;
    private TextView likeCountView;
    private FlexboxLayout likeFlexbox;

    public CommunityContentDetailAdapter(Context context, List<CommunityDetailDataBean> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // One pool is shared by the nested photo RecyclerViews of all content rows, so their photo
        // item views can be reused across rows.
        photoPool = new RecyclerView.RecycledViewPool();
    }

    public void setLiked(boolean mLiked) {
        liked = mLiked;
    }

    /**
     * Updates the selected state first, and the like count text only if a like row has also been
     * bound; for example after setLikeCount(5) the label is reformatted with 5 without rebinding
     * the list.
     */
    public void refreshLikeView(){
        if(likeButton != null) {
            likeButton.setSelected(isLiked());
            if(likeCountView != null) {
                likeCountView.setText(String.format(context.getResources().getString(R.string.community_detail_like_all), getLikeCount()));
            }
        }
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Does nothing until a reply-total row has been bound and stored its label.
     */
    public void refreshReplyView(){
        if(replyCountView != null){
            replyCountView.setText(String.format(context.getResources().getString(R.string.community_detail_reply_all), getReplyCount()));
        }
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public int getItemCount() {
        // Always one row more than the data, and still one row when items is null; that extra last
        // row is the load footer.
        return items != null? items.size() + 1 :1;
    }

    @Override
    public int getItemViewType(int position) {
        //如果是最后一个Item需要显示加载更多
        if (getItemCount() >= 10 && position == getItemCount() - 1) {
            return TYPE_ITEM_FOOTER;
        } else if (items != null && position < items.size()) {
            return items.get(position).getType();
        } else {
            // With fewer rows the last position lands here, e.g. 5 items give 6 rows and position
            // 5 returns -1; onCreateViewHolder's default branch still builds a footer holder for
            // it.
            return -1;
        }
    }

    /**
     * Adds avatars to the flexbox only on the first bind with a non-empty list; after that
     * likesBound makes every later call return at once, so a recycled like row keeps the views
     * added the first time.
     */
    private void bindLikeAvatars(final List<CommunityContentDetailBean.LikeListBean> likeList, final FlexboxLayout layout) {
        if (!likesBound && likeList != null && likeList.size() > 0) {
            final int count = likeList.size();
            // With ten or more likes, nine avatars plus a "more" icon at slot 9 are shown; e.g. 15
            // likes show likes 0–8 and the icon, and tapping it removes the icon and appends likes
            // 9–14, giving 15 avatars.
            if (count > 9) {
                for (int i = 0; i < 10; i++) {
                    View flexView = inflater.inflate(R.layout.item_community_like_avatar, null, false);
                    final ImageView flexAvatarImg = (ImageView) flexView.findViewById(R.id.iv_flex_avatar);
                    final int position = i;
                    // Slot 9 gets the "more" icon instead of the tenth avatar; its click handler
                    // below expands the list.
                    if (position == 9) {
                        flexAvatarImg.setImageResource(R.mipmap.icon_praise_more);
                    } else {
                        Glide.with(context)
                                .load(likeList.get(position).getUserface())
                                .placeholder(R.mipmap.icon_userhead_default)
                                .transform(new GlideCircleTransform(context))
                                .error(R.mipmap.icon_userhead_default)
                                .into(flexAvatarImg);
                    }
                    flexAvatarImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (position == 9) {
                                // Remove the "more" icon
                                layout.removeViewAt(9);
                                // Starts at 9 because slots 0–8 already show likes 0–8; with
                                // exactly 10 likes this appends only like 9.
                                for (int j = 9; j < count; j++) {
                                    View flexView = inflater.inflate(R.layout.item_community_like_avatar, null, false);
                                    final ImageView flexAvatarImg = (ImageView) flexView.findViewById(R.id.iv_flex_avatar);
                                    Glide.with(context)
                                            .load(likeList.get(j).getUserface())
                                            .placeholder(R.mipmap.icon_userhead_default)
                                            .transform(new GlideCircleTransform(context))
                                            .error(R.mipmap.icon_userhead_default)
                                            .into(flexAvatarImg);
                                    flexAvatarImg.setOnClickListener(new LikeAvatarClickListener(likeList.get(j)));
                                    layout.addView(flexView);
                                }
                            } else {
                                Intent intent = new Intent(context, MemberInfoActivity.class);
                                intent.putExtra(MemberInfoActivity.memberIdExtra, likeList.get(position).getAuthorId());
                                context.startActivity(intent);
                            }
                        }
                    });

                    layout.addView(flexView);
                }
            } else {
                // Nine or fewer likes are all shown at once, and these avatars are also cached to
                // disk.
                for (int i = 0; i < count; i++) {
                    View flexView = inflater.inflate(R.layout.item_community_like_avatar, null, false);
                    final ImageView flexAvatarImg = (ImageView) flexView.findViewById(R.id.iv_flex_avatar);
                    Glide.with(context)
                            .load(likeList.get(i).getUserface())
                            .placeholder(R.mipmap.icon_userhead_default)
                            .transform(new GlideCircleTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.icon_userhead_default)
                            .into(flexAvatarImg);
                    flexAvatarImg.setOnClickListener(new LikeAvatarClickListener(likeList.get(i)));

                    layout.addView(flexView);
                }
            }
            likesBound = true;
        }
    }

    /**
     * Only bindLikeAvatars writes this flag, and only to true, so the like avatars are built once
     * per adapter instance.
     */
    private boolean likesBound;

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Shows exactly one of the three photo layouts for picNum 1, 2 or 3 and loads that many
     * photos; callers must cap picNum at 3 and pass an array with at least picNum entries. Any
     * other picNum leaves the layouts' visibility as they were.
     */
    public void bindPhotos(int picNum, PhotoDynamicBean[] bean, MemberInfoDynamicViewHoler holder) {
        switch (picNum) {
            case 1: {
                holder.twoPicLayout.setVisibility(View.GONE);
                holder.threePicLayout.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(bean[0].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImg);
            } break;
            case 2: {
                holder.twoPicLayout.setVisibility(View.VISIBLE);
                holder.threePicLayout.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.GONE);
                Glide.with(context)
                        .load(bean[0].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImgTwo1);
                Glide.with(context)
                        .load(bean[1].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImgTwo2);
            } break;
            case 3: {
                holder.twoPicLayout.setVisibility(View.GONE);
                holder.threePicLayout.setVisibility(View.VISIBLE);
                holder.contentImg.setVisibility(View.GONE);
                Glide.with(context)
                        .load(bean[0].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImgThree1);
                Glide.with(context)
                        .load(bean[1].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImgThree2);
                Glide.with(context)
                        .load(bean[2].getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_loading)
                        .crossFade()
                        .placeholder(R.drawable.default_loading)
                        .into(holder.contentImgThree3);
            } break;
            default: {
            } break;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by the holder's class rather than by the view type, so each type
        // must map to the matching holder in onCreateViewHolder.
        if(holder instanceof CommunityDetailContentViewHoler){
            CommunityDetailContentViewHoler contentHolder = (CommunityDetailContentViewHoler) holder;
            // The cast requires the Context to be a CommunityContentDetailActivity; binding is
            // skipped while it is finishing so Glide is not started for a closing screen.
            if(context != null && !((CommunityContentDetailActivity) context).isFinishing()) {
                final CommunityContentDetailBean.MomentBean bean = items.get(position).getMoment();
                // 设置用户头像
                String userface = bean.getUserface();
                Glide.with(context)
                        .load(userface)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .fitCenter()
                        .transform(new GlideCircleTransform(context))
                        .error(R.mipmap.icon_userhead_default)
                        .into(contentHolder.avatar);
                // 设置发帖人姓名
                final String authorName = bean.getAuthorName();
                // The pattern string is passed through to DateUtils.setRelativeTime along with the
                // creation time and target view.
                DateUtils.setRelativeTime(context, bean.getCreatedDate(), contentHolder.sendTimeView, "yyyy年MM月dd日");
                contentHolder.nameView.setText(authorName);

                // 设置内容文字
                String content = bean.getContent();
                contentHolder.contentTextView.setContent(content);
                if (TextUtils.isEmpty(content)) {
                    contentHolder.contentTextView.setVisibility(View.GONE);
                }

                // 设置图片
                contentHolder.picRecycler.setRecycledViewPool(photoPool);
                if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
                    // One field serves every row. The content row's share button reads it on tap,
                    // so it sends the first photo of whichever row was bound last.
                    currentPhotoUrl = bean.getPhotoList().get(0).getPhotoUrl();
                    contentHolder.picRecycler.setVisibility(View.VISIBLE);
                    // A new layout manager and photo adapter are created on every bind of a
                    // content row.
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    contentHolder.picRecycler.setLayoutManager(manager);
                    List<PhotoDynamicBean> photoBeanList = bean.getPhotoList();
                    ReleaseImageDragAdapter adapter = new ReleaseImageDragAdapter(photoBeanList, context, false, true);
                    adapter.setDynamicId(bean.getCreatedDate());
                    contentHolder.picRecycler.setAdapter(adapter);
                } else {
                    contentHolder.picRecycler.setVisibility(View.GONE);
                }

                // Stored so refreshLikeView can later update this button's selected state.
                this.likeButton = contentHolder.praiseView;
                likeButton.setSelected(isLiked());

                // 点赞内容Item
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When neither the adapter nor the button marks a like, the host is asked
                        // with isExpand false; in every other case, with true; nothing happens if
                        // no action listener is set.
                        if(actionListener != null && !isLiked() && !likeButton.isSelected()) {
                            actionListener.onLikeListToggle(likeFlexbox, false);
                        } else if (actionListener != null) {
                            actionListener.onLikeListToggle(likeFlexbox, true);
                        }
                    }
                });
                // Comment Item
                contentHolder.commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CommunityContentDetailActivity) context).setReplyTarget("", "");
                    }
                });
                // Share Item
                contentHolder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built once per adapter with this post's object id and reused;
                        // currentPhotoUrl is read at tap time, not at bind time.
                        if (shareMenu == null) {
                            shareMenu = new ShareMenu(context, bean.getObjectId());
                        }
                        shareMenu.shareShow("", currentPhotoUrl, "");
                    }
                });
                // 响应点击图片跳转到用户信息页面
                contentHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MemberInfoActivity.class);
                        intent.putExtra(MemberInfoActivity.memberIdExtra, bean.getAuthorId());
                        context.startActivity(intent);
                    }
                });
            }
        }else if(holder instanceof CommunityDetailLikeViewHoler) {
            CommunityDetailLikeViewHoler likeHolder = (CommunityDetailLikeViewHoler) holder;
            final List<CommunityContentDetailBean.LikeListBean> bean = items.get(position).getLikeList();
            // The count shown comes from setLikeCount, not from the size of the bound like list.
            int likeCount = getLikeCount();
            // Stored before the finishing check, so refreshLikeView can reach this label even when
            // avatars were not bound.
            likeCountView = likeHolder.likeMoreView;
            likeCountView.setText(String.format(context.getResources().getString(R.string.community_detail_like_all), likeCount));
            if(context != null && !((CommunityContentDetailActivity)context).isFinishing()) {
                // Stored for the host's onLikeListToggle callback, which receives this flexbox
                // when the like button is tapped.
                likeFlexbox = likeHolder.likeFlexbox;
                bindLikeAvatars(bean, likeHolder.likeFlexbox);
            }
        }else if(holder instanceof CommunityDetailReplyAllViewHoler) {
            CommunityDetailReplyAllViewHoler replyAllHolder = (CommunityDetailReplyAllViewHoler) holder;
            int replyCount = getReplyCount();
            replyCountView = replyAllHolder.replyAllView;
            // The count shown is the value given to setReplyCount, stored so refreshReplyView can
            // reformat it later.
            replyCountView.setText(String.format(context.getResources().getString(R.string.community_detail_reply_all), replyCount));
        }else if(holder instanceof CommunityDetailReplyViewHoler) {
            CommunityDetailReplyViewHoler replyHolder = (CommunityDetailReplyViewHoler) holder;
            if(context != null && !((CommunityContentDetailActivity)context).isFinishing()) {
                final CommunityDynamicComment bean = items.get(position).getCommentListBean();

                String userface = bean.getUserface();
                // 设置用户头像
                Glide.with(context)
                        .load(userface)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .transform(new GlideCircleTransform(context))
                        .error(R.mipmap.icon_userhead_default)
                        .into(replyHolder.avatar);

                String nameText = bean.getAuthorName();
                replyHolder.nameView.setText(nameText);
                // 设置发布时间
                DateUtils.setRelativeTime(context, bean.getCreatedDate(), replyHolder.sendTimeView, "yyyy年MM月dd日");

                String replyName = bean.getReplyName();
                String content = bean.getContent();
                String promptText = "";
                // Comments of type 3 get a prefix naming the reply target, e.g. reply name "A" and
                // content "hi" become "回复A : hi".
                if(bean.getType() == 3){
                    promptText = "回复" + replyName + " : ";
                    content = promptText + content;
                }
                // Hands the view the author and reply-target names and ids;
                // setNotShowSendName(true) is applied before setContent, whose text already
                // carries the prefix built above.
                ReplyTextBean replyTextBean = new ReplyTextBean();
                replyTextBean.setAuthorId(bean.getAuthorId());
                replyTextBean.setAuthorName(nameText);
                replyTextBean.setReplyId(bean.getReplyId());
                replyTextBean.setReplyName(replyName);
                replyHolder.contentView.setReplyList(replyTextBean);
                replyHolder.contentView.setNotShowSendName(true);
                replyHolder.contentView.setContent(content);

                // 评论Item
                replyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captures the position and bean from this bind; actionListener must be
                        // non-null here.
                        actionListener.onReplyClick(position, bean, false);
                    }
                });
                replyHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        actionListener.onReplyClick(position, bean, true);
                        // Returning false leaves the long press unconsumed, so Android also
                        // delivers the ordinary click on release, reaching onReplyClick again with
                        // isLongClick false.
                        return false;
                    }
                });
                // 点击头像
                replyHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MemberInfoActivity.class);
                        intent.putExtra(MemberInfoActivity.memberIdExtra, bean.getAuthorId());
                        context.startActivity(intent);
                    }
                });
                // 点击内容文字
                replyHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onReplyClick(position, bean, false);
                    }
                });
            }
        } else if(holder instanceof MemberInfoContentViewHoler) {
            MemberInfoContentViewHoler infoHolder = (MemberInfoContentViewHoler) holder;
            MemberDetailBean.MemberDetailVoBean detailBean = items.get(position).getMemberDetailVoBean();
            // Here the Context only needs to be a BaseActivity; the avatar is skipped while it is
            // finishing, but name, car and mileage are still set.
            if (!((BaseActivity) context).isFinishing()) {
                // 用户头像
                String avatarUrl = detailBean.getAvatar();
                Glide.with(context)
                        .load(avatarUrl)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .transform(new GlideCircleTransform(context))
                        .error(R.mipmap.icon_userhead_default)
                        .into(infoHolder.avatar);
            }
            // 用户姓名
            infoHolder.nameView.setText(detailBean.getName());
            String brandName = detailBean.getCarBrandName();
            String modelName = detailBean.getCarModelName();
            String carInfo = "";
            // The separator is added only when both names are present, e.g. "A" and "B" give "A /
            // B", while "A" and "" give "A".
            if (TextUtils.isEmpty(brandName) || TextUtils.isEmpty(modelName)) {
                carInfo += brandName;
            } else {
                carInfo += brandName + " / ";
            }
            carInfo += modelName;
            infoHolder.carInfoView.setText(carInfo + "");
            String mileageText = detailBean.getMileage();
            // An empty mileage shows as "0公里".
            if (TextUtils.isEmpty(mileageText)) {
                mileageText = "0";
            }
            infoHolder.mileageView.setText(mileageText + "公里");
            infoHolder.dynamicView.setVisibility(View.GONE);
            // The label is hidden first and shown only when the list has more than two items, so a
            // recycled holder never keeps an old state.
            if (items.size() > 2) {
                infoHolder.dynamicView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof MemberInfoDynamicViewHoler) {
            final MemberInfoDynamicViewHoler dynamicHolder = (MemberInfoDynamicViewHoler) holder;
            final CommunityDynamicBean bean = items.get(position).getCommunityDynamicBean();
            // 设置用户头像
            String userface = bean.getUserface();
            if (!((BaseActivity)context).isFinishing()) {
                Glide.with(context)
                        .load(userface)
                        .placeholder(R.mipmap.icon_userhead_default)
                        .transform(new GlideCircleTransform(context))
                        .error(R.mipmap.icon_userhead_default)
                        .into(dynamicHolder.avatar);
                // Photo binding happens only when the activity is not finishing.
                PhotoDynamicBean[] photoBean = bean.getPhotos();
                int picNum = 0;
                if (photoBean != null && photoBean.length > 0) {
                    currentPhotoUrl = photoBean[0].getPhotoUrl();
                    dynamicHolder.picsLayout.setVisibility(View.VISIBLE);
                    picNum = photoBean.length;
                    // At most three photos are drawn; e.g. 5 photos show "+2" and picNum becomes
                    // 3, selecting the three-photo layout.
                    if (picNum > 3) {
                        dynamicHolder.picNumView.setVisibility(View.VISIBLE);
                        dynamicHolder.picNumView.setText("+" + (picNum - 3));
                        picNum = 3;
                    } else {
                        dynamicHolder.picNumView.setVisibility(View.GONE);
                    }
                    bindPhotos(picNum, photoBean, dynamicHolder);
                } else {
                    dynamicHolder.picsLayout.setVisibility(View.GONE);
                }
            }
            // 设置内容文字
            if (TextUtils.isEmpty(bean.getContent())) {
                dynamicHolder.contentTextView.setVisibility(View.GONE);
            } else {
                dynamicHolder.contentTextView.setVisibility(View.VISIBLE);
                dynamicHolder.contentTextView.setContent(bean.getContent());
            }
            // 设置发帖人姓名
            String userName = bean.getAuthorName();
            dynamicHolder.nameView.setText(userName);

            long created = bean.getCreatedDate();
            // A non-positive time clears the label so a recycled holder does not keep the previous
            // post's time.
            if (created > 0) {
                DateUtils.setRelativeTime(context, created, dynamicHolder.sendTimeView);
            } else {
                dynamicHolder.sendTimeView.setText("");
            }

            boolean isLiked = bean.isLiked();
            dynamicHolder.praiseView.setSelected(isLiked);
            int likeNum = bean.getLikeNum();
            String praiseNumText = "";
            // Zero counts show as empty text rather than "0", e.g. 0 likes show "" and 12 show
            // "12".
            if (likeNum != 0) {
                praiseNumText = "" + likeNum;
            }
            dynamicHolder.praiseView.setText(praiseNumText);

            int commentNum = bean.getCommentNum();
            String commentText = "";
            if (commentNum != 0) {
                commentText = "" + commentNum;
            }
            dynamicHolder.commentView.setText(commentText);

            // 响应赞按钮点击
            dynamicHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (likeListener != null) {
                        likeListener.onLikeClick(position, dynamicHolder.praiseView);
                    }
                }
            });

            // 点击Item
            dynamicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likeListener != null) {
                        likeListener.onCommentClick(position, dynamicHolder.praiseView, dynamicHolder.commentView, false);
                    }
                }
            });
            // 响应评论按钮点击
            dynamicHolder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (likeListener != null) {
                        likeListener.onCommentClick(position, dynamicHolder.praiseView, dynamicHolder.commentView, true);
                    }
                }
            });
            dynamicHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Creates a fresh menu on each tap and shares this post's own first photo, or
                    // null when it has none, without reading currentPhotoUrl.
                    shareMenu = new ShareMenu(context, bean.getObjectId());
                    PhotoDynamicBean[] sharePhotos = bean.getPhotos();
                    String sharePhotoUrl = (sharePhotos != null && sharePhotos.length > 0) ? sharePhotos[0].getPhotoUrl() : null;
                    shareMenu.shareShow("", sharePhotoUrl, "");
                }
            });
        } else if(holder instanceof CommunityDetailFooterViewHoler){
            // FooterView的显示
            ((CommunityDetailFooterViewHoler) holder).itemView.setVisibility(View.VISIBLE);
            // A state other than the three constants leaves the footer views as the previous bind
            // left them; loadState starts at 0, which equals LOADING, until setLoadState is
            // called.
            switch (getLoadState()) {
                case LOAD_NORMAL:
                    ((CommunityDetailFooterViewHoler) holder).progressBar.setVisibility(View.GONE);
                    ((CommunityDetailFooterViewHoler) holder).loadText.setVisibility(View.VISIBLE);
                    ((CommunityDetailFooterViewHoler) holder).loadText.setText("上拉加载更多");
                    break;
                case LOADING:
                    ((CommunityDetailFooterViewHoler) holder).progressBar.setVisibility(View.VISIBLE);
                    ((CommunityDetailFooterViewHoler) holder).loadText.setVisibility(View.VISIBLE);
                    ((CommunityDetailFooterViewHoler) holder).loadText.setText(context.getString(R.string.loading));
                    break;
                case LOAD_COMPLETE:
                    ((CommunityDetailFooterViewHoler) holder).progressBar.setVisibility(View.GONE);
                    ((CommunityDetailFooterViewHoler) holder).loadText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types come from each bean's getType plus the footer type from getItemViewType.
        switch (viewType){
            case TYPE_CONTENT:
                View contentView = inflater.inflate(R.layout.item_community_detail_content, parent, false);
                holder = new CommunityDetailContentViewHoler(contentView);
                break;
            case TYPE_LIKE:
                View likeView = inflater.inflate(R.layout.item_community_detail_like, parent, false);
                holder = new CommunityDetailLikeViewHoler(likeView);
                break;
            case TYPE_REPLY_ALL:
                View replyAllView = inflater.inflate(R.layout.item_community_detail_reply_all, parent, false);
                holder = new CommunityDetailReplyAllViewHoler(replyAllView);
                break;
            case TYPE_REPLY:
                View replyView = inflater.inflate(R.layout.item_community_detail_reply, parent, false);
                holder = new CommunityDetailReplyViewHoler(replyView);
                break;
            // Type 6 inflates the member header layout bound by the MemberInfoContentViewHoler
            // branch.
            case 6:
                View infoView = inflater.inflate(R.layout.item_memberinfo_top, parent, false);
                holder = new MemberInfoContentViewHoler(infoView);
                break;
            // Type 7 inflates the post card layout bound by the MemberInfoDynamicViewHoler branch.
            case 7:
                View dynamicView = inflater.inflate(R.layout.item_community, parent, false);
                holder = new MemberInfoDynamicViewHoler(dynamicView);
                break;
            // Covers TYPE_ITEM_FOOTER, the -1 returned for a short list's last row, and any
            // unknown bean type; all get a footer holder.
            default:
                View footerView = inflater.inflate(R.layout.item_recycle_item_footer, parent, false);
                return new CommunityDetailFooterViewHoler(footerView);
        }
        return holder;
    }

    /**
     * Opens the member page for the like it was built with, so avatars appended later keep
     * pointing at their own liker.
     */
    class LikeAvatarClickListener implements View.OnClickListener {
        private CommunityContentDetailBean.LikeListBean likeBean;
        public LikeAvatarClickListener(CommunityContentDetailBean.LikeListBean bean) {
            this.likeBean = bean;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MemberInfoActivity.class);
            intent.putExtra(MemberInfoActivity.memberIdExtra, likeBean.getAuthorId());
            context.startActivity(intent);
        }
    }

    /**
     * 内容视图容器
     */
    public class CommunityDetailContentViewHoler extends RecyclerView.ViewHolder{
        /**
         * Looked up once in the constructor; the bind code reads these directly and assumes the
         * content layout defines every id.
         */
        private ImageView avatar;
        private TextView nameView;
        private TextView sendTimeView;
        private AisenReplyTextView contentTextView;
        private TextView praiseView;
        private TextView commentView;
        private RecyclerView picRecycler;
        private TextView shareView;

        public CommunityDetailContentViewHoler(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            sendTimeView = (TextView) itemView.findViewById(R.id.send_time);
            contentTextView = (AisenReplyTextView) itemView.findViewById(R.id.content_Txt);
            praiseView = (TextView) itemView.findViewById(R.id.praise_Txt);
            commentView = (TextView) itemView.findViewById(R.id.comment_Txt);
            picRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_pic);
            shareView = (TextView) itemView.findViewById(R.id.share_Txt);
        }
    }

    /**
     * 回复视图容器
     */
    public class CommunityDetailReplyViewHoler extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private TextView nameView;
        private TextView sendTimeView;
        private AisenReplyTextView contentView;

        public CommunityDetailReplyViewHoler(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.reply_avatar);
            nameView = (TextView) itemView.findViewById(R.id.reply_name);
            sendTimeView = (TextView) itemView.findViewById(R.id.reply_send_time);
            contentView = (AisenReplyTextView) itemView.findViewById(R.id.reply_content_Txt);
        }
    }

    /**
     * 回复总数视图容器
     */
    public class CommunityDetailReplyAllViewHoler extends RecyclerView.ViewHolder{
        private TextView replyAllView;

        public CommunityDetailReplyAllViewHoler(View itemView) {
            super(itemView);

            replyAllView = (TextView) itemView.findViewById(R.id.reply_all);
        }
    }

    /**
     * 点赞视图容器
     */
    public class CommunityDetailLikeViewHoler extends RecyclerView.ViewHolder{
        private TextView likeMoreView;

        private FlexboxLayout likeFlexbox;

        public CommunityDetailLikeViewHoler(View itemView) {
            super(itemView);
            likeMoreView = (TextView) itemView.findViewById(R.id.like_more_Txt);
            likeFlexbox = (FlexboxLayout) itemView.findViewById(R.id.flexbox_like);
        }
    }

    /**
     * 底部加载视图容器
     */
    public class CommunityDetailFooterViewHoler extends RecyclerView.ViewHolder{

        private TextView loadText;
        private ProgressBar progressBar;
        private RelativeLayout footerLayout;

        public CommunityDetailFooterViewHoler(View itemView) {
            super(itemView);
            loadText = (TextView) itemView.findViewById(R.id.loadText);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.rv_load_footer);
        }
    }

    /**
     * Holds the member header views for view type 6; its dynamic label is shown only when the list
     * has more than two items.
     */
    public class MemberInfoContentViewHoler extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private TextView nameView;
        private TextView carInfoView;
        private TextView mileageView;
        private TextView dynamicView;

        public MemberInfoContentViewHoler(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            carInfoView = (TextView) itemView.findViewById(R.id.tv_car_info);
            mileageView = (TextView) itemView.findViewById(R.id.tv_mileage);
            dynamicView = (TextView) itemView.findViewById(R.id.tv_dynamic);
        }
    }

    /**
     * 用户动态视图容器
     */
    public class MemberInfoDynamicViewHoler extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private TextView nameView;
        private TextView sendTimeView;
        /**
         * picsLayout wraps the single, two- and three-photo layouts, of which bindPhotos shows
         * one; picNumView shows the count of photos beyond three.
         */
        private RelativeLayout picsLayout;
        private LinearLayout twoPicLayout;
        private LinearLayout threePicLayout;
        private ImageView contentImg;
        private ImageView contentImgTwo1;
        private ImageView contentImgTwo2;
        private ImageView contentImgThree1;
        private ImageView contentImgThree2;
        private ImageView contentImgThree3;
        private TextView picNumView;
        private AisenReplyTextView contentTextView;
        private TextView praiseView;
        private TextView commentView;
        private ImageView shareView;

        public MemberInfoDynamicViewHoler(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            sendTimeView = (TextView) itemView.findViewById(R.id.send_time);
            picsLayout = (RelativeLayout) itemView.findViewById(R.id.rv_pics);
            twoPicLayout = (LinearLayout) itemView.findViewById(R.id.ll_two_pic);
            threePicLayout = (LinearLayout) itemView.findViewById(R.id.ll_three_pic);
            contentImg = (ImageView) itemView.findViewById(R.id.content_Img);
            contentImgTwo1 = (ImageView) itemView.findViewById(R.id.content_Img_two1);
            contentImgTwo2 = (ImageView) itemView.findViewById(R.id.content_Img_two2);
            contentImgThree1 = (ImageView) itemView.findViewById(R.id.content_Img_three1);
            contentImgThree2 = (ImageView) itemView.findViewById(R.id.content_Img_three2);
            contentImgThree3 = (ImageView) itemView.findViewById(R.id.content_Img_three3);
            picNumView = (TextView) itemView.findViewById(R.id.tv_pic_num);
            contentTextView = (AisenReplyTextView) itemView.findViewById(R.id.content_Txt);
            praiseView = (TextView) itemView.findViewById(R.id.praise_Txt);
            commentView = (TextView) itemView.findViewById(R.id.comment_Txt);
            shareView = (ImageView) itemView.findViewById(R.id.iv_share);
        }
    }

    /**
     * Created in the constructor and shared by every content row's photo list.
     */
    private final RecyclerView.RecycledViewPool photoPool;
}
