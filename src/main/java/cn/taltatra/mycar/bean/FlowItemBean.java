/*
 * Flat row model for a multi-type list adapter: getItemType, required by MultiItemEntity, tells
 * the adapter which layout to use, and the other fields carry what that row shows.
 */
package cn.taltatra.mycar.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the data plan list; itemType picks the row layout (100, 110 or 120). Built on the client.
 */
public class FlowItemBean implements MultiItemEntity {

    private int itemType;
    private String title;
    private String endTime;
    /**
     * Unlike FlowBean.color, this field is named colorId, and nothing here converts between the
     * two, so whoever builds the row decides what it holds.
     */
    private int colorId;
    /**
     * These are plain ints, and nothing checks that usedValue stays between 0 and totalValue.
     */
    private int totalValue;
    private int usedValue;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public int getUsedValue() {
        return usedValue;
    }

    public void setUsedValue(int usedValue) {
        this.usedValue = usedValue;
    }
}
