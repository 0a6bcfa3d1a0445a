/*
 * Holds the result of a real-name check: a code and error text plus a nested RealNameAuth carrying
 * a status and a url. All values are plain fields with accessors.
 */
package cn.taltatra.mycar.bean;

public class RealNameAuthBean {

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

    /**
     * An inner, non-static class, so each instance is bound to an enclosing RealNameAuthBean and
     * must be created as outer.new RealNameAuth().
     */
    public class RealNameAuth {
        private int status;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Null until set, so callers check it before reading the status or url.
     */
    private RealNameAuth realNameAuth;

    public RealNameAuth getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(RealNameAuth realNameAuth) {
        this.realNameAuth = realNameAuth;
    }
}
