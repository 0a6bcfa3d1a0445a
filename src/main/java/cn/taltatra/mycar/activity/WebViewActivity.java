/*
 * Hosts a web page in a ProgressWebView and gives the page a JavaScript bridge named "android" for
 * dialing a number and starting a QR scan. The target address comes from the launching intent's
 * "url" extra, and the page is loaded once the WebView clients are installed. A scan request opens
 * CaptureActivity. The result comes back as a CodedLabel event on the main thread and is passed
 * into the page's scanCallback function. One static Handler is shared by the bridge and the
 * activity: bridge calls post their work to it, and onDestroy clears its queue and drops it.
 */
package cn.taltatra.mycar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.CodedLabel;
import cn.taltatra.mycar.view.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    /**
     * Static and lazily created by JsInterface, so every instance of this activity shares it.
     * onDestroy empties its queue and sets it to null, and the next bridge call creates a new one.
     */
    private static Handler mainHandler;

    @BindView(R.id.toolbar_title_tv)
    TextView mToolbarTitleTv;
    @BindView(R.id.webview)
    ProgressWebView mWebview;

    /**
     * Set by initData and read by initListener. If it is null or empty, no page is loaded.
     */
    private String url;

    /**
     * 扫描二维码返回
     */
    private void notifyScanResult(final String context) {
        // Posting to the WebView runs the script on its UI thread, which evaluateJavascript
        // requires. The result callback is null because scanCallback's return value is not used.
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                // 扫描结果作为JS字符串字面量传入，避免注入
                mWebview.evaluateJavascript("scanCallback(" + JSONObject.quote(context) + ")", null);
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // WebView settings only take effect for pages loaded after them, so they must be applied
        // before initListener calls loadUrl.
        WebSettings webSettings = mWebview.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0版本以后 WebView 默认不允许加载 http 与 https 混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 获取数据库缓存路径
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        if (!TextUtils.isEmpty(dir)) {
            // 设置定位缓存路径
            webSettings.setGeolocationDatabasePath(dir);
        }
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 启用DOM存储API
        webSettings.setDomStorageEnabled(true);
        //JS交互接口
        mWebview.addJavascriptInterface(new JsInterface(this), "android");
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // This extra is filled by CarServiceClassRecyclerAdapter as the link URL with token and
        // sid query parameters appended.
        url = bundle.getString("url");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // This client keeps every navigation inside this WebView and copies each finished page's
        // title into the toolbar.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setToolbarTitle(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认实现会在证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every requested URL, whatever its scheme, is loaded in this same WebView.
                // Returning true tells the WebView that the request has been handled here.
                view.loadUrl(url);
                return true;
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            // 配置权限
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog cannot be cancelled, so the user must press one of the two buttons
                // and the callback is always invoked once.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "允许获取您的地理位置信息吗？")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument, retain, is true, so the WebView remembers
                                // the choice for this origin and later requests from it do not
                                // prompt again.
                                callback.invoke(origin, true, true);
                            }
                        }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A refusal is also retained, so this origin is not asked again during the
                        // WebView's lifetime.
                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!isFinishing() && WebViewActivity.this != null) {
                    // The bar is hidden only when progress reaches exactly 100. Any lower value
                    // shows it and moves it, so a new navigation brings it back.
                    if (newProgress == 100) {
                        mWebview.progressbar.setVisibility(View.GONE);
                    } else {
                        mWebview.progressbar.setVisibility(View.VISIBLE);
                        mWebview.progressbar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setToolbarTitle(title);
            }
        });

        // Loading happens here, after both clients are set, so the first page already gets the
        // progress bar and title updates.
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_urgency);
        mToolbarTitleTv.setMaxLines(1);
        // Registration makes this activity receive CodedLabel events from CaptureActivity. It is
        // matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed before the activity finishes tearing down, so no page callbacks
        // reach views that are going away.
        if (mWebview != null) {
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebview.destroy();
        }
        // Pending dial or scan runnables are removed so they cannot start activities from a
        // destroyed context. Nulling the static field lets a later instance create a new Handler.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedLabel event) {
        // The scanned label is handed to the page unchanged. JSONObject.quote inside
        // notifyScanResult turns it into a JavaScript string literal.
        notifyScanResult(event.label);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is no earlier page does the key
        // fall through and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button behaves like back: it goes to the previous page while
                // one exists and otherwise uses the default handling.
                if (!mWebview.canGoBack()) {
                    return super.onOptionsItemSelected(item);
                }
                mWebview.goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The methods of this class are exposed to page script as window.android. It holds the
     * activity as its Context to start dial and scan activities.
     */
    public static class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void call(final String phone) {
            {
                // The intent is not started directly; the runnable is queued on the shared
                // mainHandler, which onDestroy can clear.
                if (mainHandler == null) {
                    mainHandler = new Handler();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ACTION_DIAL only opens the dialer with the number filled in, so nothing
                        // is called without the user. The phone string from the page is appended
                        // after "tel:" without any checking.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                });
            }
        }

        @JavascriptInterface
        public void scanCode() {
            {
                if (mainHandler == null) {
                    mainHandler = new Handler();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The scan type is set statically on CaptureActivity before it is
                        // launched, because the intent itself carries no extra.
                        CaptureActivity.setScanType(200);
                        Intent intent = new Intent(context, CaptureActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
