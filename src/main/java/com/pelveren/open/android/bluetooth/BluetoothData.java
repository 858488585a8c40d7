/*
 * Pairs an int command code with a meta data string; both fields are public and also have getters
 * and setters.
 */
package com.pelveren.open.android.bluetooth;

import java.io.Serializable;
import java.util.Objects;

/**
 * BLE data class defining BLE command and corresponding meta data
 */
public class BluetoothData implements Serializable {

    // BLE command to be executed
    public int cmd;

    // meta data string
    public String string;

    public BluetoothData(int cmd, String string) {
        this.cmd = cmd;
        this.string = string;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final BluetoothData that = (BluetoothData) o;
        // The receiver's string must be non-null, because its equals is called directly; a null
        // string on the argument only yields false.
        return (this.cmd == that.cmd) && this.string.equals(that.string);
    }

    public int getCmd() {
        return cmd;
    }

    public String getString() {
        return string;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null string and hashes it as 0.
        return Objects.hash(cmd, string);
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String toString() {
        return "BluetoothData{" + "cmd=" + cmd + ", string=" + string + '}';
    }
}
