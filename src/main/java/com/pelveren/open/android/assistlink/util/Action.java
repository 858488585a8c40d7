/*
 * Callback with no argument and no result, invoked through run().
 */
package com.pelveren.open.android.assistlink.util;

public interface Action {

    void run();

}
