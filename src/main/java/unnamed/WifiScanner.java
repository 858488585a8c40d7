/*
 * Performs one Wi-Fi scan as a WifiTask and delivers the networks with non-empty SSIDs, or an
 * error code. start arms a MainThreadTimer, registers for results, then requests the scan. Results
 * come through a ScanResultsCallback from Android R and a broadcast receiver below that. The
 * results path cancels the timer and unregisters before reporting. The timeout path unregisters
 * and reports -13, so whichever comes first ends the task.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelveren.open.android.assistlink.util.Action;
import com.pelveren.open.android.assistlink.util.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 扫描Wi⁃Fi
 */
public class WifiScanner extends WifiTask {

    /**
     * 10 000 ms by default; every constructor replaces it.
     */
    public int timeoutMillis = 10000;
    public Context context = null;
    public WifiManager wifiManager = null;
    public WifiManager.ScanResultsCallback scanResultsCallback = null;
    public MainThreadTimer timer = null;

    @Deprecated
    public WifiScanner(Context context, int timeoutMillis, Action action, Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        super(action, resultConsumer, errorConsumer);
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        init();
    }

    public WifiScanner(Context context, int timeoutMillis, Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        super(resultConsumer, errorConsumer);
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        init();
    }

    public WifiScanner(Context context, int timeoutMillis, Consumer<Integer> startConsumer, Consumer<Bundle> resultConsumer, Consumer<Integer> errorConsumer) {
        super(startConsumer, resultConsumer, errorConsumer);
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        init();
    }

    @Override
    public int getType() {
        return 6;
    }

    /**
     * The callback exists only from Android R; below that, scanReceiver is used instead.
     */
    public final void init() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        timer = new MainThreadTimer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            scanResultsCallback = new WifiManager.ScanResultsCallback() {
                @Override
                public void onScanResultsAvailable() {
                    deliverScanResults();
                }
            };
        }
    }

    @SuppressLint("MissingPermission")
    public final void deliverScanResults() {
        // The timer and listener are removed first, so neither a timeout nor a second delivery
        // follows.
        cancelTimer();
        unregisterScanListener();

        List<ScanResult> wifiList = wifiManager.getScanResults();
        // -12 is reported both when no results exist and, below, when every entry has an empty
        // SSID.
        if (wifiList == null || wifiList.isEmpty()) {
            notifyError(-12);
            return;
        }

        ArrayList<ScanResult> resultList = new ArrayList<>();
        for (android.net.wifi.ScanResult wifi : wifiList) {
            if (TextUtils.isEmpty(wifi.SSID)) {
                continue;
            }
            AssistLinkLogger.debug(LogTag.TAG, "wifi " + wifi.SSID + " capabilities: " + wifi.capabilities);
            resultList.add(wifi);
        }

        if (resultList.isEmpty()) {
            notifyError(-12);
            return;
        }

        Bundle result = new Bundle();
        // The filtered list is delivered under the "wifi_list" key.
        result.putParcelableArrayList("wifi_list", resultList);
        notifyResult(result);
    }

    public final void registerScanListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Each registration gets a new single-thread executor, on which onScanResultsAvailable
            // runs.
            wifiManager.registerScanResultsCallback(Executors.newSingleThreadExecutor(), scanResultsCallback);
        } else {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(scanReceiver, filter);
        }
    }

    public final void unregisterScanListener() {
        // Exceptions from unregistering a listener that is not registered are ignored, since the
        // result path, the timeout path and stop all unregister.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                wifiManager.unregisterScanResultsCallback(scanResultsCallback);
            } else {
                context.unregisterReceiver(scanReceiver);
            }
        } catch (Exception ignored) {

        }
    }

    public final void startScan() {
        // A false return is not acted on; if no results arrive afterwards, the timer ends the task
        // with -13.
        wifiManager.startScan();
    }

    public final void onTimeout(Void ignored) {
        unregisterScanListener();
        notifyError(-13);
    }

    /**
     * A null timer, as after release, leaves no timeout armed.
     */
    public final void startTimer() {
        MainThreadTimer timer = this.timer;
        if (timer != null) {
            timer.start(timeoutMillis, this::onTimeout);
        }
    }

    public final void cancelTimer() {
        MainThreadTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void start(Bundle data) {
        // The timer and listener are set up before the scan so a quick result is not missed.
        startTimer();
        registerScanListener();
        startScan();
    }

    @Override
    public void stop() {
        // Cancels both pending outcomes before the base class stops the task.
        cancelTimer();
        unregisterScanListener();
        super.stop();
    }

    @Override
    public synchronized void release() {
        wifiManager = null;
        context = null;
        timer = null;
        super.release();
    }

    public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the registered action delivers the current results; the intent's
            // extras are not read.
            deliverScanResults();
        }
    };
}
