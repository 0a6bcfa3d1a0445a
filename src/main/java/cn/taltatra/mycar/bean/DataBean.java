/*
 * Serves as a catch-all payload: each endpoint fills its own subset, so most fields are null in
 * any given answer, and a reader must know which endpoint produced the object. Serializable lets
 * it pass in an Intent extra, which also needs every nested bean it holds to be serializable, or
 * writing it fails.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The payload shared by many endpoints; each one fills only its own fields.
 * aliasName to orderNo are the fields of a quick-fix order row (GasStationBean.data).
 */
public class DataBean implements Serializable {

    private ShareInfoBean shareInfo;
    private String imageUrl;
    /**
     * Defaults to false, so a missing value reads the same as false.
     */
    private boolean status;
    private List<FlowBean> flow;
    private List<GroupsBean> groups;
    /**
     * A list of OderdataBean named data, separate from the data field of the response classes that
     * hold this DataBean.
     */
    private List<OderdataBean> data;
    private DetailBean detail;
    /**
     * Photos and videos are separate lists, so a caller that wants all media merges them itself.
     */
    private List<PhotosBean> photos;
    private List<VideosBean> videos;
    /**
     * aliasName to orderNo are flat strings; createdDateStr is kept as text and is not parsed
     * here.
     */
    private String aliasName;
    private String areaName;
    private String addressName;
    private String createdDateStr;
    private String orderNo;

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<FlowBean> getFlow() {
        return flow;
    }

    public void setFlow(List<FlowBean> flow) {
        this.flow = flow;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public List<OderdataBean> getData() {
        return data;
    }

    public void setData(List<OderdataBean> data) {
        this.data = data;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getCreatedDateStr() {
        return createdDateStr;
    }

    public void setCreatedDateStr(String createdDateStr) {
        this.createdDateStr = createdDateStr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
