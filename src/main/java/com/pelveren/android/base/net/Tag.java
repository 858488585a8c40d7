/*
 * Shared log tag for the network classes, taken from XHttp's simple name.
 */
package com.pelveren.android.base.net;

public interface Tag {
    String TAG = XHttp.class.getSimpleName();
}
