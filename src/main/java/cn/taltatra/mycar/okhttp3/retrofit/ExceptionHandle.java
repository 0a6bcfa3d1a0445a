/*
 * Maps any failure from a request pipeline to a ResponeThrowable that carries a numeric code and a
 * user-facing Chinese message. handleException checks the throwable against a fixed order of
 * types, and the first match wins. A server-side ServerException keeps the server's own code,
 * while transport, parsing, TLS and timeout failures get a code from ERROR. Anything unmatched
 * becomes UNKNOWN.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 统一异常处理
 */
public class ExceptionHandle implements Serializable {

    /**
     * Always returns a non-null result and never throws; the original throwable becomes the cause.
     * Example: a SocketTimeoutException yields code 1006 with message "连接超时".
     */
    public static ResponeThrowable handleException(Throwable e){
        ResponeThrowable ex;
        // Tested first so that server-reported errors keep the server's code rather than one of
        // the ERROR values.
        if (e instanceof ServerException){    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ResponeThrowable(resultException,resultException.code);
            // TextUtils.isEmpty treats both null and "" as empty, so a ServerException with
            // message null and code 5 gives code 5 with "未知错误".
            ex.message = TextUtils.isEmpty(resultException.message) ? "未知错误" : resultException.message;

        } else if (e instanceof HttpException){             //网络错误
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, ERROR.HTTP_ERROR);
            // The switch has only a default branch, so every HTTP status, whether 404 or 500,
            // gives the same message.
            switch(httpException.code()){
                default:
                    ex.message = "网络错误";  //均视为网络错误
                    break;
            }
        } else if(e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException){
            // All three parser exception types share PARSE_ERROR; ParseException here is
            // java.text's.
            ex = new ResponeThrowable(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
        } else if(e instanceof ConnectException){
            ex = new ResponeThrowable(e, ERROR.NETWORK_ERROR);
            ex.message = "网络连接失败,请检查网络设置!";  //均视为网络错误
        } else if(e instanceof SSLHandshakeException){
            ex = new ResponeThrowable(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";              //证书验证失败
        } else if(e instanceof ConnectTimeoutException){
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";             //连接超时
        } else if(e instanceof SocketTimeoutException){
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";             //连接超时
        } else {
            // The catch-all branch, which includes DataIsNullException if it ever reaches here.
            ex = new ResponeThrowable(e, ERROR.UNKNOWN);
            ex.message = "未知错误";          //未知错误
        }
        return ex;
    }


    /**
     * 约定异常
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1006;
    }

    /**
     * Exception subclass returned, not thrown, by handleException.
     */
    public static class ResponeThrowable extends Exception{
        public int code;
        /**
         * This public field is separate from Throwable.getMessage(), which returns the cause's
         * toString() because of super(throwable); callers must read this field for the friendly
         * text.
         */
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }


}
