/*
 * Second singleton that builds one OkHttpClient and hands it out through getClient. The client has
 * a 50 MiB disk cache and an interceptor that forces cached answers when offline and rewrites
 * Cache-Control. It also has an in-memory per-host cookie store, the default hostname verifier and
 * fixed timeouts. Unlike HttpClient it sends nothing itself: callers take the client and issue
 * calls directly. Its SessionInterceptor adds the User-Agent header and the session values, with
 * no device or version parameters.
 */
package cn.taltatra.mycar.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.util.NetworkUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCore {

    /**
     * volatile lets the double-checked locking in getInstance hand out a fully constructed
     * instance.
     */
    private static volatile HttpCore instance;

    private RequestBuilder requestBuilder = new RequestBuilder();
    private CacheHelper cacheHelper = new CacheHelper();
    private SessionHelper sessionHelper = new SessionHelper();
    private ParamHelper paramHelper = new ParamHelper();
    private HeaderHelper headerHelper = new HeaderHelper();
    private MediaTypes mediaTypes = new MediaTypes();

    private final ResponseCallback<String> responseCallback = new ResponseCallback<String>() {
    };
    /**
     * Built during construction, so MyCarApplication.getInstance() must already return the
     * application, because the cache directory and the network checks use it.
     */
    private OkHttpClient client = buildClient();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();

    private HttpCore() {
    }

    public static HttpCore getInstance() {
        if (instance == null) {
            synchronized (HttpCore.class) {
                if (instance == null) {
                    instance = new HttpCore();
                }
            }
        }
        return instance;
    }

    public static abstract class ResponseCallback<T> {
    }

    /**
     * All callers share this one client, and with it one connection pool, cache and cookie store.
     */
    public static OkHttpClient getClient() {
        return getInstance().getOkHttpClient();
    }

    @NonNull
    private OkHttpClient buildClient(){

        java.io.File sdcache = new File(MyCarApplication.getInstance().getCacheDir(), "HttpCache");
        int cacheSize = 50 * 1024 * 1024;
        Cache cache = new Cache(sdcache,cacheSize);

        // 无网络时强制读取缓存，并改写响应的缓存头
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Offline requests are forced onto the cache and logged; with nothing cached,
                // OkHttp answers 504.
                if(!NetworkUtils.isNetworkConnected(MyCarApplication.getInstance())){
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    com.orhanobut.logger.Logger.d("no network");
                }
                Response response = chain.proceed(request);

                if(NetworkUtils.isNetworkConnected(MyCarApplication.getInstance())){
                    String cacheControl = "max-age=0";
                    response = response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                }else {
                    int maxStale = 60 * 60 * 24 * 2;
                    String cacheControl = "public, only-if-cached,"+maxStale;
                    response = response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                }

                return response;
            }
        };

        // The cache interceptor is registered at both levels, so its rule covers network traffic
        // and cache-served calls alike; on the network side SessionInterceptor runs after it.
        return new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(cacheInterceptor)
                .addNetworkInterceptor(new SessionInterceptor())
                .addInterceptor(cacheInterceptor)
                .cookieJar(new CookieJar(){
                    // Cookies are kept per host in memory only; each save overwrites that host's
                    // list, and nothing survives a restart.
                    private final ConcurrentHashMap<String,List<Cookie>> cookieStore =new ConcurrentHashMap<>();

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        List<Cookie> list = cookieStore . get (httpUrl.host()) ;
                        if (list == null) {
                            list =new ArrayList<Cookie>();
                        }
                        return list;
                    }

                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        cookieStore .put (httpUrl.host(), list) ;
                    }
                })
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public class RequestBuilder {

    }

    public class CacheHelper {

    }

    public class SessionHelper {

    }

    public class ParamHelper {

    }

    public class HeaderHelper {

    }

    public class MediaTypes {

        private final MediaType jsonMediaType = MediaType.parse("application/octet-stream;charset=utf-8");
        private final MediaType textMediaType = MediaType.parse("text/plain;charset=utf-8");
    }

    /**
     * Runs for each network request and reads the session each time, appending sid and token only
     * when both are non-empty.
     */
    private class SessionInterceptor implements Interceptor {
        public SessionInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            String sid = MyCarApplication.getInstance().getUserInfo().getSid();
            String cooke = MyCarApplication.getInstance().getUserInfo().getToken();

            Request oldRequest = chain.request();

            Request.Builder builder = oldRequest.newBuilder()
                    .addHeader("User-Agent", "android");

            HttpUrl.Builder authorizedUrlBuilder =
                    oldRequest.url().newBuilder();

            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(cooke)) {
                authorizedUrlBuilder.addQueryParameter("", sid);
                authorizedUrlBuilder.addQueryParameter("token", cooke);
            }
            builder.url(authorizedUrlBuilder.build().url().toString());

            return chain.proceed(builder.build());
        }
    }
}
