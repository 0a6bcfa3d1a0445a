/*
 * Standalone response class with its own code field, not extending BaseResponse, that holds the
 * single tianH5 string.
 */
package cn.taltatra.mycar.bean;

/**
 * Answer of /member/configuration; tianH5 is the H5 base URL.
 */
public class ConfigurationBean {

    private int code;
    private String tianH5;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTianH5() {
        return tianH5;
    }

    public void setTianH5(String tianH5) {
        this.tianH5 = tianH5;
    }
}
