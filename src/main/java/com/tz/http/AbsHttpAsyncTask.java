/*
 * Runs one HTTP request off the UI thread and reports its outcome to an AbsHttpCallback. The
 * caller sets the URL with setURL, then executes with a parameter map; doInBackground sends it
 * through JGHttpRequest.getJson, and the subclass's parseData turns the reply into a JGFilter. Any
 * failure becomes a JGFilter with status 18 for ServerException, or 19 otherwise, plus a message.
 * onPostExecute then routes by status: 4 to onSuccess or onSuccessDataNull, 18 to onServerError,
 * 19 to onException, and anything else to onBusiError.
 */
package com.tz.http;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.tz.utils.JGFilter;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;

public abstract class AbsHttpAsyncTask<T> extends
		AsyncTask<Map<String, String>, Integer, JGFilter<T>> {
	private static String TAG = AbsHttpAsyncTask.class.getSimpleName();
	private AbsHttpCallback<T> callback;
	/**
	 * URL
	 */
	private String url;
	private boolean notShowProgress = false;

	public AbsHttpAsyncTask(AbsHttpCallback<T> callback) {
		this.callback = callback;
	}

	public void setNotShowProgress(boolean notShowProgress) {
		this.notShowProgress = notShowProgress;
	}

	/**
	 * 设置URL
	 *
	 * @param url
	 */
	public void setURL(String url) {
		this.url = url;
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
		String json = "";
		JGFilter<T> result = null;
		// Only the first map is sent; executing with no map throws here, before the try.
		Map<String, String> param = params[0];
		Gson gson = new Gson();

		String parmstr = gson.toJson(param);
		Log.e("ZS", "参数：" + parmstr);
		try {
			json = JGHttpRequest.getJson(url, param);
			Log.e("ZS", "结果：" + json);
			// parseData may return null; onPostExecute then skips every status hook and only calls
			// onEndDoNext.
			result = parseData(json);
			publishProgress(100);
			return result;
		} catch (ServerException e) {
			e.printStackTrace();
			result = new JGFilter<T>();
			result.setStauts(18);
			// The default onServerError appends the status, so a ServerException message X shows
			// as the fixed prefix, X, then "-18".
			result.setMsg("服务器错误码:" + e.getMessage() + "-");
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			result = new JGFilter<T>();
			result.setStauts(19);
			result.setMsg("数据解析错误,请确认使用的最新版本");
		} catch (Exception e) {
			e.printStackTrace();

			result = new JGFilter<T>();
			result.setStauts(19);
			if (e instanceof HttpException) {
				result.setMsg("网络错误");
			} else if (e instanceof ConnectException
					|| e instanceof UnknownHostException) {
				result.setMsg("连接错误");
			} else if (e instanceof InterruptedIOException) {
				result.setMsg("连接超时");
			} else if (e instanceof JsonParseException
					|| e instanceof JSONException || e instanceof ParseException) {
				result.setMsg("解析错误");
			} else {
				result.setMsg("未知错误");
			}
		}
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
		// Results for a finishing or destroyed Activity are dropped, including the onEndDoNext
		// call.
		if (callback.isContextExit()) {
			return;
		}

		if (result != null) {
			if (result.getStauts() == 4) {// 成功
				Log.i(TAG, "success");
				if (result.getData() != null) {
					callback.onSuccess(result);
				} else {
					callback.onSuccessDataNull(result.getMsg());
				}
			} else if (result.getStauts() == 18) {// 服务器处理错误
				Log.i(TAG, "SERVER_ERROR:" + result.getStauts());
				callback.onServerError(result.getStauts(), result.getMsg());
			} else if (result.getStauts() == 19) {// 异常
				Log.i(TAG, "EXCEPTION:" + result.getMsg());
				callback.onException(result.getStauts(), result.getMsg());
			} else {// 业务错误
				Log.i(TAG, "OPERATE_ERROR:" + result.getStauts());
				callback.onBusiError(result.getStauts(), result.getMsg());
			}
		}
		callback.onEndDoNext();
	}

}
