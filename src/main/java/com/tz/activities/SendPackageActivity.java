/*
 * Collects outgoing package scans: a bill code comes from the scanner (scanComplete), from the
 * camera through MyHandler message 4097, or from the save button, and is stored as a
 * SendPackageModule row through SendPackageDAO, together with a counting row of scanType 1 in
 * DAO_FA_COUNT_TABLE through SendComePackageDAO. Online, judgeGoodPay checks the site on a worker
 * thread and posts to MyHandler, which continues on the UI thread into judgeGoodPay2, then
 * quryLocalData, then query or query2, and finally insterDb; offline, quryLocalData is called
 * directly. Saving with an empty bill field instead uploads pending rows on a worker thread, and
 * each result is posted to MyHandler. The fields items, operations, mAdapter and the counting rows
 * are shared by all these paths, and initListData rebuilds them from the database on every resume
 * and after most changes.
 */
package com.tz.activities;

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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.DialogShowListAdapter;
import com.tz.adapter.SendPackageAdapter;
import com.tz.db.SendComePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SiteDao;
import com.tz.dialog.SimpleDialog;
import com.tz.entity.BillCodeSubEntity;
import com.tz.entity.DialogShowList;
import com.tz.http.AbsHttpCallback;
import com.tz.http.CommonAbsHttpAsyncTask;
import com.tz.http.QueryTabBillSubAsyncTask;
import com.tz.module.CarNoModel;
import com.tz.module.DaojianAndFajianCount;
import com.tz.module.Macro;
import com.tz.module.SendPackageModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.utils.CommonUtils;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;
import com.tz.utils.PinyinUtils;
import com.tz.utils.RunningLog;
import com.tz.utils.SpUtils;
import com.tz.views.SelectCarnoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发件收集
 */
public class SendPackageActivity extends BaseRedScanActivity implements
		View.OnClickListener, SimpleDialog.OnSimpleDialogClickedListener {

	/**
	 * Bill code field; every single save reads it, and an empty value with rows listed turns the
	 * save button into a batch upload.
	 */
	EditText etOrderNum;// 运单号
	/**
	 * Shows the chosen truck number, but new rows take the truckNumber field, not this text; both
	 * are kept across recreation by the instance-state methods.
	 */
	AutoCompleteTextView etCarNo;// 车辆编号

	Button btnSite;// 选择站点

	EditText etTranportType;// 运输类型
	/**
	 * Next-site name, set from the CommonSelectActivity result; each single save refuses to run
	 * while it is empty.
	 */
	TextView etNextSite;// 下一站点
	TextView tvOperations;
	TextView tvDelete;
	TextView tvAs;

	SendPackageDAO spDao; // //发件数据操作类
	SendComePackageDAO scpDao; // 接件数据操作类
	ListView lvItems;
	Button btnCarno;

	private TextView tvWeightSum;
	SendPackageAdapter mAdapter;

	/**
	 * Rows shown in the list, rebuilt from getItemsNeedUpload in initListData and refilled by
	 * MyHandler after a batch; each row carries its own checked flag used by delete.
	 */
	List<SendPackageModule> items;

	/**
	 * Snapshot of operations taken when a batch upload starts; the final dialog shows total -
	 * operations, e.g. 5 pending with 3 successes leaves operations at 2 and reports 3.
	 */
	int total;
	/**
	 * Count of rows still to upload, loaded from getItemsNeedUpload2 and adjusted in place by
	 * delete, by camera inserts and by each successful batch item.
	 */
	int operations;// 多少条运单录入

	ImageButton ibCamera;
	Button btnSave;
	ProgressDialog pd = null;
	// true,全不选
	boolean asFlag = false;
	private SiteDao siteDaos;
	private String truckNumber;
	/**
	 * Last rows read from DAO_FA_COUNT_TABLE for scanType 1; item clicks and quryLocalData
	 * overwrite it, while query and insterDb use a local of the same name.
	 */
	private List<DaojianAndFajianCount> mDaojianAndFajianCount;
	private AlertDialog showListDialog;
	private DialogShowListAdapter dialogShowListAdapter;
	/**
	 * Entries for the sub-bill dialog, rebuilt on each item click; dataType 0 marks saved pieces
	 * and 1 marks pieces not yet saved.
	 */
	ArrayList<DialogShowList> dialogShowLists;
	private ListView listViewDialog;
	/**
	 * Sum of row weights, reset to zero and recomputed on every initListData.
	 */
	double weight = 0;
	/**
	 * Read once in onCreate from the "offline_login" preference with default false; true sends
	 * each save to the local lookup instead of the server check.
	 */
	private Boolean isOffLineLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_package);
		// The handler is created before any scan or upload can post to it; pd is built once here
		// and reused by every batch upload.
		mHandler = new MyHandler();
		spDao = new SendPackageDAO(getApplicationContext());
		scpDao = new SendComePackageDAO(getApplicationContext());
		pd = GlobalFuc.getDlg(this, "正在上传，请稍后");
		initViews();
		// The stored preference is cast to Boolean; the list itself is loaded later in onResume,
		// not here.
		isOffLineLogin = (Boolean) SpUtils.get("offline_login", false);
	}

	/** 删除一条发件记录，连同计数表里记下的子单和这票的计数行 */
	private void deleteBill(SendPackageModule item) {
		// The counting row is keyed by the item's subCode, which holds the main bill code, so all
		// pieces recorded for that bill are found.
		List<DaojianAndFajianCount> mDaojianAndFajianCount = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =" +
				"1 " +
				" and  billCode =? ", new String[]{item.getSubCode()});
		if (mDaojianAndFajianCount.size() > 0) {
			String mSaveBillCodeSub = mDaojianAndFajianCount.get(0).getSaveBillCodeSub();
			// saveBillCodeSub starts with ";", so splitting ";A;B" gives "", "A" and "B", and
			// deleteItem is called for each of them.
			String[] mSaveBillCodeSubs = mSaveBillCodeSub.split(";");
			for (String saveBillCodeSub : mSaveBillCodeSubs) {
				spDao.deleteItem(saveBillCodeSub);
			}
		}
		// After the pieces, the row itself is removed by bill code and date, and then the counting
		// row for scanType 1.
		spDao.deleteItem(item.getText1(), item.getDate());
		scpDao.deleteItem(item.getSubCode(), 1);
	}

	private void initListData() {
		// The DAO result is copied into a new list, so the removals done in onClick change only
		// this copy.
		items = new ArrayList<SendPackageModule>(spDao.getItemsNeedUpload());
		mAdapter = new SendPackageAdapter(this, items);
		lvItems.setAdapter(mAdapter);
		// The counter comes from a second query, getItemsNeedUpload2, so it can differ from the
		// number of rows shown.
		operations = spDao.getItemsNeedUpload2().size();
		tvOperations.setText(operations + "条");
		weight = 0;
		for (SendPackageModule module : items) {
			// Blank or null weights are skipped; for example, weights "1.5", "" and "2" sum to
			// 3.5.
			if (!"".equals(module.getWeight()) && module.getWeight() != null) {
				weight = weight + Double.valueOf(module.getWeight());
			}
		}
		tvWeightSum.setText("总重量：" + weight);

	}

	private void initViews() {
		siteDaos = new SiteDao(this);
		etTranportType = (EditText) findViewById(R.id.activity_send_package_trans_type);

		tvOperations = (TextView) findViewById(R.id.activity_send_package_items_counts);
		etNextSite = (TextView) findViewById(R.id.activity_send_package_next_site);
		btnSite = (Button) findViewById(R.id.activity_send_package_site_name);

		etCarNo = (AutoCompleteTextView) findViewById(R.id.activity_send_package_car_no);
		btnCarno = (Button) findViewById(R.id.activity_send_package_car_no_btn);
		etOrderNum = (EditText) findViewById(R.id.activity_send_package_order_num);
		// 请求焦点
		etOrderNum.requestFocus();
		ibCamera = (ImageButton) findViewById(R.id.activity_send_package_camera_barcode);
		tvDelete = (TextView) findViewById(R.id.activity_send_package_delete_items);
		tvAs = (TextView) findViewById(R.id.activity_send_package_as_items);
		lvItems = (ListView) findViewById(R.id.activity_send_package_list_items);
		btnSave = (Button) findViewById(R.id.activity_send_package_save);
		tvWeightSum = (TextView) findViewById(R.id.tv_weight_sum);

		// On first creation operations is still 0 here; the real count appears once onResume calls
		// initListData.
		tvOperations.setText(operations + "条");

		// 未上传的发件件数
		tvOperations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the counter opens the scan detail screen filtered to the "发件" scan type.
				Intent i = new Intent(SendPackageActivity.this, ScanDetailActivity.class);
				i.putExtra("scanType", "发件");
				startActivity(i);
			}
		});

		lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press toggles one row; unchecking any row clears asFlag, so delete stops
				// treating the list as fully selected.
				items.get(position).setChecked(
						!items.get(position).isChecked());
				if (!items.get(position).isChecked() && asFlag) {
					asFlag = false;
				}
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});
		//点击item
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//得到点击的那条数据，找子单号
				SendPackageModule itemModel = items.get(position);
				// The dialog is shown first and its adapter is swapped in at the end of this
				// handler, once the sub-bill list is built.
				showListDialog.show();
				//1.根据主单号从未上传表中查子单号2，2.根据子单号去app内的子单号en库查子单号
				mDaojianAndFajianCount = null;
				//根据主单号
				mDaojianAndFajianCount = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =" +
						"1 " +
						" and billCode =?", new String[]{itemModel.getText1()});
				// When no counting row is keyed by the row's own bill code, the lookup is retried
				// with its subCode, which holds the main bill code.
				if (mDaojianAndFajianCount.size() == 0) {
					//根据子单号
					mDaojianAndFajianCount = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =" +
							"1 " +
							" and billCode =?", new String[]{itemModel.getSubCode()});
				}
				dialogShowLists = new ArrayList<DialogShowList>();
				if (mDaojianAndFajianCount.size() > 0) {
					// Left empty when nothing is saved, so compare then returns every entry of
					// billCodeSub as pending.
					String[] saveBillCodeSub = new String[]{};
					mDaojianAndFajianCount.get(0).getSaveBillCodeSub();
					// 存放子单号的串判断拆分
					Boolean aBoolean = false;
					//已上传
					if (mDaojianAndFajianCount.get(0).getPieceNum() > 0 && mDaojianAndFajianCount.get(0).getSaveBillCodeSub() != "") {
						saveBillCodeSub = mDaojianAndFajianCount.get(0).getSaveBillCodeSub().split(";");
						// Index 1 starts past the empty piece created by the leading ";" of
						// saveBillCodeSub.
						for (int i = 1; i < saveBillCodeSub.length; i++) {
							// If the main bill code is among the saved pieces, aBoolean stops it
							// from being listed again below as pending.
							if (mDaojianAndFajianCount.get(0).getBillCode().equals(saveBillCodeSub[i])) {
								aBoolean = true;
							}
							DialogShowList dialogShowList = new DialogShowList();
							dialogShowList.setBillCode(saveBillCodeSub[i].toString());
							dialogShowList.setDataType(0);
							dialogShowLists.add(dialogShowList);
						}
					}
					//未上传
					if (mDaojianAndFajianCount.get(0).getPieceNum() > 0 && mDaojianAndFajianCount.get(0).getBillCodeSub() != "") {
						String billCodeSubID = mDaojianAndFajianCount.get(0).getBillCodeSub();
						String[] split = billCodeSubID.split(";");
						if (!aBoolean) {
							//主单号
							DialogShowList dialogShowList = new DialogShowList();
							dialogShowList.setBillCode(mDaojianAndFajianCount.get(0).getBillCode());
							dialogShowList.setDataType(1);
							dialogShowLists.add(dialogShowList);
						}
						// Pending pieces are the entries of billCodeSub not in the saved list;
						// saved "", A, B against A;B;C yields only C.
						List<String> result = compare(saveBillCodeSub, split);
						for (String string : result) {
							DialogShowList dialogShowList = new DialogShowList();
							dialogShowList.setBillCode(string);
							dialogShowList.setDataType(1);
							dialogShowLists.add(dialogShowList);
						}
					}
				}
				dialogShowListAdapter = new DialogShowListAdapter(getApplicationContext(),
						dialogShowLists);
				listViewDialog.setAdapter(dialogShowListAdapter);
				dialogShowListAdapter.notifyDataSetChanged();
			}
		});

		btnSite.setOnClickListener(this);
		btnCarno.setOnClickListener(this);
		ibCamera.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tvAs.setOnClickListener(this);
		//dialog
		View v = View.inflate(this, R.layout.dialog_show_list, null);
		// One dialog is built per activity and reused; each item click only replaces its list
		// adapter.
		showListDialog = new AlertDialog.Builder(this).create();
		showListDialog.setView(v);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText("发件");
		listViewDialog = (ListView) v.findViewById(R.id.dialig_list_view);
	}

	//比较两个字符串数组不相同的
	public static <T> List<T> compare(T[] t1, T[] t2) {
		// 获取数组1
		List<T> list1 = Arrays.asList(t1);
		// 筛选条件
		List<T> list = new ArrayList<T>();
		// Returns the elements of t2 that are absent from t1, in t2 order and with duplicates
		// kept, using equals for the lookup.
		for (T t : t2) {
			if (!list1.contains(t)) {
				list.add(t);
			}
		}
		return list; // 差集
	}


	private String checkSite(String site) {
		String[] split = site.split("\\/");
		if (split.length > 1) {
			if (!CommonUtils.isNumbersOrLetters(split[1])) {
				if (!split[1].equals(etNextSite.getText().toString().trim())) {
					for (int i = 0; i < split.length; i++) {
						toast("如果扫的站点与保存的站点不一致,请马上联系开发\n site=" + i + split[i] + "etNextSite=" + etNextSite.getText().toString().trim());
					}
				}
				return split[1];
			} else {
				toast("站点非汉字组合,会导致上传出错");
				return "";
			}

		} else if (split.length == 1) {
			if (!CommonUtils.isNumbersOrLetters(split[0])) {
				if (!split[0].equals(etNextSite.getText().toString().trim())) {
					toast("如果扫的站点与保存的站点不一致,请马上联系开发\n site=" + split[0] + "etNextSite=" + etNextSite.getText().toString().trim());
				}
				return split[0];
			} else {
				toast("站点非汉字组合,会导致上传出错");
				return "";
			}
		}
		return "";
	}

	// 扫描返回数据
	@Override
	public void scanComplete(String code) {

		// 到付权限校验
		Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
		// Only codes accepted by isRegularRptCode are put in the field and saved; all others get
		// the rejection toast and the error beep.
		if (isRegularRptCode(code)) {
			etOrderNum.setText(code);

			String nextSite = etNextSite.getText().toString().trim();
			String tranportType = etTranportType.getText().toString().trim();
			// A next site and a non-empty code are both required before any lookup or network call
			// starts.
			if (TextUtils.isEmpty(nextSite)) {
				Toast.makeText(this, "条件不足，无法保存", Toast.LENGTH_LONG).show();
				playBeepSound(false);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "条件不足，无法保存", Toast.LENGTH_LONG).show();
				playBeepSound(false);
				return;
			}
			// Offline, the local counting table decides; online, the site check in judgeGoodPay
			// runs first and then continues through MyHandler.
			if (isOffLineLogin){
				quryLocalData(nextSite,code,tranportType);
			}else {
				judgeGoodPay(nextSite,code,tranportType);
			}
		} else {
			Toast.makeText(this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
			playBeepSound(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The shared progress dialog is cancelled and both beep players are released when the
		// screen goes away.
		pd.cancel();
		mediaPlayer1.release();
		mediaPlayer2.release();
	}

	private boolean doubleOrder(String billCode) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getText1().equals(billCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSite) {
			RunningLog.getInstance().e("点击选择站点按扭");
			// The pick result returns with request code 0x01 and is read in onActivityResult.
			Intent i = new Intent(this, CommonSelectActivity.class);
			i.putExtra("extra_type", "station");
			startActivityForResult(i, 0x01);
		} else if (v == btnCarno) {

			// Truck numbers come from the local daoSession table, not from the server.
			List<CarNoModel> list = daoSession.getCarNoModelDao().queryBuilder().list();
			showDialogCarNo(list);
		} else if (v == ibCamera) {
			GlobalFuc.cameraEncode(this);
		} else if (v == tvDelete) {
			// With asFlag set, after confirmation every listed row is deleted and the counter is
			// set to 0 without reloading.
			if (asFlag) {
				new AlertDialog.Builder(this).setTitle("警告").setMessage("是否删除全部业务条目？")
						.setNegativeButton("取消", null)
						.setIcon(R.drawable.hint)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										for (int i = 0; i < items.size(); i++) {
											deleteBill(items.get(i));
										}
										items.clear();
										operations = 0;
										tvOperations.setText(operations
												+ "条");
										asFlag = false;
										mAdapter.notifyDataSetChanged();
									}
								}).create().show();
			} else {
				// Checked rows are deleted from the database first, and the counter drops only for
				// rows whose isUpload is 0.
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).isChecked()) {
						deleteBill(items.get(i));
						if (items.get(i).getIsUpload() == 0) {
							tvOperations.setText(--operations + "条");
						}
					}
				}
				// Rows are removed from the list in a second pass with an iterator, so the indexed
				// loop above never sees a shifted list.
				Iterator<SendPackageModule> itTemp = items.iterator();
				while (itTemp.hasNext()) {
					SendPackageModule module = itTemp.next();
					if (module.isChecked()) {
						itTemp.remove();
						mAdapter.notifyDataSetChanged();
					}
				}
				// The reload then resets items, the counter and the total weight from what is left
				// in the database.
				initListData();
			}
		} else if (v == btnSave) {
			String nextSite = etNextSite.getText().toString().trim();
			String orderNum = etOrderNum.getText().toString().trim();
			String tranportType = etTranportType.getText().toString().trim();
			// An empty bill field with rows listed starts the batch upload, since judgeGoodPay2
			// treats "" as that case.
			if (items.size() > 0 && TextUtils.isEmpty(orderNum)) {
				//到付校验只校验数据库中的信息，不在校验输入框的值
				judgeGoodPay2(nextSite, orderNum, tranportType);
				return;
			}
			if (TextUtils.isEmpty(nextSite)) {
				Toast.makeText(this, "条件不足，无法保存", Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(orderNum)) {
				Toast.makeText(this, "条件不足，无法保存", Toast.LENGTH_LONG).show();
				return;
			}
			// Same branching as scanComplete: local lookup when logged in offline, otherwise the
			// server site check.
			if (isOffLineLogin){
				quryLocalData(nextSite,orderNum,tranportType);
			}else {
				judgeGoodPay(nextSite,orderNum,tranportType);
			}

		} else if (v == tvAs) {
			// Select-all does nothing on an empty list; otherwise it checks or unchecks every row
			// and flips asFlag.
			if (items.size() == 0) {
				return;
			}
			if (!asFlag) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(true);
				}
			} else {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(false);
				}
			}
			asFlag = !asFlag;
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showDialogCarNo(List<CarNoModel> truckNumberList) {
		// Trucks are ordered by the first letter of the pinyin of the part after "-" when the
		// number splits into exactly two parts, else of the whole number; only that one letter is
		// compared, so same-letter trucks keep their order because the sort is stable.
		Collections.sort(truckNumberList, new Comparator<CarNoModel>() {
			@Override
			public int compare(CarNoModel lhs, CarNoModel rhs) {
				//排序
				String lhsParts[] = lhs.getTruckNumber().split("-");
				String rhsParts[] = rhs.getTruckNumber().split("-");
				CarNoModel model1 = new CarNoModel();
				if (lhsParts.length == 2) {
					model1.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(lhsParts[1]));
				} else {
					model1.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(lhs.getTruckNumber()));
				}
				CarNoModel model2 = new CarNoModel();
				if (rhsParts.length == 2) {
					model2.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(rhsParts[1]));
				} else {
					model2.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(rhs.getTruckNumber()));
				}
				return model1.getTruckNumber().substring(0, 1).compareTo(model2.getTruckNumber().substring(0, 1));
			}
		});

		new SelectCarnoDialog(SendPackageActivity.this, truckNumberList, new SelectCarnoDialog.GetNo() {
			@Override
			public void getNo(String truckNumber) {
			// The chosen number goes into the truckNumber field, which every row created
			// afterwards stores.
			SendPackageActivity.this.truckNumber = truckNumber;
			etCarNo.setText(SendPackageActivity.this.truckNumber);
		}
		}).show();
	}

	// 到付权限校验
	private void judgeGoodPay(final String nextSite, final String orderNum,final String tranportType) {
		// The server call runs off the UI thread, and every outcome is posted to MyHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = AccessServer.qrytLimited(nextSite,orderNum);
					JSONObject jb = new JSONObject(result);
					// Only a "stauts" value of 4 lets the save continue: message 8738 carries the
					// three inputs in a Bundle; any other value sends 8739, the refusal.
					if (4 == jb.optInt("stauts")) {
						Message mMessage = mHandler.obtainMessage();
						mMessage.what = 8738;
						Bundle mBundle = new Bundle();
						mBundle.putString("str1",nextSite);
						mBundle.putString("str2",orderNum);
						mBundle.putString("str3",tranportType);
						mMessage.obj = mBundle;
						mHandler.sendMessage(mMessage);
					} else {
						Message mMessage = mHandler.obtainMessage();
						mMessage.what = 8739;
						mHandler.sendMessage(mMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including an unparsable reply, posts 12289 with arg1 1, so the
					// handler shows the network alert without running the end-of-batch reload.
					mHandler.sendMessage(mHandler.obtainMessage(12289, 1, 0));
				}
			}
		}).start();


	}
	// 到付权限校验
	private void judgeGoodPay2(String nextSite, String orderNum, String tranportType) {
		// An empty bill code means upload every pending row; any other value goes to the local
		// lookup.
		if (orderNum.equals("")){
			// total is fixed before the worker starts, so the final report counts only the
			// successes of this batch.
			total = operations;
			pd.show();
			new Thread() {
				@Override
				public void run() {
					// The worker uploads its own copy of the pending rows and skips any row
					// already marked uploaded.
					List<SendPackageModule> list = new ArrayList<SendPackageModule>(
							spDao.getItemsNeedUpload2());
					for (int i = 0; i < list.size(); i++) {
						SendPackageModule module = list.get(i);
						if (module.getIsUpload() == 1) {
							continue;
						}
						Message message = mHandler.obtainMessage();
						// arg1 1 marks a per-row message, which makes the handler decrement the
						// counter but skip the end-of-batch work.
						message.arg1 = 1;
						String ret = "";
						try {
							String json = buildJSON(module);
							ret = AccessServer.uploadSndPck(json);// 发件收集数据上传
							// An empty reply is reported as a network error and the row stays
							// pending.
							if (ret.equals("")) {
								message.what = 12289;
							} else {
								if ((ParseStatus.parseRecUpload(ret))) {
									// On success the row is marked uploaded in the database and
									// its counting row is deleted when the row has a subCode.
									module.setIsUpload(1);
									module.setSaved(true);
									spDao.updateItem(module.getText1(), module.getDate());
									if (!"".equals(module.getSubCode())) {
										scpDao.deleteItem(module.getSubCode(), 1);
									}
									RunningLog.getInstance().e("上传完毕更新发件数据:\t运单号=" + module.getText1() + "\t更新时间=" + module.getDate());
									message.what = 12290;
								} else {
									message.what = 12291;
									// The failure text is taken from Macro.RetStr and cleared, so
									// a later failure does not show it again.
									message.obj = Macro.RetStr;
									Macro.RetStr = "";
								}
							}
							mHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(12289, 1, 0));
						}
					}

					// This final message keeps arg1 at 0, so the handler dismisses pd, reloads
					// items and reports total - operations; with total 4 and three successes it
					// shows 3.
					Message message = mHandler.obtainMessage();
					message.what = 12290;
					mHandler.sendMessage(message);
				}
			}.start();
		}else {
			quryLocalData(nextSite, orderNum, tranportType);
		}
	}

	private void quryLocalData(String nextSite, String orderNum, String tranportType) {
		// Wrapping billCodeSub in ";" on both sides and matching "%;X;%" only hits whole
		// sub-codes: ";A1;A12;" matches A1 but not A.
		String value = "%;"+orderNum+";%";
		//查询条件为单号，或子单号串里一个完整的子单号
		mDaojianAndFajianCount = null;
		mDaojianAndFajianCount = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =" +
				"1 " +
				" and (billCode =? or ';' || billCodeSub || ';' like ? )", new String[]{orderNum,value});
		// A hit means the code belongs to a bill already counted, so this scan adds one more piece
		// to it.
		if (mDaojianAndFajianCount.size() > 0) {
			List<SendPackageModule> billCodeItem = new ArrayList<SendPackageModule>(
					spDao.getItemsBillCodeSubCode(mDaojianAndFajianCount.get(0)
							.getBillCode()));
			// Only when the main bill's row exists locally is the piece recorded; otherwise the
			// branch ends with no row and no beep.
			if (billCodeItem.size() > 0) {
				billCodeItem.get(0).getText1();
				// saveBillCodeSub already starts with ";", so appending ";" lets the same pattern
				// match a saved piece, e.g. ";A;B;" matches "%;B;%".
				List<DaojianAndFajianCount> mDaojianAndFajianCount2 = scpDao.rawQuery("select * from DAO_FA_COUNT_TABLE where scanType =" +
						"1 " +
						" and  saveBillCodeSub || ';' like ? ", new String[]{value});
				if (mDaojianAndFajianCount2.size() > 0) {
					String mSaveBillCodeSub = mDaojianAndFajianCount2.get(0).getSaveBillCodeSub();
					String[] mSaveBillCodeSubs = mSaveBillCodeSub.split(";");
					for (String saveBillCodeSub : mSaveBillCodeSubs) {
						// A piece already among the saved codes is refused as a repeat scan when
						// getItemsBillCodeIsUpload finds rows for it.
						if (orderNum.equals(saveBillCodeSub)) {
							List<SendPackageModule> billCodeSubItems = new ArrayList<SendPackageModule>(spDao.getItemsBillCodeIsUpload(orderNum));
							if (billCodeSubItems.size() > 0) {
								toast("此单号/子单号：" + orderNum + "重复扫描");
								return;
							}
						}
					}
				}
				// The piece is stored as its own row with isSubCode 1, an empty subCode and zero
				// counts.
				SendPackageModule module2 = new SendPackageModule();
				module2.setId("1");
				module2.setTansType(tranportType);
				module2.setDate(GlobalFuc.getDate());
				module2.setIsUpload(0);
				module2.setChecked(false);
				module2.setSaved(false);
				module2.setTruckNumber(truckNumber);
				module2.setPieceNum(0);
				module2.setScanNum(0);
				module2.setDifference(0);
				module2.setWeight("");
				module2.setIsSubCode(1);
				module2.setSubCode("");
				module2.setText2(nextSite);
				module2.setText1(orderNum);
				spDao.insertItem(module2);
				// 补信息：主单差额减1，扫描数加1
				spDao.updateItemDIfference(billCodeItem.get(0).getText1(),
						billCodeItem.get(0).getDate(), billCodeItem.get(0)
								.getDifference() - 1, billCodeItem.get(0).getScanNum() + 1);
				// The code is appended to the saved list, so the next scan of it is caught as a
				// repeat.
				scpDao.updateItemSaveBillCodeSub(mDaojianAndFajianCount.get(0)
						.getBillCode(), mDaojianAndFajianCount.get(0).getSaveBillCodeSub() + ";" + orderNum);

				playBeepSound(true);
				etOrderNum.setText("");
				initListData();
			}
		} else {//第一次扫
			//保存数据库
			if (isOffLineLogin) {
				// Offline, a code unknown to the local table is accepted only if it passes
				// isRegularRptCode, and is then stored as a one-piece bill.
				if (!isRegularRptCode(orderNum)) {
					toast("请输入8位或10位,未查询到单号或子单号，请先录单");
					playBeepSound(false);
					return;
				}
				insterDb(orderNum, tranportType, nextSite);
			}else {

				query(nextSite, orderNum, tranportType);
			}
		}
	}
	public void query(final String nextSite, final String billCode, final String tranportType){
		// Looks the code up on the server as either a sub-bill or a main bill; a hit builds the
		// bill's counting row and its first scanned row, and a miss falls back to query2.
		CommonAbsHttpAsyncTask asyncTask = new QueryTabBillSubAsyncTask(new AbsHttpCallback<List<BillCodeSubEntity>>(SendPackageActivity.this) {
			@Override
			public void onEndDoNext() {

			}

			@Override
			public void onSuccess(JGFilter<List<BillCodeSubEntity>> data) {
				if (data.getDATABASE().size()>0){
					List<BillCodeSubEntity> resultList = data.getDATABASE();
					DaojianAndFajianCount mDaojianAndFajianCount = new DaojianAndFajianCount();
					mDaojianAndFajianCount.set_id(1);
					mDaojianAndFajianCount.setScanType(1);
					mDaojianAndFajianCount.setBillCode(resultList.get(0).getBILL_CODE());
					mDaojianAndFajianCount.setPieceNum(resultList.get(0).getPIECE_NUMBER());
					mDaojianAndFajianCount.setBillCodeSub(resultList.get(0).getBILL_CODE_SUB());
					mDaojianAndFajianCount.setSettlementWeight(resultList.get(0).getSETTLEMENT_WEIGHT());
					// The saved-piece list starts as ";" plus the scanned code, the same format
					// the later lookups match against.
					mDaojianAndFajianCount.setSaveBillCodeSub(";" + billCode);
					int difference = 0;
					// The difference is the number of sub-codes minus one, e.g. "S1;S2;S3" gives
					// 2.
					if (resultList.get(0).getBILL_CODE_SUB() != ""){
						String[] subCodes = resultList.get(0).getBILL_CODE_SUB().split(";");
						difference = subCodes.length - 1;
					}
					SendPackageModule module2 = new SendPackageModule();
					module2.setId("1");
					module2.setTansType(tranportType);
					module2.setDate(GlobalFuc.getDate());
					module2.setIsUpload(0);
					module2.setChecked(false);
					module2.setSaved(false);
					module2.setTruckNumber(truckNumber);
					module2.setPieceNum(resultList.get(0).getPIECE_NUMBER());
					module2.setScanNum(1);
					module2.setDifference(difference);
					module2.setWeight(resultList.get(0).getSETTLEMENT_WEIGHT());
					module2.setText1(billCode);
					module2.setText2(nextSite);
					boolean insterSp = false;
					// Whichever code was scanned, subCode ends up holding the main bill code,
					// which deleteBill and the item dialog later use as the key.
					if (!billCode.equals(resultList.get(0).getBILL_CODE())){
						module2.setIsSubCode(0);//此时插的是子单号
						module2.setSubCode(resultList.get(0).getBILL_CODE());
						insterSp = spDao.insertItem(module2);
					}else {
						module2.setIsSubCode(0);//此时插的是单号
						module2.setSubCode(billCode);
						insterSp = spDao.insertItem(module2);
					}

					// The counting row is inserted only when the row insert succeeded, so a failed
					// insert adds no counting row.
					if (insterSp) {
						scpDao.insertItem(mDaojianAndFajianCount);
					}
					etOrderNum.setText("");
					playBeepSound(true);
					initListData();
					mAdapter.notifyDataSetChanged();
				}else {
					// When neither a sub-bill nor a main bill matches, the second query decides.
					query2(nextSite, billCode, tranportType);
				}

			}

			@Override
			public void onSuccessDataNull(String message) {

			}
		});
		// 单引号转义，防止拼接进SQL
		String escapedCode = billCode.replace("'", "''");
		List<Map<String, String>> mapList = new ArrayList<>();
		Map<String,String> map = new HashMap<>();
		// The union with dual also returns the scanned code itself, so a main bill code matches
		// tab_bill directly.
		map.put("SQL", String.format(" select bill_code, class, piece_number, SETTLEMENT_WEIGHT,a.bill_code_sub  from tab_bill a " +
				"  where a.bill_code in (select s.bill_code from tab_bill_sub s where s.bill_code_sub = '%s' " +
				"  union select '%s' from dual )", escapedCode, escapedCode));//如果扫描的是主单号，查询主单号是否存在，如果存在则符合条件
		mapList.add(map);
		Map<String,List<Map<String, String>>> wr = new HashMap<>();
		wr.put("DATABASE_QRY", mapList);
		String json = GsonTools.getGson().toJson(wr);
		asyncTask.setParms(json,"qryDATABASE_INTERFACE");
		// The query travels in the JSON set by setParms under the interface name
		// "qryDATABASE_INTERFACE"; the single map passed to execute is empty.
		asyncTask.execute(new Map[] { new HashMap<String, String>() });
	}

	public void query2(final String nextSite, final String billCode, final String tranportType){
		// Both outcomes end in insterDb; a match inserts at once, and no match inserts only after
		// isRegularRptCode accepts the code.
		CommonAbsHttpAsyncTask asyncTask = new QueryTabBillSubAsyncTask(new AbsHttpCallback<List<BillCodeSubEntity>>(SendPackageActivity.this) {
			@Override
			public void onEndDoNext() {
			}

			@Override
			public void onSuccess(JGFilter<List<BillCodeSubEntity>> data) {
				if (data.getDATABASE().size()>0){
					insterDb(billCode, tranportType, nextSite);
				}else {
					if (!isRegularRptCode(billCode)) {
						toast("请输入8位或10位,未查询到单号或子单号，请先录单");
						playBeepSound(false);
						return;
					}
					insterDb(billCode, tranportType, nextSite);
				}
			}

			@Override
			public void onSuccessDataNull(String message) {

			}
		});
		// 单引号转义，防止拼接进SQL
		String escapedCode = billCode.replace("'", "''");
		List<Map<String, String>> mapList = new ArrayList<>();
		Map<String,String> map = new HashMap<>();
		// Matches tab_bill rows whose R_BILLCODE equals the scanned code.
		map.put("SQL", String.format(" select * from tab_bill where R_BILLCODE='%s'", escapedCode));//如果扫描的是主单号,子单号，查询是否存在，如果存在则不符合
		mapList.add(map);
		Map<String,List<Map<String, String>>> wr = new HashMap<>();
		wr.put("DATABASE_QRY", mapList);
		String json = GsonTools.getGson().toJson(wr);
		asyncTask.setParms(json,"qryDATABASE_INTERFACE");
		asyncTask.execute(new Map[] { new HashMap<String, String>() });
	}

	/**
	 * Stores the code as a one-piece bill: a counting row with pieceNum 1, an empty sub list and
	 * weight "0", and a row with scanNum 1, difference 0 and subCode set to the code itself.
	 */
	private void insterDb(String billCode, String transportType, String nextSite) {
		DaojianAndFajianCount mDaojianAndFajianCount = new DaojianAndFajianCount();
		mDaojianAndFajianCount.set_id(1);
		mDaojianAndFajianCount.setScanType(1);
		mDaojianAndFajianCount.setBillCode(billCode);
		mDaojianAndFajianCount.setPieceNum(1);
		mDaojianAndFajianCount.setBillCodeSub("");
		mDaojianAndFajianCount.setSettlementWeight("0");
		mDaojianAndFajianCount.setSaveBillCodeSub(";" + billCode);

		SendPackageModule module2 = new SendPackageModule();
		module2.setId("1");
		module2.setTansType(transportType);
		module2.setDate(GlobalFuc.getDate());
		module2.setIsUpload(0);
		module2.setChecked(false);
		module2.setSaved(false);
		module2.setTruckNumber(truckNumber);
		module2.setPieceNum(1);
		module2.setScanNum(1);
		module2.setDifference(0);
		module2.setWeight("0");
		module2.setText1(billCode);
		module2.setText2(nextSite);
		module2.setIsSubCode(0);//此时插的是单号
		module2.setSubCode(billCode);
		boolean insterSp = spDao.insertItem(module2);

		// As in query, the counting row is added only after the row insert succeeds; the field is
		// then cleared and the list reloaded.
		if (insterSp) {
			scpDao.insertItem(mDaojianAndFajianCount);
		}
		etOrderNum.setText("");
		playBeepSound(true);
		initListData();
		mAdapter.notifyDataSetChanged();
	}



	private void getASite(String code) {
		String site = siteDaos.getSiteName(code);
		if (!site.equals("")) {
			playBeepSound(true);
			etNextSite.setText(site);
			etOrderNum.setText("");
			etOrderNum.requestFocus();
		} else {
			playBeepSound(false);
			Toast.makeText(this, "没有与该编号对应的站点", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//摄像头
		if (requestCode == 10001 && resultCode == 10002) {
			String mCameraEncode = data.getStringExtra("CameraScanValue");
			GlobalFuc.dealWithCameraReturn(mHandler, mCameraEncode);
			RunningLog.getInstance().e("摄像头解码" );
		}
		//把站点编号和名称分别存入name和code
		if (requestCode == 0x01&&resultCode==RESULT_OK) {
			// Only the site name is kept in the field; the site code is written to the log.
			String site_code = data.getStringExtra("data_codeid");
			String site_name = data.getStringExtra("data_codename");
			etNextSite.setText(site_name);
			RunningLog.getInstance().e("选择站点名=" + site_name + "\t站点编号=" + site_code);
		}
	}

	/**
	 * 文件格式
	 */
	public static String buildJSON(SendPackageModule module)
			throws JSONException {
		// Builds a one-element JSON array with the keys id, billCode from text1, classs from the
		// transport type, preOrNext from the next site, scanDate and truckNumber.
		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		obj.put("id", module.getId());
		obj.put("billCode", module.getText1());
		obj.put("classs", module.getTansType());
		obj.put("preOrNext", module.getText2());
		obj.put("scanDate", module.getDate());
		obj.put("truckNumber", module.getTruckNumber());
		arr.put(obj);
		return arr.toString();
	}

	@Override
	public void onBackPressed() {
		// Back and every menu item go through the confirmation dialog; only onCommit finishes the
		// activity.
		OndestroyActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		OndestroyActivity();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so that no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the site, the truck text and the truckNumber field that new rows use; the list
		// reload still follows in onResume.
		etNextSite.setText(savedInstanceState.getString("etNextSite") + "");
		etCarNo.setText(savedInstanceState.getString("etCarNo") + "");
		truckNumber = savedInstanceState.getString("truckNumber");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("etNextSite", etNextSite.getText().toString()
				.trim());
		outState.putString("etCarNo", etCarNo.getText().toString().trim());
		outState.putString("truckNumber", truckNumber);
	}

	// 当activity第一次加载和当界面开始一被重新初始化的时候，在这里加载适合的数据。
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rebuilds the rows, the counter and the total weight from the database
		// each time the screen returns.
		initListData();
	}

	public void OndestroyActivity() {
		SimpleDialog betaDialog = new SimpleDialog(this, "点确定退出当前界面", this);
		betaDialog.show();
	}

	@Override
	public void onCommit() {
		finish();
	}

	@Override
	public void onCancle() {

	}

	private class initCarNoAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String json = null;
			try {
				json = AccessServer.qrytruckNumber();
				Log.i("站点初始化数据:", json);
				JSONObject jObject = new JSONObject(json);
				if (4 == jObject.optInt("stauts")) {
					JSONArray dataArray = jObject.optJSONArray("data");
					List<CarNoModel> list = new ArrayList<CarNoModel>();
					for (int i = 0; i < dataArray.length(); i++) {
						CarNoModel model = new CarNoModel();
						JSONObject elementObject = dataArray.optJSONObject(i);
						String truckNumber = elementObject.optString("truckNumber");
						String documentId = elementObject.optString("documentId");
						if (!TextUtils.isEmpty(truckNumber)){
							model.setTruckNumber(truckNumber);
						}
						if (!TextUtils.isEmpty(documentId)){
							model.setDocumentId(documentId);
						}
						list.add(model);
					}
					Collections.sort(list, new Comparator<CarNoModel>() {
						@Override
						public int compare(CarNoModel lhs, CarNoModel rhs) {
							//排序
							String lhsParts[] = lhs.getTruckNumber().split("-");
							String rhsParts[] = rhs.getTruckNumber().split("-");
							CarNoModel model1 = new CarNoModel();
							if (lhsParts.length == 2) {model1.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(lhsParts[1]));}
							else {model1.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(lhs.getTruckNumber()));}
							CarNoModel model2 = new CarNoModel();
							if (rhsParts.length == 2) {model2.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(rhsParts[1]));}
							else {model2.setTruckNumber(PinyinUtils.ToPinyinAndGetFirstChar(rhs.getTruckNumber()));}
							return model1.getTruckNumber().substring(0, 1).compareTo(model2.getTruckNumber().substring(0, 1));
						}
					});
					//选择弹框
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new SelectCarnoDialog(SendPackageActivity.this, list, new SelectCarnoDialog.GetNo() {
								@Override
								public void getNo(String truckNumber) {
									SendPackageActivity.this.truckNumber = truckNumber;
									etCarNo.setText(SendPackageActivity.this.truckNumber);
								}
							}).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Created in onCreate, so it runs on the UI thread; it is the only place where worker results
	 * change the views and the counter.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Camera codes are inserted directly without the server or local lookups, and need a
			// next site, a transport type and a truck number.
			if (msg.what == 4097) {
				String code = msg.obj.toString();
				if (isRegularRptCode(code)) {
					etOrderNum.setText(code);

					String nextSite = etNextSite.getText().toString().trim();
					String tranportType = etTranportType.getText().toString().trim();

					if (!nextSite.equals("") &&
							!tranportType.equals("") &&
							!TextUtils.isEmpty(truckNumber)) {
						SendPackageModule module = new SendPackageModule("1", tranportType,
								GlobalFuc.getDate(), 0, false, code, nextSite, false, truckNumber, 1, 1, 0, "0", 0, code);
						// A false insert is reported as an already stored bill and the field is
						// cleared.
						boolean insertRet = spDao.insertItem(module);
						if (insertRet) {
							RunningLog.getInstance().e("MyHandler()插入发件数据:\t运输类型=" + tranportType + "\t运单号=" + code + "\t下一站=" + nextSite);
							playBeepSound(true);
							// On success the row is appended and the counter raised in place,
							// without a reload.
							tvOperations.setText(++operations + "条");
							items.add(module);
							mAdapter.notifyDataSetChanged();
							etOrderNum.setText("");
						} else {
							playBeepSound(false);
							etOrderNum.setText("");
							Toast.makeText(SendPackageActivity.this, "该运单已存在", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SendPackageActivity.this, "条件不足，无法保存", Toast.LENGTH_LONG).show();
						playBeepSound(false);
					}
				} else {
					Toast.makeText(SendPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
					playBeepSound(false);
				}
				return;
			} else if (msg.what == 12289) { // 网络访问异常
				AlertDialog mAlertDialog = new AlertDialog.Builder(
						SendPackageActivity.this).setTitle("错误")
						.setMessage("网络访问异常").create();
				mAlertDialog.show();
			} else if (msg.what == 12290) { // 上传成功
				if (msg.arg1 == 1) { // 批量上传中的一条，计数在界面线程里减
					operations--;
				}
				tvOperations.setText(operations + "条");
				playBeepSound(true);
			} else if (msg.what == 12291) {
				// Shows the server's failure text taken from Macro.RetStr for one failed row of a
				// batch.
				String message = msg.obj.toString();
				Log.i("123",message);
				Toast.makeText(SendPackageActivity.this,message,Toast.LENGTH_SHORT).show();
			} else if (msg.what == 8738) {
				Bundle mBundle = (Bundle) msg.obj;
				String nextSite = mBundle.getString("str1");
				String orderNum = mBundle.getString("str2");
				String tranportType = mBundle.getString("str3");
				// Continues the save on the UI thread with the inputs that passed the site check.
				judgeGoodPay2(nextSite,orderNum,tranportType);
				return;
			} else if (msg.what == 8739) {
				playBeepSound(false);
				Toast.makeText(SendPackageActivity.this, "该网点不允许做到付。", Toast.LENGTH_SHORT).show();
				etOrderNum.setText("");
				return;
			}

			// Among the senders in this class, only the final batch message reaches this point
			// with arg1 0; messages 4097, 8738 and 8739 return earlier.
			if (msg.arg1 == 0) {
				pd.dismiss();
				items.clear();
				items.addAll(spDao.getItemsNeedUpload());
				mAdapter.notifyDataSetChanged();
				new AlertDialog.Builder(SendPackageActivity.this).setTitle("提示").setMessage(total - operations + "条操作上传成功!").create().show();
			}
		}
	}
}
