/*
 * Extends BaseResponse with four lists: banners, divides, hot members and hot moments.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CommunityDiscoverData extends BaseResponse {

    private List<CommunityDiscoverBannerBean> bannerList;
    private List<CommunityDiscoverBannerBean> divideList;
    private List<CommunityDiscoverOwnerBean> hotMemberList;
    /**
     * Unlike CommunityDiscoverBean, which holds a single CommunityDynamicBean, this keeps a whole
     * list of them; each list stays null until its setter runs.
     */
    private List<CommunityDynamicBean> hotMomentList;

    public List<CommunityDiscoverBannerBean> getBannerList() {
        return bannerList;
    }

    public List<CommunityDiscoverBannerBean> getDivideList() {
        return divideList;
    }

    public List<CommunityDiscoverOwnerBean> getHotMemberList() {
        return hotMemberList;
    }

    public List<CommunityDynamicBean> getHotMomentList() {
        return hotMomentList;
    }

    /**
     * Each setter keeps the given list object, not a copy, so later edits to it by the caller show
     * through the getters.
     */
    public void setBannerList(List<CommunityDiscoverBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setDivideList(List<CommunityDiscoverBannerBean> divideList) {
        this.divideList = divideList;
    }

    public void setHotMemberList(List<CommunityDiscoverOwnerBean> hotMemberList) {
        this.hotMemberList = hotMemberList;
    }

    public void setHotMomentList(List<CommunityDynamicBean> hotMomentList) {
        this.hotMomentList = hotMomentList;
    }
}
