/*
 * The response envelope that most ApiService methods return, with the payload in result or data, a
 * status code, and msg or errorinfo for error text.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import java.io.Serializable;

public class HttpModle<T> implements Serializable {

    /**
     * data and result have the same type T; HttpModleMapper uses result when it is set and falls
     * back to data.
     */
    public T data;
    public T result;
    public int code;
    public String msg;
    public String errorinfo;

    /**
     * Only code 0 counts as success; every other value, negative ones included, is a failure.
     */
    public boolean isSuccess(){
        return (code == 0) ? true : false;
    }


    @Override
    public String toString() {
        return "HttpModle{" +
                "data=" + result +
                ", state=" + code +
                '}';
    }
}
