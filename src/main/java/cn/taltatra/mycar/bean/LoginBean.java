/*
 * Login answer holding sid, token and avatar as strings, read through plain accessors with no
 * checks.
 */
package cn.taltatra.mycar.bean;

/**
 * RegisterBean's fields plus avatar. Kept apart from RegisterBean: LoginActivity tells the two answers
 * apart with instanceof.
 */
public class LoginBean extends BaseResponse {

    /**
     * sid and token stay null until set, and nothing here checks them before use.
     */
    private String sid;
    private String token;
    private String avatar;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
