/*
 * Writes log text to standard output through one static method, with no tag or level.
 */
package com.syvovik.i2_watch.service.xblue;

public class XLog {
	public static void sys(String obj) {
		System.out.println(obj);
	}
}
