package com.pelveren.standin;

import android.net.wifi.WifiManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the phone's Wi-Fi radio where Robolectric's WifiManager has none: a scan finds the
 * stand-in dashcam's Wi-Fi while it is powered on, and the scan-results callbacks (Android 11+) are
 * told, as the broadcast is.
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifi extends ShadowWifiManager {
    private final List<Object[]> scanCallbacks = new ArrayList<>();

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected void registerScanResultsCallback(Executor executor, WifiManager.ScanResultsCallback callback) {
        scanCallbacks.add(new Object[]{executor, callback});
    }

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected void unregisterScanResultsCallback(WifiManager.ScanResultsCallback callback) {
        scanCallbacks.removeIf(entry -> entry[1] == callback);
    }

    @Override
    @Implementation
    protected boolean startScan() {
        setScanResults(Dashcam.get().scanResults());
        boolean started = super.startScan();
        // Callbacks run at once here, while Android tells them only when the scan finishes later.
        for (Object[] entry : new ArrayList<>(scanCallbacks)) {
            WifiManager.ScanResultsCallback callback = (WifiManager.ScanResultsCallback) entry[1];
            ((Executor) entry[0]).execute(callback::onScanResultsAvailable);
        }
        return started;
    }
}
