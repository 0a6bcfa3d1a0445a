/*
 * Gives typed access to the shared io-to-main-thread transformer.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import io.reactivex.ObservableTransformer;

public class SchedulerHelper {

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return SchedulerTransformer.getInstance();
    }

}
