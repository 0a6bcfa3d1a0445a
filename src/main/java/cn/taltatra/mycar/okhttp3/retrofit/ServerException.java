/*
 * Carries a server's non-zero status code and its error text from HttpModleMapper to
 * ExceptionHandle.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

/**
 * 服务器返回的错误
 */
public class ServerException extends Exception {
    public int code;
    /**
     * Set through setMessage rather than the constructor, so getMessage() stays null; readers must
     * use this field.
     */
    public String message;

    public ServerException setCode(int code) {
        this.code = code;
        return this;
    }

    public ServerException setMessage(String message) {
        this.message = message;
        return this;
    }
}
