/*
 * Fetches share info for a moment, builds its share link and passes the result to one static
 * callback while a progress dialog shows. share stores the context, opens the dialog, then
 * subscribes to the share API through the HTTP transformer. Success hides the dialog, sets the URL
 * and calls the callback. An error shows a toast and hides the dialog. All fields are static, so a
 * new share replaces the previous context, dialog and subscription.
 */
package cn.taltatra.mycar.util;

import android.content.Context;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.ShareInfoBean;

import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.ShareApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import io.reactivex.disposables.Disposable;

/**
 * <p>
 * Note:分享辅助类
 * </p>
 */
public class ShareHelper {
    private static DialogHelper progressDialog;
    /**
     * Set through setShareCallback. If it is null when a result arrives, the result is dropped but
     * the dialog still closes.
     */
    private static ShareCallback callback;
    private static Context context;
    /**
     * The latest subscription, kept so onError and onComplete can dispose it. Each new share
     * overwrites it.
     */
    private static Disposable disposable;

    /**
     * 设置回调
     *
     * @param callback 需要回调的类
     */
    public static void setShareCallback(ShareCallback callback) {
        ShareHelper.callback = callback;
    }

    /**
     * 分享动态
     * @param momentId 动态ID
     * @param context  上下文
     */
    public static void share(final String momentId, Context context) {
        // Must be set before showLoading, which builds the dialog with this context.
        ShareHelper.context = context;
        showLoading(true, "正在分享...");
        ShareApi.getShareInfoByMoment(momentId)
                .compose(RxUtils.<DataBean>httpTransformer())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean dataBean) {
                        showLoading(false, null);
                        if (callback != null) {
                            // The link is this fixed domain plus the moment id as a query value.
                            // For example, momentId 42 gives the path /share/moment?momentId=42.
                            String domainUrl = "http://m.autoapp.example";
                            String shareUrl = domainUrl
                                    + "/share/moment?momentId=" + momentId;

                            ShareInfoBean shareInfoBean = dataBean.getShareInfo();
                            // Replaces whatever URL the server supplied with the locally built
                            // moment link.
                            shareInfoBean.setUrl(shareUrl);
                            callback.shareInfo(shareInfoBean);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                        showLoading(false, null);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        // onSuccess already hid the dialog, so this repeats the dismiss on the
                        // same instance.
                        showLoading(false, null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs the base observer's handling first, then keeps d so it can be
                        // disposed later.
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    /**
     * 设置进度框
     *
     * @param active  true为开启
     * @param message 信息
     */
    private static void showLoading(boolean active, String message) {
        // The dialog is built anew with the current context each time loading starts, and is
        // reused to dismiss it.
        if (progressDialog == null || active) {
            progressDialog = new DialogHelper(context);
        }
        if (active) {
            progressDialog.createIndeterminate(message).cancelable(false);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * <p>
     * 回调
     * </p>
     */
    public interface ShareCallback {
        /**
         * Receives the share info with its URL already set to the moment link.
         */
        void shareInfo(ShareInfoBean shareInfo);
    }
}
