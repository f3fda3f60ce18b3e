/*
 * Regex check: empty input is false and null throws.
 */
package com.tz.utils;

public class CommonUtils {

	/**
	 * 是否只由数字或字母组成(站点名应为汉字)
	 */
	public static boolean isNumbersOrLetters(String str) {
		return str.matches("[a-zA-Z0-9]+");
	}
}
