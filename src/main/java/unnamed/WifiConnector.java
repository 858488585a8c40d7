/*
 * Connects the device to one requested Wi-Fi network and reports success or failure to a single
 * Listener. connect stores the target and reports success at once if the device is already on that
 * network. Otherwise it starts one of two flows. From Android Q it sends a WifiNetworkSpecifier
 * request and takes the answer through networkCallback. Below Q it disables the other saved
 * networks, adds or updates and enables the target configuration, then follows network-state
 * broadcasts in stateReceiver. Both flows arm timeoutRunnable on the shared handler. Failures
 * reported by the callback, the receiver or the timeout tear down that listener and clear the
 * process binding. init must run before connect, because the handler and system services are null
 * until then.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 连接某个w-fi
 */

public final class WifiConnector {
    /**
     * Priority written into both newly added and updated configurations on the pre-Q path.
     */
    public static final int PRIORITY = 9999;

    public static volatile WifiConnector instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field keeps
     * another thread from seeing a half-built object.
     */
    public static WifiConnector getInstance() {
        if (instance == null) {
            synchronized (WifiConnector.class) {
                if (instance == null) {
                    instance = new WifiConnector();
                }
            }
        }
        return instance;
    }

    /**
     * Created by init with the no-argument constructor, so init must run on a thread with a
     * Looper. timeoutRunnable is the only task this class posts here, which is why
     * removeCallbacksAndMessages(null) serves as timeout cancellation throughout.
     */
    public Handler handler = null;
    public WifiManager wifiManager = null;
    public ConnectivityManager connectivityManager = null;

    public Listener listener = null;
    /**
     * Timeout in milliseconds: 20 000 by default, overwritten by every connect call.
     */
    public int timeoutMillis = 20 * 1000;

    /**
     * Held weakly for receiver registration; a null reference means init has not run, and register
     * and unregister then do nothing.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * SSID without surrounding quotes, compared against quote-stripped system SSIDs; both notify
     * methods reset it to null.
     */
    public String targetSsid = null;

    /**
     * Ids disabled by disableOtherNetworks; enableSavedNetworks re-enables each one and then
     * clears the list.
     */
    public final List<Integer> savedNetworkIds = new ArrayList<>();

    /**
     * Pre-Q state watcher, registered by addOrUpdateNetwork once the target network is enabled.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Set only by a CONNECTING event. The connected and disconnected branches end the attempt
        // only when it is set, so a state event with no CONNECTING before it only resets the flag.
        public boolean connecting = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }

            // 连接成功
            if (info.isConnected()) {
                // The system reports SSIDs in quotes, e.g. "\"Lab\"", and the quotes are removed
                // so the value can match targetSsid.
                String connectSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                AssistLinkLogger.debug(LogTag.TAG, "connectSSID：" + connectSSID + " targetSSID：" + targetSsid);
                if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(connectSSID) && connectSSID.equals(targetSsid)) {

                    String message = "Successfully connected to requested Wi-Fi: " + connectSSID;
                    if (AssistLinkLogger.enabled) { Log.d(LogTag.TAG, message); }

                    // Stops listening and cancels the timeout before binding, and notifies only
                    // after the disabled networks have been re-enabled on the background thread.
                    if (connecting) {
                        unregisterStateReceiver();
                        handler.removeCallbacksAndMessages(null);
                        bindProcessToWifi();
                        enableSavedNetworks(WifiConnector.this::notifyConnected);
                    }
                } else {
                    // 连接成功，但连接的不是想要的wifi

                    String message = "Connected to unexpected Wi-Fi: " + connectSSID;
                    if (AssistLinkLogger.enabled) { Log.w(LogTag.TAG, message); }

                    // Any other network counts as a non-timeout failure; the binding is cleared
                    // and the saved networks are restored before reporting.
                    if (connecting) {
                        unregisterStateReceiver();
                        handler.removeCallbacksAndMessages(null);
                        unbindProcess();
                        enableSavedNetworks(() -> WifiConnector.this.notifyFailed(false));
                    }
                }

                connecting = false;
            }
            // 断开连接
            else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                AssistLinkLogger.warn(LogTag.TAG, "Wi-Fi disconnected");

                // A disconnect during an attempt is reported the same way as a wrong network.
                if (connecting) {
                    unregisterStateReceiver();
                    handler.removeCallbacksAndMessages(null);
                    unbindProcess();
                    enableSavedNetworks(() -> WifiConnector.this.notifyFailed(false));
                }

                connecting = false;
            }
            // 正在连接
            else if (info.getState() == NetworkInfo.State.CONNECTING) {
                connecting = true;

                AssistLinkLogger.debug(LogTag.TAG, "Wi-Fi Connecting");
            }
        }
    };

    /**
     * Posted by startTimeout and run on the handler thread when no result arrives in time; it is
     * the only path that reports a timeout. Below Q the failure is reported only after the saved
     * networks are restored.
     */
    public final Runnable timeoutRunnable = () -> {
        AssistLinkLogger.error(LogTag.TAG, "network request timeout");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterNetworkCallback();
            unbindProcess();
            notifyFailed(true);
        } else {

            unregisterStateReceiver();
            unbindProcess();
            enableSavedNetworks(() -> WifiConnector.this.notifyFailed(true));
        }
    };

    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);

            // Cancels the pending timeout first, so it cannot fire after a result has been
            // reported.
            handler.removeCallbacksAndMessages(null);
            String ssid = getCurrentSsid();

            AssistLinkLogger.debug(LogTag.TAG, "network callback：onAvailable, current wifi: " + ssid);
            // With no target SSID, only a warning is logged and no listener call is made.
            if (TextUtils.isEmpty(targetSsid)) {
                if (AssistLinkLogger.enabled) { Log.w(LogTag.TAG, "network callback：onAvailable, target wifi ssid is null or empty"); }
            } else {
                // 需要连接的为 targetSsid， 前后两个有""， 过滤掉
                if (TextUtils.isEmpty(ssid) || !ssid.replace("\"","").equals(targetSsid)) {

                    String message = "network callback：onAvailable not target [" + targetSsid + "], current: " + ssid;
                    if (AssistLinkLogger.enabled) { Log.w(LogTag.TAG, message); }

                    // A missing or different SSID (compared without quotes) drops the request and
                    // reports a non-timeout failure.
                    unregisterNetworkCallback();
                    unbindProcess();
                    notifyFailed(false);

                    return;
                }

                // Binding routes the process's sockets over this network, which the request allows
                // to have no internet access.
                connectivityManager.bindProcessToNetwork(network);
                notifyConnected();
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            AssistLinkLogger.debug(LogTag.TAG, "network callback：onLost");

            // Losing the network only clears the binding; the listener hears nothing.
            unbindProcess();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            AssistLinkLogger.debug(LogTag.TAG, "network callback：onUnavailable");

            // Called when the request cannot be met; after the timeout is cancelled, this is
            // treated as a non-timeout failure.
            handler.removeCallbacksAndMessages(null);
            unregisterNetworkCallback();
            unbindProcess();
            notifyFailed(false);
        }
    };

    /**
     * Only the first call takes effect and later contexts are ignored. WifiManager comes from the
     * application context, ConnectivityManager from the context given.
     */
    public void init(Context context) {
        if (contextRef != null) {
            return;
        }

        contextRef = new WeakReference<>(context);
        handler = new Handler();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Adds a single WPA2 suggestion that requires app interaction; it arms no timeout, registers
     * no callback and makes no listener call.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final void connectViaSuggestion(WifiConfig wifi) {
        WifiNetworkSuggestion suggestion = SuggestionBuilder.create()
                .setSsid(wifi.getSSID())
                .setWpa2Passphrase(wifi.getPassword())
                .setIsAppInteractionRequired(true)
                .setIsHiddenSsid(false)
                .build();

        List<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
        suggestionList.add(suggestion);
        wifiManager.addNetworkSuggestions(suggestionList);
    }

    /**
     * The result arrives through networkCallback; the specifier carries the SSID, an optional
     * BSSID and a WPA2 passphrase.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final void connectAboveQ(WifiConfig wifi) {

        AssistLinkLogger.debug(LogTag.TAG, "connectToWifiAboveQ");

        WifiNetworkSpecifier.Builder specifierBuilder = SpecifierBuilder.create();

        specifierBuilder.setSsid(wifi.getSSID());

        String bssid = formatBssid(wifi);

        // 只有存在bssid时才设置
        if (!TextUtils.isEmpty(bssid)) {
            String message = "wifi connect: bssid: " + bssid;
            if (AssistLinkLogger.enabled) { Log.d(LogTag.TAG, message); }
            // A BSSID that MacAddress.fromString rejects is logged and left out, so the request
            // still matches by SSID alone.
            try {
                specifierBuilder.setBssid(MacAddress.fromString(bssid));
            } catch (Exception e) {

                String message1 = "set bssid failed: " + e;
                if (AssistLinkLogger.enabled) { Log.w(LogTag.TAG, message1); }
            }
        }

        specifierBuilder.setWpa2Passphrase(wifi.getPassword());

        specifierBuilder.setIsHiddenSsid(false);

        // Asks for Wi-Fi without requiring the internet or trusted capabilities, so a local
        // network with no internet access can satisfy it.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(specifierBuilder.build())
                .build();

        // The timeout is posted before the request, so a callback's removeCallbacksAndMessages
        // always finds it to cancel.
        startTimeout();
        connectivityManager.requestNetwork(networkRequest, networkCallback);
    }

    /**
     * Disables the other saved networks on a background thread, then adds or updates the target on
     * that same thread.
     */
    @SuppressLint("MissingPermission")
    public final void connectBelowQ(WifiConfig wifi) {

        AssistLinkLogger.debug(LogTag.TAG, "connectToWifiBelowQ");

        disableOtherNetworks(() -> addOrUpdateNetwork(wifi));
    }

    /**
     * Runs off the main thread, called from connectBelowQ. The first saved configuration whose
     * SSID, without quotes, equals the target is updated. Otherwise a new one is added, with the
     * SSID and passphrase quoted as WifiConfiguration expects.
     */
    public final void addOrUpdateNetwork(WifiConfig wifi) {
        List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
        WifiConfiguration existsNetwork = null;

        for (WifiConfiguration savedNetwork : savedNetworks) {
            if (TextUtils.isEmpty(savedNetwork.SSID)) {
                continue;
            }
            if (savedNetwork.SSID.replace("\"", "").equals(wifi.getSSID())) {
                existsNetwork = savedNetwork;
                break;
            }
        }

        int netId;
        if (existsNetwork == null) {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + wifi.getSSID() + "\"";
            wifiConfig.preSharedKey = "\"" + wifi.getPassword() + "\"";
            wifiConfig.hiddenSSID = false;
            wifiConfig.priority = PRIORITY;
            netId = wifiManager.addNetwork(wifiConfig);
            AssistLinkLogger.debug(LogTag.TAG, "add new network: " + netId);
        } else {
            existsNetwork.priority = Integer.MAX_VALUE;
            existsNetwork.preSharedKey = "\"" + wifi.getPassword() + "\"";
            existsNetwork.hiddenSSID = false;
            existsNetwork.priority = PRIORITY;
            netId = wifiManager.updateNetwork(existsNetwork);
            AssistLinkLogger.debug(LogTag.TAG, "update exists network: " + netId);
            // When updateNetwork returns -1, the saved configuration's own id is used instead.
            if (netId == -1) {
                netId = existsNetwork.networkId;
                String message = "use exists net work id: " + netId;
                if (AssistLinkLogger.enabled) { Log.d(LogTag.TAG, message); }
            }
        }

        // Negative ids, such as -1 from addNetwork, end the attempt. The disabled networks are
        // restored and a non-timeout failure is reported.
        if (netId < 0) {
            AssistLinkLogger.error(LogTag.TAG, "error net id");
            WifiConnector.this.enableSavedNetworks(() -> WifiConnector.this.notifyFailed(false));
            return;
        }

        // Failures of saveConfiguration and of the following disconnect are only logged; the
        // attempt continues.
        if (!wifiManager.saveConfiguration()) {
            AssistLinkLogger.warn(LogTag.TAG, "save wifi config failed");
        }

        // 先断开当前连接
        if (!wifiManager.disconnect()) {
            AssistLinkLogger.warn(LogTag.TAG, "disconnect current network failed");
        }
        final int netId2 = netId;
        // After 500 ms, enableNetwork with true connects to the target while disabling the others,
        // then reconnect is requested.
        Threads.executeDelayed(() -> {
            boolean success = wifiManager.enableNetwork(netId2, true);
            // Fails when enableNetwork returns false, or when it succeeds but reconnect returns
            // false; only two true results continue.
            if (success ? !wifiManager.reconnect() : !success) {
                AssistLinkLogger.error(LogTag.TAG, "enable network failed");
                enableSavedNetworks(() -> WifiConnector.this.notifyFailed(false));
                return;
            }

            // The receiver and timeout are set up only once the network is enabled.
            registerStateReceiver();
            startTimeout();
        }, 500);
    }

    /**
     * Clears targetSsid at once but reads the listener only when the posted task runs, so a
     * listener cleared in between is not called.
     */
    public final void notifyConnected() {
        targetSsid = null;
        Threads.post(() -> {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onConnected();
            }
        });
    }

    /**
     * timeout is true only when called from timeoutRunnable.
     */
    public final void notifyFailed(boolean timeout) {
        targetSsid = null;
        Threads.post(() -> {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onFailed(timeout);
            }
        });
    }

    /**
     * 格式化bssid，每两个字符之间插入冒号
     *
     * @param wifi wifi配置
     */
    public final String formatBssid(WifiConfig wifi) {
        if (wifi == null || TextUtils.isEmpty(wifi.getBSSID())) {
            return null;
        }

        Pattern pattern = Pattern.compile("(.{2})");       // 每隔两个字符，
        Matcher m = pattern.matcher(wifi.getBSSID());
        StringBuffer sb = new StringBuffer();
        // Each pair of characters gets a colon and the trailing one is dropped: "a1b2c3d4e5f6"
        // gives "a1:b2:c3:d4:e5:f6:" and then "a1:b2:c3:d4:e5:f6"; an odd-length "abc" gives
        // "ab:c".
        while (m.find()) {
            m.appendReplacement(sb, "$1" + ":");
        }
        m.appendTail(sb);

        String bssid = sb.toString();
        if (bssid.endsWith(":")) {
            bssid = bssid.substring(0, bssid.length() - 1);
        }
        return bssid;
    }

    /**
     * Runs on a Threads.execute thread: each recorded id is re-enabled without forcing a
     * connection, the list is cleared, then onDone runs on that same thread.
     */
    public final void enableSavedNetworks(Runnable onDone) {
        Threads.execute(() -> {
            for (int networkId : savedNetworkIds) {
                wifiManager.enableNetwork(networkId, false);
            }
            savedNetworkIds.clear();
            onDone.run();
        });
    }

    public final void disableOtherNetworks(Runnable onDone) {
        Threads.execute(() -> {
            List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration savedNetwork : savedNetworks) {
                // targetSsid is quoted here because saved configurations store SSIDs in quotes;
                // each non-matching network is recorded before it is disabled so it can be
                // restored.
                String ssid = "\"" + targetSsid + "\"";
                if (!savedNetwork.SSID.equals(ssid)) {
                    savedNetworkIds.add(savedNetwork.networkId);
                    wifiManager.disableNetwork(savedNetwork.networkId);
                }
            }

            onDone.run();
        });
    }

    /**
     * Picks the first connected TYPE_WIFI network among all networks and binds the process to it;
     * if there is none, only an error is logged.
     */
    public final void bindProcessToWifi() {
        Network[] networks = connectivityManager.getAllNetworks();
        Network targetNetwork = null;

        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.isConnected()) {
                targetNetwork = network;
                break;
            }
        }

        if (targetNetwork != null) {
            boolean bindSuccess = connectivityManager.bindProcessToNetwork(targetNetwork);
            if (bindSuccess) {
                AssistLinkLogger.debug(LogTag.TAG, "Process successfully bound to Wi-Fi network");
            } else {
                AssistLinkLogger.warn(LogTag.TAG, "Failed to bind process to Wi-Fi network");
            }
        } else {
            AssistLinkLogger.error(LogTag.TAG, "No active Wi-Fi network found");
        }
    }

    public final void unbindProcess() {
        // 解除进程与网络的绑定
        connectivityManager.bindProcessToNetwork(null);
    }

    /**
     * Any earlier registration is removed first, so the receiver is never registered twice.
     */
    public final void registerStateReceiver() {
        if (contextRef == null) {
            return;
        }
        unregisterStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        contextRef.get().registerReceiver(stateReceiver, filter);
    }

    public final void unregisterStateReceiver() {
        if (contextRef == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws; that exception is swallowed so
        // this can be called repeatedly.
        try {
            contextRef.get().unregisterReceiver(stateReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when Wi-Fi is off or there is no connection info; the SSID keeps its
     * surrounding quotes.
     */
    public final String getCurrentSsid() {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo connection = wifiManager.getConnectionInfo();
        if (connection == null) {
            return null;
        }
        return connection.getSSID();
    }

    public final void startTimeout() {
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /**
     * Removes every pending message on the handler, not just the timeout.
     */
    public final void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    public final void unregisterNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Exceptions, such as the one for a callback that is not registered, are logged
                // and ignored.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                AssistLinkLogger.warn(LogTag.TAG, "remove network callback failed: " + e.getMessage());
            }
        }
    }

    /**
     * Entry point: stores the timeout and target, then either reports success at once or starts
     * the version-specific attempt.
     */
    public void connect(WifiConfig wifi, int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        targetSsid = wifi.getSSID();
        // Cleared so that only networks disabled during this attempt are re-enabled later.
        savedNetworkIds.clear();

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Already connected means the supplicant reached COMPLETED and the quote-stripped SSID
        // equals the target, e.g. a reported "\"Lab\"" against "Lab".
        boolean alreadyConnected = connectionInfo != null
                && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED
                && !TextUtils.isEmpty(connectionInfo.getSSID())
                && connectionInfo.getSSID().replace("\"", "").equals(wifi.getSSID());

        if (alreadyConnected) {
            notifyConnected();
        } else {
            // Cancels a pending timeout and removes the previous callback or receiver before
            // starting a new attempt.
            handler.removeCallbacksAndMessages(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                unregisterNetworkCallback();
                connectAboveQ(wifi);
            } else {
                unregisterStateReceiver();
                connectBelowQ(wifi);
            }
        }
    }

    /**
     * Callbacks are delivered through Threads.post.
     */
    public interface Listener {
        void onConnected();

        void onFailed(boolean timeout);
    }
}
