/*
 * Holds a nick name, a sid and a userface string for one entry of the hot member lists in
 * CommunityDiscoverData and CommunityDiscoverBean, stored and returned unchanged.
 */
package cn.taltatra.mycar.bean;

public class CommunityDiscoverOwnerBean {

    private String nickName;
    private String sid;
    private String userface;

    public String getNickName() {
        return nickName;
    }

    public String getSid() {
        return sid;
    }

    public String getUserface() {
        return userface;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }
}
