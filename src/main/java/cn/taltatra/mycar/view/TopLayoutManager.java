/*
 * A LinearLayoutManager whose smooth scrolling brings the target item's start edge to the start of
 * the RecyclerView. By default the item would only scroll until it becomes visible.
 * smoothScrollToPosition builds a TopSmoothScroller for each request, and that scroller's
 * alignment rule decides the final offset.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TopLayoutManager extends LinearLayoutManager {

    public TopLayoutManager(Context context) {
        super(context);
    }

    public TopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TopLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,int position) {
        // A new scroller per call, since a smooth scroller targets a single position.
        TopSmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Overrides only the distance calculation and keeps LinearSmoothScroller's speed and
     * deceleration.
     */
    private static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // snapPreference is ignored and the item always aligns to the start. Example:
            // viewStart 300 with boxStart 0 gives -300, moving the item 300 px toward the top.
            return (boxStart - viewStart);
        }
    }
}
