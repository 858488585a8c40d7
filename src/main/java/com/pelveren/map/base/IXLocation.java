/*
 * Declares a location source's configure, start, stop and release calls and a callback for
 * coordinate-plus-address results.
 */
package com.pelveren.map.base;

import com.pelveren.map.util.Coordinate;

public interface IXLocation {
    void configure();

    void start();

    void stop();

    void release();

    interface XLocationCallback {
        void onResult(Coordinate point, String address);
    }

}
