/*
 * Hands out one shared Gson instance instead of building one per use.
 */
package com.tz.utils;

import com.google.gson.Gson;

public class GsonTools {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
