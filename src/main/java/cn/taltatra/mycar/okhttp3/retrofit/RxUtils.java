/*
 * Static entry points for building request streams: a one-value Observable and the
 * envelope-unwrapping transformer.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxUtils {

    /**
     * HttpModleMapper calls this only with a non-null value, because the case where both are null
     * is turned into DataIsNullException first.
     */
    public static <T> Observable<T> just(T data) {
        return Observable.create(ObjectSource.create(data));
    }


    /**
     * The raw shared transformer is returned through an unchecked conversion to HttpModle<T> to T,
     * which matches what HttpModleMapper emits.
     */
    public static <T> ObservableTransformer<HttpModle<T>, T> httpTransformer() {
        return HttpResultTransformer.getInstance();
    }

}
