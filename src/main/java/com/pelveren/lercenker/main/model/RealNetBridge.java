/*
 * Starts a network bridge through NetBridgeHelper and reports through one
 * NetBridgeStateChangedCallback whether it becomes available. open first checks Wi-Fi, cellular
 * and a specific Wi-Fi network, then starts the bridge and arms a five-second timer. A state
 * broadcast caught by the receiver from enableStateListener cancels that timer and reports the new
 * state. If the timer fires first, it reports unavailable. Set the callback and enable the
 * listener before open; otherwise a state broadcast is not received and only the timeout reports.
 */
package com.pelveren.lercenker.main.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.main.model.netbridge.INetBridgeBase;
import com.pelveren.lercenker.main.model.netbridge.NetBridgeStateChangedCallback;
import com.pelveren.open.android.netbridge.NetBridgeHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RealNetBridge implements INetBridgeBase {
    // if NetBridge is not opened in the threshold time, notify the callback
    private static final int NET_BRIDGE_OPEN_TIME_WAIT_THRESHOLD = 5;

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile RealNetBridge instance = null;

    /**
     * Pending open timeout; null or disposed when no wait is running.
     */
    private Disposable mNetBridgeOpenTimer = null;
    /**
     * Changes only when a state broadcast arrives; open and close leave it as it was.
     */
    private boolean mNetBridgeOpened = false;
    private NetBridgeStateChangedCallback mStateChangedCallback = null;
    private BroadcastReceiver mBroadcastReceiver = null;

    private RealNetBridge() {
    }

    private void callOnAvailable() {
        if (null != mStateChangedCallback) {
            mStateChangedCallback.onAvailable();
        }
    }

    private void callOnUnavailable() {
        if (null != mStateChangedCallback) {
            mStateChangedCallback.onUnavailable();
        }
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from each creating an instance.
     */
    public static RealNetBridge getInstance() {
        if (null == instance) {
            synchronized (RealNetBridge.class) {
                if (null == instance) {
                    instance = new RealNetBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Any earlier timer is disposed first, so calling open again restarts the five-second window
     * instead of running two. observeOn places the timeout callback on the main thread.
     */
    private void openTimer() {
        timerCancel();

        mNetBridgeOpenTimer = Observable.timer(NET_BRIDGE_OPEN_TIME_WAIT_THRESHOLD, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timeout -> {
                    // The pending timer is cleared before reporting, so a later broadcast's
                    // timerCancel finds nothing to dispose.
                    timerCancel();
                    callOnUnavailable();
                });
    }

    private void registerNetBridgeStateListener(Context context) {
        if (null == context) {
            return;
        }

        // The receiver is built once and reused, so disableStateListener unregisters the same
        // object that enableStateListener registered.
        if (null == mBroadcastReceiver) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("action_netbridge_state_changed".equals(intent.getAction())) {
                        timerCancel();

                        // A broadcast without the extra counts as closed.
                        boolean opened = intent.getBooleanExtra("extra_netbridge_state", false);
                        mNetBridgeOpened = opened;
                        if (opened) {
                            callOnAvailable();
                        } else {
                            callOnUnavailable();
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_netbridge_state_changed");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(context, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterNetBridgeStateListener(Context context) {
        if (null == context) {
            return;
        }

        // Unregistering a receiver that is not registered throws, so the exception is logged as a
        // warning instead.
        try {
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Logger.t("Lercenker").w("unregister net bridge state receiver failed");
        }
    }

    @Override
    public void cancel() {
        timerCancel();
        mStateChangedCallback = null;
    }

    @Override
    public void close(Context context) {
        // The timer is cancelled before stopping, so no timeout report follows a deliberate close.
        timerCancel();
        if (null != context) {
            NetBridgeHelper.stop(context);
        }
    }

    @Override
    public void disableStateListener(Context context) {
        unregisterNetBridgeStateListener(context);
    }

    @Override
    public void enableStateListener(Context context) {
        registerNetBridgeStateListener(context);
    }

    @Override
    public void globalInit(Context context) {
        NetBridgeHelper.init(context);
    }

    @Override
    public boolean isNetBridgeOpened() {
        return mNetBridgeOpened;
    }

    @Override
    public void onContinueOpen(Activity context, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. On RESULT_OK the bridge is started without arming the
        // timer, so only a broadcast reports the outcome.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                NetBridgeHelper.start(context);
            } else {
                callOnUnavailable();
            }
        }
    }

    @Override
    public void open(Activity context) {
        if (null == context) {
            return;
        }

        // Both radios must be on, and cellular is queried only when Wi-Fi is on; for example,
        // Wi-Fi on and cellular off reports unavailable and returns.
        boolean wifiEnable = NetUtil.isWifiEnabled(context);
        boolean cellularEnable = wifiEnable && NetUtil.isCellularEnabled(context);
        if (!wifiEnable || !cellularEnable) {
            callOnUnavailable();
            return;
        }

        if (!NetUtil.isSpecificWiFi(context)) {
            callOnUnavailable();
            return;
        }

        // The timer is armed only when start reports success; a false result sends no callback.
        boolean startResult = NetBridgeHelper.start(context);
        if (startResult) {
            openTimer();
        }
    }

    @Override
    public void setStateChangedCallback(NetBridgeStateChangedCallback callback) {
        mStateChangedCallback = callback;
    }

    /**
     * The field is reset only while the disposable is still live; an already-disposed one stays in
     * the field.
     */
    public void timerCancel() {
        if (null != mNetBridgeOpenTimer && !mNetBridgeOpenTimer.isDisposed()) {
            mNetBridgeOpenTimer.dispose();
            mNetBridgeOpenTimer = null;
        }
    }
}
