/*
 * Hands callers the default INetBridgeBase, which is the RealNetBridge singleton.
 */
package com.pelveren.lercenker.main.model;

import com.pelveren.lercenker.main.model.netbridge.INetBridgeBase;

public class NetBridgeLoader {
    public static INetBridgeBase DEFAULT() {
        return RealNetBridge.getInstance();
    }
}
