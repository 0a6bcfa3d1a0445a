package cn.taltatra.mycar.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.MessageCommentRecycleAdapter;
import cn.taltatra.mycar.bean.MessageCommentBean;
import cn.taltatra.mycar.bean.MessageCommentResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Comments and likes on the user's moments, newest first. Pull to refresh reloads from the top;
 * scrolling to the end loads the page older than endTime.
 */
public class MessageCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_ly)
    SwipeRefreshLayout swipeRefreshLy;
    @BindView(R.id.empty_Iv)
    ImageView emptyIv;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    @BindView(R.id.empty_Btn)
    Button emptyBtn;
    @BindView(R.id.comment_empty)
    LinearLayout commentEmpty;

    private ArrayList<MessageCommentBean> messages = new ArrayList<>();
    private MessageCommentRecycleAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * 0 asks for the newest page.
     */
    private long endTime;
    private boolean loading;

    public MessageCommentFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_comment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        emptyIv.setImageResource(R.mipmap.icon_notice_none);
        emptyTip.setText("暂时还没有评论");
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MessageCommentRecycleAdapter(getActivity(), recyclerView, messages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadComments(true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        swipeRefreshLy.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑到底部且还有更早的评论时加载下一页
                if (!loading && adapter.getFooterType() == 10001
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadComments(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadComments(true);
    }

    /**
     * refresh starts again from the newest page and replaces the list.
     */
    private void loadComments(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("endTime", refresh ? 0 : endTime);
        loading = true;
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.messageCommentUrl, params, MessageCommentResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                swipeRefreshLy.setRefreshing(false);
                MessageCommentResponse response = (MessageCommentResponse) result;
                if (response == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.getErrorinfo());
                    return;
                }
                if (refresh) {
                    messages.clear();
                }
                if (response.getCommentList() != null) {
                    messages.addAll(response.getCommentList());
                }
                endTime = response.getEndTime();
                adapter.setFooterType(response.isEnd() ? 10003 : 10001);
                adapter.notifyDataSetChanged();
                commentEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                swipeRefreshLy.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                loading = false;
                swipeRefreshLy.setRefreshing(false);
                adapter.setFooterType(10002);
                adapter.notifyDataSetChanged();
            }
        }, getClass().getSimpleName());
    }

    /**
     * 空页面的按钮：重新加载
     */
    public void onClick() {
        loadComments(true);
    }
}
