/*
 * Receives each location result together with a code naming the coordinate system of the point.
 */
package com.pelveren.map.callback;

import com.pelveren.map.XMap;
import com.pelveren.map.util.Coordinate;

public interface XLocationCallback {
    void onResult(@XMap.CoordinateType int type, Coordinate coordinate);
}
