/*
 * Lint-checked int codes; REQUEST_CODE's value, 1, equals what RealNetBridge.onContinueOpen
 * checks.
 */
package com.pelveren.lercenker.component;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MapComponentExtra.REQUEST_CODE, MapComponentExtra.RESULT_CODE})
@Retention(RetentionPolicy.CLASS)
public @interface MapComponentExtra {
    int REQUEST_CODE = 1;
    int RESULT_CODE = 2;
}
