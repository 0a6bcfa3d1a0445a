/*
 * Keeps a copy of the nearest pinned item drawn at the top of a RecyclerView while the list
 * scrolls; PinnedChecker callbacks, registered per view type, decide which items pin. onDraw finds
 * the pinned position at or above the first visible child, rebuilds a detached header view when
 * that position changes, works out how far the next pinned item pushes it up and clips list
 * drawing below it. onDrawOver then draws the header with the offset and clip set in onDraw, so it
 * relies on onDraw running first in each frame.
 */
package cn.taltatra.mycar.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * implement pinned header for list(RecyclerView)
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * View types without a checker never pin.
     */
    private final SparseArray<PinnedChecker> pinnedCallbacks = new SparseArray<>();

    private RecyclerView.Adapter adapter;
    private View headerView;
    private Rect clipRect;

    /**
     * Only whole-data changes are observed; they make the next updateAdapter drop the cached
     * header.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
        }
    };

    private boolean dataChanged;
    private int headerTop;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private void reset() {
        pinnedPosition = RecyclerView.NO_POSITION;
        headerView = null;
    }

    /**
     * On a new adapter or a data change the observer moves from the old adapter to the new one and
     * the header is reset so it is rebuilt.
     */
    private void updateAdapter(RecyclerView list) {
        RecyclerView.Adapter newAdapter = list.getAdapter();
        if (adapter != newAdapter || dataChanged) {
            reset();

            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }

            adapter = newAdapter;

            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
            }
        }
    }

    /**
     * Walks backwards to the nearest pinned position; e.g. with pinned items at 0 and 5, from 7
     * checks 7, 6, 5 and returns 5. Returns -1 when none is found or from is out of range.
     */
    private int findHeaderPosition(RecyclerView list, int from) {
        if (from > adapter.getItemCount() || from < 0) {
            return -1;
        }

        int headerPosition = from;
        while (headerPosition >= 0 && !isPinnedAt(list, headerPosition, adapter.getItemViewType(headerPosition))) {
            headerPosition--;
        }

        return headerPosition;
    }

    private boolean isPinnedChild(RecyclerView list, View child) {
        int position = list.getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION) {
            int viewType = adapter.getItemViewType(position);
            return isPinnedAt(list, position, viewType);
        }

        return false;
    }

    private void updateHeader(RecyclerView list) {
        updateAdapter(list);

        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }

        View firstView = layoutManager.getChildAt(0);
        int from = ((RecyclerView.LayoutParams) firstView.getLayoutParams()).getViewAdapterPosition();
        int pos = findHeaderPosition(list, from);
        if (pos < 0) {
            reset();
        }
        // A fresh view holder is created and bound outside the list only when the pinned position
        // changes, so it never becomes a list child.
        if (pos >= 0 && pinnedPosition != pos) {
            pinnedPosition = pos;

            int type = adapter.getItemViewType(pos);
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(list, type);
            adapter.bindViewHolder(viewHolder, pos);
            headerView = viewHolder.itemView;
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(layoutParams);
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth() - list.getPaddingLeft()
                    - list.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec;
            int height = layoutParams.height;
            int mode = View.MeasureSpec.getMode(height);
            int maxHeight = View.MeasureSpec.getSize(height);
            // The layout height is read as a measure spec and capped at the list's inner height;
            // e.g. 100 px in an 800 px list gives EXACTLY 100, while 1000 px gives EXACTLY 800.
            if (mode == View.MeasureSpec.UNSPECIFIED)
                mode = View.MeasureSpec.EXACTLY;
            int h = list.getHeight() - list.getPaddingTop() - list.getPaddingBottom();
            if (maxHeight <= h)
                h = maxHeight;
            heightSpec = View.MeasureSpec.makeMeasureSpec(h, mode);

            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }

    }

    private boolean isPinnedAt(RecyclerView list, int position, int viewType) {
        PinnedChecker listener = pinnedCallbacks.get(viewType);
        return listener != null && listener.isPinned(list, position);
    }

    /**
     * A later call for the same view type replaces the earlier checker.
     */
    public void registerCallback(int viewType, PinnedChecker callback) {
        pinnedCallbacks.put(viewType, callback);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        updateHeader(parent);
        if (headerView != null) {
            int checkX = c.getWidth() / 2;
            // The header was laid out at top 0, so this probes the child just below the header's
            // bottom edge.
            int checkY = headerView.getTop() + headerView.getHeight() + 1;

            View uncoverChild = parent.findChildViewUnder(checkX, checkY);

            if (isPinnedChild(parent, uncoverChild)) {
                // A pinned item under the header pushes it up: with a 50 px header and that item's
                // top at 30, headerTop becomes -20.
                headerTop = uncoverChild.getTop() - headerView.getHeight();
            } else {
                headerTop = 0;
            }

            // Clipping the top away keeps list content from being drawn under the header.
            clipRect = c.getClipBounds();
            clipRect.top = headerTop + headerView.getHeight();
            c.clipRect(clipRect);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView != null) {
            c.save();

            // Restores the area above the header clipped out in onDraw, then draws the header
            // shifted by headerTop.
            clipRect.top = 0;
            c.clipRect(clipRect, Region.Op.UNION);
            c.translate(0, headerTop);
            headerView.draw(c);

            c.restore();
        }
    }

    public interface PinnedChecker {
        boolean isPinned(RecyclerView list, int position);
    }
}
