/*
 * Builds server URLs: getIP returns the base address from AccessServer.serverUrl, given a built-in
 * default, and endpoint paths are appended to it.
 */
package com.tz.http;

import android.content.Context;

public class RouteInterface {
	private Context context;
	public RouteInterface(Context context) {
		this.context = context;
	}
	
	/**
	 * 上传运行文件
	 *
	 */
	public String getUploadRunningFile(){
		// The base ends with a slash, so the relative path is joined with no separator.
		return getIP() +"pic/uploadRunningFileTZ.do";
	}
	
	
	public String getIP(){
		return com.tz.service.AccessServer.serverUrl("http://203.0.113.10:8120/AndroidServiceJHDAPP/");
	}

}
