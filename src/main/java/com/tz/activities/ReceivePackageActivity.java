/*
 * Drives the arrival-scan screen. Codes arrive through scanComplete, the handler's 0x1001 message
 * or the save button. Six-character codes set the preceding site, and other codes that pass
 * isRegularRptCode go through save() to quryLocalData. quryLocalData first looks in the local
 * DAO_FA_COUNT_TABLE for a master bill whose sub-code list holds the code; if none is found it
 * inserts directly when logged in offline, or asks the server through query() and then query2(),
 * each ending in a local insert. Records still waiting to be sent fill the items list, and the
 * save button with an empty order field uploads them on a worker thread that reports back through
 * MyHandler, while items, the operations and total counters, truckNumber and
 * mDaojianAndFajianCount are shared across these paths.
 */
package com.tz.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tz.adapter.DialogShowListAdapter;
import com.tz.adapter.ReceivePackageAdapter;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendComePackageDAO;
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
import com.tz.module.ReceivePackageModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.uis.QueryBillIsExistsAsynTask;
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
 * Uses mHandler, receiver, mediaPlayer1, mediaPlayer2, daoSession, playBeepSound and
 * isRegularRptCode without declaring them, so they come from BaseRedScanActivity; the SimpleDialog
 * listener lets the back-confirmation dialog call onCommit or onCancle.
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ReceivePackageActivity extends BaseRedScanActivity implements
		View.OnClickListener, SimpleDialog.OnSimpleDialogClickedListener {
	// Written by checkAsyncTask just before the existence query starts and read by dataBind to log
	// the elapsed milliseconds; being static, it is shared by every instance of this screen.
	public static Long checkStartTime;

	// 上传进度条
	ProgressDialog pd = null;

	// item全选标志
	boolean asFlag = false;
	Button btnSiteName; // 选择站点
	TextView etPreSite; // 上一站
	EditText etOrderNum; // 到件扫描
	TextView tvOperations;
	AutoCompleteTextView etCarNo; // 车牌号
	Button btnCarno; // 车牌号
	TextView tvDelete;
	TextView tvAs;
	ListView lvItems;
	Button btnSave;
	private TextView tvWeightSum;

	// Backs mAdapter; initListData and the handler's upload-finished branch refill it from
	// rpDao.getItemsNeedUpload, while deletes and the popup actions change it in place.
	List<ReceivePackageModule> items;
	ReceivePackageAdapter mAdapter;

	// Number of records from rpDao.getItemsNeedUpload2, shown as "N条"; lowered by one for each
	// deleted unuploaded row and for each accepted record in a batch upload.
	int operations;
	// Snapshot of operations taken when a batch upload starts; the handler reports total minus
	// operations as the success count, so 5 pending with 2 accepted leaves operations at 3 and
	// reports 2.
	int total; // 批量上传总数

	// 数据库操作
	ReceivePackageDAO rpDao;
	private DialogShowListAdapter dialogShowListAdapter;

	SendComePackageDAO scpDao;
	private RequestQueue mRequestPass;
	// Chosen in a car-number picker; the save button refuses to save a scan while it is empty,
	// every new record copies it, and it is carried through the instance-state bundle.
	private String truckNumber;
	private QueryBillIsExistsAsynTask task = null;

	// Sum of the numeric weights of the listed records; initListData resets it to zero before
	// adding, so repeated calls do not accumulate.
	private double weight = 0.0d;
	// 是否处于离线状态
	private Boolean isOffLineLogin = false;

	// Rows of DAO_FA_COUNT_TABLE last fetched by quryLocalData or the item-click handler; each
	// caller reassigns it before reading, so no value carries between them.
	private List<DaojianAndFajianCount> mDaojianAndFajianCount;
	private AlertDialog showListDialog;
	private ListView listViewDialog;
	private SiteDao siteDaos;
	// Rows for the item-click dialog, rebuilt on every click: dataType 0 marks a code found in the
	// saved scan list and 1 a code not yet in it.
	ArrayList<DialogShowList> dialogShowLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_reach);
		// The handler must exist before anything can post to it, and the DAOs before initListData,
		// which reads rpDao.
		mHandler = new MyHandler();
		rpDao = new ReceivePackageDAO(getApplicationContext());
		scpDao = new SendComePackageDAO(getApplicationContext());

		pd = GlobalFuc.getDlg(ReceivePackageActivity.this, "数据正在上传，请稍后...");

		// initViews runs before initListData because the latter writes into lvItems, tvOperations
		// and tvWeightSum.
		initViews();
		initListData();
		mRequestPass = Volley.newRequestQueue(this);
		isOffLineLogin = (Boolean) SpUtils.get("offline_login", false);
	}

	/** 删除一条到件记录，连同计数表里记下的子单和这票的计数行 */
	private void deleteBill(ReceivePackageModule item) {
		// Finds the count row keyed by the record's subCode, which query() and insterDb set to the
		// master bill code, so the master's scanned sub-codes are removed along with it.
		List<DaojianAndFajianCount> list = scpDao
				.rawQuery(
						"select * from DAO_FA_COUNT_TABLE where scanType =0  and  billCode =? ",
						new String[] { item.getSubCode() });
		if (list.size() > 0) {
			// saveBillCodeSub starts with ';', so ";M;S1" splits into "", "M" and "S1", and each
			// part, the empty first one included, is passed to rpDao.deleteItem.
			String[] saveCodes = list.get(0)
					.getSaveBillCodeSub().split(";");
			for (String saveCode : saveCodes) {
				// 根据单号和子单号删除操作
				rpDao.deleteItem(saveCode);
			}
		}
		// 根据单号删除所有数据
		rpDao.deleteItem(item.getText1(), item.getDate());
		// 更新到件表里面的数据
		scpDao.deleteItem(item.getSubCode(), 0);
	}

	// Rebuilds the screen from the database: a new adapter over getItemsNeedUpload, the pending
	// count from getItemsNeedUpload2 and the weight total; every insert and delete path calls it
	// afterwards.
	private void initListData() {
		items = new ArrayList<ReceivePackageModule>();
		items.addAll(rpDao.getItemsNeedUpload());
		mAdapter = new ReceivePackageAdapter(this, items);
		lvItems.setAdapter(mAdapter);
		operations = (new ArrayList<ReceivePackageModule>(rpDao
				.getItemsNeedUpload2())).size();
		tvOperations.setText(operations + "条");
		weight = 0.0d;
		for (ReceivePackageModule m : items) {
			// Empty and null weights are skipped and others are parsed with Double.valueOf, so
			// "1.5", "" and "2" give 3.5, while a non-numeric weight throws NumberFormatException.
			if (!"".equals(m.getWeight()) && m.getWeight() != null) {
				this.weight = (this.weight + Double.valueOf(m.getWeight()));
			}
		}
		tvWeightSum.setText("总重量：" + this.weight);
	}

	// Binds the views, wires the list's long-press and click handlers and the button listeners,
	// and builds the reusable "到件" dialog whose list the click handler fills.
	private void initViews() {
		siteDaos = new SiteDao(this);
		etPreSite = (TextView) findViewById(R.id.activity_package_reach_pre_site);
		btnSiteName = (Button) findViewById(R.id.activity_package_reach_site_name);
		etOrderNum = (EditText) findViewById(R.id.activity_package_reach_order_num);
		etOrderNum.requestFocus();
		tvOperations = (TextView) findViewById(R.id.activity_package_reach_operations);
		etCarNo = (AutoCompleteTextView) findViewById(R.id.activity_send_package_car_no);
		btnCarno = (Button) findViewById(R.id.activity_send_package_car_no_btn);
		tvDelete = (TextView) findViewById(R.id.activity_package_reach_delete_item);
		tvAs = (TextView) findViewById(R.id.activity_package_reach_as_item);
		lvItems = (ListView) findViewById(R.id.activity_package_reach_order_list_items);
		btnSave = (Button) findViewById(R.id.activity_package_reach_order_save);
		tvWeightSum = (TextView) findViewById(R.id.tv_weight_sum);
		// On the first call from onCreate mAdapter is still null; initListData attaches the real
		// adapter right after.
		lvItems.setAdapter(mAdapter);
		lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only toggles the row's checkbox; removal happens later through
				// tvDelete.
				items.get(position).setChecked(!items.get(position).isChecked());
				if (items.get(position).isChecked() == false && asFlag == true) {
					asFlag = false;
				}
				mAdapter.notifyDataSetChanged(); // 更新listview
				return true;
			}
		});
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is shown first and its adapter filled afterwards; its list updates
				// once setAdapter runs.
				ReceivePackageModule item = items.get(position);
				showListDialog.show();
				mDaojianAndFajianCount = null;
				// Tries the record's own code first and falls back to its subCode, which holds the
				// master bill code for records added through query() or insterDb.
				mDaojianAndFajianCount = scpDao
						.rawQuery(
								"select * from DAO_FA_COUNT_TABLE where scanType =0  and billCode =?",
								new String[] { item.getText1() });
				if (mDaojianAndFajianCount.size() == 0) {
					mDaojianAndFajianCount = scpDao
							.rawQuery(
									"select * from DAO_FA_COUNT_TABLE where scanType =0  and billCode =?",
									new String[] { item.getSubCode() });
				}
				dialogShowLists = new ArrayList<DialogShowList>();
				if (mDaojianAndFajianCount.size() > 0) {
					String[] split = new String[0];
					mDaojianAndFajianCount.get(0).getSaveBillCodeSub();
					Boolean danhaoFlag = false;
					// The loop starts at index 1 because saveBillCodeSub begins with ';', leaving
					// an empty first part; danhaoFlag notes whether the master code itself is
					// among the scanned parts.
					if (mDaojianAndFajianCount.get(0).getPieceNum() > 0
							&& mDaojianAndFajianCount.get(0).getSaveBillCodeSub() != "") {
						split = mDaojianAndFajianCount.get(0)
								.getSaveBillCodeSub().split(";");
						for (int i = 1; i < split.length; i++) {
							if(mDaojianAndFajianCount.get(0).getBillCode()
									.equals(split[i])){
								danhaoFlag =true;
							}
							DialogShowList dialogShowList = new DialogShowList();
							dialogShowList.setBillCode(split[i].toString());
							dialogShowList.setDataType(0);
							dialogShowLists.add(dialogShowList);
						}
					}
					// If the master code is not among the scanned parts it is listed once as
					// pending, followed by each billCodeSub entry absent from them; with scanned
					// parts "", "S1" and billCodeSub parts "S1", "S2", only "S2" is added.
					if (mDaojianAndFajianCount.get(0).getPieceNum() > 0
							&& mDaojianAndFajianCount.get(0).getBillCodeSub() != "") {
						String[] split1 = mDaojianAndFajianCount.get(0)
								.getBillCodeSub().split(";");
						if (!danhaoFlag) {
							DialogShowList dialogShowList1 = new DialogShowList();
							dialogShowList1.setBillCode(mDaojianAndFajianCount
									.get(0).getBillCode());
							dialogShowList1.setDataType(1);
							dialogShowLists.add(dialogShowList1);
						}
						List<String> compare = compare(split, split1);
						for (String string : compare) {
							DialogShowList dialogShowList1 = new DialogShowList();
							dialogShowList1.setBillCode(string);
							dialogShowList1.setDataType(1);
							dialogShowLists.add(dialogShowList1);
						}
					}
				}
				dialogShowListAdapter = new DialogShowListAdapter(
						getApplicationContext(), dialogShowLists);
				listViewDialog.setAdapter(dialogShowListAdapter);
				dialogShowListAdapter.notifyDataSetChanged();
			}
		});

		// 保存
		btnSave.setOnClickListener(this);
		btnSiteName.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvAs.setOnClickListener(this);
		btnCarno.setOnClickListener(this);

		// 把刚才的XML布置文件实例化一下
		View dialogView = View.inflate(this, R.layout.dialog_show_list,
				null);
		// 把XML布置文件加载到最终AlertDILog里面去
		showListDialog = new AlertDialog.Builder(this).create();
		showListDialog.setView(dialogView);
		TextView tvTitle = (TextView) dialogView
				.findViewById(R.id.tv_title);
		tvTitle.setText("到件");

		listViewDialog = (ListView) dialogView
				.findViewById(R.id.dialig_list_view);

	}

	// Returns the elements of t1 that do not occur in t2, in t1's order and keeping duplicates,
	// compared with equals; t2 {"", "A"} and t1 {"A", "B", "B"} give ["B", "B"]. Each lookup scans
	// t2, so the cost grows with the product of both lengths.
	public static <T> List<T> compare(T[] t2, T[] t1) {
		List<T> al = Arrays.asList(t2);
		List<T> difference = new ArrayList<T>();

		for (T t : t1) {
			if (!al.contains(t)) {
				difference.add(t);
			}
		}
		return difference;
	}

	// Dismisses the progress dialog and releases the broadcast receiver and both media players
	// before the superclass teardown.
	@Override
	protected void onDestroy() {
		pd.dismiss();
		unregisterReceiver(receiver);
		mediaPlayer1.release();
		mediaPlayer2.release();
		super.onDestroy();
	}

	// Entry point for hardware scan results: six characters mean a site code, codes accepted by
	// isRegularRptCode are written into etOrderNum before save() reads them back, and anything
	// else is rejected with a failure beep.
	@Override
	public void scanComplete(String scanResult) {
		Toast.makeText(this, scanResult, Toast.LENGTH_SHORT).show();
		if (scanResult.length() == 6) { // 六位是站点编码
			getASite(scanResult);
		} else if (isRegularRptCode(scanResult)) {
			etOrderNum.setText(scanResult);
			String site = etPreSite.getText().toString();
			String[] siteNames = site.split("/");
			RunningLog.getInstance().e(
					"scanComplete()保存到件:\tsite=" + site);
			// Every branch below ends in save(); the split only chooses which part of the site
			// text is logged. Only a site text that splits into no parts, such as "/", skips
			// saving.
			if (siteNames.length > 1) {
				RunningLog.getInstance().e(
						"siteNames[1]=" + siteNames[1] + "code=" + scanResult);

				if (siteNames[1].endsWith("中心") || scanResult.startsWith("H")) {
					if (scanResult.startsWith("H")) {
						save();
					} else {
						save();
					}
				} else {
					save();
				}
			} else if (siteNames.length == 1) {
				RunningLog.getInstance().e(
						"siteNames[0]=" + siteNames[0] + "\tcode=" + scanResult);
				if (siteNames[0].endsWith("中心") || scanResult.startsWith("H")) {
					if (scanResult.startsWith("H")) {
						save();
					} else {
						save();
					}
				} else {
					save();
				}
			}
		} else { // 条形码格式不正确
			Toast.makeText(this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
			playBeepSound(false);
		}
	}

	/**
	 * 检测单号是否存在
	 * 
	 * @param scanResult
	 */
	private void checkAsyncTask(final String scanResult) {
		// Stamped before the task runs so dataBind can log how long the existence check took.
		checkStartTime = System.currentTimeMillis();
		Log.i("起始时间:", "" + checkStartTime);
		// A new task object per call, since an AsyncTask instance can be executed only once.
		task = new QueryBillIsExistsAsynTask(ReceivePackageActivity.this);
		task.execute(scanResult);
	}

	/**
	 * 检测站点名称是不是中文,显示上一站控件的站点和扫描的站点是否一致
	 */
	private String checkSite(String site) {
		String[] siteNames = site.split("\\/");
		if (siteNames.length > 1) {
			if (CommonUtils.isNumbersOrLetters(siteNames[1])) {
				toast("站点非汉字组合,会导致上传出错");
				return "";
			}
			if (!siteNames[1].equals(etPreSite.getText().toString().trim())) {
				for (int i = 0; i < siteNames.length; i++) {
					toast("如果扫的站点与保存的站点不一致,请马上联系开发\n site="
							+ siteNames[i] + "etPreSite="
							+ etPreSite.getText().toString().trim());
				}
				playBeepSound(false);
			}
			return siteNames[1];
		} else if (siteNames.length == 1) {
			if (CommonUtils.isNumbersOrLetters(siteNames[0])) {
				toast("站点非汉字组合,会导致上传出错");
				return "";
			}
			if (!siteNames[0].equals(etPreSite.getText().toString().trim())) {
				toast("如果扫的站点与保存的站点不一致,请马上联系开发\n site="
						+ siteNames[0] + "etPreSite="
						+ etPreSite.getText().toString().trim());
				playBeepSound(false);
			}
			return siteNames[0];
		} else {
			return "";
		}
	}

	/**
	 * 无论是从广播还是点击保存按钮，都最终执行此方法
	 */
	private void save() {
		// 单号
		String code = etOrderNum.getText().toString().trim();
		// 上一站
		String site = etPreSite.getText().toString().trim();
		// An empty preceding site stops the scan with a toast and a failure beep before any
		// database work.
		if (!site.equals("")) {
			if (etPreSite.getText().toString().trim().contains(site)) {
				quryLocalData(code, site);
			} else {
				Toast.makeText(
						ReceivePackageActivity.this,
						"插入的站点信息未包含于控件中，请重选站点！" + "\n" + "控件里站点："
								+ etPreSite.getText().toString().trim() + "\n"
								+ "列表里站点：" + site, Toast.LENGTH_SHORT).show();
				playBeepSound(false);
			}
		} else {
			Toast.makeText(this, "上一站不能空", 1234).show();
			playBeepSound(false);
		}
	}

	// Decides how a scanned code is stored: as one more scan of a known master bill, as a new
	// standalone record offline, or after a server lookup online.
	private void quryLocalData(String billCode, String site) {
		// Wrapping both the pattern and the stored list in ';' makes LIKE match whole entries
		// only: stored "A;BC" is tested as ";A;BC;", so "BC" matches "%;BC;%" while "B" does not.
		String billCodeSub = "%;" + billCode + ";%";
		mDaojianAndFajianCount = null;
		mDaojianAndFajianCount = scpDao
				.rawQuery(
						"select * from DAO_FA_COUNT_TABLE where scanType =0  and (billCode =? or ';' || billCodeSub || ';' like ? )",
						new String[] { billCode, billCodeSub });

		List<ReceivePackageModule> list;
		// A match means the code is the master code or one of its sub-codes, so the master's local
		// records are loaded by the master code.
		if (mDaojianAndFajianCount.size() > 0) {
			list = new ArrayList<ReceivePackageModule>(
					rpDao.getItemsBillCodeSubCode(mDaojianAndFajianCount.get(0)
							.getBillCode()));
			// Without a local record for the master there is nothing to update, so the scan is
			// dropped silently, with no toast or beep.
			if (list.size() <= 0) {
				return;
			}
			list.get(0).getText1();
			// 查询到件表的是否有此条运单
			List<DaojianAndFajianCount> mList = scpDao
					.rawQuery(
							"select * from DAO_FA_COUNT_TABLE where scanType =0  and  saveBillCodeSub || ';' like ? ",
							new String[] { billCodeSub });
			// 如果到件表有此条数据则验证是否不是重复扫描
			if (mList.size() > 0) {
				// The query above appends ';' to saveBillCodeSub, which already starts with one,
				// so ";M;S1" is tested as ";M;S1;" and "S1" is found as a whole entry. Only the
				// first matching row is examined, and a hit counts as a repeat only when
				// rpDao.getItemsBillCodeIsUpload also returns rows for the code; otherwise the
				// scan is recorded again.
				String[] split = mList.get(0)
						.getSaveBillCodeSub().split(";");
				for (int i = 0; i < split.length; i++) {
					if (billCode.equals(split[i])) {
						Boolean isReport = new ArrayList<ReceivePackageModule>(
								rpDao.getItemsBillCodeIsUpload(billCode)).size() > 0;
						if (isReport) {
							toast("此单号/子单号：" + billCode + "重复扫描");
							return;
						}
					}
				}
			}

			// 本地数据赋值
			ReceivePackageModule item = new ReceivePackageModule();
			// A sub-code scan is stored with isSubCode 1, an empty subCode and zero piece, scan
			// and difference counts, while the master record carries the totals.
			item.setId("1");
			item.setDate(GlobalFuc.getDate());
			item.setIsUpload(0);
			item.setChecked(false);
			item.setSaved(false);
			item.setTruckNumber(truckNumber);
			item.setPieceNum(0);
			item.setScanNum(0);
			item.setDifference(0);
			item.setWeight("");
			item.setIsSubCode(1);
			item.setSubCode("");
			item.setText2(site);
			item.setText1(billCode);

			// 保存到履历
			rpDao.insetItem(item);
			// 本地更新到件数和扫描数总单数量
			rpDao.updateItemDIfference(
					list.get(0).getText1(),
					list.get(0).getDate(),
					list.get(0).getDifference() - 1,
					list.get(0).getScanNum() + 1);
			// 更新到件表
			scpDao.updateItemSaveBillCodeSub(mDaojianAndFajianCount.get(0)
					.getBillCode(), mDaojianAndFajianCount.get(0)
					.getSaveBillCodeSub() + ";" + billCode);
			// By here the master record's difference has dropped and its scanNum risen by one,
			// e.g. 3 and 1 become 2 and 2, and the count row's saved list has grown from ";M" to
			// ";M;S1"; the input is then cleared and the list rebuilt.
			playBeepSound(true);
			etOrderNum.setText("");
			// 重绘数据
			initListData();
		} else {
			// No master found: offline mode can only store the code as its own record, while
			// online mode hands it to query(), which may still find a master on the server.
			if (isOffLineLogin) {
				if (isRegularRptCode(billCode)) {
					insterDb(billCode, site);
				} else {
					toast("请输入8位或10位,未查询到单号或子单号，请先录单");
					playBeepSound(false);
				}
			} else {
				query(site, billCode);
			}
		}
	}

	// Asks the server for the master bill that owns the code as a sub-code; the union with the
	// code itself also matches a code that is already a master. An empty answer falls through to
	// query2(); otherwise the first returned row supplies the piece count, sub-code list and
	// weight for a new local record and count row.
	public void query(String site, String billCode) {
		final String billCodes = billCode;
		final String sites = site;
		CommonAbsHttpAsyncTask mAsyncTask = new QueryTabBillSubAsyncTask<>(
				new AbsHttpCallback<List<BillCodeSubEntity>>(this) {

					@Override
					public void onSuccess(
							JGFilter<List<BillCodeSubEntity>> response) {
						if (response.getDATABASE().size() < 1) {
							query2(sites, billCodes);
						} else {
							List<BillCodeSubEntity> database = response
									.getDATABASE();
							DaojianAndFajianCount daojianAndFejianCount1 = new DaojianAndFajianCount();
							daojianAndFejianCount1.set_id(1);
							daojianAndFejianCount1.setScanType(0);
							daojianAndFejianCount1.setBillCode(database.get(0)
									.getBILL_CODE());
							daojianAndFejianCount1.setPieceNum(database.get(0)
									.getPIECE_NUMBER());
							daojianAndFejianCount1.setBillCodeSub(database
									.get(0).getBILL_CODE_SUB());
							daojianAndFejianCount1.setSettlementWeight(database
									.get(0).getSETTLEMENT_WEIGHT());
							// The saved list starts with the scanned code, in the same ";code"
							// form that quryLocalData later appends to.
							daojianAndFejianCount1.setSaveBillCodeSub(";"
									+ billCodes);
							int difference;
							if (database.get(0).getBILL_CODE_SUB() != "") {
								String[] split = database.get(0)
										.getBILL_CODE_SUB().split(";");
								// Counts the entries in BILL_CODE_SUB and subtracts one: "M;S1;S2"
								// has three parts, so difference is 2.
								difference = split.length - 1;
							} else {
								difference = 0;
							}
							ReceivePackageModule item = new ReceivePackageModule();
							item.setId("1");
							item.setDate(GlobalFuc.getDate());
							item.setIsUpload(0);
							item.setChecked(false);
							item.setSaved(false);
							item.setTruckNumber(truckNumber);
							item.setPieceNum(database.get(0).getPIECE_NUMBER());
							item.setScanNum(1);
							item.setDifference(difference);
							item.setWeight(database.get(0)
									.getSETTLEMENT_WEIGHT());
							item.setText1(billCodes);
							item.setText2(sites);
							// Both branches set isSubCode 0 and store the master bill code in
							// subCode, since billCodes equals BILL_CODE in the second branch.
							if (!billCodes.equals(database.get(0)
									.getBILL_CODE())) {
								item.setIsSubCode(0);
								item.setSubCode(database.get(0).getBILL_CODE());
							} else {
								item.setIsSubCode(0);
								item.setSubCode(billCodes);
							}
							// The count row is written only when the record insert reports
							// success, so a failed insert leaves no count row either.
							boolean isSucceed = rpDao.insetItem(item);
							if (isSucceed) {
								scpDao.insertItem(daojianAndFejianCount1);
							}
							etOrderNum.setText("");
							playBeepSound(true);
							initListData();
							mAdapter.notifyDataSetChanged();
						}
					}

					// Left empty, so no record, toast or beep follows from this callback.
					@Override
					public void onSuccessDataNull(String des) {

					}

					@Override
					public void onEndDoNext() {

					}
				});
		// 单引号转义，防止单号拼入SQL时被注入
		String safeBillCode = billCode.replace("'", "''");
		List<Map<String, String>> mDATABASEQRYList = new ArrayList<Map<String, String>>();
		Map<String, String> sql = new HashMap<String, String>();
		StringBuilder mSBuilder = new StringBuilder();
		mSBuilder.append(" select");
		mSBuilder.append(" bill_code,");
		mSBuilder.append(" class,");
		mSBuilder.append(" piece_number,");
		mSBuilder.append(" SETTLEMENT_WEIGHT,");
		mSBuilder.append("a.bill_code_sub  from tab_bill a");
		mSBuilder.append("   where a.bill_code in (select");
		mSBuilder.append(" s.bill_code from tab_bill_sub s");
		mSBuilder.append(" where");
		mSBuilder.append(" s.bill_code_sub = ");
		mSBuilder.append("'%s'");
		mSBuilder.append("  ");
		mSBuilder.append(" union select");
		mSBuilder.append(" ");
		mSBuilder.append("'%s' from dual");
		mSBuilder.append(" )");
		mSBuilder.append("");

		// Both placeholders get the escaped code; with S1 the text reads "... where
		// s.bill_code_sub = 'S1' union select 'S1' from dual )".
		sql.put("SQL", String.format(mSBuilder.toString(), safeBillCode, safeBillCode));
		mDATABASEQRYList.add(sql);
		// The request body is {"DATABASE_QRY":[{"SQL":...}]} serialized by Gson and sent under the
		// name "qryDATABASE_INTERFACE"; the map passed to execute is empty.
		Map<String, List<Map<String, String>>> DATABASE_QRY1 = new HashMap<String, List<Map<String, String>>>();
		DATABASE_QRY1.put("DATABASE_QRY", mDATABASEQRYList);
		mAsyncTask.setParms(GsonTools.getGson().toJson(DATABASE_QRY1),
				"qryDATABASE_INTERFACE");
		mAsyncTask.execute(new Map[] { new HashMap<String, Object>() });
	}

	// Second server lookup, by R_BILLCODE in tab_bill. When rows come back the code goes to
	// insterDb even if isRegularRptCode would reject it; when none do, only a code that passes
	// isRegularRptCode is stored.
	public void query2(String site, String billCode) {
		final String billCodes = billCode;
		final String sites = site;
		CommonAbsHttpAsyncTask mAsyncTask = new QueryTabBillSubAsyncTask<>(
				new AbsHttpCallback<List<BillCodeSubEntity>>(this) {

					@Override
					public void onSuccess(
							JGFilter<List<BillCodeSubEntity>> response) {
						if (response.getDATABASE().size() > 0) {
							insterDb(billCodes, sites);
						} else {
							if (isRegularRptCode(billCodes)) {
								insterDb(billCodes, sites);
							} else {
								toast("请输入8位或10位,未查询到单号或子单号，请先录单");
								playBeepSound(false);
								return;
							}
						}
					}

					@Override
					public void onSuccessDataNull(String des) {

					}

					@Override
					public void onEndDoNext() {

					}

				});
		// 单引号转义，防止单号拼入SQL时被注入
		String safeBillCode = billCode.replace("'", "''");
		List<Map<String, String>> mDATABASEQRYList = new ArrayList<Map<String, String>>();
		Map<String, String> sql = new HashMap<String, String>();
		StringBuilder mSBuilder = new StringBuilder();
		mSBuilder.append("select * from tab_bill where R_BILLCODE='%s'");
		sql.put("SQL", String.format(mSBuilder.toString(), safeBillCode));
		mDATABASEQRYList.add(sql);
		Map<String, List<Map<String, String>>> DATABASE_QRY1 = new HashMap<String, List<Map<String, String>>>();
		DATABASE_QRY1.put("DATABASE_QRY", mDATABASEQRYList);
		mAsyncTask.setParms(GsonTools.getGson().toJson(DATABASE_QRY1),
				"qryDATABASE_INTERFACE");
		mAsyncTask.execute(new Map[] { new HashMap<String, Object>() });

	}

	/**
	 * 保存到本地
	 * 
	 * @param billCode
	 * @param site
	 */
	private void insterDb(String billCode, String site) {
		DaojianAndFajianCount daojianAndFejianCount = new DaojianAndFajianCount();
		daojianAndFejianCount.set_id(1);
		daojianAndFejianCount.setScanType(0);
		daojianAndFejianCount.setBillCode(billCode);
		daojianAndFejianCount.setPieceNum(1);
		daojianAndFejianCount.setBillCodeSub("");
		daojianAndFejianCount.setSettlementWeight("0");
		daojianAndFejianCount.setSaveBillCodeSub(";" + billCode);
		ReceivePackageModule item = new ReceivePackageModule();
		item.setId("1");
		item.setDate(GlobalFuc.getDate());
		item.setIsUpload(0);
		item.setChecked(false);
		item.setSaved(false);
		item.setTruckNumber(truckNumber);
		item.setPieceNum(1);
		item.setScanNum(1);
		item.setDifference(0);
		item.setWeight("0");
		item.setText1(billCode);
		item.setText2(site);
		item.setIsSubCode(0);
		item.setSubCode(billCode);

		// As in query(), the count row follows only a successful record insert.
		boolean isSucceed = rpDao.insetItem(item);
		if (isSucceed) {
			scpDao.insertItem(daojianAndFejianCount);
		}
		etOrderNum.setText("");
		playBeepSound(true);
		initListData();
		mAdapter.notifyDataSetChanged();
	}

	// Replaces items only when the DAO returns a non-empty list and reports whether it did; on
	// null or empty it leaves the current rows alone and returns false.
	private boolean initUpLoadData() {
		List<ReceivePackageModule> newData = rpDao.getItemsNeedUpload();
		if (newData != null && newData.size() > 0) {
			items.clear();
			items.addAll(newData);
			return true;
		}
		return false;
	}

	/**
	 * 通过扫描得到的短码获取站点名称
	 * 
	 * @param site
	 */
	private void getASite(String site) {
		String siteName = siteDaos.getSiteName(site);
		if (!siteName.equals("")) {
			playBeepSound(true);
			etPreSite.setText(siteName);
			etOrderNum.setText("");
			etOrderNum.requestFocus();
		} else {
			playBeepSound(false);
			Toast.makeText(this, "没有与该编号对应的站点", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Request code 1 is matched in onActivityResult to read the chosen station.
		if (v == btnSiteName) { // 选择站点
			Intent intent = new Intent(this, CommonSelectActivity.class);
			intent.putExtra("extra_type", "station");
			startActivityForResult(intent, 1);
		} else if (v == btnCarno) { // 选择车牌号
			// Reads every stored car number through daoSession and shows them in the sorted
			// picker.
			List<CarNoModel> mCarNoAll = daoSession.getCarNoModelDao()
					.queryBuilder().list();
			showDialogCarNo(mCarNoAll);
		} else if (v == tvDelete) {// 删除
			// With everything selected the whole list is deleted after confirmation; otherwise
			// only checked rows go, without a prompt.
			if (asFlag) {
				new AlertDialog.Builder(this)
						.setTitle("警告")
						.setMessage("是否删除全部业务条目？")
						.setNegativeButton("取消", null)
						.setIcon(R.drawable.hint)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										for (int i = 0; i < items.size(); i++) { // 删除本地数据库
											deleteBill(items.get(i));
										}
										items.clear(); // 处理itemmodule列表
										// The assignment inside the expression resets operations
										// to 0 and shows "0条" in one step.
										tvOperations.setText((operations = 0)
												+ "条"); // 更新总数
										asFlag = false;
										mAdapter.notifyDataSetChanged(); // 更新listview
									}
								}).create().show();
			} else { // 删除checked=true的
				// Database deletes and count changes happen in this indexed pass; list removal is
				// left to the iterator below, since removing inside an index loop would skip the
				// element after each removed one.
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).isChecked()) {
						deleteBill(items.get(i));
						if (items.get(i).getIsUpload() == 0) { // 未上传
							tvOperations.setText((--operations) + "条"); // 更新总数
						}

					}
				}
				Iterator<ReceivePackageModule> iter = items.iterator();
				while (iter.hasNext()) {
					if (iter.next().isChecked()) {
						iter.remove(); // 删除处理items列表
						mAdapter.notifyDataSetChanged(); // 更新listview
					}
				}
				// initListData then rereads the pending count and rows from the database,
				// replacing the values adjusted above.
				initListData();
			}

		} else if (v == btnSave) { // 保存
			String site = etPreSite.getText().toString().trim(); // 上一站
			String code = etOrderNum.getText().toString().trim(); // 单号

			// A scan is saved only when a site, a code and a truck number are all present.
			if (!site.equals("") && !code.equals("")
					&& !TextUtils.isEmpty(truckNumber)) {
				// The field is cleared on rejection so the next scan starts empty.
				if (!isRegularRptCode(code)) {
					Toast.makeText(this, "请输入8位或10位", Toast.LENGTH_SHORT).show();
					etOrderNum.setText("");
					return;
				}
				// Writes the trimmed code back before save() reads the field again.
				etOrderNum.setText(code);
				String site1 = etPreSite.getText().toString();
				String[] siteNames = site1.split("/");
				RunningLog.getInstance().e(
						"v == btnSave保存到件:\tsite=" + site1);
				// As in scanComplete, every branch calls save(); the split only picks which part
				// is logged.
				if (siteNames.length > 1) {
					RunningLog.getInstance().e(
							"\tsiteNames[1]=" + siteNames[1] + "\torder="
									+ code);
					if (siteNames[1].endsWith("中心") || code.startsWith("H")) {
						if (code.startsWith("H")) {
							save();
						} else {
							save();
						}
					} else {
						save();
					}
				} else if (siteNames.length == 1) {
					RunningLog.getInstance().e(
							"\tsiteNames[0]=" + siteNames[0] + "\torder="
									+ code);
					if (siteNames[0].endsWith("中心") || code.startsWith("H")) {
						if (code.startsWith("H")) {
							save();
						} else {
							save();
						}
					} else {
						save();
					}
				}

			} else if (code.equals("")) { // 传送到后台
				total = operations;
				pd.show();
				// Uploads on a worker thread; each per-record message carries arg1 1 so the
				// handler counts it without finishing, and one closing message with arg1 0
				// dismisses the progress dialog and shows the summary.
				new Thread() {

					public void run() {
						ReceivePackageModule mRe;

						List<ReceivePackageModule> mUpLoadData = new ArrayList<ReceivePackageModule>(
								rpDao.getItemsNeedUpload2());
						for (int i = 0; i < mUpLoadData.size(); i++) { // 获取未上传数据集
							mRe = mUpLoadData.get(i);
							// Records already marked uploaded are skipped.
							if (mRe.getIsUpload() == 1) {
								continue;
							}
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = 1;

								// 发送数据
								String data = buildJSON(mRe);
								String str_result = AccessServer
										.uploadRchPck(data);
								Log.i("123", "asdfa" + str_result);
								if (str_result.equals("")) {
									msg.what = 12289; // 服务器无响应
								} else if (ParseStatus.parseRecUpload(str_result)) {
									// On acceptance the record is marked uploaded in memory and in
									// rpDao, and its count row is deleted when it has a subCode.
									mRe.setIsUpload(1);
									mRe.setSaved(true);
									rpDao.updateItem(mRe.getText1(),
											mRe.getDate());
									// 更新到件表里面的数据
									if (!"".equals(mRe.getSubCode())) {
										scpDao.deleteItem(mRe.getSubCode(), 0);
									}
									RunningLog
											.getInstance()
											.e("上传完毕更新到件数据:\t运单号="
													+ mRe.getText1()
													+ "\t更新时间="
													+ mRe.getDate());
									msg.what = 12290; // 服务器返回正确信息

								} else {
									// On rejection the server text is taken from Macro.RetStr and
									// cleared so the next record starts from an empty value.
									msg.what = 12291;
									msg.obj = Macro.RetStr;
									Macro.RetStr = "";
								}
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// A failed record reports 12289 with arg1 1, and the loop goes on
								// to the next one.
								mHandler.sendMessage(mHandler.obtainMessage(12289, 1, 0));
							}
						}
						Message msg = mHandler.obtainMessage();
						msg.what = 12290;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}
				}.start();
			} else {
				// Reached when an order code is present but the site or truck number is empty.
				Toast.makeText(this, "上一站为空，无法保存", Toast.LENGTH_LONG).show();
			}
		} else if (v == tvAs) { // 全选
			// Nothing to toggle on an empty list, so asFlag is left as it is.
			if (items.size() == 0) {
				return;
			}
			if (asFlag == false) {
				for (int i = 0; i < items.size(); i++) { // 全选
					items.get(i).setChecked(true);
				}
			} else {
				for (int i = 0; i < items.size(); i++) { // 反选
					items.get(i).setChecked(false);
				}
			}
			asFlag = !asFlag;
			mAdapter.notifyDataSetChanged(); // 更新listview
		}
	}

	// Sorts by the first character of PinyinUtils.ToPinyinAndGetFirstChar, applied to the part
	// after '-' when the number splits into exactly two parts and to the whole number otherwise.
	// Only that one character is compared, so numbers with the same first letter keep their stored
	// order, since Collections.sort is stable.
	private void showDialogCarNo(List<CarNoModel> mCarNoAll) {
		// 按车牌号（有"-"时取其后部分）拼音首字母排序
		Collections.sort(mCarNoAll, new Comparator<CarNoModel>() {
			@Override
			public int compare(CarNoModel lhs, CarNoModel rhs) {
				String[] lhsParts = lhs.getTruckNumber().split("-");
				String[] rhsParts = rhs.getTruckNumber().split("-");
				CarNoModel lhsPinyin = new CarNoModel();
				if (lhsParts.length == 2) {
					lhsPinyin.setTruckNumber(PinyinUtils
							.ToPinyinAndGetFirstChar(lhsParts[1]));
				} else {
					lhsPinyin.setTruckNumber(PinyinUtils
							.ToPinyinAndGetFirstChar(lhs.getTruckNumber()));
				}
				CarNoModel rhsPinyin = new CarNoModel();
				if (rhsParts.length == 2) {
					rhsPinyin.setTruckNumber(PinyinUtils
							.ToPinyinAndGetFirstChar(rhsParts[1]));
				} else {
					rhsPinyin.setTruckNumber(PinyinUtils
							.ToPinyinAndGetFirstChar(rhs.getTruckNumber()));
				}
				return lhsPinyin.getTruckNumber().substring(0, 1)
						.compareTo(rhsPinyin.getTruckNumber().substring(0, 1));
			}
		});
		// The chosen number becomes truckNumber and is shown in etCarNo.
		new SelectCarnoDialog(ReceivePackageActivity.this, mCarNoAll,
				new SelectCarnoDialog.GetNo() {
					@Override
					public void getNo(String no) {
						truckNumber = no;
						etCarNo.setText(truckNumber);
					}
				}).show();
	}

	// 处理从其他界面返回的状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the camera decoder's value to GlobalFuc.dealWithCameraReturn together with
		// mHandler.
		if (requestCode == 10001
				&& resultCode == 10002) { // 摄像头返回
			String value = data.getStringExtra("CameraScanValue");
			GlobalFuc.dealWithCameraReturn(mHandler, value);
			RunningLog.getInstance().e("摄像头解码");
		}

		if (requestCode == 1 && resultCode == RESULT_OK) { // 选择站点完成
			String codeId = data.getStringExtra("data_codeid");
			String codeName = data.getStringExtra("data_codename");
			// Only the name is shown; codeId is logged but not kept.
			etPreSite.setText(codeName); // 设置站点名称
			RunningLog.getInstance().e(
					"选择站点名=" + codeName + "\t站点编号=" + codeId);
		}

	}

	// 判断是否重复单号
	private boolean doubleOrder(String code) {
		// Checks only the rows currently listed, comparing text1 with the code.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getText1().equals(code)) { // 已经包含
				return true;
			}
		}
		return false;
	}

	// 处理arg2=>position=>item
	private void showAlertDialog(final int index) {
		// Popup with modify, save, delete and upload actions for the row at index, which is fixed
		// when the popup opens.
		LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_long_click_view, null);
		final Dialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().setContentView(row);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = 300;
		dlg.getWindow().setAttributes(lp);
		Button modify = (Button) row.findViewById(R.id.modify);
		Button save = (Button) row.findViewById(R.id.save);
		Button delete = (Button) row.findViewById(R.id.delete);
		Button upload = (Button) row.findViewById(R.id.upload);

		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An uploaded row cannot be modified; otherwise its two text fields are loaded
				// back into the inputs and it leaves the list, though not the database.
				ReceivePackageModule temp = items.get(index);
				if (temp.getIsUpload() == 1) {
					dlg.dismiss();
					return;
				}
				etPreSite.setText(temp.getText1());
				etOrderNum.setText(temp.getText2());
				mAdapter.notifyDataSetChanged();
				items.remove(index);
				dlg.dismiss();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inserts the row through rpDao again and marks it saved.
				rpDao.insetItem(items.get(index));
				items.get(index).setSaved(true);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the row from the database by code and date, then from the list.
				rpDao.deleteItem(items.get(index).getText1(), items.get(index)
						.getDate());
				items.remove(index);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});

		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An uploaded row is ignored, and the popup stays open.
				if (items.get(index).getIsUpload() == 1) {
					return;
				}
				pd.show();
				new Thread() {
					public void run() {
						try {
							Message msg = mHandler.obtainMessage();

							// 发送数据
							String str_result = AccessServer
									.uploadRchPck(buildJSON(items.get(index)));
							Log.i("123", "asdfa" + str_result);
							if (str_result.equals("")) {
								msg.what = 12289; // 服务器无响应
							} else if (ParseStatus.parseRecUpload(str_result)) {
								items.get(index).setIsUpload(1);
								items.get(index).setSaved(true);
								rpDao.updateItem(items.get(index).getText1(),
										items.get(index).getDate());
								msg.what = 12290; // 服务器返回正确信息
							} else {
								msg.what = 12291;
								msg.obj = Macro.RetStr;
								Macro.RetStr = "";
							}
							// arg1 0 makes the handler finish at once: it dismisses the progress
							// dialog, reloads the list and shows the summary.
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				dlg.dismiss();
			}
		});
	}

	// Wraps one record in a single-element JSON array, e.g.
	// [{"id":"1","preOrNext":site,"billCode":code,"scanDate":date,"truckNumber":number}], the text
	// passed to AccessServer.uploadRchPck.
	public static String buildJSON(ReceivePackageModule module)
			throws JSONException {
		JSONArray jrr = new JSONArray();
		JSONObject jb = new JSONObject();
		jb.put("id", module.getId());
		jb.put("preOrNext", module.getText2());
		jb.put("billCode", module.getText1());
		jb.put("scanDate", module.getDate());
		jb.put("truckNumber", module.getTruckNumber());
		jrr.put(jb);
		return jrr.toString();
	}

	// Reads the "stauts" field of an existence-check reply: 4 continues into save() and logs the
	// time since checkStartTime, 5 rejects the code with a beep, any other value does nothing, and
	// text that fails to parse still falls through to save().
	public void dataBind(String result) {
		RunningLog.getInstance().e("dataBind()");
		try {
			JSONObject jo = new JSONObject(result);
			int flag = jo.optInt("stauts");
			if (4 == flag) {
				save();
				Log.i("数据解析结束时间:", ""
						+ (System.currentTimeMillis() - checkStartTime));
			} else if (5 == flag) {
				playBeepSound(false);
				Toast.makeText(this, "此单没有录单,您需要录单!", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			RunningLog.getInstance().e("dataBind()方法异常" + result);
			save();

		}
	}

	// Fetches truck numbers from AccessServer in the background, keeps them only when "stauts" is
	// 4, sorts them as showDialogCarNo does and opens the picker through runOnUiThread, because
	// doInBackground runs off the main thread.
	private class initCarNoAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("static-access")
		@Override
		protected Void doInBackground(Void... params) {
			String str_result;
			try {
				str_result = AccessServer.qrytruckNumber();
				Log.i("站点初始化数据:", str_result);
				JSONObject jsonObject = new JSONObject(str_result);
				int status = jsonObject.optInt("stauts");
				if (4 == status) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					List<CarNoModel> lists = new ArrayList<CarNoModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						CarNoModel mCarNoModel = new CarNoModel();
						JSONObject mSubDataJSONObject = jsonArray
								.optJSONObject(i);
						String truckNumber = mSubDataJSONObject
								.optString("truckNumber");
						String documentId = mSubDataJSONObject
								.optString("documentId");
						// Empty fields are not copied, so such entries keep the model's defaults.
						if (!TextUtils.isEmpty(truckNumber)) {
							mCarNoModel.setTruckNumber(truckNumber);
						}
						if (!TextUtils.isEmpty(documentId)) {
							mCarNoModel.setDocumentId(documentId);
						}
						lists.add(mCarNoModel);
					}
					// 按车牌号（有"-"时取其后部分）拼音首字母排序
					Collections.sort(lists, new Comparator<CarNoModel>() {
						@Override
						public int compare(CarNoModel lhs, CarNoModel rhs) {
							String[] lhsParts = lhs.getTruckNumber().split("-");
							String[] rhsParts = rhs.getTruckNumber().split("-");
							CarNoModel lhsPinyin = new CarNoModel();
							if (lhsParts.length == 2) {
								lhsPinyin.setTruckNumber(PinyinUtils
										.ToPinyinAndGetFirstChar(lhsParts[1]));
							} else {
								lhsPinyin.setTruckNumber(PinyinUtils
										.ToPinyinAndGetFirstChar(lhs.getTruckNumber()));
							}
							CarNoModel rhsPinyin = new CarNoModel();
							if (rhsParts.length == 2) {
								rhsPinyin.setTruckNumber(PinyinUtils
										.ToPinyinAndGetFirstChar(rhsParts[1]));
							} else {
								rhsPinyin.setTruckNumber(PinyinUtils
										.ToPinyinAndGetFirstChar(rhs.getTruckNumber()));
							}
							return lhsPinyin.getTruckNumber().substring(0, 1)
									.compareTo(rhsPinyin.getTruckNumber().substring(0, 1));
						}
					});
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new SelectCarnoDialog(ReceivePackageActivity.this,
									lists, new SelectCarnoDialog.GetNo() {
										@Override
										public void getNo(String no) {
											truckNumber = no;
											etCarNo.setText(truckNumber);
										}
									}).show();
						}
					});
				}
			} catch (Exception e) {
				// Any failure is only printed, and no picker appears.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	// Created in onCreate with no looper given, so it runs on the main thread and upload threads
	// can update views through it. Message 0x1001 carries a scan string, handled as in
	// scanComplete, and returns early; for the other codes the final arg1 check decides whether
	// the upload is over.
	private class MyHandler extends Handler { // 在此处理callback返回的数据和传感器的数据

		@Override
		public void handleMessage(Message msg) {
			RunningLog.getInstance().e(
					"MyHandler->handleMessage()\tmsg.what=" + msg.what
							+ "\tmsg.arg1=" + msg.arg1);
			if (msg.what == 0x1001) { // 处理传感器返回的结果
				String scanResult = msg.obj.toString();
				if (scanResult.length() == 6) { // 六位是站点编码
					getASite(scanResult);
				} else if (isRegularRptCode(scanResult)) {
					etOrderNum.setText(scanResult);
					String site = etPreSite.getText().toString();
					String[] siteNames = site.split("/");
					// Every branch here ends in save() as well; the split only picks which part is
					// logged.
					if (siteNames.length > 1) {
						RunningLog.getInstance().e(
								"siteNames[1]=" + siteNames[1] + "\tcode="
										+ scanResult);
						if (siteNames[1].endsWith("中心")
								|| scanResult.startsWith("H")) {
							if (scanResult.startsWith("H")) {
								save();
							} else {
								save();
							}
						} else {
							save();
						}
					} else if (siteNames.length == 1) {
						RunningLog.getInstance().e(
								"siteNames[0]=" + siteNames[0] + "\tcode="
										+ scanResult);
						if (siteNames[0].endsWith("中心")
								|| scanResult.startsWith("H")) {
							if (scanResult.startsWith("H")) {
								save();
							} else {
								save();
							}
						} else {
							save();
						}
					}
				} else { // 条形码格式不正确
					Toast.makeText(ReceivePackageActivity.this, "该运单号已录入或非法",
							Toast.LENGTH_SHORT).show();
					playBeepSound(false);
				}
				return;
			} else if (msg.what == 12289) { // 网络无响应
				Toast.makeText(ReceivePackageActivity.this, "网络访问失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 12290) { // 成功
				// Decremented here rather than in the worker, so every change to operations
				// happens on the main thread.
				if (msg.arg1 == 1) { // 批量上传中的一条，计数在界面线程里减
					operations--;
				}
				tvOperations.setText(operations + "条");
				try {
					// An IllegalStateException from the beep is printed and handling goes on.
					playBeepSound(true);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 12291) {
				Log.i("123", msg.obj.toString());
				Toast.makeText(ReceivePackageActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}

			// A message with arg1 0 ends the upload: the closing batch message, a single-row
			// upload or any message that never set arg1. The dialog closes, the list reloads and
			// total minus operations is reported.
			if (msg.arg1 == 0) { // 上传完毕
				pd.dismiss();
				items.clear();
				items.addAll(rpDao.getItemsNeedUpload());
				mAdapter.notifyDataSetChanged(); // 更新listview
				new AlertDialog.Builder(ReceivePackageActivity.this)
						.setTitle("提示")
						.setMessage(
								(total - operations) + "条操作上传成功!").create()
						.show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing at once; onCommit then finishes the
		// activity.
		OndestroyActivity();
	}

	/*
	 * 按返回键弹出确认框
	 */
	public void OndestroyActivity() {
		SimpleDialog simpleDlg = new SimpleDialog(this, "点确定退出当前界面", this);
		simpleDlg.show();

	}

	@Override
	public void onCommit() {
		this.finish();
	}

	@Override
	public void onCancle() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The options item goes through the same confirmation; returning false leaves the event
		// unconsumed.
		OndestroyActivity();
		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 在此监听菜单键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the site text, car-number text and truckNumber so a recreated screen still has the
		// selections that saving a scan requires.
		outState.putString("etPreSite", etPreSite.getText().toString().trim());
		outState.putString("etCarNo", etCarNo.getText().toString().trim());
		outState.putString("truckNumber", truckNumber);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		etPreSite.setText("" + savedInstanceState.getString("etPreSite"));
		etCarNo.setText("" + savedInstanceState.getString("etCarNo"));
		// truckNumber is restored separately because the save button checks it, not etCarNo's
		// text.
		truckNumber = savedInstanceState.getString("truckNumber");
	}
}
