/*
 * Two integer codes, for a request and a result, grouped as constants of an annotation with class
 * retention.
 */
package com.pelveren.lercenker.component.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MapComponentExtra {
    int REQUEST_CODE = 1;
    int RESULT_CODE = 2;
}
