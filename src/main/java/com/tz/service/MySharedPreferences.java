/*
 * Static helpers that read and write app settings in SharedPreferences. The employee profile,
 * upload time window, nine business-item flags and chosen site all share the "data" file. The
 * auto-update flag, the remember-password flag and the last update dates for the employee table
 * and the error-code table each use a file of their own. Every setter writes through commit, which
 * writes synchronously. Getters fall back to defaults when a key is absent.
 */
package com.tz.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tz.module.TerminalHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySharedPreferences {
	private static final String ST_SP = "data";
	private static final String ST_AUTO_UPDATE = "NeedAutoUpdate";
	private static final String ST_REMEMBER = "AutoRemember";
	private static final String ST_EMP = "emp_update_date";
	private static final String ST_ERR = "err_update_date";

	/**
	 * Saves the profile from a TerminalHolder under fixed keys. getValue rebuilds a holder from
	 * the same keys and gives empty strings for any value never saved.
	 */
	public static void setValue(Context ctx, TerminalHolder holder) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		String empCode = holder.getEmpCode();
		// Drops everything up to and including the first dot, so A.1001 becomes 1001. With no dot,
		// indexOf gives -1, and substring(0) keeps the whole code.
		empCode = empCode.substring(empCode.indexOf(".") + 1);

		editor.putString("empCode", empCode);
		editor.putString("empName", holder.getEmpName());
		editor.putString("siteCode", holder.getSiteCode());
		editor.putString("siteName", holder.getsiteName());
		editor.putString("barPassword", holder.getPwd());
		editor.putString("deptName", holder.getDeptName());
		editor.putString("phone", holder.getPhone());
		editor.putString("address", holder.getAddress());
		editor.putString("createDate", holder.getCreateDate());
		editor.commit();
	}

	public static TerminalHolder getValue(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		return new TerminalHolder(pref.getString("empCode", ""), pref.getString("empName", ""), pref.getString("siteCode", ""),
				pref.getString("siteName", ""), pref.getString("barPassword", ""), pref.getString("deptName", ""),
				pref.getString("phone", ""), pref.getString("address", ""), pref.getString("createDate", ""));
	}

	/*
	 * 是否自动更新软件
	 */
	public static void setUpdate(Context ctx, boolean isUpdate) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_AUTO_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("AutoUpdate", isUpdate);
		editor.commit();
	}

	public static boolean getUpdate(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_AUTO_UPDATE, Context.MODE_PRIVATE);
		return pref.getBoolean("AutoUpdate", false);// 默认为不自动更新
	}

	/*
	 * 是否记住密码
	 */
	public static void setRemeber(Context ctx, boolean isChecked) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_REMEMBER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("checked", isChecked);
		editor.commit();
	}

	public static boolean getRemeber(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_REMEMBER, Context.MODE_PRIVATE);
		return pref.getBoolean("checked", false);// 默认为不记住密码
	}

	/*
	 * 上次更新员工表时间
	 */
	public static void setEmp(Context ctx, String date) {
		// setErr uses the same key "date" but in a different file, so the two update dates never
		// overwrite each other.
		SharedPreferences pref = ctx.getSharedPreferences(ST_EMP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("date", date);
		editor.commit();
	}

	public static String getEmp(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_EMP, Context.MODE_PRIVATE);
		return pref.getString("date", "2000-09-18");
	}
	
	/*
	 * 上次更新错误编码表时间
	 */
	public static void setErr(Context ctx, String date) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_ERR, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("date", date);
		editor.commit();
	}

	public static String getErr(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_ERR, Context.MODE_PRIVATE);
		return pref.getString("date", "2000-09-18");
	}

	/*
	 * 设置上传的时间段
	 */
	public static List<Integer> getTransTime(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		List<Integer> list = new ArrayList<Integer>();
		// Hours come back as [start, end], defaulting to 19 and 20. UploadReceiver reads index 1
		// as the hour at which uploading stops.
		list.add(pref.getInt("StartTime", 19));
		list.add(pref.getInt("EndTime", 20));
		return list;
	}

	/**
	 * Both hours go into one commit, so a reader never sees a new start hour paired with an old
	 * end hour.
	 */
	public static void setTransTime(Context ctx, int st, int et) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("StartTime", st);
		editor.putInt("EndTime", et);
		editor.commit();
	}

	/*
	 * 设置业务项目
	 */
	public static void setBusiItem(Context ctx, List<Boolean> items) {
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Flags are stored under keys "0" to "8" in the shared "data" file. The items list must
		// hold at least nine entries, or get throws IndexOutOfBoundsException; any entries past
		// the ninth are ignored.
		for (int i = 0; i < 9; i++)
			editor.putBoolean(i + "", items.get(i));
		editor.commit();
	}

	public static List<Boolean> getBusiItem(Context ctx) {
		List<Boolean> list = new ArrayList<Boolean>();
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		// Flags that were never saved read as false, so before the first save this returns nine
		// false values.
		for (int i = 0; i < 9; i++)
			list.add(pref.getBoolean(i + "", false));
		return list;
	}

	/*
	 * 设置并查询站点
	 */
	public static void setSite(Context ctx, Map<String, String> map) {
		// Only the "code" and "name" entries of the map are stored, and any other keys are
		// ignored.
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("code", map.get("code"));
		editor.putString("name", map.get("name"));
		editor.commit();
	}

	public static Map<String, String> getSite(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences pref = ctx.getSharedPreferences(ST_SP, Context.MODE_PRIVATE);
		map.put("code", pref.getString("code", ""));
		map.put("name", pref.getString("name", ""));
		return map;
	}
}
