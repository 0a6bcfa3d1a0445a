/*
 * Wraps an AppUpdateBean together with an int code and an error string, with no logic of its own.
 */
package cn.taltatra.mycar.bean;

public class AppUpdateResponse {

    private int code;
    private AppUpdateBean data;
    /**
     * Spelled errorInfo, unlike the errorinfo of BaseResponse, which this class does not extend.
     */
    private String errorInfo;

    public int getCode() {
        return code;
    }

    public AppUpdateBean getData() {
        return data;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(AppUpdateBean data) {
        this.data = data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
