/*
 * Shows one member's profile and their posts in a single RecyclerView, loading the posts from the
 * server one page at a time and letting the viewer like, unlike or open a post. Page fetches and
 * like/unlike calls both report back through the same RequestHelper callbacks, which tell them
 * apart by the result class. The shared requesting flag blocks a new like or page load while a
 * call is in flight. The list items holds a type-6 profile header followed by type-7 post rows,
 * and the adapter's footer load state decides whether scrolling may fetch more. Scrolling also
 * fades the toolbar in, and EventBus PackageSpec events patch the row that was last tapped, which
 * is tracked in currentPosition, currentItem and currentDynamic.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CommunityContentDetailAdapter;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.CommunityDetailDataBean;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.MemberDetailBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.event.PackageSpec;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.RequestHelper;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberInfoActivity extends BaseActivity implements CommunityContentDetailAdapter.OnPraiseCommentListener, RequestHelper.RequestCallback {
    @BindView(R.id.base_tool_bar)
    View baseToolBar;
    @BindView(R.id.toolbar_title_tv)
    TextView mToolbarTitleTv;
    private UserInfo userInfo;
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.rv_memberInfo)
    RecyclerView mRvMemberInfo;
    private String viewMemberId;
    private RequestHelper requestHelper;
    private CommunityContentDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch row reused while building rows in onSuccess; it has no meaning once that method
     * returns.
     */
    private CommunityDetailDataBean pendingItem;
    /**
     * Set true in onStart and cleared in onSuccess and onError; onLikeClick and the scroll
     * listener refuse to start a request while it is true.
     */
    private boolean requesting;
    /**
     * Rebuilt for every request, so a like call and a page call never share entries.
     */
    private Map<String, Object> params;
    /**
     * Copied from the last successful page's isMore flag; the scroll listener fetches only while
     * it is true.
     */
    private boolean hasMore;
    /**
     * Running sum of scroll dy, which approximates how far the list sits below its top; it drives
     * the toolbar alpha.
     */
    private int scrollOffset;
    /**
     * False for the first page and true once the scroll listener starts paging; only initData sets
     * it back to false, so the profile header is added once.
     */
    private boolean loadingMore;
    /**
     * Intent extra key under which the caller passes the id of the member to show.
     */
    public static String memberIdExtra = "member_id";
    /**
     * likeView through likeCount snapshot the row being acted on, so the async result and later
     * events can update it without knowing its position again.
     */
    private TextView likeView;
    private int currentPosition;
    private CommunityDetailDataBean currentItem;
    private CommunityDynamicBean currentDynamic;
    /**
     * 1 means a like request is pending and 2 means an unlike request; onSuccess reads it because
     * a BaseResponse does not say which call it answers.
     */
    private int likeAction;
    private int likeCount;

    @Override
    public void onLikeClick(int position, TextView like) {
        // Rejects a tap while any request, including a page load, is still running.
        if (requesting) {
            ToastUtil.showToast(this, "操作太频繁，请稍候再试");
            return;
        }
        likeView = like;
        currentPosition = position;
        currentItem = items.get(position);
        currentDynamic = currentItem.getCommunityDynamicBean();
        // The current like state is read from the view's selected flag, not from the bean.
        boolean liked = like.isSelected();
        params = new HashMap<>();
        params.put("sid", userInfo.getSid());
        params.put("token", userInfo.getToken());
        params.put("momentObjectId", currentDynamic.getObjectId());
        likeAction = liked ? 2 : 1;
        // Count captured before the call; onSuccess moves it by one, e.g. 5 becomes 6 after a like
        // or 4 after an unlike.
        likeCount = currentDynamic.getLikeNum();

        // 点赞和取消赞接口
        String likeUrl = AppConstants.ApiUrls.likeMomentUrl;
        String unlikeUrl = AppConstants.ApiUrls.unlikeMomentUrl;

        String url = liked ? unlikeUrl : likeUrl;
        requestHelper.request(url, params, BaseResponse.class);
    }

    @Override
    public void onCommentClick(int position, TextView like, TextView comment, boolean showInput) {
        // Remembers the tapped row so PackageSpec events sent back later can update the same bean
        // and view.
        likeView = like;
        currentPosition = position;
        currentItem = items.get(position);
        currentDynamic = currentItem.getCommunityDynamicBean();
        Intent intent = new Intent(this, CommunityContentDetailActivity.class);
        intent.putExtra("isShowSoftInput", showInput);
        intent.putExtra("membaserInfoListPosition", position);
        intent.putExtra("objectId", currentDynamic.getObjectId());
        startActivity(intent);
    }

    @Override
    public void onError(Class<?> cls) {
        requesting = false;
        hideLoading2();
        // Only a failed page fetch during paging rolls pageNo back, so the next scroll asks for
        // the same page again; e.g. page 3 fails, pageNo returns to 2 and the next trigger
        // requests 3. A failed like leaves pageNo alone.
        if (cls == MemberDetailBean.class && loadingMore) {
            pageNo--;
        }
    }

    @Override
    public void onSuccess(Object result) {
        requesting = false;
        hideLoading2();

        if (result != null) {
            // 如果是点赞和取消赞
            if (result instanceof BaseResponse) {
                BaseResponse response = (BaseResponse) result;
                if (response.getCode() == -1) {
                    ToastUtil.showToast(this, response.getErrorinfo());
                } else {
                    // If likeAction is anything other than 1 or 2, the count is written back
                    // unchanged.
                    switch (likeAction) {
                        case 1: // like
                            likeView.setSelected(true);
                            likeCount++;
                            currentDynamic.setLiked(true);
                            break;
                        case 2: // unlike
                            likeView.setSelected(false);
                            likeCount--;
                            currentDynamic.setLiked(false);
                            break;
                    }
                    currentDynamic.setLikeNum(likeCount);
                    currentItem.setCommunityDynamicBean(currentDynamic);
                    // The patched bean is stored at the remembered position and only that row is
                    // redrawn.
                    items.set(currentPosition, currentItem);
                    adapter.notifyItemChanged(currentPosition);
                }
            } else { // 查询用户的说说列表
                MemberDetailBean data = (MemberDetailBean) result;
                if (data.getCode() == -1) {
                    ToastUtil.showToast(this, data.getErrorinfo());
                    // A rejected page during paging also rolls pageNo back, as in onError.
                    if (loadingMore) {
                        pageNo--;
                    }
                } else {
                    // 是否更多数据
                    hasMore = data.isMore();
                    // The header row is built only for the first page, because paging sets
                    // loadingMore to true for good.
                    if (!loadingMore) {
                        // 用户信息
                        pendingItem = new CommunityDetailDataBean();
                        pendingItem.setType(6);
                        pendingItem.setMemberDetailVoBean(data.getMemberDetailVo());
                        items.add(pendingItem);
                        setToolbarTitle(pendingItem.getMemberDetailVoBean().getName());
                    }
                    // 用户的说说列表信息
                    List<CommunityDynamicBean> dynamicBeanList = data.getMoments();
                    // A null or empty post list adds no rows, but the footer state is still
                    // refreshed below.
                    if (dynamicBeanList != null && dynamicBeanList.size() > 0) {
                        int length = dynamicBeanList.size();
                        for (int i = 0; i < length; i++) {
                            pendingItem = new CommunityDetailDataBean();
                            pendingItem.setType(7);
                            pendingItem.setCommunityDynamicBean(dynamicBeanList.get(i));
                            items.add(pendingItem);
                        }
                    }
                    // Rows are appended anywhere after the header, so the whole list is redrawn
                    // rather than a range.
                    adapter.notifyDataSetChanged();

                    // LOAD_COMPLETE also stops the scroll listener from asking for more pages.
                    if (hasMore) {
                        setFooterState(CommunityContentDetailAdapter.LOADING);
                    } else {
                        setFooterState(CommunityContentDetailAdapter.LOAD_COMPLETE);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(Class<?> cls) {
        // Marks a request as in flight; every outcome that goes through onSuccess or onError
        // clears it.
        requesting = true;
    }

    // Footer状态：0 加载中，1 已全部加载
    private void setFooterState(int state) {
        // The null check lets this run before initView creates the adapter; layoutManager is
        // created in the same method.
        if (adapter != null) {
            // The footer is taken to be the last adapter row, so only that row is redrawn after
            // the state changes.
            int lastPosition = layoutManager.getItemCount() - 1;
            adapter.setLoadState(state);
            adapter.notifyItemChanged(lastPosition);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registers for PackageSpec events, which is paired with unregistering in onDestroy.
        EventBus.getDefault().register(this);
        mToolbarTitleTv.setVisibility(View.GONE);
        // mutate() gives each view its own drawable state, so the alpha change does not reach
        // other users of the same drawable. Both bars start fully transparent and applyScrollAlpha
        // raises them.
        baseToolBar.getBackground().mutate().setAlpha(0);
        toolbar.getBackground().mutate().setAlpha(0);
        Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_nav_more);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mToolbarRightIcon.setCompoundDrawables(null, null, rightDrawable, null);
        layoutManager = new LinearLayoutManager(this);
        mRvMemberInfo.setLayoutManager(layoutManager);
        adapter = new CommunityContentDetailAdapter(this, items);
        adapter.setLikeListener(this);
        mRvMemberInfo.setAdapter(adapter);
        // 初始化Footer
        setFooterState(CommunityContentDetailAdapter.LOAD_COMPLETE);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitleRes(R.string.member_info);
        // userInfo must be set before loadData, which reads its sid, and before any request is
        // built.
        userInfo = MyCarApplication.getInstance().getUserInfo();
        viewMemberId = getIntent().getStringExtra(memberIdExtra);
        requestHelper = new RequestHelper(this);
        loadingMore = false;
        loadData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRvMemberInfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 控制toolbar透明度并加载更多
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyScrollAlpha(dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Fewer than 10 rows in total never triggers paging.
                if (totalItemCount < 10) {
                    return;
                }
                if (requesting) {
                    // 如果正在请求
                    return;
                }

                if (adapter.getLoadState() == CommunityContentDetailAdapter.LOAD_COMPLETE) {
                    // 如果已经全部加载完毕，则直接return
                    return;
                }

                // 判断是否滑动到最后一个item
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 1
                        && hasMore) {
                    setFooterState(CommunityContentDetailAdapter.LOADING);
                    // pageNo moves forward before the request, and the failure paths move it back.
                    pageNo++;
                    loadingMore = true;
                    requestMemberDetail();
                }
            }
        });
    }

    public void loadData() {
        // Without a session id the screen shows a toast and closes without any request.
        if (TextUtils.isEmpty(userInfo.getSid())) {
            ToastUtil.showToast(this, "找不到账户");
            finish();
        } else {
            showLoading2();
            requestMemberDetail();
        }
    }

    // 计算toolbar透明度
    private void applyScrollAlpha(int dy) {
        scrollOffset += dy;
        // The toolbar's bottom edge is the fade distance; e.g. bottom 200 and offset 100 give
        // ratio 0.5 and alpha 127, and any offset past 200 makes the bars opaque and shows the
        // title.
        int heightThresHold = baseToolBar.getBottom();
        if (scrollOffset <= heightThresHold) {
            float ratio = (float) scrollOffset / heightThresHold;
            float alpha = ratio * 255;
            baseToolBar.getBackground().mutate().setAlpha((int) alpha);
            toolbar.getBackground().mutate().setAlpha((int) alpha);
            mToolbarTitleTv.setVisibility(View.GONE);
        } else {
            baseToolBar.getBackground().mutate().setAlpha(255);
            toolbar.getBackground().mutate().setAlpha(255);
            mToolbarTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page numbers start at 1; each request asks for 10 posts.
     */
    private int pageNo = 1;
    /****************
     * 查看某人的说说列表
     ************/
    private void requestMemberDetail() {
        // When there is no network, no callback fires, so the loading indicator and the page
        // number are reset here instead.
        boolean isHasNetwork = checkNetwork();
        if (!isHasNetwork) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            hideLoading2();
            if (loadingMore) {
                pageNo--;
            }
            return;
        }
        // 拼接参数
        params = new HashMap<>();
        params.put("sid", userInfo.getSid());
        params.put("token", userInfo.getToken());
        params.put("deviceId", DeviceUtils.getImei());
        params.put("viewMemberSId", viewMemberId);
        params.put("pageSize", 10);
        params.put("pageNo", pageNo);

        // 用户信息
        String memberDetailUrl = AppConstants.ApiUrls.viewMemberDetailUrl;

        requestHelper.request(memberDetailUrl, params, MemberDetailBean.class);
    }

    /**
     * The list handed to the adapter in initView; every change to it here is followed by a notify
     * call on the adapter.
     */
    private List<CommunityDetailDataBean> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_member_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that initView registered, so events stop arriving after the
        // screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageSpec spec) {
        // spec.getCount() is used as the row index in every branch.
        switch (spec.getLabel()) {
            case "delete_dynamic":
                // A deleted post removes its row and returns early, skipping the write-back below.
                // The rows after it are redrawn so that their positions update.
                items.remove(items.get(spec.getCount()));
                adapter.notifyItemRemoved(spec.getCount());
                adapter.notifyItemRangeChanged(spec.getCount(), layoutManager.getItemCount());
                return;
            case "delete_comment":
            case "add_comment":
                // Comment events carry the new comment count in getEndValue, while like events
                // carry the new like count in getStartValue.
                currentDynamic.setCommentNum(spec.getEndValue());
                break;
            case "unlike":
                likeView.setSelected(false);
                currentDynamic.setLiked(false);
                currentDynamic.setLikeNum(spec.getStartValue());
                break;
            case "like":
                likeView.setSelected(true);
                currentDynamic.setLiked(true);
                currentDynamic.setLikeNum(spec.getStartValue());
                break;
        }
        // The remembered currentItem is written to the row given by the event, so any label,
        // including one not listed above, rewrites that row.
        currentItem.setCommunityDynamicBean(currentDynamic);
        items.set(spec.getCount(), currentItem);
        adapter.notifyItemChanged(spec.getCount());
    }

}
