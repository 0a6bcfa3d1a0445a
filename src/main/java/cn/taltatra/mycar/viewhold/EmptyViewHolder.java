/*
 * Holds rows that carry no content: bind ignores its arguments and draws nothing, and the
 * constructor only passes context, view and adapter to RecyclerHolder.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerHolder {
    public EmptyViewHolder(Context context,
                           View itemView,
                           RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
    }

    @Override
    public void bind(RecyclerHolder holder, Object obj, int i) {
    }
}
