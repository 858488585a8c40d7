/*
 * Empty class with no fields or methods.
 */
package com.pelveren.coolcam;

public class DataBindingInfo {
}
