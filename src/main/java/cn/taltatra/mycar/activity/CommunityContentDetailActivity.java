/*
 * Shows one community post with its likes and comments in a RecyclerView, and lets the user like
 * or unlike it, comment, reply, copy or delete their own comments, delete their own post, and page
 * in more comments by scrolling. initData reads the intent extras and calls loadDetail; the detail
 * reply reaches onSuccess, and bindDetail turns it into a flat dataList of typed rows (1 post, 2
 * like strip, 3 comment header, 4 comment) that the adapter renders above a last load-state row.
 * All requests go through one RequestHelper, and since like, unlike and both deletes all answer
 * with BaseResponse, the shared requestType field set before each request decides which branch
 * onSuccess takes. After a successful change an EventBus event is posted for whichever list opened
 * this screen, picked by which position extra is not -1. An emoji panel and the soft keyboard take
 * turns in the bottom reply area.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CommunityContentDetailAdapter;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.CommentListMoreBean;
import cn.taltatra.mycar.bean.CommunityContentDetailBean;
import cn.taltatra.mycar.bean.CommunityDetailDataBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.ReleaseCommentBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.emoji.EmojiFragment;
import cn.taltatra.mycar.emoji.EmotionEditor;
import cn.taltatra.mycar.emoji.Emotion;
import cn.taltatra.mycar.event.CommentItem;
import cn.taltatra.mycar.event.NoOpBean;
import cn.taltatra.mycar.event.PackageSpec;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.DialogUtils;
import cn.taltatra.mycar.util.RequestHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.GlideCircleTransform;
import cn.taltatra.mycar.view.TopLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aisen.android.common.a.g;
import org.greenrobot.eventbus.EventBus;

/**
 * 人脉-帖子-全文详情
 */
public class CommunityContentDetailActivity extends BaseActivity implements TextWatcher,View.OnTouchListener, CommunityContentDetailAdapter.OnReplyActionListener
        ,EmojiFragment.OnEmotionClickListener, RequestHelper.RequestCallback, DialogUtils.OnDeleteListener {

    @BindView(R.id.renmai_detail_recycle)
    RecyclerView mRenmaiDetailRecycle;
    /**
     * Reply input; initListener limits it to 140 characters and runs it through the emoji filter.
     */
    @BindView(R.id.reply_edt)
    EditText replyEt;
    @BindView(R.id.iv_face_emoji)
    ImageView mIvFaceEmoji;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.bottom_reply_ll)
    LinearLayout mBottomReplyLl;
    @BindView(R.id.toolbar_right_icon)
    TextView toolbarRightIcon;
    /**
     * Shown in place of the send button while a comment or reply is in flight; onSuccess and
     * onError swap them back.
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Holds the EmojiFragment; showEmojiPanel sets its height before showing it.
     */
    @BindView(R.id.chat_face_container)
    LinearLayout mChatFaceContainer;

    /**
     * Sends every request of this screen; results come back through onStart, onSuccess and onError
     * here.
     */
    private RequestHelper apiRequest;
    /**
     * Shared with the adapter, which is built on this same list in setupViews, so each change here
     * is followed by a notify call. The post row is at 0, the like strip at 1 only when likes
     * exist, then the comment header and comments.
     */
    private List<CommunityDetailDataBean> dataList = new ArrayList<>();
    /**
     * Current like entries, newest first; they are added at index 0 together with the avatar
     * views, so an entry's index matches its child index in likeAvatarLayout.
     */
    private List<CommunityContentDetailBean.LikeListBean> likeList = new ArrayList<>();
    /**
     * Starts at 1 and is raised before each more-comments request, so the first scroll load asks
     * for page 2.
     */
    private int pageIndex = 1;
    /**
     * Paging cursor from the last detail or more-comments reply, sent back with the next
     * more-comments request.
     */
    private long endTime;
    private Map<String, Object> requestParams; // 请求参数
    /**
     * Set by onStart for any request and cleared on success or error; the scroll listener waits
     * while it is true.
     */
    private boolean isLoading;
    /**
     * Server's end-of-comments flag; when true the footer shows LOAD_COMPLETE and scrolling
     * requests no more.
     */
    private boolean isEnd;
    private CommunityContentDetailAdapter adapter;
    private TopLayoutManager layoutManager; // 所有Item纵向布局的管理者
    private UserInfo userInfo;
    /**
     * Comment last tapped; its objectId is sent by the comment delete and put in the
     * delete_comment event.
     */
    private CommunityDynamicComment selectedComment;
    private CommunityContentDetailBean.MomentBean moment; // 人脈動態內容
    /**
     * Scratch row reused while building rows, so after a build it only points at the last row
     * made.
     */
    private CommunityDetailDataBean currentItem; // 當前item
    private String objectId; // 帖子id
    /**
     * The three positions default to -1; onSuccess checks them in this order and posts one event
     * for the first one that is set.
     */
    private int listPosition; // 帖子(在List中)的位置
    private int discoverPosition; //发现列表中的位置
    private int memberInfoPosition; //成员信息列表中位置
    /**
     * Base count; the shown total is commentCount plus newCommentCount, e.g. 5 from the server and
     * 2 sent here shows 7.
     */
    private int commentCount; // 評論數
    private int newCommentCount; // 新增評論的數量
    private boolean fromCommunity; // 是否來自人脈列表
    /**
     * Sent as replyId only when requestType is replyType; empty in plain comment mode.
     */
    private String replyToId = ""; // 當前回復目標id
    /**
     * Adapter position of the tapped comment, removed by removeCurrentComment after a delete
     * succeeds.
     */
    private int commentPosition; // 被評論元素的位置
    /**
     * 1 like, 2 unlike, or one of the constants below; it holds whatever the last action set, and
     * both the send URL and the BaseResponse branch read it.
     */
    private int requestType; // 請求類型
    // 多功能對話框輔助類
    private DialogHelper dialogHelper;
    private final int deleteCommentType = 3;     // 刪除評論類型(紀錄請求類型)
    private final int commentType = 4;          // 評論類型(紀錄請求類型)
    private final int replyType = 5;            // 回復評論類型(紀錄請求類型)
    private final int deleteDynamicType = 6;     // 刪除動態類型(紀錄請求類型)

    /**
     * When set, bindDetail scrolls to the comment header after the first load.
     */
    private boolean readMore;
    private Intent intent;
    /**
     * When set, bindDetail opens the reply box aimed at the replyName and replyId extras.
     */
    private boolean showSoftInput;


    private EmojiFragment emojiFragment;
    /**
     * Gives the input filter used on replyEt and inserts picked emotions into it.
     */
    private EmotionEditor emojiHelper;
    // 記錄軟鍵盤高度
    private int keyboardHeight;


    /**
     * Builds the rows from the detail reply in display order: post, optional like strip, then a
     * header and one row per comment only when comments exist, then refreshes the footer and
     * applies the intent's reply or scroll requests.
     */
    private void bindDetail(CommunityContentDetailBean bean) {
        isEnd = bean.isIsEnd();
        moment = bean.getMoment();
        toolbarRightIcon.setVisibility(View.GONE);
        // The "更多" action, which leads to post deletion, is shown only when the user's sid equals
        // the author id.
        if (userInfo.getSid().equals(moment.getAuthorId())) {
            toolbarRightIcon.setVisibility(View.VISIBLE);
        }
        commentCount = moment.getCommentNum();
        currentItem = new CommunityDetailDataBean();
        currentItem.setType(1);
        currentItem.setMoment(moment);
        adapter.setLiked(moment.isLiked());
        // Placed at index 0 so the post always heads the list.
        dataList.add(0, currentItem);
        List<CommunityContentDetailBean.LikeListBean> likesList = bean.getLikeList();
        // The like strip is added only for a non-empty list; updateLike and addComment decide
        // whether index 1 is the strip from this.
        if (likesList != null && likesList.size() > 0) {
            likeList.clear();
            currentItem = new CommunityDetailDataBean();
            currentItem.setType(2);
            currentItem.setLikeList(likesList);
            likeList.addAll(likesList);
            adapter.setLikeCount(moment.getLikeNum());
            dataList.add(currentItem);
        }
        List<CommunityDynamicComment> commentList = bean.getCommentList();
        if (commentList != null && commentList.size() > 0) {
            currentItem = new CommunityDetailDataBean();
            currentItem.setType(3);
            adapter.setReplyCount(moment.getCommentNum());
            dataList.add(currentItem);
            //评论
            for (int i = 0, size = commentList.size(); i < size; i++) {
                currentItem = new CommunityDetailDataBean();
                currentItem.setType(4);
                CommunityDynamicComment comItemBean = commentList.get(i);
                currentItem.setCommentListBean(comItemBean);
                dataList.add(currentItem);
            }
        }
        adapter.notifyDataSetChanged();

        if (isEnd) {
            updateFooter(CommunityContentDetailAdapter.LOAD_COMPLETE);
        } else {
            updateFooter(CommunityContentDetailAdapter.LOADING);
        }
        // An empty replyName extra makes setReplyTarget fall back to plain comment mode.
        if (showSoftInput) {
            String replayName = intent.getStringExtra("replyName");
            replyToId = intent.getStringExtra("replyId");
            setReplyTarget(replayName, replyToId);
        }
        if (readMore) {
            // Posted so the scroll runs after the new rows are laid out; the header sits at 2 with
            // a like strip (post, likes, header) and at 1 without.
            mRenmaiDetailRecycle.post(new Runnable() {
                @Override
                public void run() {
                    mRenmaiDetailRecycle.smoothScrollToPosition(likeList.size() > 0 ? 2 : 1);
                }
            });
        }
    }

    // 隱藏表情容器
    private void setPoiDetailVisible(boolean showKeyBoard) {

        // g.b is called on the input only when showKeyBoard is true; the touch handler passes
        // false.
        if(showKeyBoard) {
            g.b(replyEt);
        }
        // Undoes the SOFT_INPUT_STATE_ALWAYS_HIDDEN set by showEmojiPanel so the layout resizes
        // for the keyboard again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mIvFaceEmoji.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_emotion));
        mChatFaceContainer.setVisibility(View.GONE);
    }

    // 更新点赞列表（增加或移除一条数据）
    private void updateLike(int type) {
        // Inflated up front but used only when adding the user's avatar.
        View childView = LayoutInflater.from(this).inflate(R.layout.item_community_like_avatar, null, false);
        ImageView avatarIv = (ImageView) childView.findViewById(R.id.iv_flex_avatar);

        // The like reply can arrive while the screen is closing; nothing is changed then.
        if (!isFinishing()) {
            boolean isLiked = true;
            int likeCount = adapter.getLikeCount();
            // A positive count means the like strip row exists; its FlexboxLayout was handed over
            // by onLikeListToggle.
            if (likeCount > 0) { // 存在点赞list
                if (type == 2) { // 取消like
                    // Without the layout the count and liked flag stay as they are.
                    if (likeAvatarLayout == null) {
                        return;
                    }
                    // Removing the only avatar drops the whole strip row at index 1 and renumbers
                    // the rows after it.
                    if (likeAvatarLayout.getChildCount() == 1) { // 移除点赞
                        dataList.remove(1);
                        adapter.notifyItemRemoved(1);
                        adapter.notifyItemRangeChanged(1, dataList.size());
                        likeList.remove(likeList.get(0));
                    } else { // 移除点赞头像
                        // Finds the user's entry by author id; its index is also the index of its
                        // avatar view in the layout.
                        for (int i = 0; i < likeList.size(); i++) {
                            if (userInfo.getSid().equals(likeList.get(i).getAuthorId())) {
                                likeAvatarLayout.removeViewAt(i);
                                likeList.remove(likeList.get(i));
                                break;
                            }
                        }
                    }
                    // isLiked turns false only on this branch; both add paths leave it true.
                    adapter.setLikeCount(likeCount - 1);
                    isLiked = false;
                } else { // 新增点赞头像
                    // The new avatar goes to child index 0 to match likeList.add(0, item) below.
                    Glide.with(this).load(userInfo.getAvatar()).placeholder(R.mipmap.icon_userhead_default)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).error(R.mipmap.icon_userhead_default).into(avatarIv);
                    likeAvatarLayout.addView(childView, 0);//头像从左边最前一个开始显示
                    // Tapping the user's own avatar opens their member page.
                    avatarIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CommunityContentDetailActivity.this, MemberInfoActivity.class);
                            intent.putExtra(MemberInfoActivity.memberIdExtra, userInfo.getSid());
                            startActivity(intent);
                        }
                    });
                    adapter.setLikeCount(likeCount + 1);
                    CommunityContentDetailBean.LikeListBean item = new CommunityContentDetailBean.LikeListBean();
                    item.setAuthorId(userInfo.getSid());
                    item.setName(userInfo.getRealName());
                    item.setUserface(userInfo.getAvatar());
                    likeList.add(0, item);
                }
            } else { // 需要创建点赞列表对象
                // No likes yet: a strip row with just the user is inserted at 1, right after the
                // post, and later rows move down.
                List<CommunityContentDetailBean.LikeListBean> list = new ArrayList<>(); // 需要创建并新增一个likeList
                CommunityContentDetailBean.LikeListBean item = new CommunityContentDetailBean.LikeListBean(); // 用户item
                currentItem = new CommunityDetailDataBean();
                currentItem.setType(2);
                item.setAuthorId(userInfo.getSid());
                item.setName(userInfo.getRealName());
                item.setUserface(userInfo.getAvatar());
                list.add(item);
                currentItem.setLikeList(list);
                dataList.add(1, currentItem);
                adapter.notifyItemInserted(1);
                adapter.notifyItemRangeChanged(1, dataList.size());
                adapter.setLikeCount(likeCount + 1);
                likeList.add(0, item);
            }
            // Applies the new liked flag and count to the post row's like view.
            adapter.setLiked(isLiked);
            adapter.refreshLikeView();
        }
    }
    // 底部布局
    private void updateFooter(int footerState) {
        // Does nothing before setupViews creates the adapter; the footer is taken to be the last
        // adapter item, itemCount - 1.
        if (adapter != null) {
            int lastItemPosition = layoutManager.getItemCount();
            adapter.setLoadState(footerState);
            adapter.notifyItemChanged(lastItemPosition - 1);
        }
    }

    @Override
    public void onReplyClick(final int position, CommunityDynamicComment comment, boolean isLongClick) {
        commentPosition = position;
        selectedComment = comment;
        if (isLongClick) {
            /*拷贝评论*/
            DialogUtils.showCopyMenu(this, comment.getContent());
        } else {
            if (userInfo.getSid().equals(comment.getAuthorId())) {
                requestType = deleteCommentType;
                DialogUtils.showActionMenu((Context) this);
            } else {
                setReplyTarget(comment.getAuthorName(), comment.getAuthorId());
            }
        }
    }

    /**
     * Inserts a just-posted comment at the top of the comment rows, adding the header first when
     * there were no comments, then updates the count and scrolls to the header.
     */
    public void addComment(CommunityDynamicComment comment) {
        int replyCount = adapter.getReplyCount(); // 回复数量（一级）
        int likeSize = adapter.getLikeCount(); // 点赞数量
        // The header is appended to dataList; itemCount - 2 then addresses the row before the last
        // adapter row, which updateFooter treats as the footer.
        if (replyCount <= 0) {
            currentItem = new CommunityDetailDataBean();
            currentItem.setType(3);
            adapter.setReplyCount(1);
            dataList.add(currentItem);
            adapter.notifyItemInserted(layoutManager.getItemCount() - 2);
            adapter.notifyItemRangeChanged(1, layoutManager.getItemCount());
        }

        currentItem = new CommunityDetailDataBean();
        currentItem.setType(4);
        currentItem.setCommentListBean(comment);
        // First comment slot: post 0, header 1 gives 2; with a like strip, post 0, likes 1, header
        // 2 gives 3.
        int targetPosition = likeSize == 0 ? 2 : 3;
        dataList.add(targetPosition, currentItem);
        adapter.notifyItemInserted(targetPosition);
        adapter.notifyItemRangeChanged(targetPosition,layoutManager.getItemCount());
        // Pre-increment counts this comment, e.g. commentCount 4 and no earlier sends gives 4 + 1
        // = 5.
        adapter.setReplyCount(commentCount + (++newCommentCount));
        adapter.refreshReplyView();
        // Sends add_comment with the updated reply count whenever the screen came from the member
        // info list.
        if (memberInfoPosition > -1) {
            PackageSpec packageSpec = new PackageSpec();
            packageSpec.setLabel("add_comment");
            packageSpec.setCount(memberInfoPosition);
            packageSpec.setEndValue(adapter.getReplyCount());
            EventBus.getDefault().post(packageSpec);
        }

        // Brings the comment header into view, the same target bindDetail uses for readMore.
        mRenmaiDetailRecycle.smoothScrollToPosition(likeList.size() > 0 ? 2 : 1);
    }

    @Override
    public void onEmotionClick(Emotion emotion) {
        if (emotion != null) {
            emojiHelper.applyEmotion(emotion, replyEt);
        }
    }

    /**
     * Like-avatar container from the adapter; updateLike adds and removes its children directly.
     */
    private FlexboxLayout likeAvatarLayout;

    @Override
    public void onLikeListToggle(FlexboxLayout likeLayout, boolean isLiked) {
        likeAvatarLayout = likeLayout;
        requestParams = new HashMap<>();
        requestParams.put("sid", userInfo.getSid());
        requestParams.put("token", userInfo.getToken());
        // momentObjectId is left out when the detail has not loaded yet.
        if (moment != null) {
            requestParams.put("momentObjectId", moment.getObjectId());
        }
        requestType = isLiked ? 2 : 1;
        String urlStr = isLiked ? AppConstants.ApiUrls.unlikeMomentUrl : AppConstants.ApiUrls.likeMomentUrl;
        apiRequest.request(urlStr, requestParams, BaseResponse.class);
    }

    @Override
    public void onError(Class<?> clazz) {
        isLoading = false;
        if (mTvSend != null && mProgressBar != null) {
            if (dialogHelper != null) {
                mTvSend.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                dialogHelper.dismiss();
                if (clazz.isAssignableFrom(CommunityContentDetailBean.class)) { // 获取详情接口访问错误
                    hideLoading2();
                    ToastUtil.showToast(this, "动态不存在");
                    CommunityContentDetailActivity.this.finish();
                } else if (clazz.isAssignableFrom(BaseResponse.class)) {
                    ToastUtil.showToast(this, "操作失败，请重试");
                } else if (clazz.isAssignableFrom(CommentListMoreBean.class)) {
                    updateFooter(CommunityContentDetailAdapter.LOAD_NORMAL);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        hideLoading2();
        if (mTvSend != null && mProgressBar != null) {
            isLoading = false;
            mTvSend.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            dialogHelper.dismiss();
            if (object != null) {
                if (object instanceof CommunityContentDetailBean) { // 请求帖子详情

                    CommunityContentDetailBean bean = (CommunityContentDetailBean) object;
                    if (bean.getCode() == -1) {
                        ToastUtil.showToast(CommunityContentDetailActivity.this, bean.getErrorinfo());
                        finish();
                    } else {
                        // Stored before bindDetail so the first scroll load continues from this
                        // reply's cursor.
                        endTime = bean.getEndTime();
                        bindDetail(bean);
                    }
                } else if (object instanceof BaseResponse) { // 操作是否成功
                    BaseResponse baseResponse = (BaseResponse) object;
                    if (baseResponse.getCode() == -1) {
                        ToastUtil.showToast(CommunityContentDetailActivity.this, baseResponse.getErrorinfo());
                    } else {
                        // Like, unlike and delete all reply with BaseResponse, so the branch comes
                        // from requestType as it stands when the reply arrives.
                        switch (requestType) {
                            case 1: // 点赞
                                updateLike(1);
                                // Only one source list is told: the community list if its position
                                // was given, else member info, else discover.
                                if (listPosition > -1) {
                                    CommentItem item = new CommentItem();
                                    item.setUserName("update_like");
                                    item.setPosition(listPosition);
                                    item.setContent(objectId);
                                    item.setSelected(fromCommunity);
                                    EventBus.getDefault().post(item);
                                } else if (memberInfoPosition > -1) {
                                    PackageSpec packageSpec = new PackageSpec();
                                    packageSpec.setLabel("like");
                                    packageSpec.setCount(memberInfoPosition);
                                    // Sends the like count as it is after updateLike ran.
                                    packageSpec.setStartValue(adapter.getLikeCount());
                                    EventBus.getDefault().post(packageSpec);
                                } else if (discoverPosition > -1) {
                                    EventBus.getDefault().post(new NoOpBean());
                                }
                                break;
                            case 2: // 取消点赞
                                updateLike(2);
                                if (listPosition > -1) {
                                    CommentItem item = new CommentItem();
                                    item.setUserName("update_like");
                                    item.setPosition(listPosition);
                                    item.setContent(objectId);
                                    item.setSelected(fromCommunity);
                                    EventBus.getDefault().post(item);
                                } else if (memberInfoPosition > -1) {
                                    PackageSpec packageSpec = new PackageSpec();
                                    packageSpec.setLabel("unlike");
                                    packageSpec.setCount(memberInfoPosition);
                                    packageSpec.setStartValue(adapter.getLikeCount());
                                    EventBus.getDefault().post(packageSpec);
                                } else if (discoverPosition > -1) {
                                    EventBus.getDefault().post(new NoOpBean());
                                }
                                break;
                            case deleteCommentType: // 删除评论
                                // Removes the row first so the member info event below carries the
                                // lowered reply count.
                                removeCurrentComment();
                                if (listPosition > -1 && selectedComment != null) {
                                    CommentItem item = new CommentItem();
                                    item.setUserName("delete_comment");
                                    item.setPosition(listPosition);
                                    item.setSelected(fromCommunity);
                                    item.setContent(selectedComment.getObjectId());
                                    EventBus.getDefault().post(item);
                                } else if (memberInfoPosition > -1) {
                                    PackageSpec packageSpec = new PackageSpec();
                                    packageSpec.setLabel("delete_comment");
                                    packageSpec.setCount(memberInfoPosition);
                                    packageSpec.setEndValue(adapter.getReplyCount());
                                    EventBus.getDefault().post(packageSpec);
                                } else if (discoverPosition > -1) {
                                    EventBus.getDefault().post(new NoOpBean());
                                }
                                break;
                            // After the event the screen closes since the post is gone.
                            case deleteDynamicType: // 删除帖子
                                if (listPosition > -1) {
                                    CommentItem item = new CommentItem();
                                    item.setUserName("delete_dynamic");
                                    item.setPosition(listPosition);
                                    item.setContent(objectId);
                                    item.setSelected(fromCommunity);
                                    EventBus.getDefault().post(item);
                                } else if (memberInfoPosition > -1) {
                                    PackageSpec packageSpec = new PackageSpec();
                                    packageSpec.setLabel("delete_dynamic");
                                    packageSpec.setCount(memberInfoPosition);
                                    EventBus.getDefault().post(packageSpec);
                                } else if (discoverPosition > -1) {
                                    EventBus.getDefault().post(new NoOpBean());
                                }
                                finish();
                                break;
                        }
                    }
                } else if (object instanceof ReleaseCommentBean) { // 评论 or 回复
                    ReleaseCommentBean replyBean = (ReleaseCommentBean) object;
                    CommunityDynamicComment comment = replyBean.getComment(); // 返回的评论实体
                    // The input is cleared even when the server rejects the comment.
                    replyEt.setText("");
                    // 更新hint
                    if (requestType == commentType) {
                        replyEt.setHint("评论");
                    } else if (comment != null) {
                        replyEt.setHint("回复 " + comment.getReplyName());
                    }

                    // A reply without a comment body is treated as a failure.
                    if (replyBean.getCode() == -1 || replyBean.getComment() == null) {
                        ToastUtil.showToast(CommunityContentDetailActivity.this, replyBean.getErrorinfo());
                    } else {
                        if (listPosition > -1) {
                            CommentItem item = new CommentItem();
                            item.setUserName("add_comment");
                            item.setPosition(listPosition);
                            item.setContent(objectId);
                            item.setSelected(fromCommunity);
                            item.setComment(comment);
                            EventBus.getDefault().post(item);
                        } else if (memberInfoPosition > -1) {
                            PackageSpec packageSpec = new PackageSpec();
                            packageSpec.setLabel("add_comment");
                            packageSpec.setCount(memberInfoPosition);
                            packageSpec.setEndValue(adapter.getReplyCount());
                            EventBus.getDefault().post(packageSpec);
                        } else if (discoverPosition > -1) {
                            EventBus.getDefault().post(new NoOpBean());
                        }
                        addComment(comment); // 新增评论 adapter
                    }
                } else if (object instanceof CommentListMoreBean) { // 更多评论
                    // Each returned comment is copied into a type 4 row appended after the
                    // existing ones, then isEnd from this page sets the footer.
                    CommentListMoreBean moreBean = (CommentListMoreBean) object;
                    if (moreBean.getCode() == -1 || moreBean.getCommentList() == null) {
                        ToastUtil.showToast(CommunityContentDetailActivity.this, moreBean.getErrorinfo());
                    } else {
                        endTime = moreBean.getEndTime();
                        List<CommentListMoreBean.CommentListBean> moreCommentLits = moreBean.getCommentList();
                        for (int i = 0, size = moreCommentLits.size(); i < size; i++) {
                            currentItem = new CommunityDetailDataBean();
                            currentItem.setType(4);
                            CommunityDynamicComment item = new CommunityDynamicComment();
                            item.setAuthorId(moreCommentLits.get(i).getAuthorId());
                            item.setUserface(moreCommentLits.get(i).getUserface());
                            item.setAuthorName(moreCommentLits.get(i).getAuthorName());
                            item.setContent(moreCommentLits.get(i).getContent());
                            item.setCreatedDate(moreCommentLits.get(i).getCreatedDate());
                            item.setReplyName(moreCommentLits.get(i).getReplyName());
                            item.setReplyId(moreCommentLits.get(i).getReplyId());
                            item.setObjectId(moreCommentLits.get(i).getObjectId());
                            item.setMomentObjectId(moreCommentLits.get(i).getMomentObjectId());
                            item.setType(moreCommentLits.get(i).getType());
                            currentItem.setCommentListBean(item);
                            dataList.add(currentItem);
                        }
                        adapter.notifyDataSetChanged();
                        isEnd = moreBean.isEnd();
                        if (isEnd) {
                            updateFooter(CommunityContentDetailAdapter.LOAD_COMPLETE); // 加载后全部显示完后无新数据
                        } else {
                            updateFooter(CommunityContentDetailAdapter.LOADING);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
            mTvSend.setEnabled(false);
        } else {
            mTvSend.setEnabled(true);
        }
    }

    @Override
    public void onStart(Class<?> clazz) {
        isLoading = true;
    }

    /**
     * Clears and focuses the input and shows the keyboard; a non-empty name switches to reply mode
     * with that target id, an empty one to plain comment mode.
     */
    public void setReplyTarget(String replayTo, String replyToId) {
        replyEt.requestFocus();
        replyEt.setText("");
        DeviceUtils.focusAndShowKeyboard(replyEt);
        replyEt.performClick();
        if (!TextUtils.isEmpty(replayTo)) {
            replyEt.setHint("回复 " + replayTo);
            this.replyToId = replyToId;
            requestType = replyType;
        } else {
            replyEt.setHint("评论");
            this.replyToId = "";
            requestType = commentType;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("详情");
        toolbarRightIcon.setText("更多");
        layoutManager = new TopLayoutManager(this);
        mRenmaiDetailRecycle.setLayoutManager(layoutManager);
        adapter = new CommunityContentDetailAdapter(this, dataList);
        adapter.setActionListener(this);
        mRenmaiDetailRecycle.setAdapter(adapter);
        replyEt.addTextChangedListener(this);

        // The fragment is looked up by tag first, so one restored with the activity is reused
        // instead of adding a second; the tag must match the one used in add.
        emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("EmotionFragemnt");
        if (emojiFragment == null) {
            emojiFragment = EmojiFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_face_container, emojiFragment,
                    "EmotionFragemnt").commit();
        }

        emojiHelper = new EmotionEditor(this);

        dialogHelper = new DialogHelper(this);
    }

    /**
     * 显示删除确认dialog
     *
     * @param content 对话内容
     */
    public void showDeleteDialog(String content) {
        // On confirm, a non-cancelable progress dialog covers the screen until onSuccess or
        // onError dismisses it, and the delete goes out for the post or the comment depending on
        // requestType.
        dialogHelper.createConfirm(content, "取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialogHelper.createIndeterminate("删除中...").cancelable(false).build();
                        dialogHelper.show();
                        if(requestType == deleteDynamicType) { // 刪除帖子
                            Map<String, Object> params = new HashMap<>();
                            params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
                            params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
                            params.put("objectId", moment.getObjectId());
                            apiRequest.request(AppConstants.ApiUrls.deleteMomentUrl, params, BaseResponse.class);
                        } else { // 刪除評論
                            requestParams = new HashMap<>();
                            requestParams.put("sid", userInfo.getSid());
                            requestParams.put("token", userInfo.getToken());
                            // Uses the comment kept by onReplyClick.
                            requestParams.put("objectId", selectedComment.getObjectId());
                            requestType = deleteCommentType;
                            apiRequest.request(AppConstants.ApiUrls.deleteCommentUrl, requestParams, BaseResponse.class);
                        }
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                });
        dialogHelper.show();
    }
    // 刪除當前評論(ui和數據)
    private void removeCurrentComment() {
        int replyCount = adapter.getReplyCount(); // 回复数量（一级）
        dataList.remove(dataList.get(commentPosition));
        adapter.notifyItemRemoved(commentPosition);
        adapter.notifyItemRangeChanged(commentPosition, layoutManager.getItemCount());
        adapter.setReplyCount(replyCount - 1);
        adapter.refreshReplyView();
        // Rebases the count so a later addComment adds to the new total, e.g. 3 shown and one
        // deleted gives commentCount 2 and newCommentCount 0.
        commentCount = replyCount - 1;
        newCommentCount = 0;
        // 若全部评论被删除，移除一级回复头部
        if (replyCount - 1 == 0) {
            // With no comments left the header is the last data row, addressed as itemCount - 2
            // just before the footer.
            dataList.remove(dataList.get(layoutManager.getItemCount() - 2));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        intent = getIntent();
        showSoftInput = intent.getBooleanExtra("isShowSoftInput", false);
        objectId = intent.getStringExtra("objectId");
        listPosition = intent.getIntExtra("communityListPosition", -1);
        fromCommunity = intent.getBooleanExtra("isCommunityActivity", false);
        readMore = intent.getBooleanExtra("readMore", false);
        discoverPosition = intent.getIntExtra("communityDiscoverListPosition", -1);
        memberInfoPosition = intent.getIntExtra("membaserInfoListPosition", -1);

        userInfo = MyCarApplication.getInstance().getUserInfo();
        apiRequest = new RequestHelper(this);
        loadDetail();
    }

    public void loadDetail() {
        // Without network it only toasts and stays on the empty screen.
        if (!this.checkNetwork()) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            return;
        }
        // A missing sid or post id closes the screen, since the detail request needs both.
        if (TextUtils.isEmpty(userInfo.getSid()) || TextUtils.isEmpty(objectId)) {
            ToastUtil.showToast(this, "找不到账户");
            finish();
            return;
        }
        showLoading2();
        requestParams = new HashMap<>();
        requestParams.put("sid", userInfo.getSid());
        requestParams.put("token", userInfo.getToken());
        requestParams.put("objectId", objectId);
        apiRequest.request(AppConstants.ApiUrls.momentDetailUrl, requestParams, CommunityContentDetailBean.class);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The touch listener lets a tap on the list hide the keyboard and emoji panel.
        mRenmaiDetailRecycle.setOnTouchListener(this);
        // 滚动监听，滚动到底部加载更多
        mRenmaiDetailRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//dx水平方向的移动距离、dy竖直方向的移动距离
                // Example: itemCount 12, first visible 5 and 6 children on screen gives 11 >= 11,
                // so the next page is requested.
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // 不少于10条才触发上拉加载更多, 正在请求时不能继续拉取
                if (itemCount >= 10 && !isLoading && adapter.getLoadState() != CommunityContentDetailAdapter.LOAD_COMPLETE) {
                    // 如果小于列表长度代表还没到上拉的位置
                    if (childCount + firstItemPosition >= itemCount - 1 && !isEnd) {
                        updateFooter(CommunityContentDetailAdapter.LOADING); // 设置正在加载
                        // Raised before the request, so pageIndex stays advanced even if this page
                        // fails.
                        pageIndex++;
                        requestParams = new HashMap<>();
                        requestParams.put("sid", userInfo.getSid());
                        requestParams.put("token", userInfo.getToken());
                        requestParams.put("endTime", endTime); // 上次请求返回的endTime
                        if (moment != null) {
                            requestParams.put("objectId", moment.getObjectId()); // 帖子Id
                        }
                        requestParams.put("pageIndex", pageIndex); // 页码
                        requestParams.put("pageSize", 10);
                        apiRequest.request(AppConstants.ApiUrls.moreCommentsUrl, requestParams, CommentListMoreBean.class);
                    }
                }
            }
        });

        // The length filter caps input at 140 characters after the emoji filter.
        replyEt.setFilters(new InputFilter[]{emojiHelper.filter, new InputFilter.LengthFilter(140)});

        replyEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input while the panel is open hides the panel and calls
                // setPoiDetailVisible with true.
                if (mChatFaceContainer.isShown()) {
                   setPoiDetailVisible(true);
                }
            }
        });

        mIvFaceEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji icon toggles between the panel and the keyboard.
                if (mChatFaceContainer.isShown()) {
                   setPoiDetailVisible(true);
                } else {
                    showEmojiPanel();
                }
            }
        });

        emojiFragment.setListener(this);
    }

    // 顯示表情界面
    private void showEmojiPanel() {
        // 获取键盘高度
        keyboardHeight = g.d(this);

        g.a(replyEt);
        mIvFaceEmoji.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_keyboard));
        // The container takes the height kept in keyboardHeight before it is shown.
        mChatFaceContainer.getLayoutParams().height = keyboardHeight;
        mChatFaceContainer.setVisibility(View.VISIBLE);

        // Keeps the keyboard hidden while the panel is up; setPoiDetailVisible restores
        // adjust-resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Focus stays in the input so picked emotions are inserted there.
        replyEt.requestFocus();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_community_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding HTTP calls for this screen and the helper's requests when the
        // activity is destroyed.
        HttpClient.cancel(this);
        if (apiRequest != null) {
            apiRequest.cancelRequests();
        }
    }

    @OnClick({R.id.toolbar_right_icon, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right_icon:
                // The delete menu needs the loaded post, so a tap before the detail arrives only
                // toasts.
                if (moment == null) {
                    ToastUtil.showToast(this, "请稍候操作");
                    return;
                }
                requestType = deleteDynamicType; // 刪除帖子類型
                DialogUtils.showActionMenu((Context) this);
                break;
            case R.id.tv_send: // 評論 及 回復
                // The send button stays hidden until onSuccess or onError brings it back.
                mTvSend.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                requestParams = new HashMap<>();
                requestParams.put("sid", userInfo.getSid());
                requestParams.put("token", userInfo.getToken());
                if (moment != null) {
                    requestParams.put("momentObjectId", moment.getObjectId());
                }
                requestParams.put("content", replyEt.getText().toString().trim());
                // The comment URL is the default; replyType switches to the reply URL and adds the
                // target id.
                String urlStr = AppConstants.ApiUrls.commentMomentUrl;
                if (requestType == commentType) {
                    urlStr = AppConstants.ApiUrls.commentMomentUrl;
                } else if (requestType == replyType) {
                    urlStr = AppConstants.ApiUrls.replyMomentUrl;
                    requestParams.put("replyId", replyToId);
                }
                apiRequest.request(urlStr, requestParams, ReleaseCommentBean.class);
                break;
        }
    }

    @Override
    public void onDeleteSelected() {
        // Which prompt appears depends on requestType. The toolbar sets it to deleteDynamicType,
        // and a tap on one's own comment to deleteCommentType, before opening the menu.
        if(requestType == deleteDynamicType) {
            showDeleteDialog("确定删除这条动态?");
        } else {
            showDeleteDialog("确定删除这条评论?");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (DeviceUtils.showKeyboard(replyEt)){
                DeviceUtils.hideKeyboard(replyEt);
            }
            if (mChatFaceContainer.isShown()) {
              setPoiDetailVisible(false);
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji panel.
        if (mChatFaceContainer.isShown()) {
            mChatFaceContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back with the emoji panel open is consumed after closing the panel; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChatFaceContainer.isShown()) {
                mChatFaceContainer.setVisibility(View.GONE);
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
