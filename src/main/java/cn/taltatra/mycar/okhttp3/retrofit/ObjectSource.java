/*
 * Emits a single stored value and then completes, for each subscription to the Observable built by
 * RxUtils.just.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ObjectSource implements ObservableOnSubscribe {

    private final Object value;

    private ObjectSource(Object value) {
        this.value = value;
    }

    public static ObservableOnSubscribe create(Object value) {
        return new ObjectSource(value);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        // An exception thrown while emitting goes to onError instead of escaping subscribe; the
        // value is emitted again on every new subscription.
        try {
            emitter.onNext(value);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
