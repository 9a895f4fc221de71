/*
 * Parses notification packets from the device, whose first byte is a type code. A caller reads the
 * type with getDataTypeByData and then picks the matching notify method, which rechecks the exact
 * length and the type byte and returns -1 or null on a mismatch. Bytes are Java signed, so any
 * value of 0x80 or above comes out negative.
 */
package com.lorvifen.skam.plump.bean;

import com.lorvifen.skam.plump.util.DataUtil;

/**
 * 蓝牙通知数据协议
 * 
 *
 */
public class ProtoclNotify {

	/**
	 * 按摩数据
	 */
	public final static int TYPE_MASSAGE = 1;
	/**
	 * 模式
	 */
	public final static int TYPE_MODE_CHANGED = 2;
	/**
	 * 强度
	 */
	public final static int TYPE_POWER_CHANGED = 3;
	/**
	 * 时间
	 */
	public final static int TYPE_TIME_CHANGED = 4;
	/**
	 * 心率
	 */
	public final static int TYPE_HEART_RATE_CHANGED = 6;
	/**
	 * 电池
	 */
	public final static int TYPE_BATTERY_CHANGED = 0x0a;
	
	private ProtoclNotify(){
		
	}
	
	/**
	 * Shared instance, created lazily on the first instance() call and reused afterwards.
	 */
	private static ProtoclNotify mProtoclNotify = null;
	
	public static ProtoclNotify instance(){
		
		if(mProtoclNotify == null){
			
			mProtoclNotify = new ProtoclNotify();
		}
		
		return mProtoclNotify;
	}
	
	/**
	 * 获取数据类型
	 * @param bs
	 * @return
	 */
	public int getDataTypeByData(byte[] bs){
		
		if(bs == null){
			return -1;
		}else{
			return bs[0];
		}
	}
	
	/**
	 * 获取按摩数据
	 * @param bs
	 * @return
	 */
	public MassageInfo notifyMassageInfo(byte[] bs){
		
		MassageInfo massageInfo = null;
		
		// Only a 6-byte packet with type 1 yields a MassageInfo; any other packet returns null.
		if(bs.length == 6 && bs[0] == TYPE_MASSAGE){
			
			int onOff = bs[1];
			int model = bs[2];
			int power = bs[3];
			int minute = bs[4];
			int second = bs[5];
			
			// Wire order is model then power, but the constructor takes power before model.
			massageInfo = new MassageInfo( onOff, power, model, minute, second);
		}
		
		return massageInfo;
	}
	
	/**
	 * 模式
	 * @param bs
	 * @return
	 */
	public int notifyModelChanged(byte[] bs){
		
		if(bs.length == 2 && bs[0] == TYPE_MODE_CHANGED){
			
			return bs[1];
		}else{
			
			return -1;
		}
	}
	
	/**
	 * 强度
	 * @param bs
	 * @return
	 */
	public int notifyPowerChanged(byte[] bs){
		
		if(bs.length == 2 && bs[0] == TYPE_POWER_CHANGED){
			
			return bs[1];
		}else{
			
			return -1;
		}
	}
	
	/**
	 * 时长
	 * @param bs
	 * @return
	 */
	public int[] notifyTimeChanged(byte[] bs){
		
		if(bs.length == 3 && bs[0] == TYPE_TIME_CHANGED){
			
			return new int[]{bs[1], bs[2]};
		}else{
			
			return null;
		}
	}
	
	/**
	 * 心率
	 * @param bs
	 * @return
	 */
	public int notifyHeartRateChanged(byte[] bs){
		
		if(bs.length == 2 && bs[0] == TYPE_HEART_RATE_CHANGED){
			
			String hexString = DataUtil.byteToHexString(bs);
			// Takes characters 2-3 of the hex string, the second byte's digits when each byte
			// prints as two characters, and parses them as decimal: 0x72 gives 72, while 0x1A
			// fails to parse and returns -1.
			String count = hexString.substring(2, 4);
			
			try{
				return Integer.valueOf(count);
			}catch(Exception e){
				
				return -1;
			}
			
		}else{
			
			return -1;
		}
	}
	
	/**
	 * 电池
	 * @param bs
	 * @return
	 */
	public int[] notifyBatteryChanged(byte[] bs){
		
		if(bs.length == 3 && bs[0] == TYPE_BATTERY_CHANGED){
			
			return new int[]{bs[1], bs[2]};
		}else{
			
			return null;
		}
	}
	
}
