/*
 * Combines envelope unwrapping and thread switching into one transformer, reached through
 * RxUtils.httpTransformer(); it is stateless, so one shared instance serves every stream.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

final class HttpResultTransformer implements ObservableTransformer {

    private static final HttpResultTransformer instance = new HttpResultTransformer();

    private HttpResultTransformer() {
    }

    public static ObservableTransformer getInstance() {
        return instance;
    }


    @Override
    public ObservableSource apply(Observable upstream) {
        // flatMap runs before the scheduler compose, but subscribeOn applies to the whole chain
        // wherever it sits, so the request and the unwrapping run on the io thread and only the
        // observer runs on the main thread.
        return upstream.flatMap(HttpModleMapper.getInstance())
                .compose(SchedulerHelper.ioToMain());
    }
}
