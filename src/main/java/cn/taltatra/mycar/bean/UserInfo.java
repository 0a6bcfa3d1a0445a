/*
 * As a LitePal model, each field maps to a column of its table, and saving or querying goes
 * through methods inherited from DataSupport.
 */
package cn.taltatra.mycar.bean;

import org.litepal.crud.DataSupport;

/**
 * Extends LitePal's DataSupport: the logged-in user's stored row, with the session's sid and token.
 */
public class UserInfo extends DataSupport {

    /**
     * Only a getter is defined, so code here cannot set id; an instance built in code reads 0.
     */
    private long id;
    /**
     * sid and token are stored next to the profile data, so deleting the row also drops the
     * session values.
     */
    private String sid;
    private String token;
    private String avatar;
    private String mobile;
    private String nickName;
    private String realName;
    /**
     * An int code whose meaning is not fixed here; the default 0 cannot be told apart from an
     * unset value.
     */
    private int sex;
    private boolean bind;

    public long getId() {
        return id;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
