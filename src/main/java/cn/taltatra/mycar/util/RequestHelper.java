/*
 * Wraps HttpClient posts for one activity and reports start, success and error to a
 * RequestCallback, by default the context itself when it implements the interface. The context
 * must be a BaseActivity, because request casts it to check connectivity, and it also tags each
 * request so cancelRequests can cancel them together. busy is updated from each response code.
 */
package cn.taltatra.mycar.util;

import android.content.Context;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import java.util.Map;

public class RequestHelper {
    private RequestCallback listener;
    private Context context;
    /**
     * After a reply, true only when the response code was 0; false after any other code or a
     * failure.
     */
    private boolean busy;

    public RequestHelper(Context context) {
        this.context = context;
        if (this.context instanceof RequestCallback) {
            setListener((RequestCallback) this.context);
        }
    }

    public void cancelRequests() {
        HttpClient.cancel(context);
    }

    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }

    /**
     * When offline, onError is called at once with clazz and no request is sent; this path uses
     * listener without a null check, so a listener has to be set before calling.
     */
    public void request(String url, Map<String, Object> params, final Class<?> clazz) {
        if (!((BaseActivity) context).isNetworkConnected()) {//网络异常
            this.listener.onError(clazz);
            ToastUtil.showToast(context, "网络异常，请检查网络");
        } else {
            HttpClient.postIfNetworkAvailable(url, params, clazz, new ResultCallback() {

                @Override
                public void onSuccess(Object object) {
                    if (object != null && object instanceof BaseResponse) {
                        BaseResponse response = (BaseResponse) object;
                        // Cleared first, then set again only for code 0, so a non-zero code leaves
                        // it false; a reply that is not a BaseResponse leaves it unchanged.
                        setBusy(false);
                        if (response.getCode() == 0) {
                            setBusy(true);
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(object);
                    }
                }

                @Override
                public void onRequest(okhttp3.Request request) {
                    super.onRequest(request);
                    if (listener != null) {
                        listener.onStart(clazz);
                    }
                }

                @Override
                public void onFailure(okhttp3.Request request, Exception exception) {
                    setBusy(false);
                    if (listener != null) {
                        listener.onError(clazz);
                    }
                }
            }, context);
        }
    }

    /**
     * 设置请求结束状态
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * 网络请求回调
     */
    public interface RequestCallback {
        void onError(Class<?> clazz);

        void onSuccess(Object object);

        void onStart(Class<?> clazz);
    }
}
