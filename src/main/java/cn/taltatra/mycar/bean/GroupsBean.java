/*
 * Serializable group offered for purchase: a type code, a title, detail text, a colour and the
 * packages it holds, reusing PackagesBean as FlowBean does.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of data packages; type 1, 2 and 3 are 90, 180 and 365 days. color is an ARGB int.
 */
public class GroupsBean implements Serializable {

    /**
     * Stored as given; values other than 1, 2 or 3 are not rejected here, so any mapping to days
     * must handle them.
     */
    private int type;
    private String title;
    private String detail;
    private int color;
    private List<PackagesBean> packages;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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
