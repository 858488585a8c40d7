/*
 * Marker handle that can be removed like any overlay and also moved to a new position.
 */
package com.pelveren.map.abs;

public interface IMarker extends IOverlay {

    void move(double latitude, double longitude);

}
