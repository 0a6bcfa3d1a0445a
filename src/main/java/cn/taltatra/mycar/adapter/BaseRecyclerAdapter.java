/*
 * Base RecyclerView adapter for one item layout. Subclasses inflate the holder in createHolder and
 * fill it in fillHolder. On every bind, the adapter calls fillHolder with the item at that
 * position and then attaches click and long-click listeners that pass the view, item and position
 * to one shared ItemEventListener. The data list is held by the adapter and is used both for the
 * count and for the item lookups.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.taltatra.mycar.viewhold.RecyclerHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * ItemView 事件监听接口
     */
    public interface ItemEventListener {
        /**
         * ItemView 点击
         *
         * @param view     view
         * @param data     数据
         * @param position 位置
         */
        void onItemClick(View view, Object data, int position);

        /**
         * ItemView 长按监听，返回值记得注意是否消耗长按事件
         *
         * @param view     view
         * @param data     数据
         * @param position 位置
         * @return 返回true表明消耗这个事件，将不再向下传导
         */
        boolean onItemLongClick(View view, Object data, int position);
    }

    //-----------------------------------------------------------------------------------------------------

    private ItemEventListener listener;

    //-----------------------------------------------------------------------------------------------------

    /**
     * 数据源
     */
    protected List<T> dataList;

    /**
     * ItemViewLayoutId
     */
    protected final int layoutId;

    /**
     * 上下文对象
     */
    protected Context context;

    //-----------------------------------------------------------------------------------------------------

    /**
     * 初始化一个RecyclerViewAdapter
     *
     * @param layoutId     item布局layout资源Id
     */
    public BaseRecyclerAdapter(RecyclerView recyclerView, Collection<T> initData, int layoutId)
    {
        // A null collection becomes an empty list, so getItemCount returns 0 instead of throwing.
        if (initData == null) {
            initData = new ArrayList<>();
        }
        // A List is kept by reference, so later changes by the caller appear here once notified.
        // Any other collection is copied into a new ArrayList in its iteration order.
        if (initData instanceof List) {
            dataList = (List) initData;
        } else {
            // 全部拷贝过来
            dataList = new ArrayList(initData);
        }
        this.layoutId = layoutId;
        // The context is taken from the RecyclerView, so recyclerView must not be null even when
        // initData is.
        this.context = recyclerView.getContext();
    }

    public View.OnClickListener createItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                // The position is captured when the listener is created at bind time. If the list
                // has shrunk since then, the listener receives null data instead of throwing.
                if (listener != null && v != null) {
                    listener.onItemClick(v,
                            position < dataList.size() ? dataList.get(position) : null,
                            position);
                }
            }
        };
    }

    /**
     * 根据布局文件生成ViewHold
     */
    public abstract RecyclerHolder createHolder(ViewGroup parent, int viewType);

    /**
     * One listener serves all items, and setting a new one replaces the old. Listeners that are
     * already attached read this field at click time, so they pick up the change without a rebind.
     */
    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * 根据ViewHolder写getView中一样填充数据
     */
    public void bindItemView(RecyclerHolder holder, int position) {
        if (holder != null) {
            // fillHolder runs before the listeners are set. It receives null data when position is
            // outside the list.
            fillHolder(holder, position < dataList.size() ? dataList.get(position) : null, position);
            holder.itemView.setOnClickListener(createItemClickListener(position));
            holder.itemView.setOnLongClickListener(createItemLongClickListener(position));
        }
    }

    /**
     * 填充childView
     */
    public abstract void fillHolder(RecyclerHolder holder, T data, int position);

    /**
     * 创建item控件长按监听器
     */
    public View.OnLongClickListener createItemLongClickListener(final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener, or a null view, this returns true, so the long press is
                // consumed and does nothing. Otherwise the listener's return value decides.
                return listener == null || v == null
                        || listener.onItemLongClick(v, position < dataList.size() ? dataList.get(position) : null, position);
            }
        };
    }

    /**
     * 获取数据个数
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast assumes that createHolder always returns a RecyclerHolder, which its return
        // type guarantees.
        RecyclerHolder holder = (RecyclerHolder) viewHolder;
        bindItemView(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final RecyclerHolder holder = createHolder(viewGroup, viewType);
        return holder;
    }
}
