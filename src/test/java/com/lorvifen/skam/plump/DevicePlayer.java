/*
 * Acts as the massage device for Robolectric tests. answer() completes the app's latest
 * connectGatt, offering one service with a write and a notify characteristic, and then records
 * each frame the app writes as hex. send() pushes a notification frame straight into the app's
 * callback. Every step idles the main looper so posted work runs first, and send() needs answer()
 * to have stored the gatt and the callback.
 */
package com.lorvifen.skam.plump;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.lorvifen.skam.plump.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays the massage device through Robolectric's Bluetooth shadows: it answers the app's
 * connectGatt with a service holding a write and a notify characteristic, records every frame the
 * app writes, and sends notification frames.
 */
public class DevicePlayer {

    public final BluetoothDevice device;
    /**
     * Hex of each characteristic write, in arrival order, filled by the replacement callback in
     * answer().
     */
    public final List<String> written = new ArrayList<String>();
    public BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /**
     * Kept across answers, so send() always notifies through the same characteristic that the
     * latest answer offered.
     */
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    public DevicePlayer(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    public static void idle() {
        // Runs every task queued on the main looper, so posted callbacks and broadcasts arrive
        // before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the app's latest connectGatt to this device: connects and offers the services. */
    public DevicePlayer answer() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest gatt is taken, so after a reconnect the player answers the fresh connection.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // 0x2902 is the standard client characteristic configuration descriptor, which an app
        // writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // The app's callback is read before it is replaced, because the wrapper forwards to it.
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                // Writes are recorded and not passed on, so the app's onCharacteristicWrite never
                // runs.
                written.add(DataUtil.byteToHexString(ch.getValue()));
            }
        });
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
        return this;
    }

    /** Sends one notification frame, given as hex, and lets the app handle it. */
    public void send(String hex) {
        byte[] value = DataUtil.getBytesByString(hex);
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify, value);
        idle();
    }

    public String last() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }
}
