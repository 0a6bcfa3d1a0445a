/*
 * Wraps a UserInfo given at construction and exposes it through a single getter.
 */
package cn.taltatra.mycar.event;

import cn.taltatra.mycar.bean.UserInfo;

public class UserInfoHolder {
    private UserInfo userInfo;

    public UserInfoHolder(UserInfo userInfo){
        this.userInfo=userInfo;
    }
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
