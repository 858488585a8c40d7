/*
 * Two string constants, FOREGIN and DOMESTIC, naming build flavor channels.
 */
package com.pelveren.lercenker.common.constant;

public interface FlavorChannel {

    String FOREGIN = "Foregin";
    String DOMESTIC = "Domestic";

}
