/*
 * Answer for a member's profile page: a status code and error text, a profile block in
 * MemberDetailVoBean, a list of moments as CommunityDynamicBean, and a more flag.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

/** Not a BaseResponse: MemberInfoActivity.onSuccess takes every BaseResponse for a like's answer. */
public class MemberDetailBean {

    /**
     * code and errorinfo have only getters, so in plain Java code they stay 0 and null unless
     * written by reflection.
     */
    private int code;
    private String errorinfo;
    /**
     * A flag with no logic here; it is false until set.
     */
    private boolean more;
    private MemberDetailVoBean memberDetailVo;
    private List<CommunityDynamicBean> moments;

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public MemberDetailVoBean getMemberDetailVo() {
        return memberDetailVo;
    }

    public void setMemberDetailVo(MemberDetailVoBean memberDetailVo) {
        this.memberDetailVo = memberDetailVo;
    }

    public List<CommunityDynamicBean> getMoments() {
        return moments;
    }

    public void setMoments(List<CommunityDynamicBean> moments) {
        this.moments = moments;
    }

    /**
     * Serializable, unlike the outer class, so the profile block alone can be passed on with Java
     * serialization.
     */
    public static class MemberDetailVoBean implements Serializable {

        private String name;
        private String avatar;
        private String carBrandName;
        private String carModelName;
        /**
         * Mileage is text here too, as in DetailBean, so no unit or number format is enforced.
         */
        private String mileage;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public String getCarModelName() {
            return carModelName;
        }

        public void setCarModelName(String carModelName) {
            this.carModelName = carModelName;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }
    }
}
