/*
 * Lists the device's function modes; each constant carries a numeric index plus a drawable and a
 * string resource id, all read through plain getters.
 */
package com.lorvifen.skam.plump.bean;

import com.lorvifen.skam.plump.R;

/**
 * 功能模式
 * 
 *
 */
public enum Function {
	//拍拍
	PAIPAI(0, R.drawable.ic_function_0, R.string.function_paipai),
	//旋转
	XUANZHUAN(1, R.drawable.ic_function_1, R.string.function_xuanxuan),
	//拳拳
	QUANQUAN(2, R.drawable.ic_function_2, R.string.function_quanquan),
	//啦啦
	LALA(3, R.drawable.ic_function_3, R.string.function_lala),
	//推推
	TUITUI(4, R.drawable.ic_function_4, R.string.function_tuitui),
	//柔柔
	ROUROU(5, R.drawable.ic_function_5, R.string.function_rourou),
	//转转
	ZHUANZHUAN(6, R.drawable.ic_function_6, R.string.function_zhuanzhuan),
	//NON
	NON(7, R.drawable.ic_function_6, R.string.function_non);
	
	private Function(int index, int imgResourceId, int textId){
		this.imgResourceId = imgResourceId;
		this.textId = textId;
		this.index = index;
	}
	
	private int imgResourceId;
	private int textId;
	/**
	 * Index values run 0 to 7 in declaration order, equal to ordinal(); ProtoclWrite clamps modes
	 * to 0-6, so NON's index 7 would be written as 6.
	 */
	private int index;
	
	
	public int getImgResourceId() {
		return imgResourceId;
	}
	public int getTextId() {
		return textId;
	}
	public int getIndex() {
		return index;
	}
	
}
