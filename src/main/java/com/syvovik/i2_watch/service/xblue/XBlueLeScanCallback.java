/*
 * Implements the platform's LE scan callback with an empty onLeScan, so every device, signal
 * strength and scan record passed in is discarded.
 */
package com.syvovik.i2_watch.service.xblue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class XBlueLeScanCallback implements BluetoothAdapter.LeScanCallback {

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}
}
