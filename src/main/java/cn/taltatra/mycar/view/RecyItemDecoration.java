/*
 * Adds space to the left and bottom of each grid item, but leaves out the left gap for items whose
 * layout position is a multiple of spanCount.
 */
package cn.taltatra.mycar.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyItemDecoration extends RecyclerView.ItemDecoration {

    private int space, spanCount;

    public RecyItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
        int pos = parent.getChildLayoutPosition(view);
        // With spanCount 3, positions 0, 3 and 6 get left 0. spanCount must not be zero, or the
        // modulo throws.
        if (pos % spanCount == 0) {
            outRect.left = 0;
        }
    }
}
