/*
 * Returns the process-wide NetBridgeImpl singleton as the INetBridge that connectors use.
 */
package com.pelveren.lercenker.main.model.connect;

public final class NetBridgeLoader {
    public static INetBridge DEFAULT() {
        return NetBridgeImpl.getInstance();
    }
}
