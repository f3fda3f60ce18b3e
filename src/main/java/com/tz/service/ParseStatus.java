/*
 * Parses server JSON replies whose "stauts" field holds a status code, where 4 means success. A
 * successful login stores the returned profile and sets the current site. An upload reply leaves
 * its status or message in Macro.RetStr.
 */
package com.tz.service;

import android.content.Context;
import android.util.Log;

import com.tz.module.Macro;
import com.tz.module.TerminalHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseStatus {

	public static int parseLogin(Context ctx, String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		Log.i("123", json.getInt("stauts") + "   adsf");
		// On status 4, the createDate stored is the local date of this login rather than a server
		// value. A missing field in data throws JSONException to the caller.
		if (json.getInt("stauts") == 4) {
			// 存储配置
			JSONObject data = json.getJSONObject("data");
			MySharedPreferences.setValue(ctx, new TerminalHolder(data.getString("empCode"), data.getString("empName"), data
					.getString("siteCode"), data.getString("siteName"), data.getString("barPassword"), data
					.getString("deptName"), data.getString("phone"), data.getString("address"), GlobalFuc.getDate()));
			GlobalFuc.curSite = data.getString("siteName");
			return 4;
		} else
			return json.getInt("stauts");
	}

	public static boolean parseRecUpload(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("stauts") == 4) {
				Macro.RetStr = json.getString("stauts");// 上传成功
				return true;
			} else
				Macro.RetStr = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON is only printed and returns false, and Macro.RetStr keeps its previous
		// value.
		return false;
	}

}
