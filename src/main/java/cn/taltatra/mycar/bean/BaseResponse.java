/*
 * Supplies the int code and errorinfo string that the response classes extending it inherit; both
 * are stored and returned without checks.
 */
package cn.taltatra.mycar.bean;

public class BaseResponse {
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
