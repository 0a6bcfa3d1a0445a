/*
 * Holds an account reply as plain state: a numeric code, an error text and a nested member record
 * with avatar, mobile, nick name, real name and sex. Each setter stores its argument as given,
 * with no check, and each getter returns the stored value, so unset fields read as 0 or null.
 */
package cn.taltatra.mycar.bean;

/**
 * Repeats the code and errorinfo fields of BaseResponse instead of extending it, so it cannot be
 * passed where a BaseResponse is expected.
 */
public class AccountInfoBean {
    private int code;
    private String errorinfo;
    private MemberAccountBean memberAccount;

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public MemberAccountBean getMemberAccount() {
        return memberAccount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    public void setMemberAccount(MemberAccountBean memberAccount) {
        this.memberAccount = memberAccount;
    }

    public static class MemberAccountBean {

        private String avatar;
        private String mobile;
        private String nickName;
        private String realName;
        /**
         * Kept as an int with no allowed range; an unset value reads as 0.
         */
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }

        public int getSex() {
            return sex;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
