/*
 * Runs one GATT session as a chain of callbacks, each posted to the main looper, so every field is
 * read and written on one thread. start arms the connect timeout and opens the link, and each
 * later step (service discovery, descriptor write, each packet write, each notification) is
 * started by the callback of the step before. The running flag guards every step: fail and succeed
 * both go through stop, which clears it, so after the first outcome, a timeout or an outside stop,
 * late callbacks return at once and at most one of onResult and onError is called. failCode
 * records the phase that failed, and it moves from connect to IO once services are found.
 */
package com.pelveren.open.android.assistlink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelveren.open.android.assistlink.constant.Error;
import com.pelveren.open.android.assistlink.constant.TaskId;
import com.pelveren.open.android.assistlink.entity.BleData;
import com.pelveren.open.android.assistlink.entity.BleInfo;
import com.pelveren.open.android.assistlink.entity.BleTPWifiData;
import com.pelveren.open.android.assistlink.entity.WifiConfig;
import com.pelveren.open.android.assistlink.util.Consumer;
import com.pelveren.open.android.bluetooth.BluetoothData;
import com.pelveren.open.android.bluetooth.BluetoothSDK;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

import unnamed.AssistLinkLogger;
import unnamed.LogTag;

/**
 * One Bluetooth LE exchange with a device, run on the main thread: connect over GATT (BLE_CONNECT),
 * which wakes the device, and unless it is wake-up only (BLE_IO) enable notifications on the
 * first service that has a writable and a notifying characteristic, write the Wi-Fi request of
 * BluetoothSDK in 20-byte packets and collect the notified bytes until BluetoothSDK finds the
 * reply complete. The reply's string is the device's Wi-Fi as JSON of BleTPWifiData
 * (ssid, psd, mac); without an SSID the device only woke up. The link is closed at the end.
 */
final class BleIOTask {
    /**
     * The Generic Access and Generic Attribute services defined by the Bluetooth SIG are skipped,
     * so the search lands on a device-specific service.
     */
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    /**
     * The Client Characteristic Configuration descriptor: writing it is what turns notifications
     * or indications on at the device side.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The payload of the default ATT MTU of 23 bytes less its 3-byte header; no larger MTU is
     * requested here.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * The connect budget covers connecting and service discovery; once services are found it is
     * replaced by the IO budget, counted from that moment.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int IO_TIMEOUT = 10 * 1000;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final BleInfo bleInfo;
    private final Consumer<Integer> onTask;
    private final Consumer<BleData> onResult;
    private final Consumer<Integer> onError;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    /**
     * Request bytes, how many of them the device has acknowledged, and the size of the packet in
     * flight; a 45-byte request goes out as 20, 20 and 5.
     */
    private byte[] request = null;
    private int written = 0;
    private int writing = 0;
    /**
     * Notified chunks pile up here, and each new chunk makes the whole buffer be checked again
     * from its start.
     */
    private final ByteArrayOutputStream response = new ByteArrayOutputStream();
    /**
     * Whatever the phase, the timeout and every failure report this code, so it must be switched
     * before the IO steps begin.
     */
    private int failCode = Error.BLE_CONNECT_FAILED;
    private boolean running = false;

    BleIOTask(Context context, BluetoothAdapter adapter, BleInfo bleInfo, Consumer<Integer> onTask,
              Consumer<BleData> onResult, Consumer<Integer> onError) {
        this.context = context;
        this.adapter = adapter;
        this.bleInfo = bleInfo;
        this.onTask = onTask;
        this.onResult = onResult;
        this.onError = onError;
    }

    void start() {
        BluetoothDevice device;
        try {
            // A malformed MAC throws here; running is still false and no timeout is armed, so the
            // error is reported directly instead of through fail.
            device = adapter.getRemoteDevice(bleInfo.getMac());
        } catch (IllegalArgumentException e) {
            onError.accept(Error.ILLEGAL_PARAM);
            return;
        }
        running = true;
        onTask.accept(TaskId.BLE_CONNECT);
        // Armed before connectGatt, so a connection that never calls back still ends in
        // BLE_CONNECT_FAILED.
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        // autoConnect false asks for a direct connection now; TRANSPORT_LE keeps a dual-mode
        // device from being reached over classic Bluetooth.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            fail();
        }
    }

    /**
     * Does nothing a second time and calls no callback, so both AssistLink and fail or succeed can
     * use it; disconnect then close frees the client slot.
     */
    void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(timeout);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * One shared instance, so removeCallbacks can find and cancel the posted timeout.
     */
    private final Runnable timeout = this::fail;

    private void fail() {
        if (!running) {
            return;
        }
        AssistLinkLogger.error(LogTag.TAG, "ble io failed: " + failCode);
        // Stopping first closes the link and clears running before the caller hears the result.
        stop();
        onError.accept(failCode);
    }

    private void succeed(BleData data) {
        if (!running) {
            return;
        }
        stop();
        onResult.accept(data);
    }

    private void onConnectionStateChange(int status, int newState) {
        if (!running) {
            return;
        }
        // A drop in any phase ends the task; other states, such as connecting, are ignored.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            if (!gatt.discoverServices()) {
                fail();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            fail();
        }
    }

    private void onServicesDiscovered(int status) {
        if (!running) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail();
            return;
        }
        // For this device connecting and discovering services is all that is needed.
        if (bleInfo.isWakeupOnly()) {
            BleData data = new BleData();
            data.setWakeupOnly(true);
            succeed(data);
            return;
        }
        failCode = Error.BLE_IO_FAILED;
        onTask.accept(TaskId.BLE_IO);
        // The connect timeout is removed before the IO timeout is posted, so only one of them can
        // fire.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, IO_TIMEOUT);
        request = BluetoothSDK.getWifiInfo();
        if (request == null || request.length == 0 || !findCharacteristics()) {
            fail();
            return;
        }
        if (!gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
            fail();
            return;
        }
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without the descriptor the local notification switch is all that can be set, and writing
        // starts at once.
        if (descriptor == null) {
            writeNext();
            return;
        }
        // Notifications are chosen when the characteristic has them and indications otherwise, as
        // findCharacteristics accepts either.
        boolean notify = (notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            fail();
        }
    }

    /**
     * The first service (other than the generic ones) with a writable and a notifying
     * characteristic.
     */
    private boolean findCharacteristics() {
        // Services come in the order discovery produced them, and the first one that qualifies
        // wins.
        for (BluetoothGattService service : gatt.getServices()) {
            if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                // Within one service the first match per role is kept, so a single characteristic
                // can serve as both the write and the notify channel.
                if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = characteristic;
                }
                if (notify == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = characteristic;
                }
            }
            if (write != null && notify != null) {
                writeCharacteristic = write;
                notifyCharacteristic = notify;
                return true;
            }
        }
        return false;
    }

    private void onDescriptorWrite(int status) {
        if (!running) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail();
            return;
        }
        writeNext();
    }

    /**
     * Writes the next packet of the request; after the last one the reply is awaited.
     */
    private void writeNext() {
        // Once every byte is acknowledged nothing more is sent; the task then waits for
        // onCharacteristicChanged or the timeout.
        if (written >= request.length) {
            return;
        }
        writing = Math.min(PACKET_SIZE, request.length - written);
        // Write with response is used when offered; either way the next packet waits for
        // onCharacteristicWrite, as Android runs only one GATT operation at a time.
        boolean withResponse = (writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
        writeCharacteristic.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // With 45 bytes and written at 40, writing is min(20, 5) = 5, and bytes 40 to 44 are sent.
        writeCharacteristic.setValue(Arrays.copyOfRange(request, written, written + writing));
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            fail();
        }
    }

    private void onCharacteristicWrite(int status) {
        if (!running) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail();
            return;
        }
        // written moves on only after a successful acknowledgment, so a failed packet is never
        // skipped.
        written += writing;
        writeNext();
    }

    private void onCharacteristicChanged(byte[] value) {
        if (!running || value == null) {
            return;
        }
        response.write(value, 0, value.length);
        byte[] bytes = response.toByteArray();
        // A reply split over several notifications makes the early calls return here until the
        // buffer holds a whole packet.
        if (!BluetoothSDK.checkBlePacketComplete(bytes, 0)) {
            return;
        }
        if (BluetoothSDK.checkBlePacketError(bytes, 0)) {
            fail();
            return;
        }
        BluetoothData data = BluetoothSDK.parseBlePackets(bytes, 0);
        // A complete reply for any other command counts as an IO failure.
        if (data == null || data.getCmd() != BluetoothSDK.BLE_CMD_GET_SSID_PASSWORD) {
            fail();
            return;
        }
        BleTPWifiData wifiData;
        try {
            // An empty string gives a wake-up-only result, while text that is not valid JSON fails
            // the task.
            wifiData = TextUtils.isEmpty(data.getString()) ? null
                    : new Gson().fromJson(data.getString(), BleTPWifiData.class);
        } catch (JsonParseException e) {
            fail();
            return;
        }
        BleData bleData = new BleData();
        // Without an SSID the device only woke up, even when a password or MAC came along.
        if (wifiData == null || TextUtils.isEmpty(wifiData.getSsid())) {
            bleData.setWakeupOnly(true);
        } else {
            WifiConfig wifiConfig = new WifiConfig();
            wifiConfig.setSSID(wifiData.getSsid());
            wifiConfig.setPassword(wifiData.getPsd());
            wifiConfig.setBSSID(wifiData.getMac());
            bleData.setWifiInfo(wifiConfig);
        }
        succeed(bleData);
    }

    /**
     * GATT calls back on a binder thread; each call is handed to the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The gatt argument is ignored; the handlers use the field, and after stop the running
            // check keeps them from reaching it.
            handler.post(() -> BleIOTask.this.onConnectionStateChange(status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> BleIOTask.this.onServicesDiscovered(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> BleIOTask.this.onDescriptorWrite(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> BleIOTask.this.onCharacteristicWrite(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // The characteristic's value can be overwritten by the next notification before the
            // posted runnable runs, so the bytes are copied on the binder thread.
            byte[] copy = value == null ? null : value.clone();
            handler.post(() -> BleIOTask.this.onCharacteristicChanged(copy));
        }
    };
}
