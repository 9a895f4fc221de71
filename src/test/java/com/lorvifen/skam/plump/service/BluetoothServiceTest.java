/*
 * Exercises the Bluetooth service below the screen. setUp starts it and registers two receivers
 * that add one line per broadcast to heard: one uses the app's own filter and one the Laputa
 * library's. Tests drive scanning, connecting, disconnecting and notification frames through a
 * DevicePlayer and check the broadcasts and the written frames. A helper registers an
 * XBlueBroadcastReceiver and collects strings or int arrays in arrival order.
 */
package com.lorvifen.skam.plump.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.laputa.blue.broadcast.LaputaBroadcast;
import com.lorvifen.skam.plump.AppStart;
import com.lorvifen.skam.plump.DevicePlayer;
import com.lorvifen.skam.plump.bean.MassageInfo;
import com.lorvifen.skam.plump.broadcastreceiver.AbstractXplBroadcastReceiver;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastReceiver;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ImpPlumpXplBluetoothService service;
    /** What the receivers heard, one line a broadcast. */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        service = AppStart.startService();
        // Only the scan, connection and discovery callbacks are recorded; the data callbacks are
        // checked through the XBlue receiver instead.
        app.registerReceiver(new AbstractXplBroadcastReceiver() {
            public void doDeviceFound(BluetoothDevice d, int rssi) { heard.add("found " + d.getAddress() + " " + rssi); }
            public void doConnectStateChange(BluetoothDevice d, int state) { heard.add("state " + state); }
            public void doServiceDisCovered(BluetoothDevice d) { heard.add("services " + d.getAddress()); }
            public void doMassageInfoChanged(MassageInfo info) { }
            public void doModelChanged(int mode) { }
            public void doPowerChanged(int power) { }
            public void doTimeChanged(int[] values) { }
            public void doHeartRateChanged(int heartRate) { }
            public void doStopMassage() { }
            public void doBatteryChanged(int[] values) { }
        }, service.filter);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The Laputa filter carries a state action and a found action; anything other than
                // the state action is treated as found, and its device is read.
                heard.add(intent.getAction().equals("ACTION_LAPUTA_STATE")
                        ? "laputa state " + intent.getIntExtra("EXTRA_LAPUTA_STATE", -1)
                        : "laputa found " + ((BluetoothDevice) intent.getParcelableExtra("EXTRA_LAPUTA_DEVICE")).getAddress());
            }
        }, LaputaBroadcast.getIntentFilter());
    }

    @Test
    public void scanResultIsBroadcastWithItsRssi() {
        service.startScan();
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:01", "massager");
        // The shadow holds the single LE scan callback that startScan registered; calling it
        // reports a hit at -60 dBm.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device.device, -60, new byte[0]);
        DevicePlayer.idle();
        assertTrue(heard.contains("laputa found 00:11:22:33:44:01"));
        assertTrue(heard.contains("found 00:11:22:33:44:01 -60"));
        service.stopScan();
        // stopScan must remove every LE scan callback.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectingFindsTheServicesAndAsksForTheState() {
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:02", "massager");
        service.connect(device.device);
        // connect alone only opens the gatt; the service counts as connected only after answer()
        // delivers the connection and the services.
        assertFalse(service.ifAllConnected());
        device.answer();
        assertTrue(service.ifAllConnected());
        assertEquals("0501", device.last());
        // 2 is the connected state; the Laputa state broadcast with 10 must be the last thing
        // heard.
        assertTrue(heard.contains("state 2"));
        assertTrue(heard.contains("services 00:11:22:33:44:02"));
        assertEquals("laputa state 10", heard.get(heard.size() - 1));
    }

    @Test
    public void disconnectAndCloseReportTheOtherState() {
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:03", "massager");
        service.connect(device.device);
        device.answer();
        heard.clear();
        // Clearing heard first lets the checks see only the disconnect's broadcasts, where 0 is
        // the disconnected state.
        shadowOf(device.gatt).notifyDisconnection(device.device.getAddress());
        DevicePlayer.idle();
        assertFalse(service.ifAllConnected());
        assertTrue(heard.contains("state 0"));
        assertTrue(heard.contains("laputa state 0"));

        // Reconnecting the same device makes a new gatt, which answer() takes as the newest.
        service.connect(device.device);
        device.answer();
        heard.clear();
        service.closeAll();
        DevicePlayer.idle();
        assertTrue(shadowOf(device.gatt).isClosed());
        assertFalse(service.ifAllConnected());
        assertEquals("laputa state 0", heard.get(heard.size() - 1));
        // After closeAll, a write is refused and returns false.
        assertFalse(service.write(new byte[] {3, 1}));
    }

    /** Registers an XBlueBroadcastReceiver and returns what its callbacks get. */
    private List<Object> heardByXBlueReceiver() {
        // Each callback adds one entry, and array payloads are kept as arrays so that
        // assertArrayEquals can compare them.
        final List<Object> got = new ArrayList<Object>();
        app.registerReceiver(new XBlueBroadcastReceiver() {
            public void doDevicesFound(ArrayList<BluetoothDevice> devices) { got.add(devices.size() + " devices"); }
            public void doConnectStateChange(BluetoothDevice device, int newState) { got.add("state " + newState); }
            public void doDeviceFound(BluetoothDevice device) { got.add("found " + device.getAddress()); }
            public void doMassageInfoChanged(MassageInfo bean) { got.add(bean.toString()); }
            public void doModelChanged(int mode) { got.add("mode " + mode); }
            public void doPowerChanged(int power) { got.add("power " + power); }
            public void doTimeChanged(int[] time) { got.add(time); }
            public void doHeartRateChanged(int heartRate) { got.add("heart " + heartRate); }
            public void doServiceDiscovered(BluetoothDevice device) { got.add("services " + device.getAddress()); }
            public void doStopMassage() { got.add("stop"); }
            public void doBatteryChanged(int[] batterys) { got.add(batterys); }
        }, XBlueBroadcastUtils.instance().getIntentFilter());
        return got;
    }

    @Test
    public void notificationFramesBecomeTheirBroadcasts() {
        List<Object> got = heardByXBlueReceiver();
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:04", "massager");
        service.connect(device.device);
        device.answer();
        // The first six frames are well formed. The last five are too short, missing a value, too
        // long, carry a non-decimal heart digit or have an unknown type, and must broadcast
        // nothing.
        for (String frame : new String[] {"010103050F00", "0206", "030F", "040A1E", "0672", "0A0001",
                "0101", "02", "0306AA", "067A", "0B01"}) {
            device.send(frame);
        }
        // stopMassageInfo both broadcasts stop and writes the off frame with power 1 and zero
        // time.
        service.stopMassageInfo();
        DevicePlayer.idle();
        // Connecting gives this receiver only the state entry. After it, seven entries must
        // remain: one per good frame, plus stop.
        assertEquals("state 2", got.remove(0));
        assertEquals(7, got.size());
        assertEquals(new MassageInfo(1, 5, 3, 15, 0).toString(), got.get(0));
        assertEquals("mode 6", got.get(1));
        assertEquals("power 15", got.get(2));
        assertArrayEquals(new int[] {10, 30}, (int[]) got.get(3));
        assertEquals("heart 72", got.get(4));
        assertArrayEquals(new int[] {0, 1}, (int[]) got.get(5));
        assertEquals("stop", got.get(6));
        assertEquals("010000010000", device.last());
    }

    @Test
    public void xBlueSendersReachTheReceiverUnderTheirOwnKeys() {
        List<Object> got = heardByXBlueReceiver();
        XBlueBroadcastUtils utils = XBlueBroadcastUtils.instance();
        BluetoothDevice device = new DevicePlayer("00:11:22:33:44:05", "massager").device;
        // Each sender must reach its own callback once, in sending order, with its value
        // unchanged, so ten sends give ten entries.
        utils.sendBroadcastDeviceFound(app, device);
        // The list holds the same device twice, so the receiver must report a count of 2.
        utils.sendBroadcastDevicesFound(app, new ArrayList<BluetoothDevice>(Arrays.asList(device, device)));
        utils.sendBroadcastServiceDiscovered(app, device);
        utils.sendBroadcastConnectState(app, device, 2);
        utils.sendBroadcastForMassageInfo(app, new MassageInfo(1, 2, 3, 4, 5));
        utils.sendBroadcastForMode(app, 4);
        utils.sendBroadcastForPower(app, 7);
        utils.sendBroadcastForTime(app, new int[] {9, 8});
        utils.sendBroadcastForHeartRate(app, 66);
        utils.sendBroadcastForBattery(app, new int[] {50, 0});
        DevicePlayer.idle();
        assertEquals(Arrays.asList("found 00:11:22:33:44:05", "2 devices", "services 00:11:22:33:44:05", "state 2",
                new MassageInfo(1, 2, 3, 4, 5).toString(), "mode 4", "power 7"), got.subList(0, 7));
        assertArrayEquals(new int[] {9, 8}, (int[]) got.get(7));
        assertEquals("heart 66", got.get(8));
        assertArrayEquals(new int[] {50, 0}, (int[]) got.get(9));
        assertEquals(10, got.size());
    }
}
