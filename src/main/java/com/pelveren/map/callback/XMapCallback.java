/*
 * Notified with the map once an implementation has built it and it can take calls.
 */
package com.pelveren.map.callback;

import com.pelveren.map.abs.IMap;

public interface XMapCallback {
    void onReady(IMap map);
}
