/*
 * Builds the community discover feed, picking a holder by each bean's type and letting the holder
 * bind itself. Types 0 to 5 map to banner, hot topics, liked owners list, a subtitle row, a
 * one-image post and a three-image post; any other type gets an empty placeholder. Binding runs
 * from the base class's fillHolder through bindDiscoverItem into the holder's own bind. One
 * RecycledViewPool is handed to every owners-list holder, so their nested lists can reuse views.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.viewhold.CommunityDiscoverBannerViewHolder;
import cn.taltatra.mycar.viewhold.CommunityDiscoverDynamicViewHolder;
import cn.taltatra.mycar.viewhold.CommunityDiscoverOwnerViewHolder;
import cn.taltatra.mycar.viewhold.CommunityDiscoverTopicViewHolder;
import cn.taltatra.mycar.viewhold.EmptyViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerHolder;

import java.util.ArrayList;

public class CommunityDiscoverRecyclerAdapter extends BaseRecyclerAdapter {

    private Context context2;
    private ArrayList<CommunityDiscoverBean> beans;
    /**
     * Created once per adapter and shared by all owners-list rows, so their inner lists reuse item
     * views instead of each keeping its own pool.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public CommunityDiscoverRecyclerAdapter(Context context2, RecyclerView recyclerView, ArrayList<CommunityDiscoverBean> beans) {
        super(recyclerView, beans, 0);
        this.context2 = context2;
        // The same list given to the base class is kept here, so item count and view type read the
        // same data.
        this.beans = beans;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerHolder viewHolder;
        switch (viewType) {
            case 0:
                //banner
                View view0 = LayoutInflater.from(context2).inflate(R.layout.item_community_discover_banner, parent, false);
                viewHolder = new CommunityDiscoverBannerViewHolder(context2, view0, this);
                break;
            case 1:
                //追切话题
                View view1 = LayoutInflater.from(context2).inflate(R.layout.item_community_discover_topic, parent, false);
                viewHolder = new CommunityDiscoverTopicViewHolder(context2, view1, this);
                break;
            case 2:
                //喜欢的车主
                View view2 = LayoutInflater.from(context2).inflate(R.layout.item_community_discover_owner_list, parent, false);
                viewHolder = new CommunityDiscoverOwnerViewHolder(context2, view2, recycledViewPool, this);
                break;
            case 3:
                //喜欢的动态
                View ownerView = LayoutInflater.from(context2).inflate(R.layout.item_community_sub_title, parent, false);
                // The subtitle row reuses EmptyViewHolder with the sub-title layout.
                viewHolder = new EmptyViewHolder(context2, ownerView, this);
                break;
            case 4:
                //只有一列图片的动态
                View oneView = LayoutInflater.from(context2).inflate(R.layout.item_community_discover_dynamic_left, parent, false);
                // Types 4 and 5 use the same holder class and differ only in the layout they
                // inflate.
                viewHolder = new CommunityDiscoverDynamicViewHolder(context2, oneView, this);
                break;
            case 5:
                //有三列图片的动态
                View threeView = LayoutInflater.from(context2).inflate(R.layout.item_community_discover_dynamic_right, parent, false);
                viewHolder = new CommunityDiscoverDynamicViewHolder(context2, threeView, this);
                break;
            default:
                //默认是空帖子
                View view = LayoutInflater.from(context2).inflate(R.layout.recycle_item_empty_layout, parent, false);
                viewHolder = new EmptyViewHolder(context2, view, this);
                break;
        }
        return viewHolder;
    }

    public void bindDiscoverItem(RecyclerHolder holder, CommunityDiscoverBean data, int position){
        if(holder!=null) {
            // A null holder is skipped; otherwise the holder binds itself, receiving itself, the
            // bean and the position.
            holder.bind(holder, data, position);
        }
    }

    @Override
    public void fillHolder(RecyclerHolder holder, Object item, int position) {
        // Items are cast, so the list must hold only CommunityDiscoverBean.
        bindDiscoverItem(holder, (CommunityDiscoverBean) item, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return beans.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation goes straight to createHolder, so every view type gets a holder, with unknown
        // types falling to the empty placeholder.
        return createHolder(parent, viewType);
    }
}
