/*
 * Holds one process-wide OkHttpClient and builds, on first request, the Retrofit services for two
 * camera HTTP interfaces. getInstence creates the single instance with double-checked locking, and
 * the constructor builds the shared client. That client logs full bodies and its dispatcher allows
 * at most 10 concurrent requests, 3 per host. Both service getters reuse that client, so they
 * share its connection pool and limits, and each caches its proxy after the first call.
 */
package com.pelveren.coolcam.mvp_model.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class APIManager {
    /**
     * Retrofit needs a base URL ending in '/', which the "./cmd:..." paths in HisnetAPI resolve
     * against.
     */
    public static final String BASE_IP_HISNET = "http://192.168.0.1/";
    public static final String BASE_URL_HISNET = "http://192.168.0.1/cgi-bin/hisnet/";
    public static final String BASE_URL_NOVATEK = "http://192.168.1.254/";
    private static final String TAG = "APIManager";
    private OkHttpClient client;
    private HttpLoggingInterceptor interceptor;
    private HisnetAPI mHisnetService;
    private NovatekAPI mApiService;
    /**
     * volatile makes a thread that skips the lock in getInstence see a fully constructed instance.
     */
    private static volatile APIManager mInstance;

    /**
     * Forces the request to close its connection after completion and logs the outgoing request.
     */
    private class NetInterceptor implements Interceptor {
        @Override
        @NotNull
        public Response intercept(@NotNull Chain chain) throws IOException {
            // The old Connection header is removed first so the request carries exactly one such
            // header.
            Request request = chain.request().newBuilder()
                    .removeHeader("Connection")
                    .addHeader("Connection", "close")
                    .build();

            Log.e(TAG, "request url = " + request.url());
            Log.e(TAG, "request header = " + request.headers().toString());
            return chain.proceed(request);
        }
    }

    public static APIManager getInstence() {
        if (mInstance == null) {
            synchronized (APIManager.class) {
                // The second check stops two threads that both passed the first check from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new APIManager();
                }
            }
        }
        return mInstance;
    }

    private APIManager() {
        this.mApiService = null;
        this.mHisnetService = null;
        this.interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e(TAG, "APIManager message : " + message);
            }
        });
        // BODY logs headers and full request and response bodies.
        this.interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(3);
        dispatcher.setMaxRequests(10);

        this.client = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .addInterceptor(this.interceptor)
                .retryOnConnectionFailure(true).build();
    }

    public NovatekAPI getNovatekService() {
        if (this.mApiService == null) {
            // RxJava2CallAdapterFactory.create() gives synchronous calls, so each request runs on
            // the thread that subscribes.
            this.mApiService = new Retrofit.Builder().client(this.client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(BASE_URL_NOVATEK).build().create(NovatekAPI.class);
        }
        return this.mApiService;
    }

    public HisnetAPI getHisnetService() {
        if (this.mHisnetService == null) {
            this.mHisnetService = new Retrofit.Builder().client(this.client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(BASE_URL_HISNET).build().create(HisnetAPI.class);
        }
        return this.mHisnetService;
    }
}
