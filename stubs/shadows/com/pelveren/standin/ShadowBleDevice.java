package com.pelveren.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for the remote end of a GATT connection: a connection to the stand-in dashcam's BLE MAC
 * reaches it (ShadowBleGatt), one to any other device finds nobody.
 */
@Implements(BluetoothDevice.class)
public class ShadowBleDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Override
    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
        BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback, transport);
        ((ShadowBleGatt) Shadow.extract(gatt)).reachDashcam(device.getAddress());
        return gatt;
    }
}
