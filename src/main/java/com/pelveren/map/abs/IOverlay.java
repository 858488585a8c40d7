/*
 * Handle to a drawn map object whose only operation is removing it.
 */
package com.pelveren.map.abs;

public interface IOverlay {
    void remove();
}
