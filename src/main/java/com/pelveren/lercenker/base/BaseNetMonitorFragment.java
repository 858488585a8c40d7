/*
 * Tracks Wi-Fi while the fragment is started, through two channels: a broadcast receiver for the
 * radio being switched on or off, and a ConnectivityManager network callback for a Wi-Fi network
 * becoming available or lost. onStart registers both and onStop removes both. The receiver and
 * callback objects are kept in fields, so a later start unregisters and re-registers the same
 * object. Each event is posted to the activity's UI thread, dropped if the fragment is no longer
 * added, and then passed to overridable hooks.
 */
package com.pelveren.lercenker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;

import java.util.Objects;

public abstract class BaseNetMonitorFragment<V, P extends AbsPresenter<V>> extends BaseLoadingFragment<V, P> {
    /**
     * Null until the first registration and reset to null by unregisterWifiStateReceiver.
     */
    private BroadcastReceiver mWifiStateChangedReceiver = null;
    /**
     * Reset to null only after a successful unregister, so if unregistering fails the same object
     * is kept and unregistered again on the next start.
     */
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback = null;

    private void addWifiConnectionStateCallback() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // The first call creates the callback. Later calls unregister the existing one first,
        // because ConnectivityManager rejects registering a callback object that is already
        // registered.
        if (mWifiNetworkCallback == null) {
            mWifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Logger.i("wifi connection available, os v.%d", Build.VERSION.SDK_INT);
                    // Network callbacks are not delivered on the main thread, so the hook is
                    // posted to the UI thread; isAdded is checked again there because the fragment
                    // may have been detached before the runnable runs.
                    ObjUtil.notNull(getActivity(), activity -> activity.runOnUiThread(() -> {
                        if (!isAdded()) return;
                        onWifiConnectionStateChanged(true);
                    }));
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Logger.i("wifi connection lost, os v.%d", Build.VERSION.SDK_INT);
                    ObjUtil.notNull(getActivity(), activity -> activity.runOnUiThread(() -> {
                        if (!isAdded()) return;
                        onWifiConnectionStateChanged(false);
                    }));
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger.i("wifi connection unavailable, os v.%d", Build.VERSION.SDK_INT);
                }
            };
        } else if (connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(mWifiNetworkCallback);
            } catch (Exception e) {
                Logger.e("unregisterWifiNetworkCallback error");
            }
        }

        // A failed registration is logged and swallowed, so the fragment simply receives no
        // connection events until the next start.
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(request, mWifiNetworkCallback);
            } catch (Exception e) {
                Logger.e("requestWifiNetwork error");
            }
        }
    }

    /**
     * Returns null while the fragment has no context; callers then skip registering and
     * unregistering.
     */
    private ConnectivityManager getConnectivityManager() {
        Context context = getContext();
        if (context == null) return null;
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void registerWifiStateReceiver() {
        // Same reuse pattern as the network callback: the receiver is created once and
        // unregistered before it is registered again, so it is never registered twice.
        if (mWifiStateChangedReceiver == null) {
            mWifiStateChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!Objects.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                        return;
                    }
                    // A missing extra falls back to WIFI_STATE_UNKNOWN, which matches no case; the
                    // transitional ENABLING and DISABLING states are ignored the same way.
                    int state = intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    switch (state) {
                        case WifiManager.WIFI_STATE_ENABLED:
                            ObjUtil.notNull(getActivity(), activity -> activity.runOnUiThread(() -> {
                                if (!isAdded()) return;
                                onWifiStateChanged(true);
                            }));
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            ObjUtil.notNull(getActivity(), activity -> activity.runOnUiThread(() -> {
                                if (!isAdded()) return;
                                onWifiStateChanged(false);
                            }));
                            break;
                    }
                }
            };
        } else {
            ObjUtil.notNull(getContext(), context -> context.unregisterReceiver(mWifiStateChangedReceiver));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ObjUtil.notNull(getContext(), context -> context.registerReceiver(mWifiStateChangedReceiver, intentFilter));
    }

    private void removeWifiConnectionStateCallback() {
        if (mWifiNetworkCallback != null) {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(mWifiNetworkCallback);
                    mWifiNetworkCallback = null;
                } catch (Exception e) {
                    Logger.e("unregisterWifiNetworkCallback error");
                }
            }
        }
    }

    private void unregisterWifiStateReceiver() {
        if (mWifiStateChangedReceiver != null) {
            ObjUtil.notNull(getContext(), context -> context.unregisterReceiver(mWifiStateChangedReceiver));
            // Cleared even when there was no context to unregister with.
            mWifiStateChangedReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receiver first, then network callback; onStop removes them in the reverse order.
        registerWifiStateReceiver();
        addWifiConnectionStateCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeWifiConnectionStateCallback();
        unregisterWifiStateReceiver();
    }

    /**
     * Radio on/off hook, called on the UI thread; does nothing by default.
     */
    protected void onWifiStateChanged(boolean enable) {
    }

    /**
     * Connection hook, called on the UI thread; subclasses that override it should call super to
     * keep the disconnect on Wi-Fi loss.
     */
    protected void onWifiConnectionStateChanged(boolean enable) {
        FlavorLogUtil.log(() -> "onWifiConnectionStateChanged " + enable + "  " + getClass().getSimpleName() + "  " + Link.getInstance().getConnectionState());
        //wifi断开时，若仍处于连接状态(2)则断开相机连接
        if (!enable && Link.getInstance().getConnectionState().getData() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            Link.getInstance().disconnect();
        }
    }
}
