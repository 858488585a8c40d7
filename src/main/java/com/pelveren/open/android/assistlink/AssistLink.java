package com.pelveren.open.android.assistlink;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.pelveren.open.android.assistlink.constant.Error;
import com.pelveren.open.android.assistlink.constant.TaskId;
import com.pelveren.open.android.assistlink.entity.BleData;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.TimelinessData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;
import com.pelveren.open.android.assistlink.util.Action;
import com.pelveren.open.android.assistlink.util.Consumer;
import com.pelveren.open.android.bluetooth.BluetoothSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.WifiConnector;
import unnamed.WifiScanner;

/**
 * Gets the phone onto a dashcam's Wi-Fi: directly (scan the Wi-Fi list, join one network) or with
 * Bluetooth's help (scan BLE devices, wake the chosen one and read its Wi-Fi credentials over
 * GATT). Call it on the main thread: init once, prepare before a session, then the environment
 * checks and tasks. Every result comes through the call's callbacks on the main thread, a failure
 * as an Error code; the task callback hears each TaskId as it begins. One task runs at a time: a
 * new one, cancel or clean stops the running one, whose callbacks then stay silent.
 */
public final class AssistLink {
    private static final int WIFI_SCAN_TIMEOUT = 10 * 1000;
    private static final int WIFI_CONNECT_TIMEOUT = 20 * 1000;
    private static final int BLE_SCAN_DURATION = 6 * 1000;

    /**
     * Results from other threads are posted here.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context sContext = null;
    private static boolean sPrepared = false;
    private static boolean sBluetoothSDKReady = false;
    /**
     * Volatile because setTaskExecuteCallback may run on any thread, while notifyTask reads the
     * field on the main thread.
     */
    private static volatile Consumer<Integer> sTaskExecuteCallback = null;

    /**
     * Number of the running task; bumped when a task starts or is stopped, so results of an older
     * one are dropped.
     */
    private static int sRun = 0;
    private static WifiScanner sWifiScanner = null;
    private static boolean sWifiConnecting = false;
    private static BleScanTask sBleScanTask = null;
    private static BleIOTask sBleIOTask = null;

    private AssistLink() {
    }

    public static void init(Context context) {
        // Only the first init counts. Later contexts are ignored.
        if (sContext != null) {
            return;
        }
        // The application context is kept so that no Activity is held by this static field.
        sContext = context.getApplicationContext();
        WifiConnector.getInstance().init(sContext);
    }

    /**
     * Starts a session; a task still running from before is stopped.
     */
    public static void prepare() {
        cancel();
        sPrepared = true;
    }

    /**
     * Stops the running task without reporting it. A Wi-Fi already joined stays joined.
     */
    public static void cancel() {
        // The number is bumped before stopping, so any callback the stop provokes already fails
        // its run check.
        sRun++;
        stopRunningTask();
    }

    /**
     * Ends the session: the running task stops and tasks need prepare again.
     */
    public static void clean() {
        cancel();
        sPrepared = false;
    }

    public static void setTaskExecuteCallback(Consumer<Integer> callback) {
        sTaskExecuteCallback = callback;
    }

    /**
     * Checks what a Wi-Fi scan and connect need: location permission (NO_PERMISSION), Wi-Fi on
     * (WIFI_DISABLED) and location on (LOCATION_DISABLED), without which no scan result is given.
     */
    public static void envCheckForWifi(Action onPass, Consumer<Integer> onError) {
        int error = checkSession();
        if (error == 0) {
            // The task callback hears each stage as it begins, even when that stage then fails.
            notifyTask(TaskId.PERMIT_CHECK);
            if (!hasPermissions(getWifiPermissions())) {
                error = Error.NO_PERMISSION;
            }
        }
        if (error == 0) {
            notifyTask(TaskId.FUNCTION_CHECK);
            error = checkWifiFunctions();
        }
        report(error, onPass, onError);
    }

    /**
     * Checks what the Bluetooth-assisted connect needs: the Bluetooth permissions and location
     * (NO_PERMISSION), Bluetooth LE (BLE_NOT_SUPPORT) and on (BLE_DISABLED), then what the Wi-Fi
     * part needs, as envCheckForWifi.
     */
    public static void envCheck(Action onPass, Consumer<Integer> onError) {
        int error = checkSession();
        if (error == 0) {
            notifyTask(TaskId.PERMIT_CHECK);
            if (!hasPermissions(getBluetoothPermissions())) {
                error = Error.NO_PERMISSION;
            }
        }
        if (error == 0) {
            notifyTask(TaskId.FUNCTION_CHECK);
            BluetoothAdapter adapter = getBluetoothAdapter();
            // A missing adapter and missing LE support both report BLE_NOT_SUPPORT.
            if (adapter == null || !sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                error = Error.BLE_NOT_SUPPORT;
            } else if (!adapter.isEnabled()) {
                error = Error.BLE_DISABLED;
            } else {
                error = checkWifiFunctions();
            }
        }
        report(error, onPass, onError);
    }

    /**
     * Scans the Wi-Fi networks around: one entry per SSID (the strongest), strongest first, with
     * SSID and BSSID set. Fails with NO_AVAILABLE_WIFI or WIFI_SCAN_TIMEOUT.
     */
    public static void scanWifiList(Consumer<TimelinessData<List<WifiConfig>>> onResult, Consumer<Integer> onError) {
        int error = checkSession();
        if (error != 0) {
            report(error, null, onError);
            return;
        }
        // startTask stops the previous task. The returned run number is captured by this task's
        // callbacks.
        final int run = startTask();
        sWifiScanner = new WifiScanner(sContext, WIFI_SCAN_TIMEOUT, AssistLink::notifyTask,
                bundle -> {
                    if (run != sRun) {
                        return;
                    }
                    // Released before reporting, so a task the callback starts is not released
                    // with it.
                    releaseWifiScanner();
                    List<WifiConfig> list = toWifiConfigs(bundle);
                    if (list.isEmpty()) {
                        onError.accept(Error.NO_AVAILABLE_WIFI);
                    } else {
                        onResult.accept(new TimelinessData<>(list, System.currentTimeMillis()));
                    }
                },
                code -> {
                    if (run != sRun) {
                        return;
                    }
                    releaseWifiScanner();
                    onError.accept(code);
                });
        sWifiScanner.execute(null);
    }

    /**
     * Joins the network of the config (SSID, password, and BSSID if known); once joined the
     * process is bound to it. Fails with WIFI_CONNECT_FAILED or WIFI_CONNECT_TIMEOUT, or
     * ILLEGAL_PARAM for a config without SSID or password (only WPA2 networks are joined) or with
     * a password the system refuses.
     */
    public static void connectToWifi(WifiConfig wifiConfig, Action onConnected, Consumer<Integer> onError) {
        int error = checkSession();
        // An empty password is refused, so open networks are never joined.
        if (error == 0 && (wifiConfig == null || TextUtils.isEmpty(wifiConfig.getSSID())
                || TextUtils.isEmpty(wifiConfig.getPassword()))) {
            error = Error.ILLEGAL_PARAM;
        }
        if (error != 0) {
            report(error, null, onError);
            return;
        }
        // startTask runs before sWifiConnecting is set, or its stop would tear down this very
        // connect.
        final int run = startTask();
        notifyTask(TaskId.WIFI_CONNECT);
        WifiConnector connector = WifiConnector.getInstance();
        sWifiConnecting = true;
        connector.setListener(new WifiConnector.Listener() {
            @Override
            public void onConnected() {
                if (run != sRun) {
                    return;
                }
                // Cleared before the callback, so a task started from it leaves the joined network
                // alone.
                sWifiConnecting = false;
                connector.clearListener();
                onConnected.run();
            }

            @Override
            public void onFailed(boolean timeout) {
                if (run != sRun) {
                    return;
                }
                sWifiConnecting = false;
                connector.clearListener();
                onError.accept(timeout ? Error.WIFI_CONNECT_TIMEOUT : Error.WIFI_CONNECT_FAILED);
            }
        });
        try {
            connector.connect(wifiConfig, WIFI_CONNECT_TIMEOUT);
        } catch (IllegalArgumentException e) {
            // the network specifier refuses the password (e.g. shorter than 8 characters)
            sWifiConnecting = false;
            connector.clearListener();
            connector.cancelTimeout();
            // This runs synchronously in the caller's thread and bypasses report.
            onError.accept(Error.ILLEGAL_PARAM);
        }
    }

    /**
     * Scans Bluetooth LE devices for a few seconds and gives those with a name, once each, in the
     * order found. Fails with NO_AVAILABLE_BLE.
     */
    public static void scanBleList(Consumer<TimelinessData<List<BleInfo>>> onResult, Consumer<Integer> onError) {
        int error = checkBluetooth();
        if (error != 0) {
            report(error, null, onError);
            return;
        }
        final int run = startTask();
        notifyTask(TaskId.BLE_SCAN);
        sBleScanTask = new BleScanTask(getBluetoothAdapter(), BLE_SCAN_DURATION,
                list -> {
                    if (run != sRun) {
                        return;
                    }
                    // Dropped before the result, so a later stop does not reach a finished scan.
                    sBleScanTask = null;
                    onResult.accept(new TimelinessData<>(list, System.currentTimeMillis()));
                },
                code -> {
                    if (run != sRun) {
                        return;
                    }
                    sBleScanTask = null;
                    onError.accept(code);
                });
        sBleScanTask.start();
    }

    /**
     * Connects to the device over GATT, which wakes it. For a wake-up-only device that is all
     * (the result is wake-up only); otherwise its Wi-Fi credentials are asked for and the result
     * carries them, or is wake-up only when the device sends none. Fails with BLE_CONNECT_FAILED
     * or BLE_IO_FAILED.
     */
    public static void bleIO(BleInfo bleInfo, Consumer<BleData> onResult, Consumer<Integer> onError) {
        int error = checkBluetooth();
        if (error == 0 && (bleInfo == null || bleInfo.getDevice() == null || TextUtils.isEmpty(bleInfo.getMac()))) {
            error = Error.ILLEGAL_PARAM;
        }
        if (error != 0) {
            report(error, null, onError);
            return;
        }
        // BluetoothSDK is initialised on the first bleIO only.
        if (!sBluetoothSDKReady) {
            BluetoothSDK.init(sContext);
            sBluetoothSDKReady = true;
        }
        final int run = startTask();
        sBleIOTask = new BleIOTask(sContext, getBluetoothAdapter(), bleInfo, AssistLink::notifyTask,
                data -> {
                    if (run != sRun) {
                        return;
                    }
                    sBleIOTask = null;
                    onResult.accept(data);
                },
                code -> {
                    if (run != sRun) {
                        return;
                    }
                    sBleIOTask = null;
                    onError.accept(code);
                });
        sBleIOTask.start();
    }

    private static int startTask() {
        stopRunningTask();
        // Pre-increment: the returned value is the new run number.
        return ++sRun;
    }

    private static void stopRunningTask() {
        releaseWifiScanner();
        if (sWifiConnecting) {
            // the request is dropped only while joining, so a network already joined stays up
            sWifiConnecting = false;
            WifiConnector connector = WifiConnector.getInstance();
            connector.clearListener();
            connector.cancelTimeout();
            connector.unregisterNetworkCallback();
            connector.unregisterStateReceiver();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Android 10 enableSavedNetworks is called as well, and its completion is
                // ignored.
                connector.enableSavedNetworks(() -> {
                });
            }
        }
        if (sBleScanTask != null) {
            sBleScanTask.stop();
            sBleScanTask = null;
        }
        if (sBleIOTask != null) {
            sBleIOTask.stop();
            sBleIOTask = null;
        }
    }

    private static void releaseWifiScanner() {
        if (sWifiScanner != null) {
            sWifiScanner.stop();
            sWifiScanner.release();
            sWifiScanner = null;
        }
    }

    /**
     * NOT_INITIALIZED is checked before NOT_PREPARED.
     */
    private static int checkSession() {
        if (sContext == null) {
            return Error.NOT_INITIALIZED;
        }
        if (!sPrepared) {
            return Error.NOT_PREPARED;
        }
        return 0;
    }

    /**
     * Unlike envCheck, this does not check permissions or the LE feature.
     */
    private static int checkBluetooth() {
        int error = checkSession();
        if (error != 0) {
            return error;
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return Error.BLE_NOT_SUPPORT;
        }
        if (!adapter.isEnabled()) {
            return Error.BLE_DISABLED;
        }
        return 0;
    }

    private static int checkWifiFunctions() {
        WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return Error.WIFI_DISABLED;
        }
        LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            return Error.LOCATION_DISABLED;
        }
        return 0;
    }

    private static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) sContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private static String[] getWifiPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * The Bluetooth permissions from Android 12 (location below), and location for the Wi-Fi scan
     * that follows.
     */
    private static String[] getBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }
        return getWifiPermissions();
    }

    private static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(sContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One WifiConfig per SSID, from the strongest access point, strongest first. The BSSID is
     * kept without colons, the form WifiConnector formats.
     */
    private static List<WifiConfig> toWifiConfigs(Bundle bundle) {
        // The scan results are read under "wifi_list". A missing bundle or list gives an empty
        // result, which scanWifiList reports as NO_AVAILABLE_WIFI.
        ArrayList<ScanResult> scanResults = bundle == null ? null : bundle.getParcelableArrayList("wifi_list");
        List<WifiConfig> list = new ArrayList<>();
        if (scanResults == null) {
            return list;
        }
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        for (ScanResult result : scanResults) {
            ScanResult known = strongest.get(result.SSID);
            // Strictly greater, so among equal levels the first result seen is kept.
            if (known == null || result.level > known.level) {
                strongest.put(result.SSID, result);
            }
        }
        List<ScanResult> sorted = new ArrayList<>(strongest.values());
        // List.sort is stable: e.g. -40 dBm comes before -70 dBm, and equal levels keep scan
        // order.
        sorted.sort((r1, r2) -> Integer.compare(r2.level, r1.level));
        for (ScanResult result : sorted) {
            WifiConfig config = new WifiConfig();
            config.setSSID(result.SSID);
            // Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            config.setBSSID(result.BSSID == null ? null : result.BSSID.replace(":", ""));
            list.add(config);
        }
        return list;
    }

    private static void notifyTask(int taskId) {
        runOnMain(() -> {
            // The volatile field is read once, so the null check and the call use the same
            // callback.
            Consumer<Integer> callback = sTaskExecuteCallback;
            if (callback != null) {
                callback.accept(taskId);
            }
        });
    }

    private static void report(int error, Action onPass, Consumer<Integer> onError) {
        runOnMain(() -> {
            if (error == 0) {
                if (onPass != null) {
                    onPass.run();
                }
            } else if (onError != null) {
                onError.accept(error);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the callback runs before the calling method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
