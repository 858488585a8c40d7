/*
 * Callback for a ready selector key; returning false tells the selector loops to drop its tunnel.
 */
package com.torladex.xvpn.interfaces;

import java.nio.channels.SelectionKey;

public interface KeyHandler {

    boolean onKeyReady(SelectionKey key);
}
