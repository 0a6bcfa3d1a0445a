package cn.taltatra.mycar.okhttp3.retrofit;

/**
 * 返回data空的异常
 */
public class DataIsNullException extends Exception{
}
