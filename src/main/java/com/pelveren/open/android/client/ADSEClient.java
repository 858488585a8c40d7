/*
 * Process-wide wrapper around the native "adseclient" library. getInstance lazily builds one
 * shared instance, whose constructor calls n_setup. initialize passes a Context through n_init,
 * and verifyModule sends a token and an optional host to n_verify and returns its int result.
 * n_release runs only when the garbage collector finalizes an instance.
 */
package com.pelveren.open.android.client;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Java wrapper for the native ADSE client library
 */
public class ADSEClient {
    /**
     * Zeroed by the constructor before n_setup runs; no Java code here reads it.
     */
    private long mNativeContext;

    @SuppressLint("StaticFieldLeak")
    public volatile static ADSEClient instance = null;
    public final String tag = "ADSEClient";

    static {
        System.loadLibrary("adseclient");
    }

    public static ADSEClient getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once it is set,
        // and the second check under the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (ADSEClient.class) {
                if (instance == null)
                    instance = new ADSEClient();
            }
        }
        return instance;
    }

    public static void initialize(Context context) {
        ADSEClient.getInstance().init(context);
    }

    public static int verifyModule(String token) {
        // Passes a null host when none is given.
        return ADSEClient.getInstance().verify(token, null);
    }

    public static int verifyModule(String token, String host) {
        return ADSEClient.getInstance().verify(token, host);
    }

    public ADSEClient() {
        mNativeContext = 0;
        n_setup();
    }

    public final void init(Context context) {
        n_init(context);
    }

    public void finalize() throws Throwable {
        super.finalize();
        n_release();
    }

    public final int verify(String token, String host) {
        return n_verify(token, host);
    }

    private native void n_setup();

    private native void n_init(Context ctx);

    private native void n_release();

    private native int n_verify(String token, String host);
}
