// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): an item that tells
// BaseMultiItemQuickAdapter which layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
