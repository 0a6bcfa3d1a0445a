/*
 * Shows the community timeline as a paged list backed by a local cache, with pull-to-refresh,
 * endless scrolling and a button that picks images for a new post. startTime and endTime hold the
 * newest and oldest loaded creation times. loadLatest, loadNewer and loadOlder send them to the
 * server and hand the response to the cache, while loadFromCache and onLoadFailed ask the cache
 * for stored rows. The cache has this fragment as its callback, and onDataLoaded updates dataList
 * and the bounds, then posts to handler so the adapter and footer are redrawn. EventBus events
 * either reload everything or patch one row for comments, likes and deletions.
 */
package cn.taltatra.mycar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.activity.ReleaseMessageActivity;
import cn.taltatra.mycar.adapter.BaseRecyclerAdapter;
import cn.taltatra.mycar.adapter.CommunityRecyclerAdapter;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.CommunityResponse;
import cn.taltatra.mycar.community.CommunityDao;
import cn.taltatra.mycar.community.CommunityDynamicListener;
import cn.taltatra.mycar.event.CommentItem;
import cn.taltatra.mycar.event.NoOpHolder;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.CommunityActionHelper;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.GlideLoadPauseOnScrollListener;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.viewhold.CommunityRecyclerViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerHolder;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommunityDynamicListener {
    @BindView(R.id.community_Rv)
    RecyclerView communityRv;
    @BindView(R.id.community_refresh)
    SwipeRefreshLayout communityRefresh;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Backing list shared with the adapter; every change here is followed by a notify call.
     */
    private ArrayList<CommunityDynamicBean> dataList;
    /**
     * Set in a request's onRequest and cleared in its onStart, and also in onFailure for
     * loadLatest and loadNewer; while true the scroll listener starts no loadOlder.
     */
    private boolean loading;
    private CommunityRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Creation time of the newest loaded dynamic; 0 means no timeline yet, which makes onRefresh
     * do a full loadLatest.
     */
    private long startTime;
    /**
     * Creation time of the oldest loaded dynamic, sent as the paging cursor by loadOlder.
     */
    private long endTime;
    private CommunityDao cache;
    private CommunityActionHelper dynamicOperator;
    /**
     * Carries onDataLoaded results to the adapter; what holds the load type, or -1 and 99 for
     * empty results.
     */
    private Handler handler;
    private ImgSelConfig imgSelConfig;

    /**
     * Stores the footer state and redraws the last item. Codes used: 10001 when isEnd is false,
     * 10002 after an empty fallback load, and 10003 at the end of the list, which also stops
     * scroll paging. Does nothing before initData creates the adapter.
     */
    private void updateFooter(int footerType) {
        if (adapter != null) {
            final int lastPosition = layoutManager.getItemCount() - 1;
            adapter.setFooterType(footerType);
            adapter.notifyItemChanged(lastPosition);
        }
    }

    private void loadFromCache() {
        // Passes type 1 with the current bounds; the rows come back through onDataLoaded.
        cache.refreshDynamics(1, startTime, endTime);
    }

    /**
     * Fetches dynamics newer than startTime. On code 0 it adopts the server's startTime, saves it
     * with -1L as the end bound, and gives the response to the cache as type 2, which onDataLoaded
     * treats as a replacement that clears dataList.
     */
    private void loadNewer() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("deviceId", DeviceUtils.getDeviceId2());
        params.put("startTime", startTime);

        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.renewMomentsUrl, params, CommunityResponse.class, new ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // Undoes the flag and spinner that onRequest set.
                loading = false;
                communityRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    CommunityResponse response = (CommunityResponse) result;
                    if (response.getCode() == 0) {
                        // startTime is set before the cache call; onDataLoaded may move it again
                        // to the first returned item's creation time.
                        startTime = response.getStartTime();
                        cache.saveTimeline(startTime, -1L);
                        cache.applyServerResponse(2, startTime, endTime, response);
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                loading = true;
                communityRefresh.setRefreshing(true);
            }
            
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showToast(activity, "刷新失败");
                loading = false;
                communityRefresh.setRefreshing(false);
            }
        }, getClass().getSimpleName());
    }

    /**
     * Full reload without bounds. onRequest clears both times and dataList before the request goes
     * out, and a code 0 response stores both returned bounds and gives the response to the cache
     * as type 0.
     */
    private void loadLatest() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("deviceId", DeviceUtils.getDeviceId2());

        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.newMomentsUrl, params, CommunityResponse.class, new ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                hideLoading();
                loading = false;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    CommunityResponse response = (CommunityResponse) result;
                    if (response.getCode() == 0) {
                        startTime = response.getStartTime();
                        endTime = response.getEndTime();
                        cache.saveTimeline(startTime, endTime);
                        cache.applyServerResponse(0, startTime, endTime, response);
                    } else {
                        ToastUtil.showToast(activity, response.getErrorinfo());
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                showLoading();
                loading = true;
                // With startTime at 0, a refresh during this request or after it fails runs
                // loadLatest again rather than loadNewer.
                startTime = 0;
                endTime = 0;
                dataList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showToast(activity, "加载失败");
                hideLoading();
                loading = false;
            }
        }, getClass().getSimpleName());
    }

    /**
     * Pages backward from endTime. Success saves only the new end bound, with -1L as the start,
     * and passes type 3 with the old and new end; a null result, a nonzero code or a network
     * failure falls back to onLoadFailed.
     */
    private void loadOlder() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("deviceId", DeviceUtils.getDeviceId2());
        params.put("endTime", endTime);

        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.moreMomentsUrl, params, CommunityResponse.class, new ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loading = false;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    CommunityResponse response = (CommunityResponse) result;
                    if (response.getCode() == 0) {
                        cache.saveTimeline(-1L, response.getEndTime());
                        cache.applyServerResponse(3, endTime, response.getEndTime(), response);
                    } else {
                        onLoadFailed();
                    }
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                loading = true;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                onLoadFailed();
            }
        }, getClass().getSimpleName());
    }

    private void onLoadFailed() {
        // Passes type 4 with endTime and 0L; if onDataLoaded then gets no rows, it shows the
        // network error and the 10002 footer.
        cache.refreshDynamics(4, endTime, 0L);
    }

    @Override
    public void onDataLoaded(int type, ArrayList<CommunityDynamicBean> list, boolean isEnd) {
        if (list == null || list.size() == 0) {
            if (type == 4) {
                Message message = new Message();
                message.what = -1;
                handler.sendMessage(message);
            } else if (type == 3) {
                Message message = new Message();
                message.what = 99;
                handler.sendMessage(message);
            }

            return;
        }

        // Type 2 replaces the list, so the newest bound is read from its first item; every other
        // type appends, so the oldest bound is read from the last item.
        if (type == 2){
            dataList.clear();
            startTime = list.get(0).getCreatedDate();
        } else {
            endTime = list.get(list.size() - 1).getCreatedDate();
        }
        
        dataList.addAll(list);

        Message message = new Message();
        message.what = type;
        // isEnd is boxed into obj; the handler unboxes it for types 0 to 4 to choose footer 10003
        // or 10001.
        message.obj = isEnd;
        handler.sendMessage(message);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        layoutManager = new LinearLayoutManager(getActivity());
        communityRv.setLayoutManager(layoutManager);
        communityRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle(R.string.tab_main_community);

        imgSelConfig = ImgSelHelper.buildConfig(getActivity(), true, true, false);

        dataList = new ArrayList<>();
        adapter = new CommunityRecyclerAdapter(getActivity(), communityRv, dataList);
        communityRv.setAdapter(adapter);
        communityRv.setItemAnimator(new DefaultItemAnimator());

        cache = new CommunityDao(getActivity());
        cache.setCallback(this);
        dynamicOperator = new CommunityActionHelper(getActivity());
        
        // With cached dynamics the saved bounds are restored and the rows come from the cache
        // without a network call; otherwise a full server load starts.
        if (cache.hasDynamics()) {
            // Index 0 is the start bound and index 1 the end bound.
            final long[] timeline = cache.getTimelineBounds();
            startTime = timeline[0];
            endTime = timeline[1];
            loadFromCache();
        } else {
            loadLatest();
        }

        // Built without a Looper argument, the handler binds to the looper of the thread running
        // initData, and handleMessage runs there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        // -1 only comes from an empty type 4 result.
                        ToastUtil.showNetworkError(activity);
                        updateFooter(10002);
                        break;
                    case 99: // 所有数据加载完
                        updateFooter(10003);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        adapter.notifyDataSetChanged();
                        // Safe to unbox only because onDataLoaded sets obj for every non-empty
                        // result; the -1 and 99 messages carry none and never reach this case.
                        boolean isEnd = (boolean)msg.obj;
                        updateFooter(isEnd ? 10003 : 10001);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        EventBus.getDefault().register(this);

        communityRefresh.setOnRefreshListener(this);
        fab.attachToRecyclerView(communityRv);
        communityRv.addOnScrollListener(new GlideLoadPauseOnScrollListener(getActivity(), true, true));
        communityRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Once the footer is 10003, paging stays off until a load sets another footer.
                if (!loading && adapter.getFooterType() != 10003) {
                    // True when the last item is on screen: with 20 items, first visible 15 and 5
                    // visible, 15 + 5 >= 20 starts loadOlder.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        // 滑动到最底部，且没有到列表最末尾
                        loadOlder();
                    }
                }
            }
        });
        
        adapter.setListener(new BaseRecyclerAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View itemView, Object object, int position) {
                CommunityDynamicBean bean = (CommunityDynamicBean)object;
                if (bean != null){
                    activity.startActivity(new Intent(activity, CommunityContentDetailActivity.class)
                            .putExtra("objectId", bean.getObjectId())
                            .putExtra("communityListPosition", position));
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, Object object, int position) {
                if (object != null && object instanceof CommunityDynamicBean) {
                    CommunityDynamicBean dynamicBean = (CommunityDynamicBean)object;
                    // Only the author, matched by sid, gets the delete menu, whose action name
                    // delete_dynamic is the one the CommentItem handler removes rows for;
                    // returning true consumes the press.
                    if (dynamicBean.getAuthorId().equals(MyCarApplication.getInstance().getUserInfo().getSid())) {
                        // 自己的动态
                        dynamicOperator.showDeleteMenu("delete_dynamic", dynamicBean.getObjectId(), position, false);
                        return true;
                    }
                }
                
                return false;
            }
        });
    }
    
    /**
     * 滑动到列表顶部
     */
    public void scrollToTop() {
        communityRv.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 is the request code the fab click passes to ImgSelActivity.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Picked image paths come back under the result key; a missing or empty list opens
                // nothing.
                final ArrayList<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    ReleaseMessageActivity.start(getActivity(), pathList);
                }
            }
        }
    }

    @OnClick(R.id.fab)
    public void onClick(View view) {
        ImgSelActivity.startForResult(this, imgSelConfig, 202);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpHolder event) {
        loadLatest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentItem bean) {
        // Items flagged as selected are ignored.
        if (dataList == null || bean == null || bean.isSelected()) {
            return;
        }

        // CommentItem fields are reused: userName carries the action, content the comment id, and
        // position the index into dataList, which must be in range because get runs before the
        // switch; a null action would make the string switch throw.
        String action = bean.getUserName();
        String commentId = bean.getContent();
        int position = bean.getPosition();
        CommunityDynamicBean dynamicBean = dataList.get(position);

        switch (action) {
            case "add_comment":        // 添加评论
                CommunityDynamicComment comment = bean.getComment();
                if (comment == null) {
                    return;
                }
                
                // 更新 dataList
                CommunityDynamicComment[] result;
                CommunityDynamicComment[] commentsList = dynamicBean.getCommentsList();
                // A missing array becomes a one-element array; otherwise the old comments are
                // copied and the new one appended, so two comments become three and commentNum
                // goes from 2 to 3.
                if (commentsList == null) {
                    // 当前没有评论
                    result = new CommunityDynamicComment[]{ comment };
                } else {
                    List<CommunityDynamicComment> commentList = new ArrayList<>();
                    for (CommunityDynamicComment temp : commentsList) {
                        commentList.add(temp);
                    }
                    commentList.add(comment);
                    result = commentList.toArray(new CommunityDynamicComment[commentList.size()]);
                }
                
                dynamicBean.setCommentsList(result);
                dynamicBean.setCommentNum(dynamicBean.getCommentNum() + 1);

                // Only a holder that is laid out is rebound here; an off-screen row gives null and
                // shows the new comments from dataList when it is next bound.
                RecyclerView.ViewHolder viewHolder = communityRv.findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder instanceof RecyclerHolder && viewHolder instanceof CommunityRecyclerViewHolder) {
                    CommunityRecyclerViewHolder holder = (CommunityRecyclerViewHolder)viewHolder;
                    holder.bindComments(position);
                }
                break;
            case "update_like":        // 点赞/取消点赞
                if (dynamicBean != null) {
                    boolean isLiked = dynamicBean.isLiked();
                    int likeNum = dynamicBean.getLikeNum();
                    if (isLiked) {
                        // 取消点赞
                        dynamicBean.setLiked(false);
                        // The count stops at 0 when unliking.
                        if (likeNum > 0) {
                            dynamicBean.setLikeNum(likeNum - 1);
                        }
                    } else {
                        // 点赞
                        dynamicBean.setLiked(true);
                        dynamicBean.setLikeNum(likeNum + 1);
                    }

                    viewHolder = communityRv.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null && viewHolder instanceof RecyclerHolder && viewHolder instanceof CommunityRecyclerViewHolder) {
                        CommunityRecyclerViewHolder holder = (CommunityRecyclerViewHolder)viewHolder;
                        holder.bindPraise(position);
                    }
                }
                break;
            case "add_dynamic":        // 添加动态
                // Added dynamics need no change to the list here.
                break;
            case "delete_dynamic":    // 删除动态
                dataList.remove(dataList.get(position));
                adapter.notifyItemRemoved(position);
                // Rows after the removed one move up by one, so they are rebound from position
                // onward to refresh the positions they were bound with.
                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                break;
            case "delete_comment":    // 删除评论
                if (dynamicBean != null) {
                    commentsList = dynamicBean.getCommentsList();
                    if (commentsList != null && commentsList.length > 0) {
                        List<CommunityDynamicComment> commentList = new ArrayList<>();
                        for (CommunityDynamicComment temp : commentsList) {
                            // Every comment with the given id is dropped, while commentNum falls
                            // by one and never below 0.
                            if (!temp.getObjectId().equals(commentId)) {
                                commentList.add(temp);
                            }
                        }
                        
                        result = commentList.toArray(new CommunityDynamicComment[commentList.size()]);
                        dynamicBean.setCommentsList(result);

                        if (dynamicBean.getCommentNum() > 0) {
                            dynamicBean.setCommentNum(dynamicBean.getCommentNum() - 1);
                        }

                        // The whole row is rebound, unlike the add and like cases, which rebind
                        // one part of a visible holder.
                        adapter.notifyItemChanged(position);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A positive startTime means a timeline exists, so only newer dynamics are fetched; after
        // loadLatest zeroes it, the next refresh repeats the full load.
        if (startTime > 0) {
            loadNewer();
        } else {
            loadLatest();
        }
    }
}
