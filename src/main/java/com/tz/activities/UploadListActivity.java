/*
 * Shows an upload summary for seven kinds of scanned package records, each read from its own table
 * through its own DAO. onCreate builds the views and the adapter over uploadList. onResume then
 * clears the list, refills it with seven UploadStatis rows and notifies the adapter, so the
 * figures are recomputed each time the screen comes back to the foreground. Each row holds the
 * number of records not marked uploaded and the number marked uploaded on the current day.
 * Clicking a row opens UploadDetailActivity with that row's operation type as the type extra.
 */
package com.tz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tz.adapter.UploadStatisAdapter;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.entity.UploadStatis;
import com.tz.listener.OnTitleClickListener;
import com.tz.tzky.R;
import com.tz.views.tabView.TabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UploadListActivity<T> extends BaseActivity implements View.OnClickListener,OnTitleClickListener {

	/**
	 * Operation-type labels; the seventh statistics row uses LIU_CANG_JIAN as its type, which is
	 * then also the type extra sent when that row is clicked.
	 */
	public static final String KUAI_SU_DAO_JIAN = "快速到件";
	public static final String HUI_DAN_FA_JIAN = "回单发件";
	public static final String DAO_JIAN_QUE_REN = "到件确认";
	public static final String HUI_DAN_DAO_JIAN = "回单到件";
	public static final String FA_JIAN_QUE_REN = "发件确认";
	public static final String LIU_CANG_JIAN = "留仓件";
	TabView tabView;
	private Button tvUploadData;
	private UploadStatisAdapter adapter;
	/**
	 * Shared with the adapter by reference; getUploadList appends to it, so it must be cleared
	 * first or the rows would repeat on each resume.
	 */
	private List<UploadStatis> uploadList = new ArrayList<UploadStatis>();
	private ListView mListView;
	private static String TAG = UploadListActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_list);
		initView();
		initData();
	}
	
	private void initView(){
		tabView = (TabView) findViewById(R.id.tabView);
		tabView.setOnTitleClickListener(this);
		tabView.mTvTitle.setText("上传明细");
		mListView = (ListView) findViewById(R.id.list_upload_statis);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra is the row's label string, for example 收件 for the first row.
				Intent intent = new Intent(UploadListActivity.this, UploadDetailActivity.class);
				intent.putExtra("type", uploadList.get(position).getOperaType());
				startActivity(intent);
			}
		});
		tvUploadData = (Button) findViewById(R.id.text_upload_data);	
		tvUploadData.setOnClickListener(this);
		adapter = new UploadStatisAdapter(this, uploadList);
		mListView.setAdapter(adapter);	
		
	}
	
	/**
	 * Appends rows to uploadList in a fixed order (收件, 发件, 到件, 派件, 问题件, 签收, then LIU_CANG_JIAN)
	 * and returns that same list; onResume ignores the return value and relies on the field. Each
	 * count is the size of a full row query, so every matching row is loaded just to be counted.
	 */
	private List<UploadStatis> getUploadList(){
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding zero days leaves the date unchanged, so the bounds below are for the current day.
		calendar.add(Calendar.DATE, 0);
		Date newDate = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(newDate);
		// Bounds are the day's text followed by 00:00:00 and 23:59:59, so a row counts as uploaded
		// today when its date text falls between these two strings.
		String startTime = time+" "+"00:00:00";
		String endTime = time +" "+"23:59:59";
		
		
		UploadStatis u1 = new UploadStatis();
		GetPackageDAO getDao = new GetPackageDAO(this);
		// The pending count takes rows whose is_upload is anything but 1, so a value of 2 is
		// counted both here and in the uploaded-today count; rows with a NULL is_upload match
		// neither query under SQL comparison rules.
		int getCount = getDao.rawQuery("select * from GET_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int getCountUploaded = getDao.rawQuery("select * from GET_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u1.setUploadCount(getCount);
		u1.setUpDoneCount(getCountUploaded);
		u1.setOperaType("收件");
		uploadList.add(u1);
		
		UploadStatis u2 = new UploadStatis();
		SendPackageDAO sendDao = new SendPackageDAO(this);
		int sendCount = sendDao.rawQuery("select * from SEND_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int sendCountUploaded = sendDao.rawQuery("select * from SEND_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u2.setUploadCount(sendCount);
		u2.setUpDoneCount(sendCountUploaded);
		u2.setOperaType("发件");
		uploadList.add(u2);
		
		UploadStatis u3 = new UploadStatis();
		ReceivePackageDAO receiveDao = new ReceivePackageDAO(this);
		int receiveCount = receiveDao.rawQuery("select * from REC_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int receiveCountUploaded = receiveDao.rawQuery("select * from REC_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u3.setUploadCount(receiveCount);
		u3.setUpDoneCount(receiveCountUploaded);
		u3.setOperaType("到件");
		uploadList.add(u3);
		
		UploadStatis u4 = new UploadStatis();
		DispatchPackageDao dispatchDao = new DispatchPackageDao(this);
		int dispatchCount = dispatchDao.rawQuery("select * from DIS_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int dispatchCountUploaded = dispatchDao.rawQuery("select * from DIS_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u4.setUploadCount(dispatchCount);
		u4.setUpDoneCount(dispatchCountUploaded);
		u4.setOperaType("派件");
		uploadList.add(u4);
		
		UploadStatis u5 = new UploadStatis();
		ErrorPackageDAO errorDao = new ErrorPackageDAO(this);
		int errorCount = errorDao.rawQuery("select * from ERROR_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int errorCountUploaded = errorDao.rawQuery("select * from ERROR_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u5.setUploadCount(errorCount);
		u5.setUpDoneCount(errorCountUploaded);
		u5.setOperaType("问题件");
		uploadList.add(u5);
		
		UploadStatis u6 = new UploadStatis();
		SignPackageDAO signDao = new SignPackageDAO(this);
		int signCount = signDao.rawQuery("select * from SIGN_TABLE where is_upload <> ?", new String[]{"1"}).size();
		Log.i("123", "Macro.SIGN_DATA=signDate");
		// Sign records are filtered by signDate, unlike the other tables, which use scanDate.
		int signCountUploaded = signDao.rawQuery("select * from SIGN_TABLE where is_upload in(1,2) and signDate between ? and ?", new String[]{startTime,endTime}).size();
		u6.setUploadCount(signCount);
		u6.setUpDoneCount(signCountUploaded);
		u6.setOperaType("签收");
		uploadList.add(u6);
		
		UploadStatis u7 = new UploadStatis();
		LeftPackageDAO leftDao = new LeftPackageDAO(this);
		int leftCount = leftDao.rawQuery("select * from LEFT_TABLE where is_upload <> ?", new String[]{"1"}).size();
		int leftCountUploaded = leftDao.rawQuery("select * from LEFT_TABLE where is_upload in(1,2) and scanDate between ? and ?", new String[]{startTime,endTime}).size();
		u7.setUploadCount(leftCount);
		u7.setUpDoneCount(leftCountUploaded);
		u7.setOperaType(LIU_CANG_JIAN);
		uploadList.add(u7);
		
		
		return uploadList;
	}
	

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public void onTitleClick() {

	}
	
	private void initData(){
		

	}

	

	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the refill keeps the list at exactly seven rows; the adapter already
		// exists because onCreate runs before the first onResume.
		uploadList.clear();
		getUploadList();
		adapter.notifyDataSetChanged();
	}

	

}
