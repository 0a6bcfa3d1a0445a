/*
 * Holds one row of the service grid: a header row needs only moduleName, while a service row uses
 * name, linkUrl, picUrl and bizType, the same fields as CarServiceVoListBean, plus the
 * packageAccess flag that CarServiceListBean.DataBean holds.
 */
package cn.taltatra.mycar.bean;

/**
 * One row of the car service grid, flattened from CarServiceListBean: type 0 is a module header,
 * type 1 a service item. Built on the client, never parsed from JSON.
 */
public class CarServiceClassBean {

    /**
     * Only 0 and 1 are described; the field defaults to 0, so a row whose type is never set reads
     * as a header.
     */
    private int type;
    private String moduleName;
    private String name;
    private String linkUrl;
    private String picUrl;
    private int bizType;
    /**
     * In the list answer this flag exists once per DataBean, not per service, so the rows built
     * from one answer can share the same value.
     */
    private boolean packageAccess;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public boolean isPackageAccess() {
        return packageAccess;
    }

    public void setPackageAccess(boolean packageAccess) {
        this.packageAccess = packageAccess;
    }
}
