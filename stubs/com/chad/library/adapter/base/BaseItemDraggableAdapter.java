// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): an adapter whose
// items are reordered by a long-press drag through ItemTouchHelper and ItemDragAndSwipeCallback.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemDragEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        // The helper is not kept here, whereas the library stores it so that a long press or a
        // toggle view can start the drag.
        itemDragEnabled = true;
    }

    /**
     * Used by ItemDragAndSwipeCallback: header, footer and empty rows never move.
     */
    public boolean isItemDraggable(RecyclerView.ViewHolder holder) {
        return itemDragEnabled && !isFixedViewType(holder.getItemViewType());
    }

    /**
     * Moves the dragged item one step at a time in the data list, then moves its row.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }
}
