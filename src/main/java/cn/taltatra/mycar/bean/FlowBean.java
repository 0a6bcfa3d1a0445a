/*
 * Serializable plan record: a title, an end time kept as text, a colour, and the packages the plan
 * contains.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bought data plan; color is an ARGB int.
 */
public class FlowBean implements Serializable {

    private String title;
    private String endTime;
    private int color;
    /**
     * The list is stored and returned by reference, so a change made through it is seen by every
     * holder; it is null until set.
     */
    private List<PackagesBean> packages;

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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public void setPackages(List<PackagesBean> packages) {
        this.packages = packages;
    }
}
