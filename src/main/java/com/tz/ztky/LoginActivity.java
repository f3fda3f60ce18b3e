/*
 * Runs the login screen. On creation it registers a download-complete receiver, starts a
 * background thread that fills the local employee and error tables from server files, schedules a
 * daily repeating broadcast alarm, wires up the views and requests the bill rule. Login either
 * checks credentials against the local employee table (offline box ticked) or posts them to the
 * server on a worker thread, which reports back through MyHandler by message code; the same
 * handler takes the remote version check reply. The static pd dialog is shown before those
 * background calls and dismissed by the handler, and the static acs list lets onDestroy finish
 * every other registered activity.
 */
package com.tz.ztky;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.activities.AdminActivity;
import com.tz.db.EmpDAO;
import com.tz.db.ErrDAO;
import com.tz.db.SiteDao;
import com.tz.entity.BillRule;
import com.tz.http.AbsHttpCallback;
import com.tz.http.CommonAbsHttpAsyncTask;
import com.tz.http.GetBillRuleAsyncTask;
import com.tz.module.EmployeeModule;
import com.tz.module.SiteModule;
import com.tz.module.TerminalHolder;
import com.tz.service.AccessServer;
import com.tz.service.DownloadCompleteReceiver;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;
import com.tz.utils.SQLMethEnum;
import com.tz.utils.SpUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 此模块表示登录窗体
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class LoginActivity extends Activity {

	EditText etSiteID; // 站点ID
	CheckBox cb;
	CheckBox cbOffline;
	public static EmpDAO empDao;
	public static ErrDAO errDao;
	EditText etName; // 用户名
	EditText etPwd; // 用户密码
	Button btnLogin; // 登录
	Button btnExit; // 退出
	ImageView iv;
	ImageView ivWifi;
	BroadcastReceiver br; // 广播接收器
	Handler mHandler; // Handler变量,用于任务处理
	/**
	 * Site info loaded in onResume; the login click reads its "code" key and onResume shows its
	 * "name" key, so it stays null until onResume has run.
	 */
	Map<String, String> st;
	TextView tvVersion;
	TextView tvUpdateDate;
	ProgressDialog mProgress;
	private Handler siteHandler;
	private initSiteAsyncTask initSiteTask = null;
	private SiteDao siteDaos;
	/**
	 * Builds the site handler, whose handleMessage does nothing, and the SiteDao that
	 * initSiteAsyncTask uses to store parsed sites.
	 */
	public LoginActivity() {
		siteHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		siteDaos=new SiteDao(this);
	}
	/************************************************* 初始化站点 ***********************************************************/
		private class initSiteAsyncTask extends
		AsyncTask<Void, Integer, Void> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown here and dismissed in onPostExecute, so the dialog covers the whole
				// background fetch.
				mProgress.show();
			}

			/**
			 * Fetches the site list and, only when the reply's "stauts" is 4, turns each element
			 * of "data" into a SiteModule and stores the whole list in one insertEmps call. Empty
			 * fields are skipped, so the module keeps its default for them. Any failure, including
			 * a reply without a "data" array, is caught and logged; if it happens before the
			 * insert, nothing is stored.
			 */
			@Override
			protected Void doInBackground(Void... params) {
				String site_json = "";
				List<SiteModule> sites=new ArrayList<SiteModule>();
				sites.clear();
				try {
					site_json = AccessServer.initSite();
					// 解析站点列表数据
					Log.i("站点初始化数据:", site_json);
					JSONObject jsonObject = new JSONObject(site_json);
					if(4==jsonObject.optInt("stauts")){
						JSONArray siteArray = jsonObject.optJSONArray("data");
						for (int i = 0; i < siteArray.length(); i++) {	
							SiteModule site=new SiteModule();
							JSONObject whObject = siteArray.optJSONObject(i);
							String siteCode=whObject.optString("siteCode");
							String siteName=whObject.optString("siteName");
							String superiorSite=whObject.optString("superiorSite");
							String modifyDate=whObject.optString("ModifyDate");
							if(!TextUtils.isEmpty(siteCode)){
								site.setSiteCode(siteCode);
							}
							if(!TextUtils.isEmpty(siteName)){
								site.setSiteName(siteName);
							}
							if(!TextUtils.isEmpty(superiorSite)){
								site.setSuperiorSite(superiorSite);
							}
							if(!TextUtils.isEmpty(modifyDate)){
								site.setModifyDate(modifyDate);
							}
							sites.add(site);
						}
						siteDaos.insertEmps(sites);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mProgress.dismiss();
			}
		}
	
	/************************************************* 初始化站点  END*******************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		/** 处理字符串前缀、基础数据和错误提示 */
		GlobalFuc.getSubfix(this);
		empDao = new EmpDAO(this);
		errDao = new ErrDAO(this);
		GlobalFuc.prepareFolder();
		// MyHandler is created on the main thread, so messages posted from the login and version
		// threads are handled on the UI thread.
		mHandler = new MyHandler();
		// Registered just below and unregistered in onDestroy.
		br = new DownloadCompleteReceiver(); // 实例化广播
		/** 注册广播 */
		registerReceiver(br, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Runs the base-data download off the main thread; see DownloadThread.
		new DownloadThread().start();
		registerAlarm();
		initViews();
		// Registering this activity lets onDestroy finish every other activity in acs.
		acs.add(this);
		// getBillRule also runs in onResume, which follows onCreate, so a fresh start sends the
		// request twice.
		getBillRule();
	}
	/**
	 * 获取单据规则并保存到configRule
	 */
	private void getBillRule(){
		AbsHttpCallback<List<BillRule>> mAbsHttpCallback = new AbsHttpCallback<List<BillRule>>(this){

			@Override
			public void onSuccess(JGFilter<List<BillRule>> filter) {
				// Only the first row is used; its SHARE_VALUE is committed under "allBill" in the
				// private "configRule" preferences. A null or empty result leaves the stored value
				// unchanged.
				List<BillRule> mlbillR=filter.getDATABASE();
				if((mlbillR!=null)&&(mlbillR.size()>0)){
					BillRule mbillr=mlbillR.get(0);
					String shareVle=mbillr.getSHARE_VALUE();
					SharedPreferences.Editor sp=getSharedPreferences("configRule", Activity.MODE_PRIVATE).edit();
					sp.putString("allBill", shareVle);
					sp.commit();
				}
			}

			@Override
			public void onEndDoNext() {
				super.onEndDoNext();
			}

			@Override
			public void onSuccessDataNull(String result) {
			}
			
		};
		CommonAbsHttpAsyncTask mTask = new GetBillRuleAsyncTask<>(mAbsHttpCallback);
		List<Map<String,String>> rule=new ArrayList<Map<String,String>>();
		Map<String,String> mapR=new HashMap<String, String>();
		// The request body becomes {"DATABASE_QRY":[{"SQL":"select ..."}]}: a list of maps, each
		// holding one SQL statement under "SQL".
		mapR.put("SQL", String.format("select * from tab_share_set where SHARE_NAME='AllBill'"));
		rule.add(mapR);
		Map<String,Object> reMaplogin=new HashMap<String,Object>();
		reMaplogin.put("DATABASE_QRY", rule);
		String json=GsonTools.getGson().toJson(reMaplogin);
		// The method name sent with the body is the string form of the qryDATABASE_INTERFACE
		// constant.
		mTask.setParms(json, String.valueOf(SQLMethEnum.qryDATABASE_INTERFACE));
		mTask.execute(new Map[]{new HashMap()});
	}

	/**
	 * Schedules a broadcast of the custom action at today's first configured upload hour, on the
	 * hour, then every 24 hours (86,400,000 ms). For an upload hour of 2 the first trigger is
	 * today at 02:00:00.000; if that moment has already passed, AlarmManager fires at once.
	 * GlobalFuc.uploadTimes must hold at least one hour, since element 0 is read.
	 */
	private void registerAlarm() {
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Request code 0 with the same action yields the same PendingIntent on every call, so a
		// later registration replaces the alarm rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0,
				new Intent("holly.shit.this.world"), 0);

		GlobalFuc.uploadTimes = MySharedPreferences.getTransTime(this);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		c.set(Calendar.HOUR_OF_DAY, GlobalFuc.uploadTimes.get(0));
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 00);
		c.set(Calendar.MILLISECOND, 0);

		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				24 * 60 * 60 * 1000, sender);
	}

	/** 从网络上下载文件的线程内部类 */
	private class DownloadThread extends Thread {
		/**
		 * Downloads the employee table first (base-data type 1): the server returns file info,
		 * downloadMsg fetches the file and returns its name, the archive is unzipped into
		 * GlobalFuc.stFolder and the parsed employees are inserted. Then the error table (type 2)
		 * follows the same path. An empty string at a step skips the rest of that table; an
		 * exception skips everything after it, including the error table.
		 */
		public void run() {
			// 下载基础数据文件，首先下载员工表
			try {
				String info = AccessServer.getBaseData(1, LoginActivity.this);
				Log.i("123", info + "返回的result");
				String result = AccessServer.downloadMsg(info);
				if (!result.equals("")) {
					Log.i("123", "员工表下载完成，文件名为：" + result);
					String fileName = GlobalFuc.unzipFile(GlobalFuc.stFolder,
							result);
					Log.i("123", fileName);
					if (!fileName.equals("")) {
						List<EmployeeModule> emps = GlobalFuc
								.addEmpToDatabase(fileName);
						empDao.insertEmps(emps);
					}
				}

				String info1 = AccessServer.getBaseData(2, LoginActivity.this);
				if (!info1.equals("")) {
					String result1 = AccessServer.downloadMsg(info1);
					Log.i("123", result + "下载成功");
					if (!result1.equals("")) {
						String fileName = GlobalFuc.unzipFile(GlobalFuc.stFolder, result1);
						errDao.addErrors(GlobalFuc.addErrToDatabase(fileName));
					}
				}
			} catch (Exception e) {
			e.printStackTrace();
			}
			
		}
	}

	/**
	 * Dispatches background results on the main thread: 8193 is a successful online login (dismiss
	 * pd, open MainActivity), 8194 a rejected login whose text is in obj, 8195 a version-check
	 * reply, 8197 a failure shown as a toast after dismissing pd. Other codes are ignored.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 8193) {
				pd.dismiss();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);

			} else if (msg.what == 8194) {
				pd.dismiss();
				Toast.makeText(LoginActivity.this, msg.obj.toString(),Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == 8195) {
				try {
					// The reply's "stauts" chooses the action: 9 up to date, -1 the app is
					// rejected and the screen closes, 8 offers an update dialog built from
					// data.version and data.url, 7 a server error toast. A reply that is not JSON
					// or lacks "stauts" is logged and ignored.
					JSONObject jo = new JSONObject(msg.obj.toString());
					int status = jo.getInt("stauts");
					if (status == 9) {
						// 已是最新版本，无需处理
					} else if (status == -1) {
						// The durations 0 here and 1 below are the values of Toast.LENGTH_SHORT
						// and Toast.LENGTH_LONG.
						Toast.makeText(LoginActivity.this, "该程序非法，请联系系统管理员",
								0).show();
						finish();
					} else if (status == 8) {
						JSONObject data = jo.getJSONObject("data");
						String version = data.getString("version");
						final String downloadPath = data.getString("url");
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("发现新版本")
								.setMessage(
										"当前版本是:"
												+ tvVersion.getText().toString()
												+ "\n最新版本:" + version)
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												GlobalFuc
														.updateST(
																LoginActivity.this,
																downloadPath);
												// The download dialog replaces pd and cannot be
												// cancelled by the user.
												pd = GlobalFuc
														.getDlg(LoginActivity.this,
																"正在下载，请稍后");
												pd.show();
												pd.setCancelable(false);

											}
										}).setNegativeButton("取消", null)
								.create().show();

					} else if (status == 7) {
						Toast.makeText(LoginActivity.this, "服务器内部错误", 1)
								.show();
					}
				} catch (JSONException e) {
					  e.printStackTrace();
				}
				
			} else if (msg.what == 8197) {
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}
		}
	}

	/**
	 * {@link #pd} 当前进度对话框
	 * */
	public static ProgressDialog pd;

	private void initViews() {
		iv = (ImageView) findViewById(R.id.ivSTlogo);
		etSiteID = (EditText) findViewById(R.id.activity_login_sitecode);
		etName = (EditText) findViewById(R.id.activity_login_username);
		etPwd = (EditText) findViewById(R.id.activity_login_pwd);
		btnLogin = (Button) findViewById(R.id.activity_login_login);
		btnExit = (Button) findViewById(R.id.activity_login_exit);
		tvVersion = (TextView) findViewById(R.id.activity_login_version);
		tvUpdateDate = (TextView) findViewById(R.id.activity_login_update_time);
		cb = (CheckBox) findViewById(R.id.activity_login_cb);
		cbOffline = (CheckBox) findViewById(R.id.activity_login_offline);
		ivWifi = (ImageView) findViewById(R.id.activity_login_wifi);
		etName.requestFocus();
		ivWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(mIntent);
			}
		});
		iv.setImageBitmap(GlobalFuc.getFitBmp(getResources(), "", 0, 0));
		try {
			// The version string is split on "/" into version and date; for "a/b" the labels show
			// a and b. It must contain a "/", because reading curMsg[1] otherwise throws an
			// exception the NameNotFoundException catch does not cover.
			String[] curMsg = GlobalFuc.getCurrentVersion(this).split("/");
			Log.i("123", curMsg[0] + " " + curMsg[1]);
			tvVersion.setText("版本:" + curMsg[0]);
			tvUpdateDate.setText("日期:" + curMsg[1]);
			update = curMsg[1];
			// The remote check runs only when the stored update setting is on; the reply goes to
			// MyHandler as code 8195.
			if (MySharedPreferences.getUpdate(this)) {
				new Thread() {
					public void run() {
						try {
							String result = AccessServer
									.getRemoteVersion(curMsg[0]);
							Log.i("123", result);
							Message msg = mHandler.obtainMessage();
							msg.what = 8195;
							msg.obj = result;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActivity.this, "好好工作,不要老想着退出!",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String siteCode = etSiteID.getText().toString().trim();
				siteName = siteCode;
				MySharedPreferences.getValue(LoginActivity.this);
				final String pwd = etPwd.getText().toString().trim();
				// The employee code used online and offline is the stored site code, a dot and the
				// typed name: site code "A01" and name "1001" give "A01.1001". st must already be
				// loaded by onResume.
				final String emCode=st.get("code")+"."+etName.getText().toString().trim();
				if (siteCode.equals("") || emCode.equals("") || pwd.equals("")) {
					Toast.makeText(LoginActivity.this, "登陆失败:登陆信息不完整",
							Toast.LENGTH_SHORT).show();
				} else {
					// Reset before every attempt and set true only after a successful local check,
					// so only an offline login leaves it true.
					SpUtils.put("offline_login", false);
					if (cbOffline.isChecked()) {
						// 离线登录，先从本地登录检测登录，然后再进入详细
						EmpDAO empDAO = new EmpDAO(LoginActivity.this);
						if (empDAO.offlineLogin(siteCode, emCode, pwd)) {
							SpUtils.put("offline_login", true);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(LoginActivity.this, "登录失败：用户名或密码错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Shown before the worker starts and dismissed by MyHandler when its
						// result arrives.
						pd = GlobalFuc.getDlg(LoginActivity.this, "正在登陆");
						pd.show();
						new Thread() {
							@Override
							public void run() {
								Message msg = mHandler.obtainMessage();
								try {
									Log.i("123", "siteCode=" + siteCode + "\nemCode=" + emCode);
									String response = AccessServer.postLogin(
											siteCode, emCode, pwd);
									Log.i("123", response);
									// An empty response is reported as a server access failure
									// (8197), returning before the shared send below.
									if (response.equals("")) {
										msg.what = 8197;
										msg.obj = "访问失败，请检查服务器";
										mHandler.sendMessage(msg);
										return;
									} else {
										// parseLogin maps the response to a flag: 4 stores the
										// employee's name and code and the site name and code from
										// "data" in SpUtils and the static userName, then opens
										// MainActivity via 8193; 3 reports wrong credentials; 2, 7
										// and 5 show the server text, cut from index 19 to two
										// characters before the end of the raw response. Any other
										// flag sends a message with what 0, which MyHandler
										// ignores.
										int flag = ParseStatus.parseLogin(
												LoginActivity.this, response);
										if (4 == flag) {
											msg.what = 8193;
											userName = new JSONObject(response)
													.getJSONObject("data")
													.getString("empName");
											String site_Name = new JSONObject(response)
											.getJSONObject("data")
											.getString("siteName");
									String emp_Code = new JSONObject(response)
									.getJSONObject("data")
									.getString("empCode");
									String site_Code = new JSONObject(response)
									.getJSONObject("data")
									.getString("siteCode");
									SpUtils.put("userCode", emp_Code);
									SpUtils.put("userName", userName);
									SpUtils.put("siteanme", site_Name);
									SpUtils.put("siteCode", site_Code);
										} else if (flag == 3) {
											msg.what = 8194;
											msg.obj = "用户名或密码错误";
										} else if (flag == 2 || flag == 7
												|| flag == 5) {
											msg.what = 8194;
											msg.obj = response.substring(19,
													response.length() - 2);
										}
									}
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									// Network or JSON errors, including a missing field in the
									// success data after what was set to 8193, end here as 8197
									// with a connection failure text.
									msg.what = 8197;
									msg.obj = "无法连接到服务器";
									mHandler.sendMessage(msg);
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			}
		});

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the remember flag is stored here; onResume reads it to decide whether to
				// refill name and password.
				MySharedPreferences.setRemeber(LoginActivity.this, isChecked);
			}
		});

		// 采用长按的方式访问管理菜单
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final EditText et = new EditText(LoginActivity.this);
				et.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				et.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et.setPadding(5, 0, 5, 0);

				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("管理员登录").setMessage("请输入管理员密码：")
						.setView(et).setIcon(R.drawable.boss)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 只保存管理员密码的SHA-256摘要,比较输入的摘要
								String password = "ff1901e96199c45d1b5058ab59c527af0a768258e271c04cd5e62a9881682082";
								String input;
								try {
									// The input is hashed with SHA-256 over its UTF-8 bytes and
									// printed as lowercase hex padded to 64 digits, so digests
									// starting with zero bytes still match the stored 64-character
									// string.
									input = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
											.digest(et.getText().toString().getBytes("UTF-8"))));
								} catch (Exception e) {
									// SHA-256 and UTF-8 are required on every Java platform, so
									// this only turns checked exceptions into an unchecked one.
									throw new IllegalStateException(e);
								}
								if (input.equals(password)) {
									Intent intent = new Intent(
											LoginActivity.this,
											AdminActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(LoginActivity.this, "管理员密码错误",
											Toast.LENGTH_SHORT).show();
								}
							}

						}).setNegativeButton("取消", null).create().show();
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	/**
	 * Refreshes the form each time the screen returns: the site name from the stored site map, and
	 * the saved employee code and password only when remember is on, otherwise both fields are
	 * cleared. It also loads st, which the login button needs, and requests the bill rule again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("123", "just do it now");
		// 记住密码或者相关的信息
		boolean checked = MySharedPreferences.getRemeber(this);
		st = MySharedPreferences.getSite(this);
		etSiteID.setText(st.get("name"));
		if (checked) {
			TerminalHolder terminalHolder = MySharedPreferences
					.getValue(LoginActivity.this);
			etName.setText(terminalHolder.getEmpCode());
			etPwd.setText(terminalHolder.getPwd());
			cb.setChecked(checked);
		} else {
			etName.setText("");
			etPwd.setText("");
		}
		getBillRule();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			Log.i("123", keyCode + "             ***************");
			// Back returns false without calling super, so the default back handling is skipped
			// and the key cannot leave the screen; all other keys go to super.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 屏蔽返回键
				return false;
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * {@link #acs} list中保存各种activity的类
	 * */
	public static List<Activity> acs = new ArrayList<Activity>();
	/**
	 * Site code typed at the last login attempt; set before validation, so it is updated even for
	 * failed attempts.
	 */
	public static String siteName = "";
	/**
	 * Employee name from the last successful online login.
	 */
	public static String userName = "";
	/**
	 * Date part of the local version string, set in initViews.
	 */
	public static String update = "";

	@Override
	protected void onDestroy() {
		try {
			// Unregisters the receiver from onCreate, removes this activity from acs and finishes
			// every activity still listed, so closing the login screen closes the others too.
			unregisterReceiver(br);
			acs.remove(this);
			for (int i = 0; i < acs.size(); i++) {
				acs.get(i).finish();
			}
			super.onDestroy();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
