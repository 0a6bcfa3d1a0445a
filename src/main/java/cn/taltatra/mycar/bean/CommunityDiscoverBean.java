/*
 * Pairs an int type with banner, divide and hot member lists and one CommunityDynamicBean; all
 * five fields are independent and may be set in any mix.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CommunityDiscoverBean {
    /**
     * Six distinct constants from 0 to 5 for the type field; they are consecutive, so a value v is
     * one of them exactly when 0 <= v <= 5.
     */
    public static final int DISCOVER_BANNER = 0;
    public static final int DISCOVER_TOPIC = 1;
    public static final int DISCOVER_POPULAR = 2;
    public static final int DISCOVER_SUB_TITLE=3;
    public static final int DISCOVER_DYNAMIC_LEFT=4;
    public static final int DISCOVER_DYNAMIC_RIGHT=5;

    /**
     * setType takes any int, not only the constants above, and an unset type reads as 0, which
     * equals DISCOVER_BANNER.
     */
    private int type;
    private List<CommunityDiscoverBannerBean> bannerList;
    private List<CommunityDiscoverBannerBean> divideList;
    private List<CommunityDiscoverOwnerBean> hotMemberList;
    private CommunityDynamicBean communityDynamicBean;


    public List<CommunityDiscoverBannerBean> getBannerList() {
        return bannerList;
    }

    public CommunityDynamicBean getCommunityDynamicBean() {
        return communityDynamicBean;
    }

    public List<CommunityDiscoverBannerBean> getDivideList() {
        return divideList;
    }

    public List<CommunityDiscoverOwnerBean> getHotMemberList() {
        return hotMemberList;
    }

    public int getType() {
        return type;
    }

    public void setBannerList(List<CommunityDiscoverBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setCommunityDynamicBean(CommunityDynamicBean communityDynamicBean) {
        this.communityDynamicBean = communityDynamicBean;
    }

    public void setDivideList(List<CommunityDiscoverBannerBean> divideList) {
        this.divideList = divideList;
    }

    public void setHotMemberList(List<CommunityDiscoverOwnerBean> hotMemberList) {
        this.hotMemberList = hotMemberList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
