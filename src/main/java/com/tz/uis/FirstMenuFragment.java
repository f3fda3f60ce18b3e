/*
 * Shows the main work menu as an icon grid, shows how many local records are still waiting for
 * upload, and opens a screen or starts an action for each tapped item. The "record query" item
 * opens a context menu of date choices, and each choice starts the record search screen with a
 * date or month string. The upload item loads every pending record from seven DAOs into lists,
 * then a background thread posts them to the server one by one. The thread reports each result to
 * a Handler on the main thread, which updates the pending count and clears the lists once the
 * thread is done.
 */
package com.tz.uis;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tz.activities.DispatchPackageActivity;
import com.tz.activities.ErrorPackageActivity;
import com.tz.activities.GetPackageActivity;
import com.tz.activities.LeftPackageActivity;
import com.tz.activities.OrderSearchActivity;
import com.tz.activities.ReceivePackageActivity;
import com.tz.activities.RecordSearchActivity;
import com.tz.activities.ScanQryActivity;
import com.tz.activities.SendPackageActivity;
import com.tz.activities.SignActivity;
import com.tz.activities.SiteSearchActivity;
import com.tz.activities.UploadListActivity;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.module.DispatchPackageModule;
import com.tz.module.ErrorPackageModule;
import com.tz.module.GetPackageModule;
import com.tz.module.LeftPackageModule;
import com.tz.module.Macro;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.SignPackageModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.ztky.BusActivity;
import com.tz.ztky.ClockInMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstMenuFragment extends Fragment implements View.OnClickListener {

	GridView gv;
	TextView tvNeedUp;
	ProgressDialog pd;

	ImageView ivLogo;

	// get
	GetPackageDAO gpDao;
	List<GetPackageModule> gpItems;
	// send
	SendPackageDAO spDao;
	List<SendPackageModule> spItems;
	// receive
	ReceivePackageDAO rpDao;
	List<ReceivePackageModule> rpItemsList;
	// dispatch
	DispatchPackageDao dpDao;
	List<DispatchPackageModule> dpItems;
	// sign
	SignPackageDAO sgpDao;
	List<SignPackageModule> sgpItems;
	// Error
	ErrorPackageDAO epDao;
	List<ErrorPackageModule> epItems;

	// left packages
	LeftPackageDAO lpDao;
	List<LeftPackageModule> lpItems;

	/**
	 * Pending-record total, set in onResume and lowered by one for each successful upload message;
	 * it can drift from the database until the next onResume recounts.
	 */
	int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = GlobalFuc.getDlg(getActivity(), "\u6570\u636e\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e");
		mHandler = new MyHandler();

	}
	/**
	 * Menu labels, kept parallel to resID: entry i of both arrays forms grid cell i, and the click
	 * listener compares a cell's text with these entries.
	 */
	String[] opName = { "\u4e1a\u52a1\u64cd\u4f5c",
			"\u8bb0\u5f55\u67e5\u8be2",
			"\u5feb\u4ef6\u67e5\u8be2",
			"\u533a\u57df\u67e5\u8be2",
			"\u6570\u636e\u4e0a\u4f20",
			"\u4e0a\u4f20\u660e\u7ec6",
			"\u626b\u63cf\u67e5\u8be2",
			"\u7f51\u70b9\u6253\u5361"


	};
	/**
	 * Icon for each label in opName; initGV reads resID[i] for every index of opName, so this
	 * array needs at least as many entries.
	 */
	int[] resID = { R.drawable.bus_operation_icon,
			R.drawable.record_search_icon, R.drawable.order_search_icon,
			R.drawable.area_search_icon, R.drawable.upload_icon,
			R.drawable.record_search_icon, R.drawable.record_search_icon,R.drawable.clockin,
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_first_menu, container, false);

		initViews(v);

		return v;
	}

	/**
	 * Builds one map per menu entry and binds the "name" and "icon" keys to the text and image
	 * views of the item layout.
	 */
	private void initGV() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < opName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", opName[i]);
			map.put("icon", resID[i]);

			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
				R.layout.work_menu_item, new String[] { "name", "icon" },
				new int[] { R.id.work_menu_item_txt, R.id.work_menu_item_icon });

		gv.setAdapter(adapter);

	}

	private void initViews(View v) {


		tvNeedUp = (TextView) v.findViewById(R.id.total_items_need_upload);
		ivLogo = (ImageView) v.findViewById(R.id.first_menu_st_log);

		gv = (GridView) v.findViewById(R.id.op_gv);
		initGV();

		// Passes an empty name and zero sizes to GlobalFuc.getFitBmp; the bitmap it returns for
		// these arguments becomes the logo.
		ivLogo.setImageBitmap(GlobalFuc.getFitBmp(getResources(), "", 0, 0));

		// Item ids 1 to 4 added here are the ones onContextItemSelected switches on, so the two
		// must change together.
		gv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 1, 0, "\u5f53       \u5929");
				menu.add(0, 2, 0, "\u6628       \u5929");
				menu.add(0, 3, 0, "\u9009\u62e9\u65e5\u671f");
				menu.add(0, 4, 0, "\u672c       \u6708");
			}

		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView tv = (TextView) view
						.findViewById(R.id.work_menu_item_txt);
				String txt = tv.getText().toString();
				// Picks the action by the cell's label, not by position, so reordering opName and
				// resID together keeps each action tied to its label.
				if (txt.equals(opName[0])) {
					Intent i = new Intent(getActivity(), BusActivity.class);
					startActivity(i);

				} else if (txt.equals(opName[1])) {

					// The grid shows no menu of its own here; it opens the date-choice context
					// menu registered above.
					gv.showContextMenu();

				} else if (txt.equals(opName[2])) {

					Intent i = new Intent(getActivity(),
							OrderSearchActivity.class);
					startActivity(i);

				} else if (txt.equals(opName[3])) {

					Intent i = new Intent(getActivity(),
							SiteSearchActivity.class);
					startActivity(i);

				} else if (txt.equals(opName[4])) {

					// prepareData must run before the thread starts, because the thread reads the
					// lists it fills. It relies on the DAOs that countItemsNeedUpload creates in onResume.
					pd.show();
					prepareData();
					new UploadThread().start();

				} else if (txt.equals(opName[5])) {

					Intent i = new Intent(getActivity(), UploadListActivity.class);
					startActivity(i);

				}else if(txt.equals(opName[6])){
					
					Intent i=new Intent(getActivity(),ScanQryActivity.class);
					startActivity(i);
					
				}else if(txt.equals(opName[7])){
					Intent i=new Intent(getActivity(),ClockInMainActivity.class);
					startActivity(i);
				}	

			}

		});

	}

	// creates the DAOs and returns the number of records not yet uploaded
	private int countItemsNeedUpload() {

		epDao = new ErrorPackageDAO(getActivity());
		dpDao = new DispatchPackageDao(getActivity());
		gpDao = new GetPackageDAO(getActivity());
		spDao = new SendPackageDAO(getActivity());
		rpDao = new ReceivePackageDAO(getActivity());
		sgpDao = new SignPackageDAO(getActivity());
		lpDao = new LeftPackageDAO(getActivity());

		return (epDao.getItemCount() + dpDao.getItemCount()
				+ gpDao.getItemCount() + spDao.getItemCount()
				+ rpDao.getItemCount() + sgpDao.getItemCount() + lpDao
					.getItemCount());

	}

	/**
	 * Opens a date picker preset to today; picking a date goes to MyOnDateSetListener, and
	 * cancelling does nothing more.
	 */
	private void selectDate() {
		Calendar calendar = Calendar.getInstance();

		int c_year = calendar.get(Calendar.YEAR);
		int c_month = calendar.get(Calendar.MONTH);
		int c_day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpD = new DatePickerDialog(getActivity(),
				new MyOnDateSetListener(), c_year, c_month, c_day);
		dpD.setCancelable(true);
		dpD.setCanceledOnTouchOutside(true);
		dpD.show();

	}

	/**
	 * Replaces each list with a fresh query of pending records; the DAOs must already exist, which
	 * onResume ensures through countItemsNeedUpload.
	 */
	private void prepareData() {
		gpItems = gpDao.getItemsNeedUpoad();
		spItems = spDao.getItemsNeedUpload2();
		rpItemsList = rpDao.getItemsNeedUpload2();
		dpItems = dpDao.getItemsNeedUpload();
		sgpItems = sgpDao.getItemsNeedUpload();
		epItems = epDao.getItemsNeedUpload();
		lpItems = lpDao.getItemsNeedUpload();
	}

	/**
	 * Turns a picked date into a zero-padded "year-MM-dd" string and opens the record search
	 * screen with it.
	 */
	private class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0, so one is added: month 0 with day 5 gives "...-01-05".
			String date = String.format("%s-%02d-%02d", year, monthOfYear + 1,
					dayOfMonth);
			Intent i = new Intent(getActivity(), RecordSearchActivity.class);
			i.putExtra("date", date);
			getActivity().startActivity(i);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		// Cancels the upload progress dialog so it is not left open after the fragment goes away.
		pd.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Recounts on every resume, which also rebuilds the DAOs that prepareData and UploadThread
		// use.
		count = countItemsNeedUpload();
		tvNeedUp.setText("\u672a\u4e0a\u4f20\u8bb0\u5f55:" + count);
		super.onResume();
	}

	/**
	 * Created in onCreate with no Looper argument, so it runs on the main thread's looper and
	 * handleMessage may touch views.
	 */
	Handler mHandler;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String todayStr;
		Intent i;
		switch (item.getItemId()) {
		// Today as "yyyy-MM-dd".
		case 1:
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			todayStr = sdf.format(new Date());
			i = new Intent(getActivity(), RecordSearchActivity.class);
			i.putExtra("date", todayStr);
			startActivity(i);
			break;
		case 2:
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			Calendar scal = Calendar.getInstance();
			scal.setTime(new Date());
			// Steps back one day through Calendar, so on the first day of a month the date rolls
			// into the previous month and year as needed.
			scal.add(Calendar.DAY_OF_MONTH, -1);
			long time = scal.getTimeInMillis();
			todayStr = sdf2.format(time);
			i = new Intent(getActivity(), RecordSearchActivity.class);
			i.putExtra("date", todayStr);
			startActivity(i);
			break;
		case 3:
			selectDate();
			break;
		// Month only, "yyyy-MM", so the search screen gets a shorter date string than in the other
		// cases.
		case 4:
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM");
			todayStr = sdf3.format(new Date());
			i = new Intent(getActivity(), RecordSearchActivity.class);
			i.putExtra("date", todayStr);
			startActivity(i);
			break;
		default:
			break;
		}
		// The result of the superclass call is returned after the switch, whichever case ran.
		return super.onContextItemSelected(item);
	}

	// 21845: upload succeeded, 21846: server unreachable,
	// 21847: server returned an error, 21840: upload thread finished
	private class MyHandler extends Handler {

		/**
		 * Runs on the main thread; only the upload codes change the UI, and the other codes listed
		 * only log or restart the upload.
		 */
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 8197) {
				Log.i("123", "\u767b\u5f55\u5931\u8d25\uff0c\u65e0\u6cd5\u540e\u53f0\u4e0a\u4f20");
			} else if (msg.what == 8193) {

				// Starts a new upload without calling prepareData, so it sends whatever the lists
				// hold at that moment.
				new UploadThread().start();

			} else if (msg.what == 8194) {

				Log.i("123", "\u767b\u5f55\u5931\u8d25\uff0c\u65e0\u6cd5\u540e\u53f0\u4e0a\u4f20");

			} else if (msg.what == 21845) {
				Log.i("1234", "\u4e0a\u4f20\u6210\u529f");
				// Pre-decrement, so the label shows the count after this success; seven pending
				// records and one success show 6.
				tvNeedUp.setText("\u672a\u4e0a\u4f20\u8bb0\u5f55:" + --count);
			} else if (msg.what == 21846) {
				Log.i("1234", "\u670d\u52a1\u5668\u8bbf\u95ee\u5931\u8d25");
			} else if (msg.what == 21847) {
				Log.i("1234", "\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef\u4fe1\u606f" + msg.obj);
			} else if (msg.what == 21840) {
				Log.i("123", "thread out");
				// The thread has sent its last message, so the lists can be emptied here on the
				// main thread; the next upload fills them again in prepareData.
				gpItems.clear();
				spItems.clear();
				rpItemsList.clear();
				dpItems.clear();
				sgpItems.clear();
				epItems.clear();
				lpItems.clear();
				// Closes the dialog that the upload click opened.
				pd.dismiss();
			}

		}

	}

	/**
	 * Uploads pending records in a fixed order: get, send, receive, dispatch, sign, error, then
	 * left. For each item it builds JSON with the matching activity's static builder, posts it
	 * through AccessServer, and sends one message: an empty reply gives 21846, a reply accepted by
	 * ParseStatus.parseRecUpload marks the item uploaded in memory and in its DAO and gives 21845,
	 * and any other reply gives 21847. An exception is printed and that item sends no message. The
	 * closing 21840 is sent whatever happened to the items.
	 */
	private class UploadThread extends Thread {

		@Override
		public void run() {

			for (int i = 0; i < gpItems.size() && gpItems != null; i++) {

				GetPackageModule gpm = gpItems.get(i);
				// A fresh Message for each item, because a Message can be sent only once.
				Message msg = mHandler.obtainMessage();
				
				String uri = "";

				try {
					uri = AccessServer.uploadRecPck(GetPackageActivity
							.getJsonString(gpm));
					// This loop sends in each branch; the later loops set the code and send once
					// after the branches.
					if (uri.equals("")) {
						msg.what = 21846;
						mHandler.sendMessage(msg);
					} else if (ParseStatus.parseRecUpload(uri)) {
						gpm.setIsUpload(1);
						gpm.setSaved(true); 
						gpDao.updateItem(gpm.getText2(), gpm.getDate());
						msg.what = 21845;
						mHandler.sendMessage(msg);
					} else {
						msg.what = 21847;
						// The error text shown is a slice of the raw reply, leaving out its first
						// 19 characters and last 2.
						msg.obj = uri.subSequence(19, uri.length() - 2);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Send records are marked by getText1 and getDate; get records above use getText2
			// instead.
			for (int i = 0; i < spItems.size() && spItems != null; i++) {

				SendPackageModule spm = spItems.get(i);
				Message msg = mHandler.obtainMessage();

				try {
					String uri = AccessServer.uploadSndPck(SendPackageActivity
							.buildJSON(spm));
					if (uri.equals("")) {
						msg.what = 21846;
					} else if (ParseStatus.parseRecUpload(uri)) {
						spm.setIsUpload(1);
						spm.setSaved(true);
						spDao.updateItem(spm.getText1(), spm.getDate());
						msg.what = 21845;
					} else {
						msg.what = 21847;
						msg.obj = uri.subSequence(19, uri.length() - 2);
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// From here on most failures take their text from Macro.RetStr and reset it to "", so
			// a later failure does not report an old message.
			for (int i = 0; i < rpItemsList.size() && rpItemsList != null; i++) {
				ReceivePackageModule rpm = rpItemsList.get(i);
				Message msg = mHandler.obtainMessage();
				try {
					String uri = AccessServer
							.uploadRchPck(ReceivePackageActivity
									.buildJSON(rpm));
					if (uri.equals("")) {
						msg.what = 21846;
					} else if (ParseStatus.parseRecUpload(uri)) {
						rpm.setIsUpload(1);
						rpm.setSaved(true);
						rpDao.updateItem(rpm.getText1(), rpm.getDate());
						msg.what = 21845;
					} else {
						msg.what = 21847;
						msg.obj = Macro.RetStr;
						Macro.RetStr = "";
					}

					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Dispatch records are marked by tracking number and scan date.
			for (int i = 0; i < dpItems.size() && dpItems != null; i++) {
				DispatchPackageModule dpm = dpItems.get(i);
				Message msg = mHandler.obtainMessage();
				try {
					msg.arg1 = 1;
					String uri = AccessServer.uploadDisPck(DispatchPackageActivity
							.buildJSON(dpm));
					if (uri.equals("")) {
						msg.what = 21846;
					} else if (ParseStatus.parseRecUpload(uri)) {
						dpm.setSaved(true);
						dpm.setIsUpload(1);
						dpDao.updateItem(dpm.getText2(), dpm.getScanDate());
						msg.what = 21845;
					} else {
						msg.what = 21847;
						msg.obj = Macro.RetStr;
						Macro.RetStr = "";
					}
					
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// A sign record whose pictures fail to upload keeps its empty uri, reports 21846 and
			// stays pending.
			for (int i = 0; i < sgpItems.size() && sgpItems != null; i++) {
				SignPackageModule sgpm = sgpItems.get(i);
				Message msg = mHandler.obtainMessage();
				
				try {
					// Every taken picture goes first. The record is sent, and so marked uploaded,
					// only when they all arrived; else uri stays "" and it waits for the next upload.
					String uri = "";
					if (SignActivity.uploadPics(sgpm))
						uri = AccessServer.uploadSign(SignActivity
							.buildJSON(sgpm));
					if (uri.equals("")) {
						msg.what = 21846;
					} else if (ParseStatus.parseRecUpload(uri)) {
						msg.what = 21845;
						sgpm.setSaved(true);
						sgpm.setIsUpload(1);
						sgpDao.updateItem(sgpm.getText1(), sgpm.getSignDate());
					} else {
						// Unlike the other loops, a rejected sign record puts no error text in
						// msg.obj.
						msg.what = 21847;
					}
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Error records are updated in memory only through setIsUpload, then in the DAO by
			// order number and scan time.
			for (int i = 0; i < epItems.size() && epItems != null; i++) {
				ErrorPackageModule epm = epItems.get(i);
				Message msg = mHandler.obtainMessage();
				
				try {
					msg.arg1 = 1;
					String uri = AccessServer.uploadError(ErrorPackageActivity
							.buildJSON(epm));
					if (uri.equals("")) {
						msg.what = 21846;
					} else if (ParseStatus.parseRecUpload(uri)) {
						epm.setIsUpload(1);
						epDao.updateItem(epm.getOrderNum(), epm.getScanTime());
						msg.what = 21845;
					} else {
						msg.what = 21847;
						msg.obj = Macro.RetStr;
						Macro.RetStr = "";
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Same three outcomes as the loops above, with the empty-reply check written as the
			// outer else.
			for (int i = 0; i < lpItems.size(); i++) {
				Message msg = mHandler.obtainMessage();
				LeftPackageModule lpm = lpItems.get(i);
				try {
					String resultName = AccessServer
							.uploadLeft(LeftPackageActivity.getJsonString(lpm));
					if (!resultName.equals("")) {

						if (ParseStatus.parseRecUpload(resultName)) {
							lpDao.updateItem(lpm.getText1(), lpm.getScanDate());

							lpm.setIsUpload(1);
							msg.what = 21845;
						} else {
							msg.what = 21847;
							msg.obj = Macro.RetStr;
							Macro.RetStr = "";
						}

					} else {
						msg.what = 21846;

					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Sent after every loop has ended, so the handler clears the lists and closes the
			// dialog only once the whole upload is done.
			Message msg = mHandler.obtainMessage();
			msg.what = 21840;
			mHandler.sendMessage(msg);

		}

	}

}
