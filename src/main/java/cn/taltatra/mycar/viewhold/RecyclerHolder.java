/*
 * Base for the list holders here. It keeps the context and the owning adapter in public fields
 * that subclasses read while binding. Each subclass must implement bind, which receives the
 * holder, the row's item and its position.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Base view holder that binds a list item to its views.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {

    public Context context;

    private final SparseArray<View> views;

    public RecyclerView.Adapter adapter;

    public RecyclerHolder(Context context, View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<View>(25);
        this.adapter = adapter;
    }


    public abstract void bind(RecyclerHolder holder, Object item, int position);

}
