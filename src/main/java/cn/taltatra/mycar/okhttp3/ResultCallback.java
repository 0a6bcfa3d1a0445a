/*
 * Callback contract for HttpClient: onRequest on the caller's thread, then onSuccess or onFailure,
 * and finally onStart on the main thread.
 */
package cn.taltatra.mycar.okhttp3;

import okhttp3.Request;

public abstract class ResultCallback<T> {

    public void onRequest(final Request request) {
    }

    public abstract void onSuccess(T t);

    public void onStart() {

    }

    public abstract void onFailure(Request request, Exception e);

}
