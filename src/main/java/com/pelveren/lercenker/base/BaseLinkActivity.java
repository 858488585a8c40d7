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
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.application.LercenkerApplication;
import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkCode;

/**
 * Base activity of the screens that talk to the dashcam. From onCreate to onDestroy it turns the
 * Link SDK's broadcasts (connection state, device notifications), the Wi-Fi radio and Wi-Fi
 * network changes, the net bridge state and the app's foreground changes into the on... hooks,
 * always on the main thread.
 */
public abstract class BaseLinkActivity<V, P extends AbsPresenter<V>> extends BaseDeleteFileInfoctivity<V, P> {
    /**
     * The broadcast's action and extra; onNetBridgeStateChanged fires only for intents that use
     * these exact strings.
     */
    private static final String ACTION_NETBRIDGE_STATE_CHANGED = "action_netbridge_state_changed";
    private static final String EXTRA_NETBRIDGE_STATE = "extra_netbridge_state";

    private ConnectivityManager.NetworkCallback mWifiNetworkCallback = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Link.Action.CONNECTION_STATE.equals(action)) {
                // A missing extra reads as 0, the disconnected state.
                onLinkSDKConnectionStateChanged(intent.getIntExtra(Link.Extra.CONNECTION_STATE, 0));
            } else if (Link.Action.NOTIFY.equals(action)) {
                // The data is null when the intent has no data extra.
                onDeviceNotification(intent.getIntExtra(Link.Extra.NOTIFY_CODE, 0),
                        intent.getStringExtra(Link.Extra.NOTIFY_DATA));
            } else if (ACTION_NETBRIDGE_STATE_CHANGED.equals(action)) {
                // A missing extra reads as stopped.
                onNetBridgeStateChanged(intent.getBooleanExtra(EXTRA_NETBRIDGE_STATE, false));
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Only the final enabled and disabled states are passed on.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    onWifiStateChanged(true);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    onWifiStateChanged(false);
                }
            }
        }
    };

    private final BroadcastReceiver mAppLifecycleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as background.
            onAppLifecycleChanged(intent.getBooleanExtra(LercenkerApplication.EXTRA_APP_STATE, false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Link.Action.CONNECTION_STATE);
        filter.addAction(Link.Action.NOTIFY);
        filter.addAction(ACTION_NETBRIDGE_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Not exported: other apps cannot deliver these actions here, while system broadcasts such
        // as the Wi-Fi state still arrive.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The foreground broadcast goes through LocalBroadcastManager and needs its own
        // registration; the receiver above never sees it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppLifecycleReceiver,
                new IntentFilter(LercenkerApplication.ACTION_APP_LIFECYCLE_CHANGED));
        // Registered last; Android may call onAvailable right away when a Wi-Fi network is already
        // connected.
        addWifiConnectionStateCallback();
    }

    @Override
    protected void onDestroy() {
        // Everything registered in onCreate is removed before super.onDestroy, so no hook runs on
        // a destroyed activity.
        removeWifiConnectionStateCallback();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppLifecycleReceiver);
        // onCreate always registers mReceiver, so this unregister has something to remove.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void addWifiConnectionStateCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // Kept in the field so onDestroy can unregister this same callback object.
        mWifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Network callbacks arrive off the main thread.
                runOnUiThread(() -> {
                    // The posted task may run after onDestroy; the check drops it then.
                    if (!isDestroyed()) onWifiConnectionStateChanged(true);
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                runOnUiThread(() -> {
                    if (!isDestroyed()) onWifiConnectionStateChanged(false);
                });
            }
        };
        try {
            connectivityManager.registerNetworkCallback(request, mWifiNetworkCallback);
        } catch (Exception e) {
            Logger.e("register wifi network callback error");
            // Cleared on failure so removeWifiConnectionStateCallback skips the unregister.
            mWifiNetworkCallback = null;
        }
    }

    private void removeWifiConnectionStateCallback() {
        if (mWifiNetworkCallback == null) {
            return;
        }
        try {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mWifiNetworkCallback);
        } catch (Exception e) {
            Logger.e("unregister wifi network callback error");
        }
        // Cleared so a second call returns at once.
        mWifiNetworkCallback = null;
    }

    /**
     * The SDK's connection state (2 is connected, 0 disconnected).
     */
    protected void onLinkSDKConnectionStateChanged(int state) {
    }

    /**
     * A notification the dashcam sent: its command code and data.
     */
    protected void onDeviceNotification(int cmd, String data) {
    }

    /**
     * True when the Wi-Fi radio turned on, false when it turned off.
     */
    protected void onWifiStateChanged(boolean enabled) {
    }

    /**
     * Subclasses that override this should call super to keep the camera disconnect on Wi-Fi loss.
     */
    protected void onWifiConnectionStateChanged(boolean connected) {
        // Any Wi-Fi network loss drops the camera link, but only while the SDK reports it
        // connected.
        if (!connected && Link.getInstance().getConnectionState().getData() == LinkCode.ConnectionState.LINK_CONNECTION_STATE_CONNECTED) {
            Link.getInstance().disconnect();
        }
    }

    /**
     * True when the net bridge started, false when it stopped or failed.
     */
    protected void onNetBridgeStateChanged(boolean connected) {
    }

    /**
     * True when the app came to the foreground, false when it went to the background.
     */
    protected void onAppLifecycleChanged(boolean isForeground) {
    }
}
