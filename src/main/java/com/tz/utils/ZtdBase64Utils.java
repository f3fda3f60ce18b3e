/*
 * Encoding and decoding round-trip byte arrays. Decoding throws IllegalArgumentException on
 * malformed input.
 */
package com.tz.utils;

import android.util.Base64;

/**
 * 公共接口用的Base64:URL安全字符(-_),不换行
 */
public class ZtdBase64Utils {

	public static String encryptBase64Special(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static byte[] decryptBase64Special(String data) {
		return Base64.decode(data, Base64.URL_SAFE);
	}
}
