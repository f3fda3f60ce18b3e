/*
 * Sends a JSON body and a method name to the fixed AccessServer.COMMON_SERVER_IP address, then
 * hands the decoded reply to the subclass's parseData. The caller must call setParms before
 * execute; the map passed to execute is ignored. The body is GZIP-compressed from UTF-8 bytes,
 * then Base64-encoded with ZtdBase64Utils, and the reply is undone in the reverse order. Any
 * failure yields a JGFilter carrying only a message, and onPostExecute decides success from the
 * first code in the error list.
 */
package com.tz.http;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.tz.service.AccessServer;
import com.tz.utils.JGFilter;
import com.tz.utils.ZtdBase64Utils;
import com.tz.utils.ZtdGZIPUtils;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;

public abstract class CommonAbsHttpAsyncTask<T> extends AsyncTask<Map<String, String>, Integer, JGFilter<T>> {
	private static String TAG = CommonAbsHttpAsyncTask.class.getSimpleName();
	private AbsHttpCallback<T> callback;
	private boolean notShowProgress = false;
	/**
	 * Empty until setParms is called, so an unconfigured task sends an empty body.
	 */
	private String json = "";
	private String method = "";

	public CommonAbsHttpAsyncTask(AbsHttpCallback<T> callback) {
		this.callback = callback;
	}

	public void setNotShowProgress(boolean notShowProgress) {
		this.notShowProgress = notShowProgress;
	}
	/**
	 * 设置数据和方法名
	 * @param json
	 * @param method
     */
	public void setParms(String json, String method){
		this.json = json;
		this.method = method;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected JGFilter<T> doInBackground(Map<String, String>... params) {

		publishProgress(20);
		JGFilter<T> result = null;
		// This default message stays for ConnectException and UnknownHostException, whose catches
		// leave msg unchanged.
		String msg = "\u6769\u70b4\u5e34\u95bf\u6b12\ue1e4";
		try {
			Map<String, String> map = new HashMap<String, String>();
			Log.e("zs", "\u9359\u509b\u669f\u951b\ufffd" + json);
			// Compression comes before encoding, and the reply is decoded before it is
			// uncompressed, mirroring this order.
			map.put("json", ZtdBase64Utils.encryptBase64Special(ZtdGZIPUtils.gZip(json.getBytes("UTF-8"))));
			map.put("method", method);
			String response = JGHttpRequest.getJson(AccessServer.COMMON_SERVER_IP, map);
			response = ZtdGZIPUtils.uncompress(ZtdBase64Utils.decryptBase64Special(response), "UTF-8");
			Log.e("ZS", "\u7f01\u64b4\u7049\u951b\ufffd" + response);
			result = parseData(response);
			publishProgress(100);
			return result;
		} catch (HttpException e) {
			e.printStackTrace();
			msg = "\u7f03\u6220\u7cb6\u95bf\u6b12\ue1e4";
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			msg = "\u7459\uff46\u703d\u95bf\u6b12\ue1e4";
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			msg = "\u6769\u70b4\u5e34\u74d2\u546e\u6902";
		} catch (ServerException e) {
			e.printStackTrace();
			msg = "\u93c8\u5d85\u59df\u9363\u3129\u654a\u7487\ufffd";
		} catch (Exception e) {
			e.printStackTrace();
			msg = "\u93c8\ue046\u7161\u95bf\u6b12\ue1e4";
		}
		// A failure result has no error list, so onPostExecute calls onBusiError with status 0 and
		// this message.
		result = new JGFilter<T>();
		result.setMsg(msg);
		publishProgress(100);
		return result;
	}

	/**
	 * 解析data
	 *
	 * @param json
	 */
	public abstract JGFilter<T> parseData(String json);

	@Override
	protected void onPostExecute(JGFilter<T> result) {
		// As in AbsHttpAsyncTask: once the owning Activity is finishing or destroyed, no callback runs.
		if (callback.isContextExit()) {
			return;
		}
		if (result != null) {
			// Only the first error entry is checked: code "200" means success. A null list or any
			// other code is a business error, and in the second case the whole list also goes to
			// onFail.
			if (result.getErrorList() == null){
				callback.onBusiError(0, result.getMsg());
			}else if ("200".equals(result.getErrorList().get(0).getErrorCode())){
				callback.onSuccess(result);
			}else{
				callback.onBusiError(0, result.getMsg());
				callback.onFail(result.getErrorList());
			}

		}
		callback.onEndDoNext();
	}

}
