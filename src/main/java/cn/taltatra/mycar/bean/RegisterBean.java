/*
 * Serializable registration result holding code, errorinfo, sid and token, each a plain field with
 * a getter and setter.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class RegisterBean  implements Serializable {

    private int code;
    private String errorinfo;
    /**
     * Both strings are stored without checks and stay null when they are absent.
     */
    private String sid;
    private String token;

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
