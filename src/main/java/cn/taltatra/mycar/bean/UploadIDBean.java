/*
 * Upload result holding a code, error text, a path and a url. Each is a plain field with a getter
 * and setter, and nothing here keeps the path and url consistent with each other.
 */
package cn.taltatra.mycar.bean;

public class UploadIDBean {

    private int code;
    private String errorinfo;
    private String path;
    private String url;

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
