/*
 * Contract for a location source: configure it, start and stop updates, and release it.
 */
package com.pelveren.map.abs;

public interface ILocation {

    void configure();

    void start();

    void stop();

    void release();
}
