/*
 * Declares the Bluetooth LE service UUID as a shared string constant.
 */
package com.pelveren.lercenker.common.constant;

public interface BleConstant {
    String UUID_SERVICE = "000011da-0000-1000-8000-00805f9b34fb";
}
