/*
 * Base Observer for request streams that turns RxJava callbacks into onSuccess and
 * onFailure/onError(String). Each emitted item goes to onSuccess. onComplete is left for
 * subclasses to implement. An error is first checked for DataIsNullException, then for the
 * device's network state, and only then classified by ExceptionHandle.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements Observer<T> {

    public abstract void onSuccess(T resultBean);

    /**
     * Passes the message on to onError(String); observers override one of the two.
     */
    public void onFailure(String errorString) {
        onError(errorString);
    }

    public void onError(String errorString) {
    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T resultBean) {
        onSuccess(resultBean);
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg = "";

        // An empty payload from a successful response is reported as a success with null followed
        // by completion, so subclasses must accept a null resultBean.
        if (e instanceof DataIsNullException) {
            onSuccess(null);
            onComplete();
            return;
        }

        // With no network, the string resource message is used whatever the exception was, and the
        // stack trace is not printed.
        if (!NetworkUtils.isNetworkAvailable(MyCarApplication.getInstance())) {
            errorMsg = MyCarApplication.getInstance().getResources().getString(R.string.network_error_message);
            onFailure(errorMsg);
        } else {
            // Only the friendly message field of the ResponeThrowable is passed on; its code is
            // dropped.
            errorMsg = ExceptionHandle.handleException(e).message;
            onFailure(errorMsg);
            e.printStackTrace();
        }
    }
}
