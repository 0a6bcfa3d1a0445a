/*
 * Lists community posts and always ends the list with one extra footer row. getItemCount adds one
 * to the bean count, and getItemViewType gives the last row the footer type set through
 * setFooterType. createHolder maps type 1 to a post holder, the footer type to a footer holder and
 * any other type to an empty-state holder. fillHolder casts each bean to CommunityDynamicBean and
 * passes it through bindBean to the holder's bind.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.viewhold.CommunityRecyclerViewHolder;
import cn.taltatra.mycar.viewhold.EmptyViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerFooterViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerHolder;

import java.util.ArrayList;

public class CommunityRecyclerAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Starts at 0; since post rows use type 1, a footer type of 1 would make createHolder build
     * post holders for the footer.
     */
    private int footerType;
    private ArrayList<CommunityDynamicBean> beans;

    public CommunityRecyclerAdapter(Context context, RecyclerView recyclerView, ArrayList<CommunityDynamicBean> beans) {
        super(recyclerView, beans, 0);
        this.context = context;
        this.beans = beans;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder;
        // Type 1 is checked first, so it wins even if the footer type is also 1.
        if (viewType == 1) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_community, parent, false);
            holder = new CommunityRecyclerViewHolder(context, view, this);
        } else if (viewType == getFooterType()) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_footer, parent, false);
            holder = new RecyclerFooterViewHolder(context, view, getFooterType());
        } else {
            // Reached for -1, which getItemViewType returns for the single row of an empty or null
            // list.
            holder = new EmptyViewHolder(context, LayoutInflater.from(context).inflate(R.layout.recycle_item_empty_layout, parent, false), this);
        }
        return holder;
    }

    public void bindBean(RecyclerHolder holder, CommunityDynamicBean bean, int position) {
        if (holder != null) {
            holder.bind(holder, bean, position);
        }
    }

    @Override
    public void fillHolder(RecyclerHolder recyclerHolder, Object bean, int position) {
        // A bean of another type throws ClassCastException here; null passes through to bind.
        CommunityDynamicBean discoverBean = (CommunityDynamicBean) bean;
        bindBean(recyclerHolder, discoverBean, position);
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 3 beans give 4 rows, with posts at 0 to 2 and the footer at 3; a null list
        // gives 1 row.
        return beans == null ? 1 : beans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With only one row, the footer branch is skipped. Example: 0 beans gives count 1, and
        // position 0 falls to size 0, returning -1 for the empty view.
        if (getItemCount() > 1 && position == getItemCount() - 1) {
            return getFooterType();
        } else {
            if (beans != null && position < beans.size()) {
                return 1;
            } else if (beans == null || beans.size() == 0) {
                return -1;
            }
        }
        // Fallback for any position not matched above.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
