/*
 * Reports whether the net bridge became available or unavailable.
 */
package com.pelveren.lercenker.main.model.netbridge;

public interface NetBridgeStateChangedCallback {
    void onAvailable();
    void onUnavailable();
}
