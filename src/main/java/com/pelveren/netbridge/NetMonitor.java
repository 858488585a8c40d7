/*
 * Tracks the device's Wi-Fi and cellular networks through Android network requests and passes
 * their arrival and loss to registered listeners. A single shared instance keeps four things for
 * each transport: a system NetworkCallback, the last reported Network, a flag set once the system
 * has reported, and a listener list. init must run with a Context before addCallback, because
 * registration quietly does nothing while the ConnectivityManager or the lists are null. The first
 * listener for a transport starts the system request, and later listeners get the stored result at
 * once. release tears everything down, and init is needed again after it.
 */
package com.pelveren.netbridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetMonitor {
    /**
     * These are the transport selectors for addCallback, removeCallback and the listener methods,
     * and any other value is ignored by those methods.
     */
    public final static int TYPE_MOBILE = 1;
    public final static int TYPE_WIFI = 2;
    private final static String TAG = NetMonitor.class.getSimpleName();

    public interface NetRequestCallback {
        void onAvailable(int netType, Network network);

        void onLost(int netType, Network network);
    }

    // --------------------------- fields ------------------------------ //

    private static NetMonitor instance = null;
    private final int mobileType = TYPE_MOBILE;
    private final int wifiType = TYPE_WIFI;
    /**
     * This becomes true at the first system report of either kind, available or lost, and only
     * release resets it. It marks that a stored result exists, not that the network is up.
     */
    private boolean wifiAvailable = false;
    private boolean mobileAvailable = false;

    // --------------------------- private ------------------------------ //

    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    /**
     * These are the system-side callbacks. A non-null value means the request for that transport
     * is already active, so each is registered at most once until release.
     */
    private ConnectivityManager.NetworkCallback wifiCallback = null;
    private ConnectivityManager.NetworkCallback mobileCallback = null;
    /**
     * init creates these lists and release nulls them. While they are null, adding or removing
     * listeners does nothing.
     */
    private List<NetRequestCallback> wifiCallbacks = null;
    private List<NetRequestCallback> mobileCallbacks = null;
    /**
     * This holds the last network reported available, and it is null after onLost or before any
     * report.
     */
    private Network wifiNetwork = null;
    private Network mobileNetwork = null;

    // --------------------------- functions ------------------------------ //

    private NetMonitor() {
    }

    /**
     * This creates the shared instance on first use, and the same instance is kept across init and
     * release cycles.
     */
    public static NetMonitor getInstance() {
        if (instance == null) {
            synchronized (NetMonitor.class) {
                instance = new NetMonitor();
            }
        }
        return instance;
    }

    /**
     * This must run before addCallback, and it replaces any existing listener lists with empty
     * ones.
     */
    public void init(Context context) {
        wifiCallbacks = new ArrayList<>();
        mobileCallbacks = new ArrayList<>();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The system callbacks are unregistered before connectivityManager is nulled, because
     * unregisterCallback skips the call when the manager is null.
     */
    public void release() {
        unregisterCallback(mobileCallback);
        mobileCallback = null;
        unregisterCallback(wifiCallback);
        wifiCallback = null;
        mobileAvailable = false;
        mobileNetwork = null;
        wifiAvailable = false;
        wifiNetwork = null;
        if (null != mobileCallbacks) {
            mobileCallbacks.clear();
            mobileCallbacks = null;
        }
        if (null != wifiCallbacks) {
            wifiCallbacks.clear();
            wifiCallbacks = null;
        }
        connectivityManager = null;
        wifiManager = null;
    }

    /**
     * For example, addCallback(TYPE_WIFI, l) goes to registerWifiCallback, while a value such as 3
     * matches neither branch and is dropped.
     */
    public void addCallback(int netType, NetRequestCallback callback) {
        if (netType == mobileType) {
            registerMobileCallback(callback);
        } else if (netType == wifiType) {
            registerWifiCallback(callback);
        }
    }

    public void removeCallback(int netType, NetRequestCallback callback) {
        if (netType == mobileType) {
            if (null != mobileCallbacks) {
                mobileCallbacks.remove(callback);
            }
        } else if (netType == wifiType) {
            if (null != wifiCallbacks) {
                wifiCallbacks.remove(callback);
            }
        }
    }

    /**
     * 获取空间有效的Wi-Fi网络
     *
     * @return network
     */
    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    /**
     * 获取空间有效的电信移动网络
     *
     * @return network
     */
    public Network getMobileNetwork() {
        return mobileNetwork;
    }

    /**
     * type is 1 for available and 2 for lost, matching the literals the system callbacks pass in.
     */
    private void notifyCallbacks(int netType, int type, Network network) {
        List<NetRequestCallback> callbacks = null;
        if (netType == mobileType) {
            callbacks = mobileCallbacks;
        } else if (netType == wifiType) {
            callbacks = wifiCallbacks;
        }
        if (null == callbacks) {
            return;
        }
        final int onAvailable = 1;
        final int onLost = 2;
        // Looping over a copy lets a listener remove itself or add another from inside onAvailable
        // or onLost without a ConcurrentModificationException on the shared list.
        for (NetRequestCallback callback : new ArrayList<>(callbacks)) {
            if (null == callback) {
                continue;
            }
            if (type == onAvailable) {
                callback.onAvailable(netType, network);
            } else if (type == onLost) {
                callback.onLost(netType, network);
            }
        }
    }

    /**
     * The NetworkCallback APIs exist only from Lollipop on, so older systems and a manager that
     * was never set skip unregistering.
     */
    private void unregisterCallback(ConnectivityManager.NetworkCallback callback) {
        if (null != callback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && null != connectivityManager) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }

    private void registerMobileCallback(NetRequestCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "unsupported operation with your system version.");
            return;
        }
        if (null == connectivityManager) {
            return;
        }
        if (null == mobileCallbacks) {
            return;
        }
        // A listener already in the list is not added twice, and a null listener is never stored,
        // though it can still start the system request below.
        boolean attached = mobileCallbacks.contains(callback);
        if (!attached && null != callback) {
            mobileCallbacks.add(callback);
        }
        // Once the request has reported, a new listener is answered at once from the stored state:
        // onLost with a null network if the last report was a loss, otherwise onAvailable with the
        // stored network. Before the first report, the listener waits in the list for the system
        // callback.
        if (mobileAvailable && !attached) {
            if (null != callback) {
                if (null == mobileNetwork) {
                    callback.onLost(mobileType, null);
                } else {
                    callback.onAvailable(mobileType, mobileNetwork);
                }
            }
        } else if (null == mobileCallback) {
            // This asks for a cellular network with internet capability. requestNetwork asks the
            // system to bring up such a network even when another network is the default.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
            mobileCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // The stored network is updated before listeners are told, so a listener that
                    // calls getMobileNetwork sees the new network.
                    mobileNetwork = network;
                    if (!mobileAvailable) {
                        mobileAvailable = true;
                    }
                    NetMonitor.this.notifyCallbacks(mobileType, 1, network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // A loss clears the stored network but still marks that a report has arrived,
                    // so listeners added later get onLost with a null network straight away.
                    mobileNetwork = null;
                    if (!mobileAvailable) {
                        mobileAvailable = true;
                    }
                    NetMonitor.this.notifyCallbacks(mobileType, 2, network);
                }
            };
            connectivityManager.requestNetwork(request, mobileCallback);
        }
    }

    private void registerWifiCallback(NetRequestCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "unsupported operation with your system version.");
            return;
        }
        if (null == connectivityManager) {
            return;
        }
        if (null == wifiCallbacks) {
            return;
        }
        boolean attached = wifiCallbacks.contains(callback);
        if (!attached && null != callback) {
            wifiCallbacks.add(callback);
        }
        if (wifiAvailable && !attached) {
            if (null != callback) {
                if (null == wifiNetwork) {
                    callback.onLost(wifiType, null);
                } else {
                    callback.onAvailable(wifiType, wifiNetwork);
                }
            }
        } else if (null == wifiCallback) {
            // The Wi-Fi request asks only for the not-restricted capability, unlike the cellular
            // request, which asks for internet capability.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            wifiCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    wifiNetwork = network;
                    if (!wifiAvailable) {
                        wifiAvailable = true;
                    }
                    NetMonitor.this.notifyCallbacks(wifiType, 1, network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    wifiNetwork = null;
                    if (!wifiAvailable) {
                        wifiAvailable = true;
                    }
                    NetMonitor.this.notifyCallbacks(wifiType, 2, network);
                }
            };
            // This is registered once, and later onAvailable and onLost calls from the system
            // reach the listeners through notifyCallbacks.
            connectivityManager.requestNetwork(request, wifiCallback);
        }
    }
}
