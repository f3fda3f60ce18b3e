/*
 * Checks on a background thread whether a bill number has already been recorded, passing the first
 * argument to AccessServer.checkBillIsRecord. On the UI thread it logs the elapsed time since
 * ReceivePackageActivity.checkStartTime and hands the reply to that activity's dataBind.
 */
package com.tz.uis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tz.activities.ReceivePackageActivity;
import com.tz.service.AccessServer;

public class QueryBillIsExistsAsynTask extends AsyncTask<String, Integer, String> {
	
	private Context mContext;
	
	/**
	 * The context must be a ReceivePackageActivity, because onPostExecute casts it to call
	 * dataBind.
	 */
	public QueryBillIsExistsAsynTask(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Stays empty if the request throws, so dataBind receives "" on failure rather than null.
		String result = "";
		try {
			Log.i("checkBillIsRecord",params[0]);
			result = AccessServer.checkBillIsRecord(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("网络请求时间:",System.currentTimeMillis()-ReceivePackageActivity.checkStartTime+"");
		Log.i("checkBill","检查单号是否录入的返回结果:"+result);
		((ReceivePackageActivity)mContext).dataBind(result);
	}

}
