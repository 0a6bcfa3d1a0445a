/*
 * Turns one HttpModle envelope into an Observable for flatMap: the payload on success, or an error
 * otherwise.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class HttpModleMapper implements Function {

    private static final HttpModleMapper instance = new HttpModleMapper();

    private HttpModleMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The raw cast means a non-HttpModle element fails here with ClassCastException, which
        // reaches the observer as an error.
        final HttpModle httpModle = (HttpModle) o;
        // Three cases: code 0 with result or data set emits result, or data if result is null.
        // Code 0 with both null errors with DataIsNullException. Any other code errors with
        // ServerException. Example: code 401, msg "" and errorinfo "x" give a ServerException with
        // code 401 and message "x".
        return httpModle.isSuccess()
                ? httpModle.result == null && httpModle.data == null
                    ? Observable.error(new DataIsNullException())
                    : RxUtils.just(httpModle.result == null ? httpModle.data : httpModle.result)
                : Observable.error(new ServerException()
                .setCode(httpModle.code)
                .setMessage(TextUtils.isEmpty(httpModle.msg) ? httpModle.errorinfo : httpModle.msg));
    }


}
