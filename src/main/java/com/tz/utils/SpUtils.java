/*
 * Stores and reads values in the private "config" preferences file. The typed SharedPreferences
 * call is chosen from the runtime type of the value or the default.
 */
package com.tz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tz.ztky.App;

/**
 * SharedPreferences工具,按值的类型存取
 */
public class SpUtils {
	private static final String FILE_NAME = "config";

	private static SharedPreferences getSp() {
		return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = getSp().edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type is cast to String, so a Double throws ClassCastException. null
			// reaches putString(key, null), which removes the key.
			editor.putString(key, (String) value);
		}
		// commit writes synchronously and returns only after the write finishes.
		editor.commit();
	}

	public static Object get(String key, Object defaultValue) {
		SharedPreferences sp = getSp();
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// A null default falls through to getString and yields null for a missing key. Reading a
		// key stored with a different type throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}
}
