/*
 * Process-wide wrapper around one configured OkHttpClient for GET, form POST and multipart upload.
 * The static entry points hand off to GetHelper, PostHelper or MultipartHelper, which flatten
 * parameters into HttpParam arrays, build a Request and pass it to enqueue. enqueue runs the call
 * asynchronously and converts the body with Gson when a target class is given. It then posts the
 * result, followed by onStart, to the main thread. Tagged requests can be cancelled through
 * cancel, and every call passes the cache, cookie and session interceptors set up in buildClient.
 */
package cn.taltatra.mycar.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HttpClient instance;

    private GetHelper getHelper = new GetHelper();
    private PostHelper postHelper = new PostHelper();
    private MultipartHelper multipartHelper = new MultipartHelper();

    private HttpWorker worker = new HttpWorker();

    /**
     * Substituted when callers pass null, so the delivery code never needs a null check.
     */
    private final ResultCallback<String> emptyCallback = new ResultCallback<String>() {
        @Override
        public void onSuccess(String string) {
        }

        @Override
        public void onFailure(final Request request, final Exception e) {
        }
    };
    /**
     * Field initializers run in declaration order when the singleton is built; buildClient reads
     * MyCarApplication.instance, so the application object must already exist at first use.
     */
    private OkHttpClient client = buildClient();
    /**
     * Bound to the main looper, so every callback is delivered on the UI thread whichever OkHttp
     * thread finished the call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the content type from the file name's extension; unrecognised names fall back to
     * application/octet-stream.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private void enqueue(ResultCallback callback,final Request request, final Class<?> clazz) {
        if (callback == null)
            callback = emptyCallback;
        // onRequest runs synchronously on the calling thread, before the call is queued.
        callback.onRequest(request);

        final ResultCallback finalCallback = callback;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, final IOException e1) {
                deliverFailure(request, e1, finalCallback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The HTTP status code is not checked: any body that can be read is parsed or
                // passed on as a String.
                try {
                    String str = response.body().string();
                    // With a null clazz the raw body text is delivered; otherwise Gson maps it to
                    // clazz, and malformed JSON is routed to onFailure.
                    Object obj = clazz != null ? gson.fromJson(str, clazz) : str;
                    deliverSuccess(obj, finalCallback);
                } catch (IOException e) {
                    deliverFailure(response.request(), e, finalCallback);
                } catch (final JsonParseException e) {
                    deliverFailure(response.request(), e, finalCallback);
                }
            }
        });
    }

    /**
     * OkHttp reports cancelled calls through onFailure, so their callbacks still receive onFailure
     * followed by onStart.
     */
    public static void cancel(Object tag) {
        getInstance().cancelCalls(tag);
    }

    public static void get(String url, Class<?> clazz, ResultCallback callback) {
        getInstance().getGetHelper().get(url, clazz, callback, null);
    }

    public static void upload(String url, String key, File file, Map<String, Object> params,
                              Class<?> clazz, ResultCallback callback, Object tag) {
        // Without a file the upload becomes an ordinary form POST of params.
        if(file == null)
            getInstance().getPostHelper().post(url, params, clazz, callback, tag);
        else {
            if (params != null) {
                StringBuffer postfix = new StringBuffer();
                StringBuilder buf = new StringBuilder("");
                for (Iterator<Map.Entry<String,Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> param = it.next();
                    buf.append(param.getKey()).append("=").append(param.getValue());
                    postfix.append(param.getKey()+":"+param.getValue()+" ");
                    if (it.hasNext()) {
                        buf.append("&");
                    }
                }
            }
            // Params are flattened as in PostHelper.post, then sent as a single-file multipart
            // request with the file under key.
            HttpParam[] array = toParamArray(params);
            getInstance().getMultipartHelper().upload(url, key, file, array, clazz, callback, tag);
        }
    }

    public static void post(String url, Map<String,Object> params,Class<?> clazz, ResultCallback callback) {
        getInstance().getPostHelper().post(url, params, clazz, callback, null);
    }

    public static void post(String url, Map<String,Object> params,Class<?> clazz, ResultCallback callback, Object tag) {
        getInstance().getPostHelper().post(url, params, clazz, callback, tag);
    }

    /**
     * A negative network type is treated as offline. A toast is shown and the callback receives
     * nothing at all, neither onRequest nor onFailure.
     */
    public static void postIfNetworkAvailable(String url, Map<String, Object> params, Class<?> clazz, ResultCallback callback,Object tag){
        if(NetworkUtils.getNetworkType(MyCarApplication.getInstance())<0){
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.network_error_message);
        }else{
            getInstance().getPostHelper().post(url, params, clazz, callback,tag);
        }
    }

    /**
     * onStart runs after onFailure here and after onSuccess in deliverSuccess, so it fires once at
     * the end of each delivered call.
     */
    private void deliverFailure(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
                callback.onStart();
            }
        });
    }

    private HttpParam[] nonNullParams(HttpParam[] params) {
        return params == null ? new HttpParam[0] : params;
    }

    private void deliverSuccess(final Object obj, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(obj);
                callback.onStart();
            }
        });
    }

    /**
     * Both waiting and in-flight calls are scanned and matched by equals on the request tag; a
     * null tag cancels nothing.
     */
    private void cancelCalls(Object tag) {
        if(tag == null)
            return;
        synchronized (client.dispatcher().getClass()) {
            for (Call call : client.dispatcher().queuedCalls()) {
                Object oTag = call.request().tag();
                if (tag.equals(oTag))
                    call.cancel();
            }

            for (Call call : client.dispatcher().runningCalls()) {
                Object oTag = call.request().tag();
                if (tag.equals(oTag))
                    call.cancel();
            }
        }
    }

    /**
     * Array values expand into repeated keys and every other value goes through String.valueOf. So
     * {ids=int[]{3,5}, name=a} becomes ids=3, ids=5, name=a, in the map's iteration order. A null
     * value becomes the text null.
     */
    private static HttpParam[] toParamArray(Map<String, Object> params) {
        if (params == null) {
            return new HttpParam[0];
        }
        List<HttpParam> list = new ArrayList<HttpParam>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if( param.getValue() instanceof  String[] ){
                for (String value : (String[])param.getValue()) {
                    list.add(new HttpParam(param.getKey(), value));
                }
            }else if (param.getValue() instanceof int[]){
                for (int value : (int[])param.getValue()) {
                    list.add(new HttpParam(param.getKey(), String.valueOf(value)));
                }
            }else{
                list.add(new HttpParam(param.getKey(), String.valueOf(param.getValue())));
            }
        }
        HttpParam[] array = new HttpParam[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        list.clear();
        return array;
    }

    @NonNull
    private OkHttpClient buildClient(){

        java.io.File sdcache = new File(MyCarApplication.instance.getCacheDir(), "HttpCache");
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache under the app's cache directory.
        int cacheSize = 50 * 1024 * 1024;
        Cache cache = new Cache(sdcache,cacheSize);

        // 无网络时强制读取缓存，并改写响应的缓存头
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Offline, the request is switched to FORCE_CACHE, so it is answered from the disk
                // cache, or with OkHttp's 504 when nothing is cached.
                if(!NetworkUtils.isNetworkConnected(MyCarApplication.instance)){
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);

                if(NetworkUtils.isNetworkConnected(MyCarApplication.instance)){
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

        // The same interceptor is added at both levels. As an application interceptor it sees
        // every call, including cache hits. As a network interceptor it rewrites headers before
        // OkHttp stores a response. On the network side it runs before ParamsInterceptor because
        // network interceptors run in the order they were added.
        return new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(cacheInterceptor)
                .addNetworkInterceptor(new ParamsInterceptor())
                .addInterceptor(cacheInterceptor)
                .cookieJar(new CookieJar(){
                    // Cookies live only in memory, keyed by host. Each save replaces that host's
                    // whole list rather than merging, and an unknown host gets an empty list.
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
                    // Delegates to the platform's default HttpsURLConnection verifier.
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

    private MultipartHelper getMultipartHelper() {
        return multipartHelper;
    }

    public GetHelper getGetHelper() {
        return getHelper;
    }

    public PostHelper getPostHelper() {
        return postHelper;
    }

    public class HttpWorker {

    }

    /**
     * Single key/value pair fed to the form and multipart builders; the same key may appear more
     * than once.
     */
    public static class HttpParam {

        String key;
        String value;

        public HttpParam() {}

        public HttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

    public class MultipartHelper {

        /**
         * Each HttpParam becomes a plain form-data part, and each File becomes a part named by
         * fileKeys at the same index, so fileKeys must be at least as long as files. The tag is
         * always set here, unlike in the GET and POST builders.
         */
        private Request buildMultipartRequest(String url,File[] files, String[] fileKeys, HttpParam[] params, Object tag) {
            params = nonNullParams(params);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            for (HttpParam param : params) {
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""), RequestBody.create(null, param.value));
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String fileName = file.getName();
                    RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileKeys[i] + "\"; filename=\""
                            + fileName + "\""), fileBody);
                }
            }

            MultipartBody body = builder.build();
            return new Request.Builder()
                    .url(url)
                    .post(body)
                    .tag(tag)
                    .build();
        }

        /**
         * Wraps the single key and file into one-element arrays.
         */
        public void upload(String url,String key, File file, HttpParam[] params,Class<?> clazz, ResultCallback callback, Object tag) {
            String nfiles[] = new String[]{key};
            File nfile[] = new File[]{file};
            uploadFiles(url, nfiles, nfile, params, clazz, callback, tag);
        }

        /**
         * The String[] parameter named files carries the part names and the File[] named fileNames
         * carries the files; the builder takes the file array first.
         */
        public void uploadFiles(String s, String[] files, File[] fileNames, HttpParam[] params, Class<?> clazz, ResultCallback callback, Object tag) {
            Request request = buildMultipartRequest(s, fileNames, files, params, tag);
            enqueue(callback, request, clazz);
        }

    }

    public class GetHelper {

        private Request buildGetRequest(String s, Object tag) {
            Request.Builder builder = new Request.Builder()
                    .url(s);
            // A tag is set only when one is given; cancel matches against it.
            if (tag != null)
                builder.tag(tag);
            return builder.build();
        }

        public void get(String url, Class<?> clazz, ResultCallback callback, Object tag) {
            execute(buildGetRequest(url, tag), clazz, callback);
        }

        public void execute(Request request, final Class<?> clazz, ResultCallback callback) {
            enqueue(callback, request, clazz);
        }

    }

    public class PostHelper {

        private final MediaType binaryMediaType = MediaType.parse("application/octet-stream;charset=utf-8");
        private final MediaType textMediaType = MediaType.parse("text/plain;charset=utf-8");

        /**
         * Null params yield a POST with an empty form body; FormBody form-encodes each key and
         * value.
         */
        private Request buildPostRequest(String url, HttpParam[] params, Object tag) {
            if (params == null) {
                params = new HttpParam[0];
            }

            FormBody.Builder builder = new FormBody.Builder();
            for (HttpParam param : params) {
                builder.add(param.key, param.value);
            }
            FormBody body = builder.build();
            Request.Builder builder1 = new Request.Builder();
            builder1.url(url)
                    .post(body);
            if (tag != null)
                builder1.tag(tag);
            return builder1.build();
        }

        public void post(String url, Map<String, Object> params,Class<?> clazz, ResultCallback callback, Object tag) {
            if (params != null) {
                StringBuffer postfix = new StringBuffer();
                StringBuilder buf = new StringBuilder("");
                for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> param = it.next();
                    buf.append(param.getKey()).append("=").append(param.getValue());
                    postfix.append(param.getKey() + ":" + param.getValue() + " ");
                    if (it.hasNext()) {
                        buf.append("&");
                    }
                }
            }

            // Arrays become repeated keys before the form is built.
            HttpParam[] array = toParamArray(params);
            postArray(url, array,clazz,callback,tag);
        }

        public void postArray(String s, HttpParam[] params, Class<?> clazz, ResultCallback callback, Object tag) {
            Request request = buildPostRequest(s, params, tag);
            enqueue(callback, request, clazz);
        }

    }

    /**
     * Registered as a network interceptor, so it runs for each request that really goes to the
     * network, including follow-ups such as redirects, but not for cache hits.
     */
    private class ParamsInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // The session is read on every request, so a login or logout applies to the next call
            // without rebuilding the client.
            String sid = MyCarApplication.getInstance().getUserInfo().getSid();
            String cooke = MyCarApplication.getInstance().getUserInfo().getToken();
            Request oldRequest = chain.request();

            Request.Builder builder = oldRequest.newBuilder()
                    .addHeader("User-Agent", "android");

            // deviceInfo and version are always appended; sid and token are appended only when
            // both are non-empty.
            HttpUrl.Builder authorizedUrlBuilder =
                    oldRequest.url().newBuilder()
                            .addQueryParameter("deviceInfo", DeviceUtils.getSystemInfo())
                            .addQueryParameter("version", DeviceUtils.getAppVersionName());

            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(cooke)) {
                authorizedUrlBuilder.addQueryParameter("", sid);
                authorizedUrlBuilder.addQueryParameter("token", cooke);
            }
            builder.url(authorizedUrlBuilder.build().url().toString());
            return chain.proceed(builder.build());
        }
    }
}
