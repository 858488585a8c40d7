/*
 * Integer codes carried in Message.what. The annotation marks the parameter of
 * BasicMapComponent.sendMessage, and CLASS retention keeps it in class files but not at runtime.
 */
package com.pelveren.lercenker.component.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MapComponentEvent {
    int LIFECYCLE_ON_CREATE = 1;
    int LIFECYCLE_ON_CREATE_VIEW = 2;
    int LIFECYCLE_ON_START = 3;
    int LIFECYCLE_ON_RESUME = 4;
    int LIFECYCLE_ON_PAUSE = 5;
    int LIFECYCLE_ON_STOP = 6;
    int LIFECYCLE_ON_DESTROY_VIEW = 7;
    int LIFECYCLE_ON_DESTROY = 8;
    int LIFECYCLE_ON_BACK_PRESSED = 9;
    int LIFECYCLE_ON_ACTIVITY_RESULT = 10;

    /**
     * Of these codes, BasicMapComponent sends only 11 and 12.
     */
    int EVENT_ON_MAP_READY = 11;
    int EVENT_ON_LOCATION_CLICKED = 12;
    int EVENT_ON_DELETE_CONFIRMED = 13;

}
