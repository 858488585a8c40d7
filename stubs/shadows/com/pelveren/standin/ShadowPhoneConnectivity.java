package com.pelveren.standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's network host where Robolectric's ConnectivityManager has none: it keeps
 * what each callback asked for, so that a Wi-Fi coming or going reaches only the callbacks for
 * Wi-Fi, and it joins a Wi-Fi the app asks for by name (Android 10+ network specifier) when the
 * stand-in dashcam is on and the name and password are its own; the request is then told the
 * network is available, else unavailable. A request for a transport whose network is already up
 * (Robolectric's mobile data, or the dashcam's Wi-Fi once joined) is told so at once.
 */
@Implements(ConnectivityManager.class)
public class ShadowPhoneConnectivity extends ShadowConnectivityManager {
    private final Map<ConnectivityManager.NetworkCallback, NetworkRequest> requests = new HashMap<>();

    /** The registered callbacks whose request a Wi-Fi network meets. */
    public List<ConnectivityManager.NetworkCallback> wifiCallbacks() {
        List<ConnectivityManager.NetworkCallback> list = new ArrayList<>();
        for (ConnectivityManager.NetworkCallback callback : getNetworkCallbacks()) {
            NetworkRequest request = requests.get(callback);
            if (request == null || request.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || !request.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                list.add(callback);
            }
        }
        return list;
    }

    @Override
    @Implementation
    protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        requests.put(callback, request);
        super.registerNetworkCallback(request, callback);
    }

    @Override
    @Implementation
    protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
        requests.put(callback, request);
        super.registerNetworkCallback(request, callback, handler);
    }

    @Override
    @Implementation
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        requests.put(callback, request);
        super.requestNetwork(request, callback);
        NetworkSpecifier specifier = request.getNetworkSpecifier();
        if (!(specifier instanceof WifiNetworkSpecifier)) {
            // A network that is already up and meets the request is reported at once.
            for (Network network : getAllNetworks()) {
                NetworkInfo info = getNetworkInfo(network);
                int transport = info == null ? -1 : info.getType() == ConnectivityManager.TYPE_WIFI
                        ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR;
                if (info != null && info.isConnected() && request.hasTransport(transport)) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onAvailable(network));
                }
            }
            return;
        }
        WifiNetworkSpecifier wifi = (WifiNetworkSpecifier) specifier;
        String ssid = wifi.ssidPatternMatcher == null ? null : wifi.ssidPatternMatcher.getPath();
        String key = wifi.wifiConfiguration == null ? null : wifi.wifiConfiguration.preSharedKey;
        String password = key != null && key.length() >= 2 && key.startsWith("\"") ? key.substring(1, key.length() - 1) : key;
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = RuntimeEnvironment.getApplication();
            if (Dashcam.get().accepts(ssid, password)) {
                Network network = Dashcam.get().join(context);
                if (!getNetworkCallbacks().contains(callback)) {
                    callback.onAvailable(network);
                }
            } else {
                callback.onUnavailable();
            }
        });
    }
}
