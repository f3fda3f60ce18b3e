/*
 * Settings screen for the upload time window, the auto-update flag, Wi-Fi settings, the version
 * check and the error-file upload. onCreateView registers a download-complete receiver, creates
 * the handler and wires the controls; onDestroy unregisters the receiver. The version check runs
 * on a worker thread and posts the server reply as message 8195 to MyHandler, which parses the
 * JSON on the UI thread and shows one of several dialogs. Accepting an update starts the download
 * through GlobalFuc and shows the static progress dialog pd.
 */
package com.tz.uis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tz.control.CommonBackgroundControl;
import com.tz.service.AccessServer;
import com.tz.service.DownloadCompleteReceiver;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.views.WheelSelecter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends Fragment {

	TextView tvUploadTime;
	ToggleButton tbSelfUpdate;
	Button btnWifiSetting,btnCheckVersion,btnSystemExit,btUpLoadErrorFile;
	BroadcastReceiver br;
	Handler mHandler;
	String newVersion;
	/**
	 * Public and static, so code outside this fragment can reach the download progress dialog
	 * while it is showing.
	 */
	public static ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_setting, container, false);
		// br outlives view recreation, so the null check registers the receiver only once per
		// fragment instance; onDestroy unregisters it.
		if (br == null) {
        br = new DownloadCompleteReceiver();
		getActivity().registerReceiver(br,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		// Created here, on the main thread, so the handler is bound to the main looper and
		// handleMessage can touch views and show dialogs.
		mHandler = new MyHandler();
		initControls(v);
		// initControls must come first: setChecked on the toggle runs before its listener is
		// attached, so loading the saved value does not write it back.
		setAction();
		return v;
	}
	
	private void initControls(View v){
		tvUploadTime = (TextView) v.findViewById(R.id.activity_setting_upload_time);
		tbSelfUpdate = (ToggleButton)v.findViewById(R.id.activity_setting_auto_update);
		btnWifiSetting = (Button)v.findViewById(R.id.activity_setting_wifi);
		btnCheckVersion = (Button)v.findViewById(R.id.activity_setting_update_check);
		btnSystemExit = (Button)v.findViewById(R.id.activity_setting_sys_exit);
		btUpLoadErrorFile = (Button)v.findViewById(R.id.btUpLoadErrorFile);
		List<Integer> list = MySharedPreferences.getTransTime(getActivity().getApplicationContext());
		// The stored window is read as two hours, start then end; for example 8 and 20 display as
		// "08:00~~20:00". A list with fewer than two entries would throw here.
		tvUploadTime.setText(String.format("%02d:00~~%02d:00", list.get(0),list.get(1)));
		tbSelfUpdate.setChecked(MySharedPreferences.getUpdate(getActivity()));
	}
	
	private void setAction(){
		tvUploadTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
		
		tbSelfUpdate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				MySharedPreferences.setUpdate(getActivity(),isChecked);
			}
		});
		
		btnWifiSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		
		btnCheckVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server call runs off the UI thread, and its result comes back to the UI only
				// through mHandler.
				new Thread() {
					@Override
					public void run() {
						try {
							// Only the part before the first "/" is sent; a version string such as
							// "1.2/7" gives "1.2".
							String localVersion = (GlobalFuc.getCurrentVersion(getActivity().getApplicationContext())).split("/")[0];
							String remoteVersion = AccessServer.getRemoteVersion(localVersion);
							Log.i("123", remoteVersion);
							Message msg = mHandler.obtainMessage();
							msg.what = 8195;
							msg.obj = remoteVersion;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// On any failure an empty string is posted; MyHandler cannot parse it
							// as JSON and shows the access-failed dialog.
							mHandler.sendMessage(mHandler.obtainMessage(8195, ""));
						}
					}
				}.start();
			}
		});

		btnSystemExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity().getApplicationContext(),"别想着退出",Toast.LENGTH_SHORT).show();
			}
		});
		
		btUpLoadErrorFile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new CommonBackgroundControl(getActivity()).upLoadRunningFile();
				
			}
		});
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the one-time registration in onCreateView; it needs the fragment to still have
		// its activity.
		getActivity().unregisterReceiver(br);
	}

	private void showAlertDialog(){
		LinearLayout layout =(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.selecter_view,null);
		final Dialog dlg = new AlertDialog.Builder(getActivity()).create();
		// The content view is replaced after show because an AlertDialog installs its own content
		// when it is first shown, which would overwrite a layout set earlier.
		dlg.show();
		dlg.getWindow().setContentView(layout);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // Width is in pixels, fixed to 370 whatever the screen density.
        params.width = 370;
        dlg.getWindow().setAttributes(params);
        // Not cancelable, so only the OK button with a valid range or the cancel button closes it.
        dlg.setCancelable(false);
        ImageButton btnOK = (ImageButton) layout.findViewById(R.id.selecter_start_ok);
        ImageButton btnCancel = (ImageButton) layout.findViewById(R.id.selecter_start_cancel);
		final WheelSelecter wsStart = (WheelSelecter) layout.findViewById(R.id.selecter_start_time);
		final WheelSelecter wsEnd = (WheelSelecter) layout.findViewById(R.id.selecter_end_time);
		// Wheel indexes are used directly as hours; the dialog opens at 18 to 19.
		wsStart.setIndex(18);
		wsEnd.setIndex(19);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int st = wsStart.getIndex();
				int end = wsEnd.getIndex();
				// An empty or reversed range is rejected and the dialog stays open; start 20 with
				// end 8 is refused, while 8 and 20 are saved and shown as "08:00~~20:00".
				if(st>=end){
					Toast.makeText(getActivity(), "设置失败，开始时间必须 小于结束时间", Toast.LENGTH_LONG).show();
				}else{
					tvUploadTime.setText(String.format("%02d:00~~%02d:00", st,end));
					MySharedPreferences.setTransTime(getActivity().getApplicationContext(), st,end);
					dlg.dismiss();
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 8195 is the only message code handled; its obj is the raw server reply string.
			if (msg.what == 8195) {
				JSONObject json;
				try {
					json = new JSONObject(msg.obj.toString());
					int status = json.getInt("stauts");
					// Status 9 means already current, 8 carries data.version and data.url for a
					// new build, and 7 reports a server error; any other status shows nothing.
					if (status == 9) {
						new AlertDialog.Builder(getActivity())
								.setTitle("提示")
								.setMessage("当前APK为最新版本，无需更新")
								.setNegativeButton("确定", null).create().show();
					} else if (status == 8) {
						JSONObject jsonObject = json.getJSONObject("data");
						String version = jsonObject.getString("version");
						final String downloadPath = jsonObject.getString("url");
						new AlertDialog.Builder(getActivity())
								.setTitle("提示").setMessage("发现新版本：" + version)
								.setPositiveButton("更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The download URL is captured as a final local so the
										// dialog's click listener can use it after handleMessage
										// returns.
										GlobalFuc.updateST(getActivity().getApplicationContext(),downloadPath);
										pd = GlobalFuc.getDlg(getActivity(),"正在下载，请稍后");
										pd.setCancelable(false);
										pd.show();
									}
								})
								.setNegativeButton("取消", null).create().show();
					} else if (status == 7) {
						new AlertDialog.Builder(getActivity())
								.setTitle("提示").setMessage("服务器内部错误")
								.setNegativeButton("确定", null).create()
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(getActivity())
							.setTitle("提示").setMessage("访问失败，请检查服务器")
							.setNegativeButton("确定", null).create()
							.show();
				}
			}
		}
	}
	
}
