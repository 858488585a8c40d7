/*
 * Operations for starting, stopping and watching the net bridge service; a single state listener
 * receives the bridge's on or off state as a boolean.
 */
package com.pelveren.lercenker.main.model.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

public interface INetBridge {
    void close(Context context);

    void disableStateListen(Context context);

    void enableStateListen(Context context);

    void init(Context context);

    boolean isNetBridgeRunning(Context context);

    void resumeOpen(Activity activity, int requestCode, int resultCode, Intent data);

    void setStateListener(Consumer<Boolean> stateListener);

    void tryOpen(Activity activity);
}
