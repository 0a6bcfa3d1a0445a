/*
 * Shows a package or an existing order and lets the user pay for it through Alipay (type 1) or
 * WeChat (type 2), then slides in a success panel. start2 packs the beans and display text into
 * the Intent, onCreate pushes the success panel off-screen, and initData fills the summary from
 * whichever bean is present. A throttled tap calls payByType, which gets pay parameters from the
 * server. Alipay is then run on a worker thread whose result returns through payHandler, and
 * WeChat is handed to WechatPay. SharedIntHolder events are also handled on the main thread. Both
 * paths end in animateLayout(0, animDuration) on success or in showPayFailure otherwise.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.NoOpTask;
import cn.taltatra.mycar.event.SharedIntHolder;
import cn.taltatra.mycar.bean.OderdataBean;
import cn.taltatra.mycar.bean.OrderPackageBean;
import cn.taltatra.mycar.bean.PackagesBean;
import cn.taltatra.mycar.bean.PayDataBean;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.okhttp3.retrofit.api.CarServiceApi;
import cn.taltatra.mycar.pay.AlipayResult;
import cn.taltatra.mycar.pay.WechatPay;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.util.DialogHelper;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择支付方式，如：支付宝、微信
 */
public class PayWayActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.net_flow)
    TextView mNetFlow;
    @BindView(R.id.net_flow_price)
    TextView mNetFlowPrice;
    @BindView(R.id.button1)
    Button mButton1;
    @BindView(R.id.empty_iv)
    ImageView emptyIv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.ll_success)
    LinearLayout mLlSuccess;
    @BindView(R.id.relat)
    LinearLayout relat;
    @BindView(R.id.tv_explain)
    TextView tv_explain;
    @BindView(R.id.alipay_tv)
    TextView alipayTv;
    @BindView(R.id.weixing_pay_tv)
    TextView weixingPayTv;

    /**
     * Read from the same Intent extra as packageBean and either may be null; payByType prefers
     * this one when both are set, while initData's display prefers packageBean.
     */
    private OderdataBean orderBean;
    private PackagesBean packageBean;
    /**
     * Passed as the second argument of animateLayout, which uses it as the animation length in
     * milliseconds.
     */
    private int animDuration = 400;
    /**
     * Static, so one reference is shared by every instance of this screen; the anonymous Runnable
     * also holds this activity, which is why onDestroy clears it.
     */
    private static Runnable payRunnable;
    private Thread payThread;
    private Message payMessage;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the activity, and handleMessage runs on the UI thread; it is the only way the
     * Alipay worker reaches the screen.
     */
    private Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so any message handled after that returns here
            // without touching views.
            if (payHandler == null) {
                return;
            }
            switch (msg.what) {
                // Matches the what value set in startAlipay's worker; other what values are
                // ignored.
                case 1: {
                    // The unchecked cast holds because startAlipay's worker always puts the Map it
                    // got from the pay call into msg.obj.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Slides the success panel back to x = 0 over 400 ms; its end listener
                        // then retitles the screen and posts NoOpTask.
                        animateLayout(0, animDuration);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // This status only shows a toast: no panel and no dialog, so the user
                        // stays on the payment choices.
                        ToastUtil.showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // This status and every unmatched status lead to the same failure dialog.
                        showPayFailure();
                    } else {
                        // 其他值就可以判断为支付失败
                        showPayFailure();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The extra keys must match those read in initData; type picks the styling branch there (1, 2
     * or 3), and time is shown in mTvTime.
     */
    public static void start2(Context context, OrderPackageBean orderPackageBean, int type, String title, String time) {
        Intent starter = new Intent(context, PayWayActivity.class);
        starter.putExtra("orderPackageBean", orderPackageBean);
        starter.putExtra("type", type);
        starter.putExtra("title", title);
        starter.putExtra("endTime", time);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Cast from a Serializable extra, so OrderPackageBean must be put in as a Serializable by
        // start2's caller.
        OrderPackageBean orderPackageBean = (OrderPackageBean) getIntent().getSerializableExtra("orderPackageBean");
        orderBean = orderPackageBean.getOderdataBean();
        packageBean = orderPackageBean.getPackagesBean();
        //获取订单数据
        if (packageBean == null && orderBean == null) {
            // When both beans are null nothing below runs, so every view keeps its layout
            // defaults.
            return;
        }
        int type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("endTime");
        // These defaults equal the type 1 values, so type 0 (the extra's default) or any unknown
        // type is styled like type 1.
        int resId = 90;
        int netBgId = R.mipmap.icon_flow_green;
        String flowText;
        double price;

        //设置支付完成界面对应的信息
        emptyIv.setImageResource(R.mipmap.icon_buy_success);
        emptyTv.setTextColor(ContextCompat.getColor(this, R.color.TC2));
        emptyTv.setText("套餐购买成功");
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText("好的");
        mTvTitle.setText(title);
        mTvTime.setText(time);

        switch (type) {
            case 1:
                resId = 90;
                netBgId = R.mipmap.icon_flow_green;
                break;
            case 2:
                resId = 180;
                netBgId = R.mipmap.icon_flow_blue;
                break;
            case 3:
                resId = 365;
                netBgId = R.mipmap.icon_flow_orange;
                break;
            default:
                break;
        }
        // resId is the only format argument of package_instructions; for example, type 2 passes
        // 180.
        tv_explain.setText(String.format(getString(R.string.package_instructions), resId));
        relat.setBackgroundResource(netBgId);
        // The flow value is divided by 1024 and suffixed with G; for example, 2048 shows as 2G, or
        // 2.0G if getFlowValue returns a floating type.
        flowText = (packageBean == null ? (orderBean.getFlowValue() / 1024) : (packageBean.getFlowValue() / 1024)) + "G";
        mNetFlow.setText(flowText);
        // A package shows its discount price, and an order shows its own price; because price is a
        // double, 10 is printed as 10.0元.
        price = packageBean == null ? orderBean.getPrice() : packageBean.getDiscountPrice();
        mNetFlowPrice.setText(price + "元");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst lets the first tap through and drops further taps for 2 seconds, so a
        // double tap starts one request; bindToLifecycle ends the subscription with the activity.
        com.jakewharton.rxbinding2.view.RxView.clicks(alipayTv)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payByType(1);
                    }
                });
        // Passes 2; the request methods send every type other than 1 down the WeChat branch.
        com.jakewharton.rxbinding2.view.RxView.clicks(weixingPayTv)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payByType(2);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_pay_way);
        setToolbarTitle("选择支付方式");
        EventBus.getDefault().register(this);
        // A zero duration with the screen width as offset hides the success panel at once; because
        // the offset is positive, the end listener does nothing.
        animateLayout(getWindowManager().getDefaultDisplay().getWidth(), 0);
    }

    /**
     * The second parameter is used as the animation length, not as a start delay; if mLlSuccess
     * was never bound, nothing happens.
     */
    private void animateLayout(int offsetPixels, int delay) {
        final int offsetX = offsetPixels;
        if (mLlSuccess != null) {
            ViewCompat.animate(mLlSuccess)
                    .translationX(offsetX)
                    .setDuration(delay)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            // Only the slide-in retitles the screen and passes a NoOpTask to
                            // EventBus.getDefault().post; the hide-on-create call does not.
                            if (offsetX <= 0) {
                                setToolbarTitle("购买成功");
                                EventBus.getDefault().post(new NoOpTask());
                            }
                        }
                    }).start();
        }
    }

    /**
     * Asks the server to pay an existing order again by its order number; onSuccess dispatches on
     * type, and a null body goes straight to the failure dialog.
     */
    private void requestPayment(final int type, String orderId) {
        CarServiceApi.rePay(type, orderId)
                .compose(RxUtils.<PayDataBean>httpTransformer())
                .compose(this.<PayDataBean>bindToLifecycle())
                .subscribe(new HttpObserver<PayDataBean>() {
                    @Override
                    public void onSuccess(PayDataBean payDataBean) {
                        if (payDataBean == null) {
                            showPayFailure();
                            return;
                        }
                        // Alipay needs only the order string; WeChat is given the seven fields of
                        // the same PayDataBean.
                        if (type == 1) {
                            startAlipay(payDataBean.getOrderString());
                        } else {
                            WechatPay pay = new WechatPay(PayWayActivity.this);
                            pay.pay(payDataBean.getAppid(), payDataBean.getPartnerid(), payDataBean.getPrepayid(), payDataBean.getPackagex(), payDataBean.getNoncestr(), payDataBean.getTimestamp(), payDataBean.getSign());
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtil.showToast(err);
                        // Closes the progress dialog opened by payByType; onComplete does the same
                        // on the normal path.
                        showProgressDialog(false, null);
                        showPayFailure();
                    }

                    @Override
                    public void onComplete() {
                        showProgressDialog(false, null);
                    }
                });
    }

    /**
     * Handles the result the same way as requestPayment, but creates a new order for the package
     * from its id, original price and discount price.
     */
    private void requestPackagePayment(final int type, String packageId, double originalPrice, double actuallyPrice) {
        CarServiceApi.packageOrder(type, packageId, originalPrice, actuallyPrice)
                .compose(RxUtils.<PayDataBean>httpTransformer())
                .compose(this.<PayDataBean>bindToLifecycle())
                .subscribe(new HttpObserver<PayDataBean>() {
                    @Override
                    public void onSuccess(PayDataBean payDataBean) {
                        if (payDataBean == null) {
                            showPayFailure();
                            return;
                        }
                        if (type == 1) {
                            startAlipay(payDataBean.getOrderString());
                        } else {
                            WechatPay pay = new WechatPay(PayWayActivity.this);
                            pay.pay(payDataBean.getAppid(), payDataBean.getPartnerid(), payDataBean.getPrepayid(), payDataBean.getPackagex(), payDataBean.getNoncestr(), payDataBean.getTimestamp(), payDataBean.getSign());
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtil.showToast(err);
                        showProgressDialog(false, null);
                        showPayFailure();
                    }

                    @Override
                    public void onComplete() {
                        showProgressDialog(false, null);
                    }
                });
    }

    /**
     * Runs the pay call on a new thread and sends its Map result to payHandler as message what =
     * 1. Each call replaces payRunnable and payThread, and onDestroy uses payThread to interrupt a
     * worker that is still running.
     */
    private void startAlipay(final String orderInfo) {
        payRunnable = new Runnable() {
            @Override
            public void run() {
                com.alipay.sdk.app.b alipay = new com.alipay.sdk.app.b(PayWayActivity.this);

                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.b(orderInfo, true);

                // payMessage is set only after the pay call returns.
                payMessage = new Message();
                payMessage.what = 1;
                payMessage.obj = result;
                // Copied into a local so that the null check and sendMessage use the same
                // reference, even if onDestroy sets the field to null between them.
                Handler handler = payHandler;
                if (handler != null) {
                    handler.sendMessage(payMessage);
                }
            }
        };
        payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * button1 is the success panel's confirm button; tapping it closes the screen.
     */
    @OnClick({R.id.button1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button1:
                finish();
                break;
        }
    }

    /**
     * The progress dialog is shown before the request and is closed by the request's observer;
     * orderBean takes priority, and getPirce supplies the original price.
     */
    private void payByType(int type) {
        showProgressDialog(true, getString(R.string.loading_pay));
        if (null != orderBean) {
            requestPayment(type, orderBean.getOrderNum());
        } else if (null != packageBean) {
            requestPackagePayment(type, packageBean.getPackageId(), packageBean.getPirce(), packageBean.getDiscountPrice());
        }
    }

    /**
     * alertDialog is created once and reused, but a new base_pay_fail view is inflated on each
     * call. Its button dismisses the dialog and finishes the activity, so every failure ends this
     * screen once the user acknowledges it.
     */
    private void showPayFailure() {
        if (alertDialog == null) {
            alertDialog = new DialogHelper(this);
        }

        View negative = LayoutInflater.from(this).inflate(R.layout.base_pay_fail, null);

        negative.findViewById(R.id.negativeTextRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.createWithView(negative);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever the handler is set, so a worker still paying cannot reach this screen.
        if (null != payHandler) {
            // Interrupts the worker only while it is still running.
            if (null != payThread && payThread.isAlive()) {
                payThread.interrupt();
            }
            payHandler.removeCallbacks(payRunnable);
            payHandler.removeCallbacksAndMessages(null);
            payHandler.removeMessages(1);
            // Clearing the static field drops the anonymous Runnable's hold on this activity.
            payRunnable = null;
            payMessage = null;
            payHandler = null;
            payThread = null;
        }
        // Matches the EventBus.getDefault().register(this) call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN. The switch reads the static
     * SharedIntHolder.value, not the event object; 0 slides in the success panel, and -2 and every
     * other value show the failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharedIntHolder event) {
        switch (SharedIntHolder.value) {
            case 0://支付成功
                animateLayout(0, animDuration);
                break;
            case -2:
                showPayFailure();
                break;
            default://支付失败
                showPayFailure();
                break;
        }
    }
}
