/*
 * Shows one type of community post, named in the launching Intent, as a list that reloads on
 * pull-down and loads more when scrolled to the bottom, and keeps that list in step with changes
 * reported through EventBus. initData reads the type and title and starts the first load.
 * onRefresh and the scroll listener start later loads through the same loadDynamics method, which
 * pages by the endTime the server returns. Results go into dynamicList, which the adapter was
 * built with, and every change to it is followed by an adapter notification. CommentItem events
 * patch one post's comments or likes, or remove the post.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.BaseRecyclerAdapter;
import cn.taltatra.mycar.adapter.CommunityRecyclerAdapter;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.CommunityDynamicList;
import cn.taltatra.mycar.bean.CommunityDynamicListResponse;
import cn.taltatra.mycar.event.CommentItem;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.GlideLoadPauseOnScrollListener;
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

/**
 * 社区动态
 */
public class CommunityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Set by CommunityActivity_ViewBinding from the inflated layout and set back to null by its
   * unbind, so these are only usable between those two calls.
   */
  @BindView(R.id.community_Rv) RecyclerView communityRv;
  @BindView(R.id.community_refresh) SwipeRefreshLayout communityRefresh;
  @BindView(R.id.fab) FloatingActionButton fab;

  /**
   * type is sent as the request's type parameter on every load; title is only used for the
   * toolbar.
   */
  private String type, title;
  /**
   * Keeps the scroll listener from starting another load while a request is in flight: onRequest
   * sets it, and onStart and onFailure clear it.
   */
  private boolean isLoading;
  /**
   * Paging cursor sent with every request: it starts at 0, onRefresh resets it to 0, and each
   * successful load replaces it with the server's endTime so the next load-more continues from
   * there.
   */
  private long endTime;

  /**
   * Handed to the adapter when it is created; this activity changes it and then notifies the
   * adapter, so the two must not be allowed to disagree.
   */
  private ArrayList<CommunityDynamicBean> dynamicList;
  /**
   * Kept as a field because the scroll listener and updateFooter both read item counts from it.
   */
  private LinearLayoutManager layoutManager;
  private CommunityRecyclerAdapter adapter;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initLayout(R.layout.activity_community);
  }

  @Override protected void initView() {
    super.initView();

    // 设置列表布局样式
    layoutManager = new LinearLayoutManager(this);
    communityRv.setLayoutManager(layoutManager);

    // 设置刷新控件样式
    communityRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
        R.color.colorAccent, R.color.colorAccent);
    // 隐藏 FAB
    fab.setVisibility(View.GONE);
  }

  /**
   * Creates the adapter that initListener later dereferences, so this must run before
   * initListener; a missing "type" extra is sent to the server as null.
   */
  @Override protected void initData() {
    super.initData();

    type = getIntent().getStringExtra("type");
    title = getIntent().getStringExtra("title");
    setToolbarTitle(title);
    dynamicList = new ArrayList<>();
    adapter = new CommunityRecyclerAdapter(this, communityRv, dynamicList);
    communityRv.setAdapter(adapter);
    // 设置动画
    communityRv.setItemAnimator(new DefaultItemAnimator());
    // 0：首次加载
    loadDynamics(0);
  }

  /**
   * Registers for EventBus; onDestroy unregisters, so each register is paired with exactly one
   * unregister.
   */
  @Override protected void initListener() {
    super.initListener();

    // 注册 EventBus
    EventBus.getDefault().register(this);

    // 设置刷新监听
    communityRefresh.setOnRefreshListener(this);
    // 设置列表滑动加载监听
    communityRv.addOnScrollListener(new GlideLoadPauseOnScrollListener(this, true, true));
    // Runs on every scroll callback. For example, 6 visible children, first visible index 14 and
    // 20 items give 6 + 14 >= 20, so a load-more starts; isLoading and the footer type keep it
    // from firing again during that request or after the last page.
    communityRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 当前显示的条目数
        int visibleItemCount = layoutManager.getChildCount();
        // 所有条目的数量
        int totalItemCount = layoutManager.getItemCount();
        // 第一个可见条目的索引
        int firstVisiableItem = layoutManager.findFirstVisibleItemPosition();

        // 显示条目数 + 第一个可见条目索引 >= 所有条目数，即已拉到底部，没有正在加载，且没有全部加载完成（10003）
        if (!isLoading && adapter.getFooterType() != 10003 && visibleItemCount + firstVisiableItem >= totalItemCount) {
          // 2：加载更多
          loadDynamics(2);
        }
      }
    });
    // Opens the detail screen with the post's objectId and its adapter position.
    adapter.setListener(new BaseRecyclerAdapter.ItemEventListener() {
      @Override public void onItemClick(View view, Object data, int position) {
        CommunityDynamicBean dynamicBean = (CommunityDynamicBean) data;
        if (dynamicBean != null) {
          startActivity(new Intent(CommunityActivity.this, CommunityContentDetailActivity.class)
              .putExtra("objectId", dynamicBean.getObjectId())
              .putExtra("communityListPosition", position)
              .putExtra("isCommunityActivity", true));
        }
      }

      // Returns false, so long presses are not consumed.
      @Override public boolean onItemLongClick(View view, Object data, int position) {
        return false;
      }
    });
  }

  /**
   * Unregisters before super.onDestroy so no event reaches the activity while it is being torn
   * down.
   */
  @Override public void onDestroy() {
    // 解注册 EventBus
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * The event's userName is used as the action tag and its content as the id of the comment to
   * delete; its position indexes dynamicList directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(CommentItem data) {
    if (dynamicList == null || data == null) {
      return;
    }
    // Events that are not selected are ignored.
    if (data.isSelected()) {
      String tag = data.getUserName();
      String momentKey = data.getContent();
      int position = data.getPosition();
      // Read before the switch, so position must be a valid index into dynamicList for every tag,
      // including ones the default branch ignores.
      CommunityDynamicBean dynamicBean = dynamicList.get(position);
      switch (tag) {
        case "add_comment": {
          // 添加评论
          CommunityDynamicComment comment = data.getComment();
          if (comment == null) {
            return;
          }
          // The comments are an array, so adding one means copying into a list and back. For
          // example, 2 comments become a 3-element array and commentNum goes up by 1.
          CommunityDynamicComment[] comments = dynamicBean.getCommentsList();
          if (comments == null) {
            comments = new CommunityDynamicComment[]{comment};
          } else {
            List<CommunityDynamicComment> cs = new ArrayList<>();
            for (CommunityDynamicComment c : comments) {
              cs.add(c);
            }
            cs.add(comment);
            comments = cs.toArray(new CommunityDynamicComment[cs.size()]);
          }
          dynamicBean.setCommentsList(comments);
          dynamicBean.setCommentNum(dynamicBean.getCommentNum() + 1);
          // Only a row that is on screen has a holder; it is rebound in place, and for any other
          // row only the bean is updated.
          RecyclerView.ViewHolder holder = communityRv.findViewHolderForAdapterPosition(position);
          if (holder != null && holder instanceof RecyclerHolder && holder instanceof CommunityRecyclerViewHolder) {
            ((CommunityRecyclerViewHolder) holder).bindComments(position);
          }
          break;
        }
        case "delete_comment": {
          // 删除评论
          if (dynamicBean == null) {
            return;
          }
          CommunityDynamicComment[] comments = dynamicBean.getCommentsList();
          // Nothing to delete from a missing or empty array, so commentNum is left unchanged.
          if (comments == null || comments.length <= 0) {
            return;
          }
          // Keeps every comment whose objectId differs from momentKey; commentNum drops by one at
          // most and never below 0.
          List<CommunityDynamicComment> cs = new ArrayList<>();
          for (CommunityDynamicComment c : comments) {
            if (!c.getObjectId().equals(momentKey)) {
              cs.add(c);
            }
          }
          comments = cs.toArray(new CommunityDynamicComment[cs.size()]);
          dynamicBean.setCommentsList(comments);
          if (dynamicBean.getCommentNum() > 0) {
            dynamicBean.setCommentNum(dynamicBean.getCommentNum() - 1);
          }
          // 刷新该位置的 item
          adapter.notifyItemChanged(position);
          break;
        }
        case "update_like": {
          if (dynamicBean == null) {
            return;
          }
          // 更新点赞
          boolean liked = dynamicBean.isLiked();
          int likeNum = dynamicBean.getLikeNum();
          if (liked) {
            // 已经点赞
            dynamicBean.setLiked(false);
            if (likeNum > 0) {
              dynamicBean.setLikeNum(likeNum - 1);
            }
          } else {
            dynamicBean.setLiked(true);
            dynamicBean.setLikeNum(likeNum + 1);
          }
          RecyclerView.ViewHolder holder = communityRv.findViewHolderForAdapterPosition(position);
          if (holder != null && holder instanceof RecyclerHolder && holder instanceof CommunityRecyclerViewHolder) {
            ((CommunityRecyclerViewHolder) holder).bindPraise(position);
          }
          break;
        }
        case "delete_dynamic": {
          // 删除动态
          dynamicList.remove(dynamicList.get(position));
          adapter.notifyItemRemoved(position);
          adapter.notifyItemRangeChanged(position, adapter.getItemCount());
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * endTime must be reset before loadDynamics reads it, or the refresh would continue paging
   * instead of starting over.
   */
  @Override public void onRefresh() {
    // 重置 endTime
    endTime = 0;
    // 1：下拉刷新
    loadDynamics(1);
  }

  /**
   * 加载动态列表
   *
   * @param loadType 0：首次加载，1：下拉刷新，2：加载更多
   */
  private void loadDynamics(final int loadType) {
    // sid and token are read from the application's user info on every call, so they reflect the
    // current user.
    Map<String, Object> params = new HashMap<>();
    params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
    params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
    params.put("type", type);
    params.put("endTime", endTime);
    HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.discoverMomentListUrl,
        params,
        CommunityDynamicListResponse.class,
        new ResultCallback() {
          // Clears isLoading and hides the indicator started in onRequest: the full-screen loader
          // for a first load, the refresh spinner for a refresh. Load-more uses neither.
          @Override public void onStart() {
            super.onStart();
            isLoading = false;
            if (loadType == 0) {
              hideLoading2();
            } else if (loadType == 1) {
              communityRefresh.setRefreshing(false);
            }
          }

          // Results are applied only when code is 0; any other code shows errorinfo and leaves the
          // list and endTime as they were.
          @Override public void onSuccess(Object response) {
            if (response != null) {
              CommunityDynamicListResponse resp = (CommunityDynamicListResponse) response;
              if (resp.getCode() == 0) {
                // A refresh clears the list only once new data has arrived, so a failed refresh
                // keeps the old items; a first load already cleared it in onRequest.
                if (loadType == 1) {
                  dynamicList.clear();
                }
                // 保存请求到的数据
                CommunityDynamicList data = resp.getData();
                // 记录终止时间，在下次刷新或者加载使用
                endTime = data.getEndTime();
                dynamicList.addAll(data.getMomentList());
                // A full notify is used because a refresh may have replaced every item.
                adapter.notifyDataSetChanged();
                // 更新 footer：10003 已全部加载，10001 还有更多
                updateFooter(data.isEnd() ? 10003 : 10001);
              } else {
                ToastUtil.showToast(CommunityActivity.this, resp.getErrorinfo());
              }
            }
          }

          // Sets isLoading and starts the indicator that matches loadType.
          @Override public void onRequest(Request request) {
            super.onRequest(request);
            isLoading = true;
            if (loadType == 0) {
              showLoading2();
              dynamicList.clear();
            } else if (loadType == 1) {
              communityRefresh.setRefreshing(true);
            }
          }

          // Resets the same flag and indicators as onStart, so a failed request does not leave a
          // spinner running or block later loads.
          @Override public void onFailure(Request request, Exception e) {
            ToastUtil.showToast(CommunityActivity.this, "加载失败");
            isLoading = false;
            if (loadType == 0) {
              hideLoading2();
            } else if (loadType == 1) {
              communityRefresh.setRefreshing(false);
            }
          }
        }, getClass().getSimpleName());
  }

  /**
   * 更新 footer
   *
   * @param footerType footer 状态
   */
  private void updateFooter(int footerType) {
    // Treats the footer as the last item: with 21 items the item at position 20 is rebound to show
    // the new footer type.
    if (adapter != null) {
      int curPosition = layoutManager.getItemCount();
      adapter.setFooterType(footerType);
      adapter.notifyItemChanged(curPosition - 1);
    }
  }
}
