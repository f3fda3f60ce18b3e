/*
 * Wraps each server action as a static call. Public methods pass named string parameters to post.
 * post pairs them into a map, sends them to m8/<action>.do under RouteInterface's base address
 * through JGHttpRequest, and returns the raw reply. downloadMsg also parses a getBaseData reply
 * and saves the file it names. getLeftReasonData parses the reason list itself. Image upload goes
 * through JGHttpUpload instead and reports the result as one of its string constants.
 */
package com.tz.service;

import android.content.Context;

import com.tz.http.JGHttpRequest;
import com.tz.http.JGHttpUpload;
import com.tz.http.RouteInterface;
import com.tz.http.ServerException;
import com.tz.module.Macro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问公司服务器:每个方法发一次请求,返回服务器的应答内容;
 * 服务器没有返回内容(HTTP状态不是200)时返回"",连不上服务器时抛出IOException
 */
public class AccessServer {
	/** 公共接口地址 */
	public static String COMMON_SERVER_IP = new RouteInterface(null).getIP() + "common/interface.do";

	/**
	 * 设置了系统属性tz.server(如 http://127.0.0.1:8123)时,把url的协议://主机:端口换成它,否则原样返回
	 */
	public static String serverUrl(String url) {
		// The property is read on every call, so setting it at runtime affects later calls.
		String server = System.getProperty("tz.server");
		if (server == null) {
			return url;
		}
		int i = url.indexOf('/', url.indexOf("//") + 2);
		// A url with no path is replaced by the server value alone.
		return i == -1 ? server : server + url.substring(i);
	}

	// 以参数(名,值,名,值...)请求 m8/<action>.do
	private static String post(String action, String... params) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments must alternate name and value. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its last
		// value.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		try {
			// Connection and timeout failures propagate as IOException; only ServerException is
			// caught below.
			return JGHttpRequest.getJson(new RouteInterface(null).getIP() + "m8/" + action + ".do", map);
		} catch (ServerException e) {
			// A non-200 status is logged and mapped to "", which downloadMsg treats as no data.
			e.printStackTrace();
			return "";
		}
	}

	/** 登录,empCode为"网点编号.员工编号" */
	public static String postLogin(String siteName, String empCode, String pwd) throws IOException {
		return post("login", "siteName", siteName, "empCode", empCode, "password", pwd);
	}

	/** 全部网点 */
	public static String initSite() throws IOException {
		return post("initSite");
	}

	/** 基础数据文件信息,type 1员工表 2问题件类型表 */
	public static String getBaseData(int type, Context ctx) throws IOException {
		return post("getBaseData", "type", String.valueOf(type));
	}

	/** 按getBaseData的应答下载基础数据文件到GlobalFuc.stFolder,返回文件名,失败返回"" */
	public static String downloadMsg(String info) throws IOException, JSONException {
		// An empty reply, which post returns on a non-200 status, means there is nothing to
		// download.
		if (info.equals("")) {
			return "";
		}
		JSONObject jo = new JSONObject(info);
		// optInt gives 0 for a missing or non-numeric status; that value is then compared with
		// REQ_SUCC.
		if (jo.optInt(Macro.STATUS) != Macro.REQ_SUCC) {
			return "";
		}
		JSONObject data = jo.getJSONObject(Macro.DATA);
		String fileName = data.getString("fileName");
		// The file is fetched with a separate new HttpClient, so it does not use the shared
		// client's cookies or timeouts.
		GetMethod get = new GetMethod(data.getString("url"));
		try {
			if (new HttpClient().executeMethod(get) != 200) {
				return "";
			}
			// The path is stFolder joined directly to fileName with no separator added, unlike
			// upLoadImageFile. An existing file of that name is overwritten.
			FileOutputStream out = new FileOutputStream(GlobalFuc.stFolder + fileName);
			out.write(get.getResponseBody());
			out.close();
		} finally {
			get.releaseConnection();
		}
		return fileName;
	}

	/** 版本检查:9最新 8有新版本 7服务器错误 -1非法程序 */
	public static String getRemoteVersion(String versionName) throws IOException {
		return post("getVersion", "version", versionName);
	}

	/** 收件上传 */
	public static String uploadRecPck(String json) throws IOException {
		// Each upload method sends its JSON text as the single json form field to its own action.
		return post("uploadRecPck", "json", json);
	}

	/** 发件上传 */
	public static String uploadSndPck(String json) throws IOException {
		return post("uploadSndPck", "json", json);
	}

	/** 到件上传 */
	public static String uploadRchPck(String json) throws IOException {
		return post("uploadRchPck", "json", json);
	}

	/** 派件上传 */
	public static String uploadDisPck(String json) throws IOException {
		return post("uploadDisPck", "json", json);
	}

	/** 签收上传 */
	public static String uploadSign(String json) throws IOException {
		return post("uploadSign", "json", json);
	}

	/** 问题件上传 */
	public static String uploadError(String json) throws IOException {
		return post("uploadError", "json", json);
	}

	/** 留仓上传 */
	public static String uploadLeft(String json) throws IOException {
		return post("uploadLeft", "json", json);
	}

	/** 上传图片,type 0签收图片 1问题件图片;返回JGHttpUpload.SUCCESS或FAILURE */
	public static String upLoadImageFile(String fileName, int type) {
		// Any type other than 0 selects the error folder, but the raw type value is still sent in
		// the URL.
		String folder = type == 0 ? GlobalFuc.signFolder : GlobalFuc.errorFolder;
		boolean ok = JGHttpUpload.uploadFile3(folder + File.separator + fileName,
				new RouteInterface(null).getIP() + "pic/uploadImage.do?type=" + type);
		return ok ? JGHttpUpload.SUCCESS : JGHttpUpload.FAILURE;
	}

	/** 单号是否已录单:4已录 5未录 */
	public static String checkBillIsRecord(String billCode) throws IOException {
		return post("checkBillIsRecord", "billCode", billCode);
	}

	/** 车牌号 */
	public static String qrytruckNumber() throws IOException {
		return post("qrytruckNumber");
	}

	/** 到付权限:4允许 */
	public static String qrytLimited(String nextSite, String billCode) throws IOException {
		return post("qrytLimited", "nextSite", nextSite, "billCode", billCode);
	}

	/** 网点查询 */
	public static String getSiteMsg(String prov, String city, String key) throws IOException {
		return post("getSiteMsg", "prov", prov, "city", city, "key", key);
	}

	/** 运单跟踪 */
	public static String getBilldeliveryMsg(String billCode) throws IOException {
		return post("getBilldeliveryMsg", "billCode", billCode);
	}

	/** 留仓原因 */
	public static List<String> getLeftReasonData() throws IOException, JSONException {
		List<String> reasons = new ArrayList<String>();
		// The reply must be JSON. The "" that post returns on a non-200 status makes the
		// JSONObject constructor throw JSONException.
		JSONObject jo = new JSONObject(post("getLeftReason"));
		// Any other status gives an empty list rather than an exception.
		if (jo.optInt(Macro.STATUS) == Macro.REQ_SUCC) {
			JSONArray data = jo.getJSONArray(Macro.DATA);
			for (int i = 0; i < data.length(); i++) {
				reasons.add(data.getString(i));
			}
		}
		return reasons;
	}
}
