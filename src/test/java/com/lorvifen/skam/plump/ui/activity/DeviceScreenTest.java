/*
 * Drives the device screen of the app under Robolectric: each test starts the Bluetooth service
 * and the main activity, then opens the device screen by clicking the main screen's Bluetooth icon
 * and replaying the intent that click started. Fake devices are reported through the adapter
 * shadow's LE scan callback. The tests check the result through the slot 1 address that
 * BondedDeviceUtil keeps in SharedPreferences, the shown views and the dialogs. Slot 1 must be
 * empty when each test starts, since the tests compare it with "".
 */
package com.lorvifen.skam.plump.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.laputa.blue.util.BondedDeviceUtil;
import com.lorvifen.skam.plump.AppStart;
import com.lorvifen.skam.plump.DevicePlayer;
import com.lorvifen.skam.plump.MainActivity;
import com.lorvifen.skam.plump.R;
import com.lorvifen.skam.plump.service.ImpPlumpXplBluetoothService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {

    private ImpPlumpXplBluetoothService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        service = AppStart.startService();
        main = (MainActivity) AppStart.launch();
    }

    /**
     * Builds the screen from the intent that main actually started, so any extras main puts on it
     * reach DeviceActivity; setup() carries it through create, start and resume.
     */
    private ActivityController<DeviceActivity> openFromTheBluetoothIcon() {
        main.findViewById(R.id.img_ble).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceActivity.class, intent).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void scanListsTheFoundDevicesAndATapBindsAndConnectsOne() {
        DeviceActivity screen = openFromTheBluetoothIcon().get();
        DevicePlayer first = new DevicePlayer("00:11:22:33:44:01", "massager one");
        DevicePlayer second = new DevicePlayer("00:11:22:33:44:02", "massager two");
        // The screen must have registered an LE scan while opening for this callback to exist.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(first.device, -50, new byte[0]);
        scan.onLeScan(second.device, -60, new byte[0]);
        // The second device is reported again with another signal strength, and the count of 2
        // below shows repeated reports of one address make one row.
        scan.onLeScan(second.device, -61, new byte[0]);
        DevicePlayer.idle();
        ZrcListView list = screen.findViewById(R.id.fresh_lv);
        // setHeadable adds the header through addHeaderView, so the list's adapter is a
        // HeaderViewListAdapter; unwrapping it gives rows indexed by data position.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, list);
        assertEquals("massager two", text(row.findViewById(R.id.tv_name)));
        assertEquals("00:11:22:33:44:02", text(row.findViewById(R.id.tv_address)));

        // ZrcListView subtracts the header count from the ListView position, so
        // getHeaderViewsCount() + 1 reaches the listener as index 1, the second row.
        list.performItemClick(row, list.getHeaderViewsCount() + 1, 1);
        DevicePlayer.idle();
        // An empty callback list shows that the tap also stopped the scan.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals("00:11:22:33:44:02", BondedDeviceUtil.get(1, screen));
        assertEquals("00:11:22:33:44:02", text(screen.findViewById(R.id.tv_device_binded_address)));
        second.answer();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The reopened main is built from the intent the finishing screen started, so its icon
        // shows the state after the connection.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("ic_ble_icon_1", AppStart.drawableName((ImageView) reopened.findViewById(R.id.img_ble)));
    }

    @Test
    public void comingBackEmptiesTheShownListSoATapOnAnOldRowDoesNothing() {
        ActivityController<DeviceActivity> screen = openFromTheBluetoothIcon();
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:04", "massager");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device.device, -50, new byte[0]);
        DevicePlayer.idle();
        ZrcListView list = screen.get().findViewById(R.id.fresh_lv);
        // After pause and resume the data rows are expected to be gone, so the ZrcListView wrapper
        // sees index 0 against a data count of 0, fails index < dataCount, and never calls the
        // screen's listener. Slot 1 therefore stays "".
        screen.pause().resume();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        DevicePlayer.idle();
        assertEquals("", BondedDeviceUtil.get(1, screen.get()));
    }

    @Test
    public void confirmingTheBoundRowUnbindsAndThenItOnlySaysNothingIsBound() {
        DevicePlayer device = new DevicePlayer("00:11:22:33:44:03", "massager");
        // The slot is filled and the connection answered before the screen opens, so the bound row
        // is visible from the start.
        BondedDeviceUtil.save(1, "00:11:22:33:44:03", main);
        service.connect(device.device);
        device.answer();
        DeviceActivity screen = openFromTheBluetoothIcon().get();
        View bound = screen.findViewById(R.id.ll_binded);
        assertEquals(View.VISIBLE, bound.getVisibility());
        assertEquals(screen.getString(R.string.connected), text(screen.findViewById(R.id.tv_device_info)));

        screen.findViewById(R.id.rl_binded).performClick();
        DevicePlayer.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.confirm_dis_binded), text(confirm.findViewById(R.id.txt_msg)));
        confirm.findViewById(R.id.btn_pos).performClick();
        DevicePlayer.idle();
        assertFalse(confirm.isShowing());
        assertEquals("", BondedDeviceUtil.get(1, screen));
        // Unbinding must also close the GATT connection, not only clear the stored address.
        assertTrue(shadowOf(device.gatt).isClosed());
        assertEquals(View.GONE, bound.getVisibility());

        // With nothing bound, the same row now opens a different dialog whose message sits in
        // tv_msg rather than txt_msg.
        screen.findViewById(R.id.rl_binded).performClick();
        DevicePlayer.idle();
        assertEquals(screen.getString(R.string.no_device_connected),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)));
    }
}
