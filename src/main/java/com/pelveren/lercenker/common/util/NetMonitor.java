/*
 * Tracks whether Wi-Fi and cellular networks are available and passes system network callbacks on
 * to app listeners. init must run first, because it creates the listener lists and fetches
 * ConnectivityManager; before init and after release, listen returns without doing anything.
 * listen stores a listener per network type and, on first use, registers one system request for
 * that type. Once a system callback has fired, new listeners get the last known state replayed at
 * once. The system callbacks store the current Network, mark the type initialized and notify each
 * listener of that type, and release unregisters the system requests and clears the listeners.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;

import com.pelveren.android.base.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetMonitor {
    public final static int NET_CELLULAR = 1; //蜂窝网络
    public final static int NET_WIFI = 2; //wifi网络
    /**
     * Event codes used only inside dispatchNetStateChangedEvent; they share numbers with
     * NET_CELLULAR and NET_WIFI but are a separate set.
     */
    private final int EVENT_AVAILABLE = 1;
    private final int EVENT_LOST = 2;

    private static NetMonitor mInstance;
    //是否初始化过wifi网络
    private boolean mWifiNetStateInitialized = false;
    //是否初始化过蜂窝网络
    private boolean mCellularNetStateInitialized = false;

    private ConnectivityManager mConnectivityManager = null;
    private WifiManager mWifiManager = null;

    /**
     * One system callback per network type. null means no system request is registered, and the
     * request methods test this to avoid registering twice.
     */
    private ConnectivityManager.NetworkCallback mSystemWifiNetCb = null;
    private ConnectivityManager.NetworkCallback mSystemCellularNetCb = null;
    /**
     * CopyOnWriteArrayList created in init, so dispatch can iterate while listeners are added or
     * cancelled from a callback or another thread. null before init and after release.
     */
    private List<NetRequestCallback> mUserWifiNetRequestCbCache = null;
    private List<NetRequestCallback> mUserCellularNetRequestCbCache = null;

    /**
     * Last network reported available by the system callback, or null after onLost; release does
     * not clear it.
     */
    private Network mWifiNet = null;
    private Network mCellularNet = null;

    /**
     * Kept exactly as passed to init and only handed back by getContext.
     */
    private Context mContext;

    private NetMonitor() {
    }

    private void dispatchNetStateChangedEvent(int netType, int event, Network network) {
        List<NetRequestCallback> cbs = null;
        // Any other netType leaves cbs null, so nothing is delivered.
        if (netType == NET_CELLULAR) {
            cbs = mUserCellularNetRequestCbCache;
        } else if (netType == NET_WIFI) {
            cbs = mUserWifiNetRequestCbCache;
        }
        if (cbs == null) {
            return;
        }
        for (NetRequestCallback cb : cbs) {
            if (cb == null) {
                continue;
            }
            if (event == EVENT_AVAILABLE) {
                cb.onAvailable(netType, network);
            } else if (event == EVENT_LOST) {
                cb.onLost(netType, network);
            }
        }
    }

    public static NetMonitor getInstance() {
        if (mInstance == null) {
            synchronized (NetMonitor.class) {
                mInstance = new NetMonitor();
            }
        }
        return mInstance;
    }

    private void requestCellularNet(final NetRequestCallback cb) {
        if (mConnectivityManager == null) {
            return;
        }
        if (mUserCellularNetRequestCbCache == null) {
            return;
        }

        // When the listener is already stored, it is neither added again nor replayed, and the
        // else branch runs instead.
        boolean exist = mUserCellularNetRequestCbCache.contains(cb);
        if (!exist && cb != null) {
            mUserCellularNetRequestCbCache.add(cb);
        }
        // Replay branch: a system callback has already fired, so the new listener gets the current
        // state at once. e.g. after cellular was lost, mCellularNet is null and the listener
        // receives onLost(NET_CELLULAR, null).
        if (mCellularNetStateInitialized && !exist) {
            if (cb != null) {
                if (mCellularNet == null) {
                    cb.onLost(NET_CELLULAR, null);
                } else {
                    cb.onAvailable(NET_CELLULAR, mCellularNet);
                }
            }
        } else {
            // Reached before the first system callback or for a listener already stored. The null
            // check keeps a single system request per type, so listeners added while waiting are
            // told by the first dispatch.
            if (mSystemCellularNetCb == null) {
                // The cellular request asks for internet capability on the cellular transport,
                // while the Wi-Fi request below names NOT_RESTRICTED.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();

                mSystemCellularNetCb = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Logger.d("net monitor: cellular net available");
                        // Stored before dispatch so listeners calling getCellularNet inside their
                        // callback already see the new network.
                        mCellularNet = network;
                        if (!mCellularNetStateInitialized) {
                            mCellularNetStateInitialized = true;
                        }
                        dispatchNetStateChangedEvent(NET_CELLULAR, EVENT_AVAILABLE, network);
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Logger.d("net monitor: cellular net lost");
                        mCellularNet = null;
                        if (!mCellularNetStateInitialized) {
                            mCellularNetStateInitialized = true;
                        }
                        dispatchNetStateChangedEvent(NET_CELLULAR, EVENT_LOST, network);
                    }
                };

                try {
                    // The callback stays registered until release unregisters it. On an exception
                    // the error is only logged and mSystemCellularNetCb stays set, so listen does
                    // not register again until release.
                    mConnectivityManager.requestNetwork(request, mSystemCellularNetCb);
                } catch (Exception e) {
                    Logger.t("Lercenker").e(e,"requestCellularNetwork error");
                }
            }
        }
    }


    private void requestWifiNet(final NetRequestCallback cb) {
        if (mConnectivityManager == null) {
            return;
        }
        if (mUserWifiNetRequestCbCache == null) {
            return;
        }

        boolean exist = mUserWifiNetRequestCbCache.contains(cb);
        if (!exist && cb != null) {
            mUserWifiNetRequestCbCache.add(cb);
        }
        // Same flow as requestCellularNet, using the Wi-Fi fields and callback.
        if (mWifiNetStateInitialized && !exist) {
            if (cb != null) {
                if (mWifiNet == null) {
                    cb.onLost(NET_WIFI, null);
                } else {
                    cb.onAvailable(NET_WIFI, mWifiNet);
                }
            }
        } else {
            if (mSystemWifiNetCb == null) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();

                mSystemWifiNetCb = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Logger.d("net monitor: wifi net available");
                        // Stored before dispatch so listeners calling getWifiNet inside their
                        // callback already see the new network.
                        mWifiNet = network;
                        if (!mWifiNetStateInitialized) {
                            mWifiNetStateInitialized = true;
                        }
                        dispatchNetStateChangedEvent(NET_WIFI, EVENT_AVAILABLE, network);
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Logger.d("net monitor: wifi net lost");
                        mWifiNet = null;
                        if (!mWifiNetStateInitialized) {
                            mWifiNetStateInitialized = true;
                        }
                        dispatchNetStateChangedEvent(NET_WIFI, EVENT_LOST, network);
                    }
                };

                try {
                    mConnectivityManager.requestNetwork(request, mSystemWifiNetCb);
                } catch (Exception e) {
                    Logger.t("Lercenker").e(e,"requestWifiNetwork error");
                }
            } 
        }
    }

    /**
     * A null callback, or no manager before init or after release, makes this do nothing. An error
     * from the system, such as a callback that was never registered, is logged and not rethrown.
     */
    private void unregisterSystemNetworkRequest(ConnectivityManager.NetworkCallback cb) {
        if (cb == null) {
            return;
        }
        if (mConnectivityManager == null) {
            return;
        }

        try {
            mConnectivityManager.unregisterNetworkCallback(cb);
        } catch (Exception e) {
            Logger.t("Lercenker").e(e,"unregisterNetworkCallback error");
        }
    }

    /**
     * Only removes the listener, so the system request stays registered even with no listeners
     * left until release. An unknown netType or a listener that is not stored does nothing.
     */
    public void cancel(int netType, NetRequestCallback cb) {
        if (netType == NET_CELLULAR) {
            if (mUserCellularNetRequestCbCache != null) {
                mUserCellularNetRequestCbCache.remove(cb);
            }
        } else if (netType == NET_WIFI) {
            if (mUserWifiNetRequestCbCache != null) {
                mUserWifiNetRequestCbCache.remove(cb);
            }
        }
    }

    /**
     * null until the first cellular onAvailable and again after each onLost.
     */
    public Network getCellularNet() {
        return mCellularNet;
    }

    public Context getContext() {
        return mContext;
    }

    public Network getWifiNet() {
        return mWifiNet;
    }

    /**
     * Must run before listen. Calling it again replaces both listener lists, dropping stored
     * listeners, but leaves the system requests and initialized flags as they were.
     */
    public void init(Context context) {
        mUserWifiNetRequestCbCache = new CopyOnWriteArrayList<>();
        mUserCellularNetRequestCbCache = new CopyOnWriteArrayList<>();

        // System services come from the application context, while mContext keeps the context as
        // given.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
       
        mContext = context;
    }

    /**
     * Other netType values are ignored. A null listener is never stored or notified, but before
     * the first callback it can still start the system request.
     */
    public void listen(int netType, NetRequestCallback cb) {
        if (netType == NET_CELLULAR) {
            requestCellularNet(cb);
        } else if (netType == NET_WIFI) {
            requestWifiNet(cb);
        }
    }

    /**
     * Unregisters system requests first, then drops listeners; listen does nothing until init runs
     * again. The last networks are kept, but the initialized flags are cleared, so the system
     * requests are made again by listen after init.
     */
    public void release() {
        unregisterSystemNetworkRequest(mSystemCellularNetCb);
        mSystemCellularNetCb = null;

        unregisterSystemNetworkRequest(mSystemWifiNetCb);
        mSystemWifiNetCb = null;

        mCellularNetStateInitialized = false;
        mWifiNetStateInitialized = false;

        if (mUserCellularNetRequestCbCache != null) {
            mUserCellularNetRequestCbCache.clear();
            mUserCellularNetRequestCbCache = null;
        }

        if (mUserWifiNetRequestCbCache != null) {
            mUserWifiNetRequestCbCache.clear();
            mUserWifiNetRequestCbCache = null;
        }

        mConnectivityManager = null;
        mWifiManager = null;
    }

    /**
     * Called during dispatch from the system callback's thread, or synchronously on the caller's
     * thread when listen replays cached state; network is null in a replayed onLost.
     */
    public interface NetRequestCallback {
        void onAvailable(int netType, Network network);

        void onLost(int netType, Network network);
    }
}
