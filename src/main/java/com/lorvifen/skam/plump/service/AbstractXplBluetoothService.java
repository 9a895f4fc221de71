/*
 * Runs the Bluetooth LE link as a long-lived service. startScan turns each advertisement into
 * broadcasts, and connect opens a GATT link. The gatt callback then moves through connection,
 * service discovery and notification setup before it marks the link ready. The gatt handle, the
 * chosen write characteristic and the connected flag are set by the callback and read by callers
 * of write, so writes return false until discovery has chosen a characteristic.
 */
package com.lorvifen.skam.plump.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.laputa.blue.broadcast.LaputaBroadcast;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastUtils;
import com.syvovik.i2_watch.service.xblue.XBlueLeScanCallback;

import java.util.UUID;

/**
 * Scans, connects one device over GATT and writes its frames. The device's UUIDs are not known
 * here, so the write and notify characteristics are picked by their properties. Subclasses get the
 * gatt events through the do* methods; the screens get broadcasts.
 */
public abstract class AbstractXplBluetoothService extends Service {

    /**
     * The state that ACTION_LAPUTA_STATE carries once the services are found; any other value
     * means disconnected.
     */
    public static final int STATE_SERVICES_DISCOVERED = 10;
    /**
     * The standard Client Characteristic Configuration descriptor. Writing the enable value to it
     * asks the device to send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Every action this service broadcasts; subclasses add their own in onCreate.
     */
    protected IntentFilter filter;

    /**
     * Set in onCreate and cleared in onDestroy, so getRunning returns null whenever no instance is
     * alive.
     */
    private static AbstractXplBluetoothService running;
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCh;
    /**
     * True only between servicesReady and the next disconnect or closeAll. A connection whose
     * services are not yet found leaves it false.
     */
    private boolean connected;

    public class LocalBinder extends Binder {
        public AbstractXplBluetoothService getService() {
            return AbstractXplBluetoothService.this;
        }
    }

    private final XBlueLeScanCallback scanCallback = new XBlueLeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Each scan result goes out twice, under two action names with different extras, so
            // receivers of either form get it.
            Intent intent = new Intent("ACTION_LAPUTA_DEVICE_FOUND");
            intent.putExtra("EXTRA_LAPUTA_DEVICE", device);
            sendBroadcast(intent);
            intent = new Intent("ACTION_DEVICE_FOUND");
            intent.putExtra("EXTRA_DEVICE", device);
            intent.putExtra("EXTRA_RSSI", rssi);
            sendBroadcast(intent);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            XBlueBroadcastUtils.instance().sendBroadcastConnectState(
                    AbstractXplBluetoothService.this, g.getDevice(), newState);
            // Discovery starts only after the subclass has seen the connection, so doConnected
            // runs before doServiceDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                doConnected(g, status);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The flag drops before doDisconnected, so that hook already sees ifAllConnected
                // return false.
                connected = false;
                doDisconnected(g, status);
                sendState(newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // On a failed discovery nothing is chosen and no ready broadcast is sent, which leaves
            // the link connected but not ready.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // Cleared first so that a rediscovery does not keep a characteristic from an earlier
            // device. The first writable and the first notifying characteristic in service order
            // win, and one characteristic may serve as both.
            writeCh = null;
            BluetoothGattCharacteristic notifyCh = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    int properties = ch.getProperties();
                    if (writeCh == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCh = ch;
                    }
                    if (notifyCh == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifyCh = ch;
                    }
                }
            }
            // The link is ready once notifications are on: after the descriptor write, or at
            // once when there is no descriptor to write.
            if (notifyCh != null) {
                g.setCharacteristicNotification(notifyCh, true);
                BluetoothGattDescriptor descriptor = notifyCh.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // When the write is queued, readiness waits for onDescriptorWrite. When it is
                    // refused, control falls through and the link is reported ready at once.
                    if (g.writeDescriptor(descriptor)) {
                        return;
                    }
                }
            }
            servicesReady(g);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked, so a descriptor write that failed still marks the link
            // ready.
            servicesReady(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            doCharacteristicChanged(g, ch);
        }
    };

    private void servicesReady(BluetoothGatt g) {
        connected = true;
        doServiceDiscovered(g);
        Intent intent = new Intent("ACTION_SERVICE_DISCOVERED");
        intent.putExtra("EXTRA_DEVICE", g.getDevice());
        sendBroadcast(intent);
        // The ready state goes out after the subclass hook, so a screen reacting to it finds any
        // setup done in doServiceDiscovered already in place.
        sendState(STATE_SERVICES_DISCOVERED);
    }

    private void sendState(int state) {
        Intent intent = new Intent("ACTION_LAPUTA_STATE");
        intent.putExtra("EXTRA_LAPUTA_STATE", state);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        adapter = BluetoothAdapter.getDefaultAdapter();
        filter = LaputaBroadcast.getIntentFilter();
        filter.addAction("ACTION_DEVICE_FOUND");
        filter.addAction("ACTION_CONNECT_STATE");
        filter.addAction("ACTION_SERVICE_DISCOVERED");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it. The recreated instance
        // holds no gatt until connect is called again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        closeAll();
        running = null;
        super.onDestroy();
    }

    /**
     * The service while it runs, for a screen that opens before its own binding is answered.
     */
    public static AbstractXplBluetoothService getRunning() {
        return running;
    }

    public void startScan() {
        adapter.startLeScan(scanCallback);
    }

    public void stopScan() {
        adapter.stopLeScan(scanCallback);
    }

    public void connect(BluetoothDevice device) {
        // autoConnect is false, so Android makes a direct connection attempt instead of waiting
        // for the device to appear.
        gatt = device.connectGatt(this, false, gattCallback);
    }

    /**
     * Closes the connection; the screens are told at once, since a closed gatt reports nothing.
     */
    public void closeAll() {
        if (gatt != null) {
            // This method also runs from onDestroy, so the disconnected state is broadcast even
            // when no gatt was open.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
        sendState(BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * True once a device is connected and its services are found.
     */
    public boolean ifAllConnected() {
        return connected && gatt != null;
    }

    public boolean write(byte[] value) {
        return writeCharacteristic(value);
    }

    /**
     * Writes one frame to the write characteristic; false while nothing is connected.
     */
    public boolean writeCharacteristic(byte[] value) {
        // Both must be set: gatt by connect and writeCh by a successful discovery. The result says
        // whether Android queued the write, not whether the device received it.
        if (gatt == null || writeCh == null) {
            return false;
        }
        writeCh.setValue(value);
        return gatt.writeCharacteristic(writeCh);
    }

    protected abstract void doConnected(BluetoothGatt mBluetoothGatt, int status);

    protected abstract void doDisconnected(BluetoothGatt mBluetoothGatt, int status);

    protected abstract void doServiceDiscovered(BluetoothGatt mBluetoothGatt);

    protected abstract void doCharacteristicChanged(BluetoothGatt mBluetoothGatt,
            BluetoothGattCharacteristic ch);
}
