/*
 * Turns local broadcast intents into typed callbacks: onReceive matches the action string, unpacks
 * the extras stored under that action's keys, and calls one abstract do-method. A subclass
 * implements every callback, and which actions arrive depends on the IntentFilter it is registered
 * with. Actions that match no branch are ignored.
 */
package com.lorvifen.skam.plump.broadcastreceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvifen.skam.plump.bean.MassageInfo;

/**
 * 广播接收者
 * 
 *
 */
public abstract class AbstractXplBroadcastReceiver extends BroadcastReceiver{
	
	@SuppressWarnings("unused")
	private final String TAG = AbstractXplBroadcastReceiver.class.getSimpleName();
	
    @Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
	    // Action strings and extra keys are bare literals, so the sending side must use exactly
	    // the same text.
	    if(action.equals("ACTION_DEVICE_FOUND")){

	    	BluetoothDevice bluetoothDevice = intent.getExtras().getParcelable("EXTRA_DEVICE");
	    	int rssi = intent.getExtras().getInt("EXTRA_RSSI");
	    	
	    	doDeviceFound(bluetoothDevice, rssi);
	    	
	    }else if(action.equals("ACTION_CONNECT_STATE")){
	    	
	    	
	    	BluetoothDevice bluetoothDevice = intent.getExtras().getParcelable("EXTRA_DEVICE");
	    	
	    	// Bundle.getInt returns 0 when the key is absent, so a missing rssi, state, mode,
	    	// power or heart rate reaches the callback as 0.
	    	int state = intent.getExtras().getInt("EXTRA_CONNECT_STATE");
	    	
	    	doConnectStateChange(bluetoothDevice, state);
	    }else if(action.equals("ACTION_SERVICE_DISCOVERED")){
	    	
	    	
	    	BluetoothDevice bluetoothDevice = intent.getExtras().getParcelable("EXTRA_DEVICE");
	    	
	    	doServiceDisCovered(bluetoothDevice);
		}else if(action.equals("ACTION_MASSAGE_INFO")){
	    	
	    	// MassageInfo is read back as a Parcelable, so the sender must have put it under
	    	// EXTRA_MASSAGE_INFO.
	    	MassageInfo massageInfo = intent.getExtras().getParcelable("EXTRA_MASSAGE_INFO");
	    	
	    	doMassageInfoChanged(massageInfo);
		}else if(action.equals("ACTION_MODE_CHANGED")){
	    	
	    	int mode = intent.getExtras().getInt("EXTRA_MODE");
	    	
	    	doModelChanged(mode);
		}else if(action.equals("ACTION_POWER_CHANGED")){
	    	
	    	int power = intent.getExtras().getInt("EXTRA_POWER");
	    	
	    	doPowerChanged(power);
		}else if(action.equals("ACTION_TIME_CHANGED")){
	    	
	    	// getIntArray returns null when the key is absent, so doTimeChanged and
	    	// doBatteryChanged may receive null.
	    	int[] values = intent.getExtras().getIntArray("EXTRA_TIME");
	    	
	    	doTimeChanged(values);
		}else if(action.equals("ACTION_HEART_RATE_CHANGED")){
	    	
	    	int heartRate = intent.getExtras().getInt("EXTRA_HEART_RATE");
	    	
	    	doHeartRateChanged(heartRate);
		}else if(action.equals("ACTION_STOP_MASSAGE")){
	    	
	    	
	    	
	    	// Stop carries no extras; the action alone is the signal.
	    	doStopMassage();
		}else if(action.equals("ACTION_BATTERY")){
	    	
	    	int[] values = intent.getExtras().getIntArray("EXTRA_BATTERY");
	    	
	    	doBatteryChanged(values);
		}
		
	}
    
    /**
	 * 发现设备
	 * @param bluetoothDevice
	 * @param rssi
	 */
	public abstract void doDeviceFound(BluetoothDevice bluetoothDevice, int rssi);
	
	/**
	 * 改变连接状态
	 */
	public abstract void doConnectStateChange(BluetoothDevice bluetoothDevice, int state);
   
	/**
	 * 发现服务
	 * @param bluetoothDevice
	 */
	public abstract void doServiceDisCovered(BluetoothDevice bluetoothDevice); 
	
	/**
	 * 功能按摩数据状态改变
	 * @param massageInfo
	 */
	public abstract void doMassageInfoChanged(MassageInfo massageInfo); 
	
	/**
	 * 功能模式改变
	 * @param mode
	 */
	public abstract void doModelChanged(int mode); 
	
	/**
	 * 功能强度改变
	 * @param power
	 */
	public abstract void doPowerChanged(int power); 
	
	/**
	 * 功能时长改变
	 * @param values
	 */
	public abstract void doTimeChanged(int[] values); 
	
	/**
	 * 心率变化
	 * @param heartRate
	 */
	public abstract void doHeartRateChanged(int heartRate); 
	
	/**
	 * 关闭按摩
	 */
	public abstract void doStopMassage(); 
	
	/**
	 * 电池
	 * @param values
	 */
	public abstract void doBatteryChanged(int[] values); 
	
   
}
