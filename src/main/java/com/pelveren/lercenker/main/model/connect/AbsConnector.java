/*
 * Shared base for connectors that drive the AssistLink pairing flow. setup registers a Wi-Fi state
 * receiver, a location listener and AssistLink's task callback, and clean removes them again after
 * calling abort. AssistLink reports the current task number through onExecuteTaskChanged, which
 * stores it in taskId and forwards it to the user callback. Subclasses read taskId to decide
 * whether a Wi-Fi or location change should resume work. The on*Changed hooks here only log and
 * are overridden by subclasses, and a Wi-Fi scan result kept in wifiInfoListCache counts as fresh
 * for five seconds.
 */
package com.pelveren.lercenker.main.model.connect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.util.Consumer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.TimerUtil;
import com.pelveren.lercenker.main.model.LocationStateManager;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.TimelinessData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;

import java.util.List;

public abstract class AbsConnector implements IConnector {

    protected Context context = null;
    protected Callback callback = null;

    private int error = 0;
    /**
     * Read only by shouldOpenNetBridge; nothing in this class changes it from true.
     */
    protected boolean connectByInternal = true;
    /**
     * Last task number accepted from AssistLink; it is 0 after setup or abort.
     */
    protected int taskId = 0;

    private TimerUtil wifiScanTimer = null;
    private TimerUtil wifiConnectTimer = null;
    protected volatile Consumer<Integer> userTaskExecuteCallback = null;

    /**
     * Last Wi-Fi scan result with its generation time; see shouldUseWifiListCache.
     */
    protected TimelinessData<List<WifiConfig>> wifiInfoListCache = null;

    private final LocationStateManager mLocationStateManager;

    public AbsConnector(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        mLocationStateManager = new LocationStateManager(context);
    }

    private void registerWifiStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStateChangedReceiver, intentFilter);
    }

    private void unregisterWifiStateReceiver() {
        try {
            context.unregisterReceiver(wifiStateChangedReceiver);
        } catch (Exception e) {
            Logger.e("unregister ble state receiver error: ", e);
        }
    }

    @Override
    public void abort() {
        // taskId goes back to 0, so the next task number AssistLink reports is accepted whatever
        // its value.
        taskId = 0;
        AssistLink.cancel();
    }

    @Override
    public void clean() {
        // abort runs first, so the running AssistLink task is cancelled before its callbacks and
        // listeners are detached.
        abort();
        unregisterWifiStateReceiver();
        mLocationStateManager.stopListener();
        AssistLink.setTaskExecuteCallback(null);
        AssistLink.clean();
        NetBridgeLoader.DEFAULT().setStateListener(null);
        userTaskExecuteCallback = null;
    }

    /**
     * Once taskId is above 2, numbers 0 to 2 are dropped and the user callback is not called. For
     * example, with taskId 5 a taskType of 1 is ignored, while a taskType of 6 sets taskId to 6
     * and reports it. Only abort or setup bring taskId back to 0. The method is synchronized, as
     * is onTaskExecuteError.
     */
    protected synchronized void onExecuteTaskChanged(int taskType) {
        Logger.d("execute task changed: " + taskType);
        if (taskId > 2) {
            if (taskType > 2) {
                taskId = taskType;
            } else {
                // ignore
                return;
            }
        } else {
            taskId = taskType;
        }
        if (userTaskExecuteCallback != null) {
            userTaskExecuteCallback.accept(taskId);
        }
    }

    protected void onLocationStateChanged(boolean opened) {
        Logger.d("location state changed: " + opened);
    }

    protected void onNetBridgeStateChanged(boolean opened) {
        Logger.d("net bridge state changed: " + opened);
    }

    protected synchronized void onTaskExecuteError(int errorCode) {
        Logger.d("task execute error: " + errorCode);
        error = errorCode;
    }

    /**
     * True from task 2 on, so a radio or location change during tasks 0 and 1 does not restart
     * work.
     */
    protected boolean shouldAutoContinueOnFunctionStateChanged() {
        return taskId > 1;
    }

    protected void onWifiStateChanged(boolean opened) {
        Logger.d("wifi state changed: " + opened);
    }

    /**
     * Needs the callback's consent and either a connection that is not internal or Android below
     * Q. For example, connectByInternal true on Android 11 gives false.
     */
    protected boolean shouldOpenNetBridge() {
        boolean isPreAndroidQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        return callback.shouldOpenNetBridge() && (!connectByInternal || isPreAndroidQ);
    }

    /**
     * A null cache gives false. Otherwise the list is fresh for 5000 ms after it was generated: a
     * list made 3 s ago is used, one made 6 s ago is not.
     */
    protected boolean shouldUseWifiListCache() {
        return wifiInfoListCache != null
                && System.currentTimeMillis() - wifiInfoListCache.getGenTime() <= 5000L;
    }

    private final BroadcastReceiver wifiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // A missing extra reads as WIFI_STATE_UNKNOWN and is ignored along with the
            // transitional states, so only the final enabled or disabled state reaches
            // onWifiStateChanged.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (state) {
                case WifiManager.WIFI_STATE_ENABLED: {
                    onWifiStateChanged(true);
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLED: {
                    onWifiStateChanged(false);
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_ENABLING:
                case WifiManager.WIFI_STATE_UNKNOWN:
                default:
                    break;
            }
        }
    };

    @Override
    public void setPermissionRequestResult(int requestCode, int resultCode, Intent data) {
        // A VPN result is handed to the net bridge, and the cast needs context to be an Activity;
        // a location result needs no work here.
        switch (requestCode) {
            case RequestCode.VPN: {
                NetBridgeLoader.DEFAULT().resumeOpen((Activity) context, requestCode, resultCode, data);
                break;
            }
            case RequestCode.LOCATION:
                break;
        }
    }

    @Override
    public void setTaskExecuteCallback(Consumer<Integer> taskExecuteCallback) {
        this.userTaskExecuteCallback = taskExecuteCallback;
    }

    @Override
    public void setup() {
        // Reset so that the first task number reported after setup is always accepted.
        taskId = 0;
        registerWifiStateReceiver();
        mLocationStateManager.setListener(this::onLocationStateChanged);
        mLocationStateManager.startListener();
        // Timers are created only once, so calling setup again keeps the existing ones.
        if (wifiScanTimer == null) {
            wifiScanTimer = new TimerUtil();
        }
        if (wifiConnectTimer == null) {
            wifiConnectTimer = new TimerUtil();
        }
        AssistLink.prepare();
        // From here on, task numbers from AssistLink go through onExecuteTaskChanged; clean sets
        // this back to null.
        AssistLink.setTaskExecuteCallback(this::onExecuteTaskChanged);
    }

    @Override
    public void startByDefault() {
    }

    @Override
    public void resumeFromBleConnect(BleInfo bleInfo) {
    }

    @Override
    public boolean hasWifiPendingConfig() {
        return false;
    }

    @Override
    public void resumeWifiPendingConnect() {
    }

    @Override
    public void resumeFromWifiConnect(WifiConfig wifiConfig) {
    }

    @Override
    public void resumeFromWifiScan() {
    }
}
