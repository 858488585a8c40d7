package com.pelveren.android.base.gpsparser;

import java.io.Serializable;

/**
 * One RMC fix of an HFK sample, an item of HFKInfo's list. Nothing in the app makes or reads one,
 * so it holds no fields of its own; it is Serializable as HFKInfo is.
 */
public class HFKRmc implements Serializable {
}
