/*
 * Records packages held at the warehouse. Each accepted code is saved through LeftPackageDAO along
 * with the chosen reason and the operator and site details from TerminalHolder, then shown in a
 * checkable list. Codes come from scanComplete, from handler message 4097, or from the text field
 * when Save is pressed. Pressing Save with an empty field uploads every listed row on a background
 * thread, and the final message reloads the list from the DAO. Background threads reach the views
 * only through MyHandler. The reason spinner stays empty until the server fetch returns, and no
 * code is stored until a reason exists.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.LeftPackageAdapter;
import com.tz.db.LeftPackageDAO;
import com.tz.module.LeftPackageModule;
import com.tz.module.Macro;
import com.tz.module.TerminalHolder;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class LeftPackageActivity
 * @content 留仓操作活动
 */
public class LeftPackageActivity extends BaseRedScanActivity implements
		View.OnClickListener {

	/**
	 * Operator and site profile read from preferences in onCreate. Every new row copies its
	 * employee name, site name and the "siteCode.empCode" pair.
	 */
	TerminalHolder th;

	// 控件
	Spinner spReasom;
	EditText etOrderNum;
	TextView tvDelete, tvSelect;
	ListView lvItems;
	Button btnSave;

	/**
	 * Rows backing mAdapter. A row is added only after its DAO insert succeeds, and removed only
	 * together with a DAO delete, so list and table stay in step.
	 */
	List<LeftPackageModule> items;
	LeftPackageAdapter mAdapter;
	LeftPackageDAO lpDao;

	// 全选标志
	boolean asFlag = false;
	/**
	 * Shown when an upload starts and dismissed only by the 32768 completion message. It is
	 * cancelled in onDestroy in case an upload is still running.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_package);

		pd = GlobalFuc.getDlg(this, "正在上传，请稍后");

		lpDao = new LeftPackageDAO(this);
		// Assigned before initViews starts the reason-fetch thread, because that thread posts
		// through mHandler.
		mHandler = new MyHandler();
		// Seeded only with rows the DAO still reports as needing upload, so rows already sent do
		// not reappear on reopening.
		items = new ArrayList<LeftPackageModule>(lpDao.getItemsNeedUpload());
		mAdapter = new LeftPackageAdapter(this, items);
		th = MySharedPreferences.getValue(this);

		initViews();

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		spReasom = (Spinner) findViewById(R.id.activity_left_package_reason);
		etOrderNum = (EditText) findViewById(R.id.activity_left_package_order_num);
		tvDelete = (TextView) findViewById(R.id.activity_left_package_delete);
		tvSelect = (TextView) findViewById(R.id.activity_left_package_all_select);
		lvItems = (ListView) findViewById(R.id.activity_left_package_items);
		btnSave = (Button) findViewById(R.id.activity_left_package_save);

		// ListView加载适配器
		lvItems.setAdapter(mAdapter);

		// 获取留仓原因数据
		Thread mThread = new Thread() {
			@Override
			public void run() {
				try {
					// Fetched off the main thread. The reasons reach the spinner only through the
					// 8201 branch of the handler. If the fetch throws, the server access failure is
					// shown and the spinner keeps no adapter.
					List<String> datas = AccessServer.getLeftReasonData();
					Message msg = mHandler.obtainMessage();
					msg.what = 8201;
					msg.obj = datas;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(32769);
				}
			}
		};
		mThread.start();

		tvDelete.setOnClickListener(this);
		tvSelect.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// Tapping a row flips its check. Unchecking any row leaves select-all mode, so Delete then
		// removes only the checked rows instead of asking to remove all.
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				items.get(position).setChecked(
						!items.get(position).isChecked());
				if (!items.get(position).isChecked() && asFlag) {
					asFlag = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 继承公共的activity重写的方法
	 */
	@Override
	public void scanComplete(String result) {
		// The raw scan is echoed even when it is then rejected.
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// The row goes into the list only after the database insert succeeds, so the list never
		// shows a record the table lacks. Without a reason (none fetched yet) nothing is stored.
		if (isRegularRptCode(result) && spReasom.getSelectedItem() != null) {
			// 如果符合该规则
			LeftPackageModule moModule = new LeftPackageModule("1",
					th.getEmpName(), th.getsiteName(), (th.getSiteCode() + "." + th
							.getEmpCode()), GlobalFuc.getDate(), false, result,
					spReasom.getSelectedItem().toString(), false, 0);
			// 存储数据
			if (lpDao.insertItem(moModule)) {
				items.add(moModule);
				// A new row arrives unchecked, so select-all mode no longer matches the list and
				// is dropped.
				asFlag = false;
				etOrderNum.setText("");
				mAdapter.notifyDataSetChanged();
				playBeepSound(true);
			} else {
				etOrderNum.setText("");
				playBeepSound(false);
			}
		} else {
			playBeepSound(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvDelete) { // 点击删除，删除选择的item
			// In select-all mode, Delete asks for confirmation, then deletes every row. Otherwise
			// it deletes only the checked rows, with no prompt.
			if (asFlag) { // 如果处在全选状态，删除操作一共所有的
				// 确认后删除全部条目
				new AlertDialog.Builder(this)
						.setTitle("警告")
						.setMessage("是否删除全部业务条目？")
						.setNegativeButton("取消", null)
						.setIcon(R.drawable.hint)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								for (int i = 0; i < items.size(); i++) {
									// Each DAO row is keyed by bill code plus scan date.
									lpDao.deleteItem(items.get(i).getText1(), items.get(i).getScanDate());
								}
								items.clear();
								asFlag = false;
								mAdapter.notifyDataSetChanged();
							}
						}).create().show();

			} else {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).isChecked()) {
						// 删除该条目
						lpDao.deleteItem(items.get(i).getText1(), items.get(i).getScanDate());
						// Removing at i shifts later rows down, so i is stepped back to recheck
						// the same index. With rows A, B, C and A and B checked, A is removed at
						// 0, then B (now at 0) is removed, then C stays.
						items.remove(i);
						i--;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (v == tvSelect) { // 点击全选，设置全部为选中状态
			// On an empty list, select-all does nothing and the flag keeps its value.
			if (items.size() > 0) { // 如果item里面有数据，就设置选中状态
				if (!asFlag) {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setChecked(true);
					}
				} else {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setChecked(false);
					}
				}
				// A second press clears every check and leaves select-all mode.
				asFlag = !asFlag;
				mAdapter.notifyDataSetChanged();
			}

		} else if (v == btnSave) { // 点击保存，上传数据
			// Save does two jobs. Text in the field stores that code by hand. An empty field
			// starts the upload.
			String code = etOrderNum.getText().toString().trim();
			if (!code.equals("")) { // 扫码框有数据
				// 验证条码是否合法
				if (spReasom.getSelectedItem() == null) { // 尚无留仓原因
					playBeepSound(false);
				} else if (isRegularRptCode(code)) { // 合法
					LeftPackageModule moModule = new LeftPackageModule("1",
							th.getEmpName(), th.getsiteName(),
							(th.getSiteCode() + "." + th.getEmpCode()),
							GlobalFuc.getDate(), false, code, spReasom
									.getSelectedItem().toString(), false, 0);
					// 存储数据
					if (lpDao.insertItem(moModule)) {
						items.add(moModule);
						asFlag = false;
						etOrderNum.setText("");
						mAdapter.notifyDataSetChanged();
					} else {
						playBeepSound(false);
					}
				} else { // 不合法
					// An invalid typed code clears the field with a toast and no beep.
					Toast.makeText(this, "请输入8位或10位", Toast.LENGTH_SHORT).show();
					etOrderNum.setText("");
				}

			} else { // 数据为空，上传
				pd.show();
				// The thread walks a copy, so rows scanned or deleted meanwhile cannot shift under it.
				final List<LeftPackageModule> list = new ArrayList<LeftPackageModule>(items);
				Thread mThread = new Thread() {
					@Override
					public void run() {
						// One request is made per row. An exception is shown as a failed server
						// access, and the loop goes on to the next row.
						for (int i = 0; i < list.size(); i++) {
							Message msg = mHandler.obtainMessage();
							LeftPackageModule module = list.get(i);
							try {
								String ret = AccessServer.uploadLeft(getJsonString(module));
								Log.i("123", ret);
								if (!ret.equals("")) { // 服务器正常访问
									if (ParseStatus.parseRecUpload(ret)) { // 正常接收成功
										// The row is flagged as uploaded in the DAO, so the reload
										// on 32768 leaves it out of the list.
										lpDao.updateItem(module.getText1(), module.getScanDate());
										module.setIsUpload(1);
										msg.what = 32770;
									} else { // 接收失败
										msg.what = 32771;
										msg.obj = Macro.RetStr;
										Macro.RetStr = "";
									}
								} else { // 服务器不正常访问
									msg.what = 32769;
								}
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 32769;
								mHandler.sendMessage(msg);
							}
						}
						// Sent after the loop even when every row failed. The handler then
						// rebuilds the list from the DAO and closes the dialog.
						Message msg = mHandler.obtainMessage();
						msg.what = 32768;
						mHandler.sendMessage(msg);
					}
				};
				mThread.start();
			}

		}

	}

	/**
	 * 返回数据的json字符串
	 */
	public static String getJsonString(LeftPackageModule module) throws JSONException {

		// Wraps the row in a one-element JSON array with scanType fixed to "留仓". A JSONException
		// here reaches the upload thread's catch and is reported as a server failure.
		JSONArray array = new JSONArray();
		JSONObject postObject = new JSONObject();
		postObject.put("id", module.getId());
		postObject.put("billCode", module.getText1());
		postObject.put("scanMan", module.getScanMan());
		postObject.put("scanSite", module.getScanSite());
		postObject.put("scanManCode", module.getManCode());
		postObject.put("remark", module.getText2());
		postObject.put("scanDate", module.getScanDate());
		postObject.put("scanType", "留仓");
		array.put(postObject);
		return array.toString();
	}

	/**
	 * 自定义的Handler
	 */
	private class MyHandler extends Handler {
		/**
		 * The handler is built on the UI thread in onCreate, so every branch runs there and may
		 * touch the views and the items list.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			// A handheld scan beeps success before the insert. If the insert then fails, a failure
			// beep follows.
			if (msg.what == 4097) { // 来自手持扫描
				String code = msg.obj.toString();
				// 验证条码是否合法
				if (isRegularRptCode(code) && spReasom.getSelectedItem() != null) { // 合法且有留仓原因
					playBeepSound(true);
					LeftPackageModule moModule = new LeftPackageModule("1",
							th.getEmpName(), th.getsiteName(),
							(th.getSiteCode() + "." + th.getEmpCode()), GlobalFuc
									.getDate(), false, code, spReasom
									.getSelectedItem().toString(), false, 0);
					// 存储数据
					if (lpDao.insertItem(moModule)) {
						items.add(moModule);
						asFlag = false;
						etOrderNum.setText("");
						mAdapter.notifyDataSetChanged();
					} else {
						etOrderNum.setText("");
						playBeepSound(false);
					}
				} else { // 不合法
					playBeepSound(false);
				}
			} else if (msg.what == 32769) { // 数据错误，上传失败
				Toast.makeText(LeftPackageActivity.this, "服务器访问失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 32770) {
				playBeepSound(true);
			} else if (msg.what == 32771) {
				Toast.makeText(LeftPackageActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 32768) { // 上传全部完成
											// 刷新界面显示
				items.clear();
				// The list is replaced from the DAO, so rows uploaded in this pass vanish and all
				// checks reset.
				items.addAll(lpDao.getItemsNeedUpload());
				asFlag = false;
				mAdapter.notifyDataSetChanged();
				pd.dismiss();
			} else if (msg.what == 8201) { // 获取服务器的留仓原因数据
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>) msg.obj;
				// Until this adapter is set, getSelectedItem returns null, which blocks every
				// store path.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						LeftPackageActivity.this,
						android.R.layout.simple_spinner_item, data);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spReasom.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling pd closes the progress dialog if an upload is still in progress when the
		// activity ends.
		unregisterReceiver(receiver);
		pd.cancel();
		super.onDestroy();
	}
}
