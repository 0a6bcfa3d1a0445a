/*
 * Binds the discover list's topic grid. The constructor sets up a two-column RecyclerView once,
 * and each bind with a non-empty divide list gives it a new CommunityDiscoverAdapter. Tapping a
 * topic opens CommunityActivity with that topic's url and title.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityActivity;
import cn.taltatra.mycar.adapter.CommunityDiscoverAdapter;
import cn.taltatra.mycar.bean.CommunityDiscoverBannerBean;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.view.RecyItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CommunityDiscoverTopicViewHolder extends RecyclerHolder {
    /**
     * Filled by CommunityDiscoverTopicViewHolder_ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    @BindView(R.id.recy_top)
    RecyclerView recyTop;

    private Context mContext;
    private List<CommunityDiscoverBannerBean> topicBeans;

    public CommunityDiscoverTopicViewHolder(Context context, View itemView,
                                            RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
        ButterKnife.bind(this, itemView);
        this.mContext = context;
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyTop.setLayoutManager(manager);
        // Added once here, since each addItemDecoration call stacks another decoration on the
        // list.
        recyTop.addItemDecoration(new RecyItemDecoration(25, 2));
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        if (null != holder && null != item && item instanceof CommunityDiscoverBean) {
            CommunityDiscoverBean discoverBean = (CommunityDiscoverBean) item;

            topicBeans = discoverBean.getDivideList();
            // Final local copy for the click listener, so each adapter's taps keep the list it was
            // built with even after a later bind replaces topicBeans.
            final List<CommunityDiscoverBannerBean> beans = topicBeans;
            // A null or empty list leaves the previous adapter in place.
            if (null != topicBeans && topicBeans.size() != 0) {
                CommunityDiscoverAdapter adapter = new CommunityDiscoverAdapter(topicBeans, mContext);
                recyTop.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Indexes the list bound with this adapter directly (0-based). The
                        // bean's url is passed as the "type" extra.
                        String id = beans.get(position).getUrl();
                        String title = beans.get(position).getTitle();
                        mContext.startActivity(new Intent(mContext, CommunityActivity.class)
                                .putExtra("type", id).putExtra("title", title));
                    }
                });
            }
        }
    }
}
