/*
 * Moves the work of a stream to the io scheduler and delivers its results on the Android main
 * thread. It has no state, so the one instance below is shared by every caller through
 * SchedulerHelper.ioToMain(). The raw type lets the same object serve any element type.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

final class SchedulerTransformer implements ObservableTransformer {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SchedulerTransformer instance = new SchedulerTransformer();

    private SchedulerTransformer() {
    }

    public static ObservableTransformer getInstance() {
        return instance;
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        // Subscription runs on Schedulers.io(). Every emission and error is delivered on the
        // Android main thread.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
