/*
 * Integer codes for the what field of messages sent to the map component's messenger. @IntDef lets
 * lint flag other ints passed where this annotation is used, and CLASS retention keeps it out of
 * runtime reflection.
 */
package com.pelveren.lercenker.component;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MapComponentEvent.EVENT_ON_MAP_READY,
        MapComponentEvent.EVENT_ON_LOCATION_CLICKED,
        MapComponentEvent.EVENT_ON_DELETE_CONFIRMED,
        MapComponentEvent.LIFECYCLE_ON_BACK_PRESSED,
        MapComponentEvent.LIFECYCLE_ON_ACTIVITY_RESULT,
        MapComponentEvent.LIFECYCLE_ON_DESTROY,
        MapComponentEvent.LIFECYCLE_ON_DESTROY_VIEW,
        MapComponentEvent.LIFECYCLE_ON_STOP,
        MapComponentEvent.LIFECYCLE_ON_PAUSE,
        MapComponentEvent.LIFECYCLE_ON_RESUME,
        MapComponentEvent.LIFECYCLE_ON_START,
        MapComponentEvent.LIFECYCLE_ON_CREATE_VIEW,
        MapComponentEvent.LIFECYCLE_ON_CREATE})
@Retention(RetentionPolicy.CLASS)
public @interface MapComponentEvent {
    // Event codes 11 to 13 sit above the lifecycle codes 1 to 10, so every value is distinct;
    // BasicMapComponent sends only EVENT_ON_MAP_READY and EVENT_ON_LOCATION_CLICKED.
    int EVENT_ON_MAP_READY = 11;
    int EVENT_ON_LOCATION_CLICKED = 12;
    int EVENT_ON_DELETE_CONFIRMED = 13;
    int LIFECYCLE_ON_BACK_PRESSED = 9;
    int LIFECYCLE_ON_ACTIVITY_RESULT = 10;
    int LIFECYCLE_ON_DESTROY = 8;
    int LIFECYCLE_ON_DESTROY_VIEW = 7;
    int LIFECYCLE_ON_STOP = 6;
    int LIFECYCLE_ON_PAUSE = 5;
    int LIFECYCLE_ON_RESUME = 4;
    int LIFECYCLE_ON_START = 3;
    int LIFECYCLE_ON_CREATE_VIEW = 2;
    int LIFECYCLE_ON_CREATE = 1;
}
