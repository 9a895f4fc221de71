/*
 * Turns the app-internal broadcasts sent by XBlueBroadcastUtils back into typed callbacks.
 * onReceive matches the intent's action against the shared action constants, reads the extra
 * stored under the matching key and passes it to one abstract do method. A subclass supplies every
 * handler and is registered with the filter from XBlueBroadcastUtils.getIntentFilter(). The action
 * and extra keys on both sides must stay paired, or a value arrives as null or zero.
 */
package com.syvovik.i2_watch.service.xblue;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvifen.skam.plump.bean.MassageInfo;

import java.util.ArrayList;

public abstract class XBlueBroadcastReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Branches are tried in order and at most one handler runs per broadcast; the
		// adapter-disabled and no-BLE actions are in the filter but have no branch here, so they
		// reach no handler.
		String action = intent.getAction();
		if (XBlueBroadcastUtils.ACTION_DEVICES_FOUND.equals(action)) {
			ArrayList<BluetoothDevice> devices = intent
					.getParcelableArrayListExtra(XBlueBroadcastUtils.EXTRA_DEVICES);
			doDevicesFound(devices);
		} else if (XBlueBroadcastUtils.ACTION_SERVICE_DISCOVERED.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(XBlueBroadcastUtils.EXTRA_DEVICE);
			doServiceDiscovered(device);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_CONNECT_STATE)) {
			// Device and state come from the one Bundle that sendBroadcastConnectState fills; if
			// the state key were absent, getInt would give 0 rather than fail.
			Bundle bundle = intent.getExtras();
			BluetoothDevice device = bundle
					.getParcelable(XBlueBroadcastUtils.EXTRA_DEVICE);
			int state = bundle
					.getInt(XBlueBroadcastUtils.EXTRA_CONNECT_STATE);
			doConnectStateChange(device, state);
		} else if (XBlueBroadcastUtils.ACTION_DEVICE_FOUND.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(XBlueBroadcastUtils.EXTRA_DEVICE);
			doDeviceFound(device);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_MASSAGE_INFO)) {
			MassageInfo bean = intent.getExtras().getParcelable(
					XBlueBroadcastUtils.EXTRA_MASSAGE_INFO);
			doMassageInfoChanged(bean);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_MODE_CHANGED)) {
			int mode = intent.getExtras().getInt(
					XBlueBroadcastUtils.EXTRA_MODE);
			doModelChanged(mode);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_POWER_CHANGED)) {
			int power = intent.getExtras().getInt(
					XBlueBroadcastUtils.EXTRA_POWER);
			doPowerChanged(power);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_TIME_CHANGED)) {
			// Time and battery arrive as the int arrays given to the matching send methods; their
			// length and meaning are not checked here.
			int[] time = intent.getExtras().getIntArray(
					XBlueBroadcastUtils.EXTRA_TIME);
			doTimeChanged(time);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_HEART_RATE_CHANGED)) {
			int heartRate = intent.getExtras().getInt(
					XBlueBroadcastUtils.EXTRA_HEART_RATE);
			doHeartRateChanged(heartRate);
		} else if (action.equals(XBlueBroadcastUtils.ACTION_STOP_MASSAGE)) {
			doStopMassage();
		} else if (action.equals(XBlueBroadcastUtils.ACTION_BATTERY)) {
			int[] batterys = intent.getExtras().getIntArray(
					XBlueBroadcastUtils.EXTRA_BATTERY);
			doBatteryChanged(batterys);
		}
	}

	/**
	 * The list may be null if the broadcast stored nothing under EXTRA_DEVICES.
	 */
	public abstract void doDevicesFound(
			ArrayList<BluetoothDevice> devices);

	public abstract void doConnectStateChange(BluetoothDevice device,
			int newState);

	public abstract void doDeviceFound(BluetoothDevice device);

	public abstract void doMassageInfoChanged(MassageInfo bean);

	public abstract void doModelChanged(int mode);

	public abstract void doPowerChanged(int power);

	public abstract void doTimeChanged(int[] time);

	public abstract void doHeartRateChanged(int heartRate);

	public abstract void doServiceDiscovered(BluetoothDevice device);

	public abstract void doStopMassage();

	public abstract void doBatteryChanged(int[] batterys);
}
