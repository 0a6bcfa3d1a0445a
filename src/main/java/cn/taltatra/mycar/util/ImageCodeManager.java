/*
 * Requests a captcha image URL for a phone number and passes it to a single static listener. The
 * newest request's Disposable is stored statically so cancelRequest can abort it. Because the
 * listener is static and shared, setListener replaces any earlier one and must be called before
 * the result arrives for it to be delivered. On failure the error is shown as a toast and the
 * listener receives null.
 */
package cn.taltatra.mycar.util;

import android.text.TextUtils;

import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.okhttp3.retrofit.api.ImageCodeApi;

import io.reactivex.disposables.Disposable;

public class ImageCodeManager {

    /**
     * Holds only the most recent subscription; starting a new request overwrites the reference to
     * the previous one.
     */
    private static Disposable disposable;
    private static ImageCodeListener listener;

    /**
     * Does nothing if no request has been made yet.
     */
    public static void cancelRequest() {
        if (null != disposable) {
            disposable.dispose();
        }
    }

    public static void setListener(ImageCodeListener listener) {
        ImageCodeManager.listener = listener;
    }

    public static void requestImageCode(final String phone) {
        ImageCodeApi
                .getImageCode(phone)
                .compose(RxUtils.<DataBean>httpTransformer())
                .subscribe(new HttpObserver<DataBean>() {
                    // This observer's own subscription. The terminal callbacks dispose it even
                    // after a newer request has replaced the static field.
                    private Disposable current;

                    @Override
                    public void onSuccess(DataBean s) {
                        String imageUrl = s.getImageUrl();
                        // On success, an empty or null URL is dropped and the listener is not
                        // called.
                        if (!TextUtils.isEmpty(imageUrl) && null != listener) {
                            listener.imageCode(imageUrl);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                        current = d;
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtil.showToast(error);
                        if (null != listener) {
                            // Null tells the listener that the request failed.
                            listener.imageCode(null);
                        }
                        if (null != current)
                            current.dispose();
                    }

                    @Override
                    public void onComplete() {
                        if (null != current)
                            current.dispose();
                    }
                });
    }

    /**
     * Receives the image URL on success or null on failure.
     */
    public interface ImageCodeListener {
        void imageCode(String imageCodeUrl);
    }
}
