package com.pelveren.lercenker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.open.link.Link;

/**
 * Base fragment of the pages that talk to the dashcam: on top of the Wi-Fi hooks of
 * BaseNetMonitorFragment it turns the Link SDK's broadcasts into onLinkSDKConnectionStateChanged
 * and onDeviceNotification, between onStart and onStop.
 */
public abstract class BaseLinkFragment<V, P extends AbsPresenter<V>> extends BaseNetMonitorFragment<V, P> {

    private final BroadcastReceiver mLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops a broadcast that reaches a fragment no longer attached, so the two hooks can
            // rely on requireContext and getActivity.
            if (!isAdded()) return;
            if (Link.Action.CONNECTION_STATE.equals(intent.getAction())) {
                // A broadcast without the state extra reads as 0, the disconnected state.
                onLinkSDKConnectionStateChanged(intent.getIntExtra(Link.Extra.CONNECTION_STATE, 0));
            } else if (Link.Action.NOTIFY.equals(intent.getAction())) {
                onDeviceNotification(intent.getIntExtra(Link.Extra.NOTIFY_CODE, 0),
                        intent.getStringExtra(Link.Extra.NOTIFY_DATA));
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Link.Action.CONNECTION_STATE);
        filter.addAction(Link.Action.NOTIFY);
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        // ContextCompat picks the right call for the platform level.
        ContextCompat.registerReceiver(requireContext(), mLinkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the register in onStart: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(mLinkReceiver);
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
}
