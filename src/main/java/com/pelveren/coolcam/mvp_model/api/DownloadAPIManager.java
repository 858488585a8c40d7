/*
 * Keeps one OkHttpClient and a DownloadAPI service that is built on the first request and then
 * cached. getInstance creates the single instance with double-checked locking, and
 * getDownloadService reuses the client for every download. The client is built with OkHttp's
 * default settings.
 */
package com.pelveren.coolcam.mvp_model.api;

import android.util.Log;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadAPIManager {
    /**
     * TAG is set in the static block at the end of the class. The logger reads it only when a
     * message is logged, after class initialisation has finished.
     */
    private static final String TAG;
    private static final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.e(TAG, "APIManager message : " + message);
        }
    });

    private OkHttpClient client;
    private DownloadAPI mDownloadService;
    private static volatile DownloadAPIManager mInstance;

    public static DownloadAPIManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadAPIManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadAPIManager();
                }
            }
        }
        return mInstance;
    }

    private DownloadAPIManager() {
        this.mDownloadService = null;
        // The interceptor is static, so creating the instance changes this shared level.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(3);

        this.client = new OkHttpClient.Builder().build();
    }

    public DownloadAPI getDownloadService() {
        if (this.mDownloadService == null) {
            // The base URL is only a placeholder for Retrofit: an absolute @Url argument to
            // download replaces it fully.
            this.mDownloadService = new Retrofit.Builder().client(this.client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(APIManager.BASE_URL_NOVATEK).build().create(DownloadAPI.class);
        }
        return this.mDownloadService;
    }

    static {
        TAG = "DownloadAPIManager";
    }
}
