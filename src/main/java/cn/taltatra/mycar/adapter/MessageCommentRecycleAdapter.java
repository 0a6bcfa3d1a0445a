/*
 * Shows comment replies followed by one footer row. getItemCount adds one row for the footer, and
 * getItemViewType gives the last row the footer type. createHolder builds a reply holder for type
 * 1 and a footer holder for every other type, so there is no separate empty-state row. fillHolder
 * passes each bean unchanged to the holder's bind.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.MessageCommentBean;
import cn.taltatra.mycar.viewhold.MessageCommentRecyclerViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerFooterViewHolder;
import cn.taltatra.mycar.viewhold.RecyclerHolder;

import java.util.ArrayList;

public class MessageCommentRecycleAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Starts at 0; if it were set to 1, the footer row would get a reply holder.
     */
    private int footerType;
    private ArrayList<MessageCommentBean> messages;

    public MessageCommentRecycleAdapter(Context context, RecyclerView recyclerView, ArrayList<MessageCommentBean> messages) {
        super(recyclerView, messages, 0);
        this.context = context;
        this.messages = messages;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_community_detail_reply, parent, false);
            holder = new MessageCommentRecyclerViewHolder(context, view, this);
        }else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_footer, parent, false);
            // The footer holder receives the footer type as it is at creation time.
            holder = new RecyclerFooterViewHolder(context, view, getFooterType());
        }
        return holder;
    }

    @Override
    public void fillHolder(RecyclerHolder recyclerHolder, Object bean, int position) {
        if (recyclerHolder != null) {
            recyclerHolder.bind(recyclerHolder, bean, position);
        }
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 2 messages give 3 rows, with the footer at position 2.
        return messages == null ? 1 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 0 messages there is one row; position 0 is not below size 0, so -1 is returned, and
        // createHolder turns it into a footer holder.
        if (getItemCount() > 1 && position == getItemCount() - 1) {
            return getFooterType();
        } else {
            if (position < messages.size()) {
                return 1;
            }else if (messages.size()==0){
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
