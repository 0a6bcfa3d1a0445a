/*
 * Serializable result with only a status code and error text, both read and written through plain
 * accessors with no checks.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class VerificationCodeBean implements Serializable {
    private int code;
    private String errorinfo;

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }
}
