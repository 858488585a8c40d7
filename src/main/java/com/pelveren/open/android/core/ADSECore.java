/*
 * Holds one process-wide core object that wraps a native library and passes it the app context, a
 * privacy-consent signal and mobile-data network changes. getInstance creates the object lazily,
 * and its constructor hands the native side a weak reference to itself. Callers should run
 * initialize with a context before initializeOnUserProtocolAgreed, because requestNetwork does
 * nothing while no context is bound. The network callback passes the available network, or null
 * when it is lost, to the native side.
 */
package com.pelveren.open.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.lang.ref.WeakReference;

public final class ADSECore {

    public final String tag = "ADSECore";

    /**
     * No Java code here writes this field, so from Java it stays at 0.
     */
    private long mNativeContext = 0;

    @SuppressLint("StaticFieldLeak")
    public volatile static ADSECore instance = null;

    public Context context = null;

    static {
        System.loadLibrary("adsecore");
    }

    public ADSECore() {
        // A weak reference lets the native side reach this object without keeping it alive on its
        // own.
        n_setup(new WeakReference<>(this));
    }

    private native void n_setup(Object core_this);

    private native void n_init(Context context);

    private native void n_release();

    private native void n_net_changed(Network network);

    private native void n_on_user_protocol_agreed();

    public static void dispatchNetworkChanged(ADSECore core, Network network) {
        core.n_net_changed(network);
    }

    public static ADSECore getInstance() {
        // The first check skips the lock once the instance exists; the second check, under the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (ADSECore.class) {
                if (instance == null) {
                    instance = new ADSECore();
                }
            }
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Native resources are released after the superclass finalize returns.
        n_release();
    }

    public final void bindContext(Context context) {
        this.context = context;
        // The context is stored before the native init so that requestNetwork can use it later.
        n_init(context);
    }

    /**
     * 用户同意隐私请求
     */
    public final void agreeUserProtocol() {
        n_on_user_protocol_agreed();
        // The network request comes only after the native side has been told of consent.
        requestNetwork();
    }

    public static void initialize(Context context) {
        ADSECore core = ADSECore.getInstance();
        core.bindContext(context);
    }

    public static void initializeOnUserProtocolAgreed() {
        ADSECore core = ADSECore.getInstance();
        core.agreeUserProtocol();
    }

    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ADSECore.dispatchNetworkChanged(ADSECore.this, network);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // A lost network is reported as a null network.
            ADSECore.dispatchNetworkChanged(ADSECore.this, null);
        }
    };

    public final void requestNetwork() {

        // If bindContext has not run, nothing is requested and the callback will never fire.
        if (this.context == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        // Only networks that have internet over cellular transport match, so Wi-Fi alone never
        // triggers onAvailable.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) // 请求有互联网连接的网络
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // 指定移动数据网络
                .build();

        connectivityManager.requestNetwork(request, networkCallback);
    }
}
