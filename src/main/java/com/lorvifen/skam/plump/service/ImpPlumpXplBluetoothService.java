/*
 * Specializes the abstract Bluetooth service for the massage device. Once GATT services are
 * discovered, it writes a state request. Each characteristic notification is then classified by
 * ProtoclNotify and becomes one app broadcast carrying the parsed value. onCreate adds every
 * custom action to the inherited filter and then assigns the parser, so notification handling
 * depends on onCreate having run first. Parsed results of -1 or null are dropped and never
 * broadcast. Stopping a massage writes a start/end frame with all five arguments zero and then
 * announces the stop.
 */
package com.lorvifen.skam.plump.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.util.Log;

import com.lorvifen.skam.plump.bean.MassageInfo;
import com.lorvifen.skam.plump.bean.ProtoclNotify;
import com.lorvifen.skam.plump.bean.ProtoclWrite;

public class ImpPlumpXplBluetoothService extends AbstractXplBluetoothService {

    /**
     * Parser singleton assigned in onCreate; doCharacteristicChanged reads it on every
     * notification and does not check it for null.
     */
    private ProtoclNotify notify;

    /**
     * Each ACTION/EXTRA pair names a broadcast and the key of its payload; receivers must use
     * exactly these strings to read the values.
     */
    public static final String ACTION_MASSAGE_INFO = "ACTION_MASSAGE_INFO",
            EXTRA_MASSAGE_INFO = "EXTRA_MASSAGE_INFO";
    public static final String ACTION_MODE_CHANGED = "ACTION_MODE_CHANGED",
            EXTRA_MODE = "EXTRA_MODE";
    public static final String ACTION_POWER_CHANGED = "ACTION_POWER_CHANGED",
            EXTRA_POWER = "EXTRA_POWER";
    public static final String ACTION_TIME_CHANGED = "ACTION_TIME_CHANGED",
            EXTRA_TIME = "EXTRA_TIME";
    public static final String ACTION_HEART_RATE_CHANGED = "ACTION_HEART_RATE_CHANGED",
            EXTRA_HEART_RATE = "EXTRA_HEART_RATE";
    public static final String ACTION_STOP_MASSAGE= "ACTION_STOP_MASSAGE";
    public static final String ACTION_BATTERY = "ACTION_BATTERY",
    		EXTRA_BATTERY = "EXTRA_BATTERY";
    
    protected MassageInfo info;

    /**
     * The write result is not checked, so ACTION_STOP_MASSAGE is broadcast (with no extras)
     * whatever happens to the command frame.
     */
    public void stopMassageInfo(){
        Log.e("", "停止按摩先");
        byte[] write = ProtoclWrite.instance().protoclForStartAndEnd(0, 0, 0, 0, 0);
        writeCharacteristic(write);
        Intent intent = new Intent(ACTION_STOP_MASSAGE);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 记得添加自定义的行为
        filter.addAction(ACTION_MASSAGE_INFO);
        filter.addAction(ACTION_MODE_CHANGED);
        filter.addAction(ACTION_POWER_CHANGED);
        filter.addAction(ACTION_TIME_CHANGED);
        filter.addAction(ACTION_HEART_RATE_CHANGED);
        filter.addAction(ACTION_STOP_MASSAGE);
        filter.addAction(ACTION_BATTERY);

        // Taken after the filter is extended; from here on notifications can be parsed.
        notify = ProtoclNotify.instance();
    }

    /**
     * Connect and disconnect events cause no writes or broadcasts from this subclass.
     */
    @Override
    protected void doDisconnected(BluetoothGatt mBluetoothGatt, int status) {
    }

    @Override
    protected void doConnected(BluetoothGatt mBluetoothGatt, int status) {
    }

    @Override
    protected void doServiceDiscovered(BluetoothGatt mBluetoothGatt) {
        // Asks the device for its current state as soon as its services are known; any
        // notifications that follow go through doCharacteristicChanged.
        byte[] write = ProtoclWrite.instance().protoclForState();
        writeCharacteristic(write);
    }

    @Override
    protected void doCharacteristicChanged(BluetoothGatt mBluetoothGatt,
                                           final BluetoothGattCharacteristic ch) {
        byte[] values = ch.getValue();
        // The frame is classified once; a type matching none of the branches falls through and is
        // ignored.
        int dataType = notify.getDataTypeByData(values);
        if(dataType == ProtoclNotify.TYPE_MASSAGE){
            MassageInfo massageinfo = notify.notifyMassageInfo(values);
            Log.e("", ">>>massageinfo : " + massageinfo);
            // Null means the frame could not be parsed as massage info, so nothing is broadcast.
            if (massageinfo != null) {
                sendBroadcastForMassageInfo(massageinfo);
            }
        }else if(dataType == ProtoclNotify.TYPE_MODE_CHANGED){
            int mode = notify.notifyModelChanged(values);
            // -1 is the parser's "no value" result for single-int fields; power and heart rate use
            // the same check.
            if(mode != -1){
                sendBroadcastForMode(mode);
            }
        }else if(dataType == ProtoclNotify.TYPE_POWER_CHANGED){
            int power = notify.notifyPowerChanged(values);
            if(power != -1){
                sendBroadcastForPower(power);
            }
        }else if(dataType == ProtoclNotify.TYPE_TIME_CHANGED){
            int[] times = notify.notifyTimeChanged(values);
            // Time and battery come back as arrays; null means no usable data.
            if(times != null){
                sendBroadcastForTime(times);
            }
        }else if(dataType == ProtoclNotify.TYPE_HEART_RATE_CHANGED){
            int heartrate = notify.notifyHeartRateChanged(values);
            if(heartrate != -1){
                sendBroadcastForHeartRate(heartrate);
            }
        }else if(dataType == ProtoclNotify.TYPE_BATTERY_CHANGED){
            int[] battery = notify.notifyBatteryChanged(values);
            if(battery != null){
            	sendBroadcastForBattery(battery);
            }
        }
    }

    /**
     * Each sendBroadcastFor helper wraps one value in a new intent under its own action and extra
     * key and sends it app-wide.
     */
    private void sendBroadcastForBattery(int[] battery) {
        Intent intent = new Intent(ACTION_BATTERY);
        intent.putExtra(EXTRA_BATTERY, battery);
        sendBroadcast(intent);
	}

	private void sendBroadcastForHeartRate(int heartrate) {
        Intent intent = new Intent(ACTION_HEART_RATE_CHANGED);
        intent.putExtra(EXTRA_HEART_RATE, heartrate);
        sendBroadcast(intent);
    }

    private void sendBroadcastForTime(int[] times) {
        Intent intent = new Intent(ACTION_TIME_CHANGED);
        intent.putExtra(EXTRA_TIME, times);
        sendBroadcast(intent);
    }

    private void sendBroadcastForPower(int power) {
        Intent intent = new Intent(ACTION_POWER_CHANGED);
        intent.putExtra(EXTRA_POWER, power);
        sendBroadcast(intent);
    }

    private void sendBroadcastForMode(int mode) {
        Intent intent = new Intent(ACTION_MODE_CHANGED);
        intent.putExtra(EXTRA_MODE, mode);
        sendBroadcast(intent);
    }

    private void sendBroadcastForMassageInfo(MassageInfo massageinfo) {
        Intent intent = new Intent(ACTION_MASSAGE_INFO);
        // putExtra takes the MassageInfo object itself, so the type must be Parcelable or
        // Serializable for this to compile.
        intent.putExtra(EXTRA_MASSAGE_INFO, massageinfo);
        sendBroadcast(intent);
    }

}
