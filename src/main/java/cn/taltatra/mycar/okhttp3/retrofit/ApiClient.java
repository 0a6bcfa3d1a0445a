/*
 * Builds the app's single Retrofit ApiService lazily, on first request, and hands the same
 * instance to every caller. The api classes call getApiService() on each request. It runs on the
 * shared OkHttpClient from HttpCore. Gson converts response bodies, and the RxJava2 call adapter
 * lets ApiService methods return Observables.
 */
package cn.taltatra.mycar.okhttp3.retrofit;

import cn.taltatra.mycar.okhttp3.HttpCore;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建ApiService对象
 *
 */

public class ApiClient {

    private static OkHttpClient client;
    /**
     * Declared volatile so a thread that passes the unlocked null check sees a fully built
     * service, not a partly published one.
     */
    private static volatile ApiService apiService = null;

    private ApiClient(){

    }

    public static ApiService getApiService(){
        // The first check skips locking once the service exists, so later calls only read the
        // field.
        if(apiService == null){
            synchronized (ApiClient.class){
                // The second check runs under the class lock, so two threads that both saw null
                // build only one service.
                if (apiService == null){
                    // Runs before the builder because .client(client) below needs the client
                    // already set.
                    initClient();
                    apiService = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(ApiService.baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build().create(ApiService.class);
                }
            }
        }

        return apiService;
    }

    /**
     * Called only from inside the synchronized block above, so the null check on client is not
     * contended.
     */
    private static void initClient(){
        if(client == null){
            client = HttpCore.getClient();
        }
    }

}
