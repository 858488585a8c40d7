package com.pelveren.standin;

import com.pelveren.open.android.bluetooth.BluetoothData;
import com.pelveren.open.android.bluetooth.BluetoothSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the native Bluetooth packet library libbluetooth, in one plain packet format that
 * the stand-in dashcam's side (ShadowBleGatt, Dashcam.bleAnswer) uses too:
 * [0xA5, cmd hi, cmd lo, len hi, len lo, len payload bytes, checksum], the checksum being the low
 * byte of the sum of all bytes before it. The Wi-Fi request is cmd 0x0FAF with the name prefix
 * (UTF-8, none for null) as payload; the answer is the same cmd with a UTF-8 string as payload.
 * A packet is complete once its stated length has arrived (or at once when it does not start
 * with 0xA5), and in error when its start byte or checksum is wrong.
 */
@Implements(BluetoothSDK.class)
public class ShadowBluetoothSDK {
    private static final int START = 0xA5;
    private static final int HEADER = 5;

    @Implementation
    protected static boolean n_ble_packet_complete(byte[] bytes, int offset) {
        return complete(bytes, offset);
    }

    @Implementation
    protected static boolean n_ble_packet_error(byte[] bytes, int offset) {
        return error(bytes, offset);
    }

    @Implementation
    protected static byte[] n_ble_get_wifi_ssid_password(byte[] prefix) {
        return packet(BluetoothSDK.BLE_CMD_GET_SSID_PASSWORD, prefix == null ? new byte[0] : prefix);
    }

    @Implementation
    protected static BluetoothData n_ble_parse_packets(byte[] bytes, int offset) {
        return parse(bytes, offset);
    }

    static byte[] packet(int cmd, byte[] payload) {
        byte[] p = new byte[HEADER + payload.length + 1];
        p[0] = (byte) START;
        p[1] = (byte) (cmd >> 8);
        p[2] = (byte) cmd;
        p[3] = (byte) (payload.length >> 8);
        p[4] = (byte) payload.length;
        System.arraycopy(payload, 0, p, HEADER, payload.length);
        p[p.length - 1] = checksum(p, 0, p.length - 1);
        return p;
    }

    static boolean complete(byte[] b, int off) {
        if (b == null || b.length <= off) {
            return false;
        }
        if ((b[off] & 0xFF) != START) {
            return true;
        }
        return b.length - off >= HEADER && b.length - off >= HEADER + length(b, off) + 1;
    }

    static boolean error(byte[] b, int off) {
        if (!complete(b, off) || (b[off] & 0xFF) != START) {
            return true;
        }
        int end = off + HEADER + length(b, off);
        return b[end] != checksum(b, off, end);
    }

    static BluetoothData parse(byte[] b, int off) {
        if (error(b, off)) {
            return null;
        }
        int cmd = (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF);
        byte[] payload = Arrays.copyOfRange(b, off + HEADER, off + HEADER + length(b, off));
        return new BluetoothData(cmd, new String(payload, StandardCharsets.UTF_8));
    }

    private static int length(byte[] b, int off) {
        return (b[off + 3] & 0xFF) << 8 | (b[off + 4] & 0xFF);
    }

    private static byte checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += b[i] & 0xFF;
        }
        return (byte) sum;
    }
}
