/*
 * Builds command packets for the device as hex strings: a command code from 01 to 05, then each
 * argument converted with DataUtil.toHexString, finally turned into bytes by
 * DataUtil.getBytesByString. Codes 01 to 04 match the type numbers ProtoclNotify reads back.
 * Arguments are clamped first, so out-of-range input is sent as the nearest limit.
 */
package com.lorvifen.skam.plump.bean;

import com.lorvifen.skam.plump.util.DataUtil;

/**
 * 写入数据协议
 * 
 *
 */
public class ProtoclWrite {
	
	
	
	private ProtoclWrite(){
		
	}
	
	private static ProtoclWrite mProtoclWrite = null;
	
	public static ProtoclWrite instance(){
		
		if(mProtoclWrite == null){
			
			mProtoclWrite = new ProtoclWrite();
		}
		return mProtoclWrite;
	}
	

	/**
	 * 开关
	 * @param onOff	开关
	 * @param model	模式  0-6
	 * @param power	强度  1-15
	 * @param minute	时长  0-30
	 * @param second	时长  0-59
	 * @return
	 */
	public byte[] protoclForStartAndEnd(int onOff, int model, int power, int minute, int second){
		
		// Clamps to the documented ranges: model -3 becomes 0, power 20 becomes 15, minute 45
		// becomes 30, second 70 becomes 59.
		if(model < 0){
			model = 0;
		}
		if(model > 6){
			model = 6;
		}
		
		if(power < 1){
			power = 1;
		}
		if(power > 15){
			power = 15;
		}
		
		if(minute < 0){
			minute = 0;
		}
		if(minute > 30){
			minute = 30;
		}
		
		if(second > 59){
			second = 59;
		}
		if(second < 0){
			second = 0;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("01");
		
		// onOff is appended unchecked, unlike the other four values.
		sb.append(DataUtil.toHexString(onOff));
		sb.append(DataUtil.toHexString(model));
		sb.append(DataUtil.toHexString(power));
		sb.append(DataUtil.toHexString(minute));
		sb.append(DataUtil.toHexString(second));
		
		byte[] bs = DataUtil.getBytesByString(sb.toString());
		return bs;
	}
	
	/**
	 * 模式
	 * @param model	模式  0-6
	 * @return
	 */
	public byte[] protoclForChangeModel(int model){
		
		if(model < 0){
			model = 0;
		}
		if(model > 6){
			model = 6;
		}
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("02");
		sb.append(DataUtil.toHexString(model));
		
		byte[] bs = DataUtil.getBytesByString(sb.toString());
		return bs;
	}
	
	/**
	 * 强度
	 * @param power	强度 1-15
	 * @return
	 */
	public byte[] protoclForChangePower(int power){
		
		if(power < 1){
			power = 1;
		}
		if(power > 15){
			power = 15;
		}
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("03");
		sb.append(DataUtil.toHexString(power));
		
		byte[] bs = DataUtil.getBytesByString(sb.toString());
		return bs;
	}
	
	/**
	 * 时间
	 * @param minute	时长
	 * @return
	 */
	public byte[] protoclForChangeTime(int minute){
		
		// Only a lower bound applies here; any minute above zero passes as given.
		if(minute < 0){
			minute = 0;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("04");
		sb.append(DataUtil.toHexString(minute));
		// A constant 00 follows the minute, so this command always sends zero in the field after
		// it.
		sb.append("00");
		
		byte[] bs = DataUtil.getBytesByString(sb.toString());
		return bs;
	}
	
	/**
	 * 查询按摩状态
	 * @return
	 */
	public byte[] protoclForState(){
		
		StringBuffer sb = new StringBuffer();
		// Code 05 with a fixed 01 argument asks the device for its massage state.
		sb.append("05");
		sb.append("01");
		
		byte[] bs = DataUtil.getBytesByString(sb.toString());
		
		return bs;
	}
}
