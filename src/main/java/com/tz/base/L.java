/*
 * Logs its arguments, joined by spaces, at error level while isDebug is true, reusing one static
 * StringBuilder.
 */
package com.tz.base;

import android.util.Log;

/**
 * 
 * 调试Log公共action
 * 
 * 
 */
public class L {

	public static boolean isDebug = true;

	private final static String TAG = "456";

	private static final StringBuilder buffer = new StringBuilder();

	public static void e(Object... ss) {
		if (isDebug) {
			buffer.setLength(0);
			for (Object s : ss) {
				buffer.append(String.valueOf(s)).append(" ");
			}
			Log.e(TAG, buffer.toString());
		}
	}

}
