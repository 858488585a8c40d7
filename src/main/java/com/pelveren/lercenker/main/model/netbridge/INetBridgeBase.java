/*
 * Contract for a network bridge: app-wide init, state-listener toggling, opening from an Activity
 * with an activity-result continuation, cancel and close, and callback registration.
 */
package com.pelveren.lercenker.main.model.netbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface INetBridgeBase {
    void globalInit(Context context);
    void enableStateListener(Context context);
    void disableStateListener(Context context);
    boolean isNetBridgeOpened();
    void open(Activity activity);
    void cancel();
    void close(Context context);
    void onContinueOpen(Activity activity, int requestCode, int resultCode, Intent data);
    void setStateChangedCallback(NetBridgeStateChangedCallback callback);
}
