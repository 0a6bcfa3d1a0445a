/*
 * Binds the discover list's row of hot members. The constructor sets up a horizontal RecyclerView
 * once, and each bind with a non-empty member list gives it a new CommunityOwnerRecyclerAdapter.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CommunityOwnerRecyclerAdapter;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.bean.CommunityDiscoverOwnerBean;

import java.util.List;

public class CommunityDiscoverOwnerViewHolder extends RecyclerHolder {
    private CommunityOwnerRecyclerAdapter ownerAdapter;

    private Context mContext;
    private RecyclerView ownerList;
    private LinearLayoutManager layoutManager;

    public CommunityDiscoverOwnerViewHolder(Context context, View itemView,
                                            RecyclerView.RecycledViewPool viewPool,
                                            RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
        this.mContext = context;
        ownerList = (RecyclerView) itemView.findViewById(R.id.owner_list);
        // Uses the pool passed in by the caller, so item views can be reused across lists given
        // the same pool.
        ownerList.setRecycledViewPool(viewPool);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ownerList.setLayoutManager(layoutManager);
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        if (null != holder && null != item && item instanceof CommunityDiscoverBean) {
            CommunityDiscoverBean discoverBean = (CommunityDiscoverBean) item;

            // This local list shadows the ownerList field. Below, this.ownerList is the
            // RecyclerView and the bare name is the member list.
            List<CommunityDiscoverOwnerBean> ownerList = discoverBean.getHotMemberList();
            // A null or empty list leaves the adapter from the previous bind in place.
            if (null != ownerList && ownerList.size() > 0) {
                // A new adapter is built on every bind, so nothing carries over from the last
                // member list.
                ownerAdapter = new CommunityOwnerRecyclerAdapter(mContext, this.ownerList, ownerList);
                this.ownerList.setAdapter(ownerAdapter);
                this.ownerList.setItemAnimator(new DefaultItemAnimator());
            }
        }
    }
}
