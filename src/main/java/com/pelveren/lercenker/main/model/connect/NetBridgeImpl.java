/*
 * Process-wide net bridge controller built on NetBridgeHelper. tryOpen starts the bridge and arms
 * a timer. resumeOpen handles the VPN permission result: it starts the bridge and arms the same
 * timer, or reports false when the request was refused. The state broadcast, received only after
 * enableStateListen, cancels the timer and passes its boolean to the listener, while a timer that
 * fires first reports false. All paths share one timer and one listener, so a new setStateListener
 * call replaces whoever was waiting before.
 */
package com.pelveren.lercenker.main.model.connect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.common.util.TimerUtil;
import com.pelveren.open.android.netbridge.NetBridgeHelper;

public final class NetBridgeImpl implements INetBridge {

    /**
     * 5 * 1000, the wait handed to timer.delay before an open attempt counts as failed.
     */
    private static final int TIMEOUT_THRESHOLD = 5 * 1000;

    /**
     * volatile, so the double-checked lock in getInstance never publishes a half-built instance.
     */
    private static volatile NetBridgeImpl instance = null;

    private Consumer<Boolean> netBridgeStateListener = null;
    private TimerUtil timer = null;

    private NetBridgeImpl() {
        timer = new TimerUtil();
    }

    public static NetBridgeImpl getInstance() {
        if (instance == null) {
            synchronized (NetBridgeImpl.class) {
                if (instance == null) {
                    instance = new NetBridgeImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void close(Context context) {
        if (context == null) {
            return;
        }
        // Cancelling first keeps a pending timeout from reporting false after the bridge has been
        // stopped on purpose.
        timer.cancel();
        NetBridgeHelper.stop(context);
    }

    @Override
    public void disableStateListen(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(netNetBridgeStateReceiver);
        } catch (Exception e) {
            Logger.e("unregister net bridge state receiver failed");
        }
    }

    @Override
    public void enableStateListen(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_netbridge_state_changed");
        // Registered as not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(context, netNetBridgeStateReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void init(Context context) {
        NetBridgeHelper.init(context);
    }

    @Override
    public boolean isNetBridgeRunning(Context context) {
        return NetBridgeHelper.isRunning(context);
    }

    @Override
    public void resumeOpen(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode != IConnector.RequestCode.VPN) {
            return;
        }
        // Any earlier timeout is cancelled before the result is handled. With RESULT_OK but a null
        // activity, the method returns without starting the bridge or notifying the listener.
        timer.cancel();
        if (resultCode == Activity.RESULT_OK) {
            if (context == null) {
                return;
            }
            NetBridgeHelper.start(context);
            timer.delay(TIMEOUT_THRESHOLD, timeoutCallback);
        } else {
            if (netBridgeStateListener != null) {
                netBridgeStateListener.accept(false);
            }
        }
    }

    @Override
    public void setStateListener(Consumer<Boolean> stateListener) {
        this.netBridgeStateListener = stateListener;
    }

    @Override
    public void tryOpen(Activity context) {
        if (context == null) {
            return;
        }
        if (NetBridgeHelper.start(context)) {
            timer.delay(TIMEOUT_THRESHOLD, timeoutCallback);
        } else {
            timer.delay(TIMEOUT_THRESHOLD, timeoutCallback);
        }
    }

    private final BroadcastReceiver netNetBridgeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!"action_netbridge_state_changed".equals(intent.getAction())) {
                return;
            }
            // A broadcast settles the attempt, so the timeout must not fire afterwards; a missing
            // extra reads as false.
            timer.cancel();
            boolean enable = intent.getBooleanExtra("extra_netbridge_state", false);
            if (netBridgeStateListener != null) {
                netBridgeStateListener.accept(enable);
            }
        }
    };

    /**
     * Fires after TIMEOUT_THRESHOLD when no state broadcast has cancelled the timer.
     */
    private final Consumer<Void> timeoutCallback = (Void unused) -> {
        if (netBridgeStateListener != null) {
            netBridgeStateListener.accept(false);
        }
    };
}
