/*
 * Builds and sends the Bluetooth status broadcasts that XBlueBroadcastReceiver subclasses decode,
 * and supplies the IntentFilter to register them with. Each send method wraps one value in an
 * Intent under a fixed action and extra key and goes through sendAppBroadcast, which limits
 * delivery to this app's own package. The class is used through the single object returned by
 * instance(); it holds no other state, so the send methods may be called in any order.
 */
package com.syvovik.i2_watch.service.xblue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvifen.skam.plump.bean.MassageInfo;

import java.util.ArrayList;

public class XBlueBroadcastUtils {
	/**
	 * Created by the first instance() call and returned by every later one.
	 */
	private static XBlueBroadcastUtils mBroadcastUtils;

	/**
	 * Action and extra values are plain strings without a package prefix; the receiver dispatches
	 * by exact string match, so each action value must differ from every other.
	 */
	public static final String ACTION_BATTERY = "ACTION_BATTERY";
	public static final String EXTRA_BATTERY = "EXTRA_BATTERY";
	public static final String ACTION_BLUETOOTH_ADAPTER_DISABLE = "ACTION_BLUETOOTH_ADAPTER_DISABLE";
	public static final String ACTION_DEVICES_FOUND = "ACTION_DEVICES_FOUND";
	public static final String EXTRA_DEVICES = "EXTRA_DEVICES";
	public static final String ACTION_DO_NOT_SUPPORT_BLE = "ACTION_DO_NOT_SUPPORT_BLE";
	/**
	 * Its value differs from the constant's name; senders and the receiver both use the constant,
	 * so only the value matters for matching.
	 */
	public static final String ACTION_SERVICE_DISCOVERED = "ACTION_SERVICE_DISCOVER";
	/**
	 * Shared key: device found, service discovered and connect state broadcasts all store their
	 * BluetoothDevice under it.
	 */
	public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
	public static final String ACTION_DEVICE_FOUND = "ACTION_DEVICE_FOUND";

	public static final String ACTION_MASSAGE_INFO = "ACTION_MASSAGE_INFO";
	public static final String ACTION_MODE_CHANGED = "ACTION_MODE_CHANGED";
	public static final String EXTRA_MODE = "EXTRA_MODE";
	public static final String ACTION_POWER_CHANGED = "ACTION_POWER_CHANGED";
	public static final String EXTRA_POWER = "EXTRA_POWER";
	public static final String ACTION_TIME_CHANGED = "ACTION_TIME_CHANGED";
	public static final String EXTRA_TIME = "EXTRA_TIME";
	public static final String ACTION_HEART_RATE_CHANGED = "ACTION_HEART_RATE_CHANGED";
	public static final String EXTRA_HEART_RATE = "EXTRA_HEART_RATE";
	public static final String ACTION_STOP_MASSAGE = "ACTION_STOP_MASSAGE";

	public static final String ACTION_CONNECT_STATE = "ACTION_CONNECT_STATE";
	public static final String EXTRA_CONNECT_STATE = "EXTRA_CONNECT_STATE";

	public static final String EXTRA_MASSAGE_INFO = "EXTRA_MASSAGE_INFO";

	/**
	 * Private so that objects come only from instance().
	 */
	private XBlueBroadcastUtils() {
	};

	public static XBlueBroadcastUtils instance() {
		if (mBroadcastUtils == null) {
			mBroadcastUtils = new XBlueBroadcastUtils();
		}
		return mBroadcastUtils;
	}

	private void sendAppBroadcast(Context context, Intent intent) {
		// Setting the package restricts delivery to receivers in this app, so other apps do not
		// get the device and sensor data; sendBroadcast then returns without waiting for
		// receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void sendBroadcastDoNotSupportBle(Context context) {
		Intent intent = new Intent(ACTION_DO_NOT_SUPPORT_BLE);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastBluetoothAdapterDisable(Context context) {
		Intent intent = new Intent(
				XBlueBroadcastUtils.ACTION_BLUETOOTH_ADAPTER_DISABLE);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastDevicesFound(Context context,
			ArrayList<BluetoothDevice> devices) {
		Intent intent = new Intent(
				XBlueBroadcastUtils.ACTION_DEVICES_FOUND);
		intent.putExtra(
				XBlueBroadcastUtils.EXTRA_DEVICES, devices);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastDeviceFound(Context context, BluetoothDevice device) {
		Intent intent = new Intent(
				XBlueBroadcastUtils.ACTION_DEVICE_FOUND);
		intent.putExtra(
				XBlueBroadcastUtils.EXTRA_DEVICE, device);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastServiceDiscovered(Context context,
			BluetoothDevice device) {
		Intent intent = new Intent(
				XBlueBroadcastUtils.ACTION_SERVICE_DISCOVERED);
		intent.putExtra(
				XBlueBroadcastUtils.EXTRA_DEVICE, device);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastConnectState(Context context,
			BluetoothDevice device, int newState) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_CONNECT_STATE);
		intent.putExtra(XBlueBroadcastUtils.EXTRA_DEVICE, device);
		// newState is forwarded unchanged; what its values mean is decided by the caller, not
		// here.
		intent.putExtra(XBlueBroadcastUtils.EXTRA_CONNECT_STATE, newState);
		sendAppBroadcast(context, intent);
	}

	/**
	 * Returns a new filter on each call, covering all 13 action constants, including the
	 * adapter-disabled and no-BLE actions that XBlueBroadcastReceiver does not dispatch; a
	 * receiver registered with it gets every broadcast this class sends.
	 */
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BLUETOOTH_ADAPTER_DISABLE);
		filter.addAction(ACTION_DEVICES_FOUND);
		filter.addAction(ACTION_DO_NOT_SUPPORT_BLE);
		filter.addAction(ACTION_SERVICE_DISCOVERED);
		filter.addAction(ACTION_DEVICE_FOUND);
		filter.addAction(ACTION_MASSAGE_INFO);
		filter.addAction(ACTION_MODE_CHANGED);
		filter.addAction(ACTION_POWER_CHANGED);
		filter.addAction(ACTION_TIME_CHANGED);
		filter.addAction(ACTION_HEART_RATE_CHANGED);
		filter.addAction(ACTION_STOP_MASSAGE);
		filter.addAction(ACTION_BATTERY);
		filter.addAction(ACTION_CONNECT_STATE);
		return filter;
	}

	public void sendBroadcastForBattery(Context context, int[] batterys) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_BATTERY);
		// Stored as an int[] extra, matching the getIntArray read on the receiving side.
		intent.putExtra(XBlueBroadcastUtils.EXTRA_BATTERY, batterys);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastForHeartRate(Context context, int heartRate) {
		Intent intent = new Intent(
				XBlueBroadcastUtils.ACTION_HEART_RATE_CHANGED);
		intent.putExtra(XBlueBroadcastUtils.EXTRA_HEART_RATE, heartRate);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastForTime(Context context, int[] time) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_TIME_CHANGED);
		intent.putExtra(XBlueBroadcastUtils.EXTRA_TIME, time);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastForPower(Context context, int power) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_POWER_CHANGED);
		intent.putExtra(XBlueBroadcastUtils.EXTRA_POWER, power);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastForMode(Context context, int mode) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_MODE_CHANGED);
		intent.putExtra(XBlueBroadcastUtils.EXTRA_MODE, mode);
		sendAppBroadcast(context, intent);
	}

	public void sendBroadcastForMassageInfo(Context context,
			MassageInfo massageinfo) {
		Intent intent = new Intent(XBlueBroadcastUtils.ACTION_MASSAGE_INFO);
		// MassageInfo goes in as a Parcelable, since the receiver reads it back with
		// getParcelable.
		intent.putExtra(XBlueBroadcastUtils.EXTRA_MASSAGE_INFO, massageinfo);
		sendAppBroadcast(context, intent);
	}
}
