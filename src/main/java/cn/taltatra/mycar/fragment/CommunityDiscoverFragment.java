/*
 * Shows the community discover feed as a two-column grid that can be pulled to refresh. loadData
 * posts the user's sid and token to the discover index endpoint and flattens the response into
 * beanList. The flattened order is a banner row, a divide row and a hot-member row, each only when
 * its list has items, then a header row followed by one cell per hot moment. The adapter was built
 * on beanList itself, so every change to it ends in notifyDataSetChanged. The first load runs from
 * initData; swipe refreshes and NoOpBean events run it again with refresh set, which clears the
 * old rows first.
 */
package cn.taltatra.mycar.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.adapter.BaseRecyclerAdapter;
import cn.taltatra.mycar.adapter.CommunityDiscoverRecyclerAdapter;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.bean.CommunityDiscoverData;
import cn.taltatra.mycar.bean.CommunityDiscoverResponse;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.event.NoOpBean;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.GlideLoadPauseOnScrollListener;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityDiscoverFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.community_Rv)
    RecyclerView communityRv;
    @BindView(R.id.community_refresh)
    SwipeRefreshLayout communityRefresh;
    
    /**
     * Shared with the adapter, which was built on this same list; loadData mutates it in place and
     * then notifies, rather than handing over a new list.
     */
    private ArrayList<CommunityDiscoverBean> beanList;
    private CommunityDiscoverRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;
    
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Two spans per row; the span lookup set in initData decides which items take one span and
        // which take both.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        communityRv.setLayoutManager(layoutManager);
        communityRv.setItemAnimator(new DefaultItemAnimator());
        communityRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_discover;
    }
    
    @Override
    protected void initData() {
        super.initData();
        // The list and adapter are created here, and initListeners sets the adapter's listener, so
        // this has to run before initListeners; it also dereferences layoutManager, so initViews
        // must have run.
        beanList = new ArrayList<>();
        adapter = new CommunityDiscoverRecyclerAdapter(getActivity(), communityRv, beanList);
        communityRv.setAdapter(adapter);
        
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items whose view type is 4 or 5 take one of the two columns; every other type
                // spans the full row.
                int viewType = adapter.getItemViewType(position);
                if (viewType == 4 || viewType == 5) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        
        loadData(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Needed so onEventMainThread receives NoOpBean posts; onDestroy undoes it.
        EventBus.getDefault().register(this);

        communityRefresh.setOnRefreshListener(this);
        communityRv.addOnScrollListener(new GlideLoadPauseOnScrollListener(getActivity(), true, true));

        adapter.setListener(new BaseRecyclerAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View itemView, Object object, int position) {
                // Only bean types 4 and 5 ever get a CommunityDynamicBean in loadData, so banner,
                // divide, member and header rows are ignored and getCommunityDynamicBean is only
                // read where it was set.
                CommunityDiscoverBean bean = (CommunityDiscoverBean)object;
                if (bean != null && (bean.getType() == 4 || bean.getType() == 5)){
                    activity.startActivity(new Intent(activity, CommunityContentDetailActivity.class)
                            .putExtra("objectId", bean.getCommunityDynamicBean().getObjectId())
                            .putExtra("communityDiscoverListPosition", position));
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, Object object, int position) {
                // Returning false leaves long presses unconsumed.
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
    public void onDestroy() {
        // Unregistering before super.onDestroy stops NoOpBean posts from reaching the fragment
        // once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * refresh selects the pull-to-refresh spinner instead of the loading view, and makes onSuccess
     * clear beanList before adding; without it the new rows are appended to whatever is already
     * there.
     */
    private void loadData(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());

        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.discoverIndexUrl, params, CommunityDiscoverResponse.class, new ResultCallback() {
            @Override
            public void onStart() {
                // Undoes whichever indicator onRequest turned on, chosen by the same refresh flag.
                super.onStart();
                if (refresh) {
                    communityRefresh.setRefreshing(false);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    CommunityDiscoverResponse response = (CommunityDiscoverResponse) result;
                    // A nonzero code leaves beanList untouched and shows the server's error text.
                    if (response.getCode() == 0) {
                        if (refresh) {
                            // Cleared only after a code 0 response, so a failed refresh keeps the
                            // old rows on screen.
                            beanList.clear();
                        }

                        CommunityDiscoverData data = response.getData();
                        // With refresh set and no data this notify shows an empty grid; on the
                        // first load the list was already empty.
                        if (data == null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        // Each section row is added only when its list has items, so bean types 0
                        // to 3 may be absent and every later position shifts up.
                        if (data.getBannerList() != null && data.getBannerList().size() > 0) {
                            CommunityDiscoverBean bean = new CommunityDiscoverBean();
                            bean.setType(0);
                            bean.setBannerList(data.getBannerList());
                            beanList.add(bean);
                        }

                        if (data.getDivideList() != null && data.getDivideList().size() > 0) {
                            CommunityDiscoverBean bean = new CommunityDiscoverBean();
                            bean.setType(1);
                            bean.setDivideList(data.getDivideList());
                            beanList.add(bean);
                        }

                        if (data.getHotMemberList() != null && data.getHotMemberList().size() > 0) {
                            CommunityDiscoverBean bean = new CommunityDiscoverBean();
                            bean.setType(2);
                            bean.setHotMemberList(data.getHotMemberList());
                            beanList.add(bean);
                        }

                        List<CommunityDynamicBean> hotMomentList = data.getHotMomentList();
                        if (hotMomentList != null && hotMomentList.size() > 0) {
                            // Type 3 is a header with no payload, added only when at least one
                            // moment follows it.
                            CommunityDiscoverBean headerBean = new CommunityDiscoverBean();
                            headerBean.setType(3);
                            beanList.add(headerBean);
                            for (int i = 0; i < hotMomentList.size(); i++) {
                                CommunityDiscoverBean bean = new CommunityDiscoverBean();
                                // Types alternate by index: three moments become 4, 5, 4, so the
                                // first two share a row and the third sits alone.
                                bean.setType(i % 2 == 0 ? 4 : 5);
                                bean.setCommunityDynamicBean(hotMomentList.get(i));
                                beanList.add(bean);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(activity, response.getErrorinfo());
                    }
                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                if (refresh) {
                    communityRefresh.setRefreshing(true);
                } else {
                    showLoading();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure leaves beanList and the adapter as they were.
                ToastUtil.showToast(activity, "加载失败");
            }
        }, getClass().getSimpleName());
    }

    /**
     * Any NoOpBean post reloads on the main thread with refresh set, replacing the current rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpBean noOpBean) {
        loadData(true);
    }
}
