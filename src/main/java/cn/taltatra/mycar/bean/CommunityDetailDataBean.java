/*
 * Gathers, in one Serializable object, a like list and a moment from CommunityContentDetailBean, a
 * single CommunityDynamicComment, a CommunityDynamicBean, a MemberDetailVoBean and an int type.
 * Any mix of these may be set; the class itself never reads type to decide which ones are filled.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityDetailDataBean implements Serializable {

    private List<CommunityContentDetailBean.LikeListBean> likeList;
    private CommunityContentDetailBean.MomentBean moment;
    /**
     * Fields with the m prefix are exposed without it, so the bean properties are commentListBean,
     * communityDynamicBean and memberDetailVoBean.
     */
    private CommunityDynamicComment mCommentListBean;
    private CommunityDynamicBean mCommunityDynamicBean;
    private MemberDetailBean.MemberDetailVoBean mMemberDetailVoBean;
    /**
     * Defaults to 0 until setType is called; no range is enforced.
     */
    private int type;

    public CommunityDynamicComment getCommentListBean() {
        return mCommentListBean;
    }

    public CommunityDynamicBean getCommunityDynamicBean() {
        return mCommunityDynamicBean;
    }

    public List<CommunityContentDetailBean.LikeListBean> getLikeList() {
        return likeList;
    }

    public MemberDetailBean.MemberDetailVoBean getMemberDetailVoBean() {
        return mMemberDetailVoBean;
    }

    public CommunityContentDetailBean.MomentBean getMoment() {
        return moment;
    }

    public int getType() {
        return type;
    }

    public void setCommentListBean(CommunityDynamicComment commentListBean) {
        mCommentListBean = commentListBean;
    }

    public void setCommunityDynamicBean(CommunityDynamicBean communityDynamicBean) {
        mCommunityDynamicBean = communityDynamicBean;
    }

    public void setLikeList(List<CommunityContentDetailBean.LikeListBean> likeList) {
        this.likeList = likeList;
    }

    public void setMemberDetailVoBean(MemberDetailBean.MemberDetailVoBean memberDetailVoBean) {
        mMemberDetailVoBean = memberDetailVoBean;
    }

    public void setMoment(CommunityContentDetailBean.MomentBean moment) {
        this.moment = moment;
    }

    public void setType(int type) {
        this.type = type;
    }
}
