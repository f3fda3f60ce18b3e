/*
 * Admin screen whose six buttons each start one maintenance action from onClick. Most actions
 * leave the UI thread. The time sync and the version check run on plain threads: the version check
 * posts its JSON reply as message 8195 to MyHandler, which shows the outcome dialogs on the UI
 * thread. Site initialisation runs in initSiteAsyncTask, which fills the local site table and
 * shares the mProgress dialog with onClick. onClick must create that dialog before starting the
 * task. The exit button finishes every activity collected in LoginActivity.acs, which onCreate
 * joins.
 */
package com.tz.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tz.db.EmpDAO;
import com.tz.db.SiteDao;
import com.tz.module.SiteModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.tzky.R;
import com.tz.views.SelectSiteDialog;
import com.tz.views.SetBusDialog;
import com.tz.ztky.LoginActivity;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends GrandfatherActivity implements View.OnClickListener {
	Button btnBusiSelect;
	Button btnTimeSync;
	Button btnApkExit;
	Button btnDeviceID;
	Button btnSetSite;
	Button btnUpdate;
	/**
	 * Assigned only when the user accepts an update download. Being static, it outlives this
	 * activity instance and can be reached as AdminActivity.pd.
	 */
	public static ProgressDialog pd;
	
	ProgressDialog mProgress;
	EmpDAO empDao;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * show dialogs even though the messages come from worker threads.
	 */
	MyHandler mHandler = new MyHandler();
	
	private initSiteAsyncTask initSiteTask = null;
	private SiteDao siteDaos = new SiteDao(AdminActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
		
		empDao = new EmpDAO(this);
		btnBusiSelect = (Button)findViewById(R.id.admin_bus_select);
		btnTimeSync = (Button)findViewById(R.id.admin_time_sync);
		btnApkExit = (Button)findViewById(R.id.admin_exit);
		btnDeviceID = (Button)findViewById(R.id.admin_device_code);
		btnSetSite = (Button)findViewById(R.id.admin_set_site);
		btnUpdate = (Button) findViewById(R.id.admin_set_update);
		btnBusiSelect.setOnClickListener(this);
		btnTimeSync.setOnClickListener(this);
		btnApkExit.setOnClickListener(this);
		btnDeviceID.setOnClickListener(this);
		btnSetSite.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		// Joining this list lets the exit button finish this screen together with the other
		// registered activities.
		LoginActivity.acs.add(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnBusiSelect){
			new SetBusDialog(this).show();
		}else if(v == btnTimeSync){
			// The fixed time zone is set on the UI thread before the network fetch starts, so it
			// applies even when the fetch fails.
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);    
			am.setTimeZone("GMT+08:00");
			// Runs off the main thread because Android rejects network access on it.
			new Thread() {
				public void run() {
					try {
						URL url = new URL(AccessServer.serverUrl("http://www.bjtime.cn"));
						URLConnection uc = url.openConnection();// 生成连接对象
						uc.connect(); // 发出连接
						// getDate reads the HTTP Date header and returns 0 when there is none,
						// which would yield the 1970 epoch.
						long ld = uc.getDate(); // 取得网站日期时间
						Date date = new Date(ld); // 转换为标准时间对象
				        Log.i("123",date.getHours()+"时"+date.getMinutes()+"分"+date.getSeconds()+"秒");  
				        // The clock is not set here: the fields are broadcast under this action
				        // for a receiver to apply. Year adds 1900 because Date.getYear counts from
				        // 1900 (125 gives 2025). Month comes from Date.getMonth, which is 0-based.
				        Intent intent = new Intent("com.System.TimeSetting");
				        intent.putExtra("year", date.getYear() + 1900);
				        intent.putExtra("month", date.getMonth());
				        intent.putExtra("day", date.getDate());
				        intent.putExtra("hour", date.getHours());
				        intent.putExtra("minute", date.getMinutes());
				        intent.putExtra("second", date.getSeconds());
				        sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}else if(v == btnApkExit){//apk退出
			// Finishes each activity in the shared list. The list itself is not cleared here.
			for(int i=0;i<LoginActivity.acs.size();i++){
				LoginActivity.acs.get(i).finish();
			}  
		}else if(v == btnDeviceID){//站点初始化
			// A new dialog is built on each click. It must exist before execute(), because
			// onPreExecute shows it and onPostExecute dismisses it.
			mProgress = new ProgressDialog(this);
		    mProgress.setCancelable(true);
		    mProgress.setMessage("正在加载数据，请稍后....");
		    initSiteTask = new initSiteAsyncTask();
		    initSiteTask.execute();
		}else if(v == btnSetSite){//选择站点
			new SelectSiteDialog(this, empDao, null).show();
		}else if (v == btnUpdate) {//升级
			new Thread(){
				public void run() {
					try {
						// Only the text before the first "/" of the current version is sent, e.g.
						// "1.2/x" sends "1.2".
						String result = AccessServer.getRemoteVersion(GlobalFuc.getCurrentVersion(AdminActivity.this).split("/")[0]);
						Log.i("123", result);
						Message msg = mHandler.obtainMessage();
						msg.what = 8195;
						msg.obj = result;
						mHandler.sendMessage(msg);	
					} catch (Exception e) {
						e.printStackTrace();
						// An empty reply makes the JSONObject constructor in MyHandler throw,
						// which leads to the "访问失败" dialog.
						mHandler.sendMessage(mHandler.obtainMessage(8195, ""));
					}
				};
			}.start();
		}
	}
	/**
	 * 站点更新
	 */
	private class initSiteAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 mProgress.show();
		 }
		 @Override
		 protected Boolean doInBackground(Void... params) {
			 List<SiteModule> sites = new ArrayList<SiteModule>();
			 sites.clear();
			 try {
				 String result = AccessServer.initSite();
				 Log.i("站点初始化数据:",result);
				 JSONObject js = new JSONObject(result);
				 // The key is read as "stauts". optInt gives 0 when it is absent, so only an
				 // explicit 4 counts as success.
				 int status = js.optInt("stauts");
				 if(4 == status){
					 // optJSONArray returns null when "data" is missing. The length() call then
					 // throws, the catch below logs it, and the task returns false.
					 JSONArray jsonArray = js.optJSONArray("data");
					 for (int i = 0; i < jsonArray.length(); i++) {
						 SiteModule site = new SiteModule();
						 JSONObject jso = jsonArray.optJSONObject(i);
						 String siteCode = jso.optString("siteCode");
						 String siteName = jso.optString("siteName");
						 String superiorSite = jso.optString("superiorSite");
						 String ModifyDate = jso.optString("ModifyDate");
						
						 // Empty fields leave the SiteModule value unset, except superiorSite,
						 // which gets the "获取为空" placeholder.
						 if (!TextUtils.isEmpty(siteCode))site.setSiteCode(siteCode.toString());
						 if (!TextUtils.isEmpty(siteName))site.setSiteName(siteName.toString());
						 if (!TextUtils.isEmpty(superiorSite))site.setSuperiorSite(superiorSite.toString());
						 else site.setSuperiorSite("获取为空");
						 if (!TextUtils.isEmpty(ModifyDate))site.setModifyDate(ModifyDate.toString());
						 sites.add(site);
					}
					// Sites are inserted in one call only after the whole array has parsed, so an
					// exception mid-loop inserts nothing.
					siteDaos.insertEmps(sites);
					return true;
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			return false;
		 }
		 @Override
		 protected void onPostExecute(Boolean result) {
			 super.onPostExecute(result);
			 mProgress.dismiss();
			 Toast.makeText(AdminActivity.this,result ? "站点数据更新成功!" : "站点数据更新失败!",Toast.LENGTH_SHORT).show();
		 }
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only the version-check reply code is handled; other messages are ignored.
			if (msg.what == 8195) {
				try {
					JSONObject js = new JSONObject(msg.obj.toString());
					// getInt throws when "stauts" is missing, which lands in the catch below. 9
					// means up to date, 8 carries data.version and data.url, 7 is a server error,
					// and any other value shows nothing.
					int count = js.getInt("stauts");
					if (count == 9) {// 当前版本为最新
						new AlertDialog.Builder(AdminActivity.this).setTitle("提示").setMessage("当前APK为最新版本，无需更新")
						.setNegativeButton("确定", null).create().show();
					} else if (count == 8) {// 当前版本非最新
						JSONObject jo = js.getJSONObject("data");
						String version = jo.getString("version");
						final String downloadPath = jo.getString("url");
						new AlertDialog.Builder(AdminActivity.this).setTitle("提示")
						.setMessage("发现新版本：" + version)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download is started first, then a non-cancelable dialog is
								// shown. Its handle is kept in the static pd.
								GlobalFuc.updateST(AdminActivity.this, downloadPath);
								pd = GlobalFuc.getDlg(AdminActivity.this,
										"正在下载，请稍后");
								pd.setCancelable(false);
								pd.show();
							}
						}).setNegativeButton("取消", null).create().show();
					} else if (count == 7) {
						new AlertDialog.Builder(AdminActivity.this).setTitle("提示").setMessage("服务器内部错误")
						.setNegativeButton("确定", null).create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(AdminActivity.this).setTitle("提示").setMessage("访问失败，请检查服务器")
					.setNegativeButton("确定", null).create().show();
				}
			}
		}
	}
}
