/*
 * Before reachDashcam has found the powered dashcam's MAC, notify stays null and writes behave as
 * Robolectric's own; after that, written bytes pile up until ShadowBluetoothSDK.complete accepts
 * them, and then the buffer is cleared and the answer is sent back.
 */
package com.pelveren.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the dashcam's GATT server (Robolectric's BluetoothGatt keeps the phone's
 * side): while the dashcam is on, a connection to its BLE MAC comes up, with its service of a
 * write and a notify characteristic. It collects the packets written to it; once a request is
 * complete (ShadowBluetoothSDK's format) it notifies the dashcam's answer (Dashcam.bleAnswer) in
 * 20-byte pieces.
 */
@Implements(BluetoothGatt.class)
public class ShadowBleGatt extends ShadowBluetoothGatt {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PIECE = 20;

    @RealObject
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    void reachDashcam(String mac) {
        if (!Dashcam.get().isPowered() || !Dashcam.get().bleMac().equalsIgnoreCase(mac)) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        addDiscoverableService(service);
        allowCharacteristicNotification(notify);
        connect();
    }

    @Override
    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        if (!written || notify == null) {
            return written;
        }
        byte[] value = characteristic.getValue();
        received.write(value, 0, value.length);
        byte[] request = received.toByteArray();
        if (!ShadowBluetoothSDK.complete(request, 0)) {
            return true;
        }
        received.reset();
        byte[] answer = Dashcam.get().bleAnswer(request);
        for (int i = 0; answer != null && i < answer.length; i += PIECE) {
            byte[] piece = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + PIECE));
            notify.setValue(piece);
            // Each piece reaches the callback synchronously, inside writeCharacteristic and before
            // it returns, whereas on a device notifications arrive later on another thread.
            getGattCallback().onCharacteristicChanged(gatt, notify, piece);
        }
        return true;
    }
}
