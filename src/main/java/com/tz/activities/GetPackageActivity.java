/*
 * Keeps a list of scanned waybill rows, each with a receiver name, stores them through
 * GetPackageDAO and shows them with GetPackageAdapter, which shares the same items list. Rows come
 * from the scanner callback scanComplete, from a handler message with what 4097, or from the save
 * button when both a number and a receiver are typed in. In each case the row is inserted through
 * the DAO first and added to the list only if that insert succeeds. Uploads run on background
 * threads that post result codes to MyHandler on the UI thread. asFlag records a whole-list
 * selection and decides whether delete offers to wipe every row.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.GetPackageAdapter;
import com.tz.db.GetPackageDAO;
import com.tz.module.GetPackageModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.views.SelectEmpDialog;
import com.tz.ztky.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接运单扫描
 *
 */
public class GetPackageActivity extends BaseRedScanActivity implements View.OnClickListener, View.OnKeyListener{
	
	/**
	 * 自动填充收件员控件
	 */
	AutoCompleteTextView etReceiver;
	/**
	 * 选择收件员按钮
	 */
	Button btnSiteName; 
	/**
	 * 单号输入框
	 */
	EditText etOrderNum; 
	/**
	 * 照相按钮
	 */
	ImageButton ibCamera;
	/**
	 * 删除操作
	 */
	TextView tvDelete;
	/**
	 * 全选操作
	 */
	TextView tvAs;
	
	/**
	 * 运单信息列表
	 */
	ListView lvItems;
	/**
	 * 保存按钮
	 */
	Button btnSave;
	
	/**
	 * 全选标志 已经改变选中的
	 */
	boolean asFlag = false;
	
	/**
	 * Shared by reference with mAdapter, so each add, remove or clear here must be followed by
	 * notifyDataSetChanged to show up.
	 */
	List<GetPackageModule> items;
	
	GetPackageAdapter mAdapter;
	
	/**
	 * insetItems returns false when a row is refused; callers report that case as an
	 * already-existing number.
	 */
	GetPackageDAO gpDao;
	
	/**
	 * Shown when an upload starts and dismissed only by a handler message whose arg1 is 0.
	 */
	ProgressDialog pd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recive_package);
		gpDao = new GetPackageDAO(getApplicationContext());
		// Wrapped in a new ArrayList so add, remove and clear work whatever list type the DAO
		// returns.
		items = new ArrayList<GetPackageModule>(gpDao.getItemsNeedUpoad());
		mAdapter = new GetPackageAdapter(GetPackageActivity.this, items);
		// Set before initViews because the camera result and both upload paths post to this
		// handler.
		mHandler = new MyHandler();
		pd = GlobalFuc.getDlg(this, "收件数据上传中");
		initViews();
	}
	
	@Override
	protected void onDestroy(){
		// Frees the receiver and both players held by the base class, and cancels the progress
		// dialog so it does not outlive the window, before the superclass finishes.
		this.unregisterReceiver(receiver);
		mediaPlayer1.release();
		mediaPlayer2.release();
		pd.cancel();
		super.onDestroy();
	}

	private void initViews(){
		etReceiver = (AutoCompleteTextView)findViewById(R.id.activity_recive_package_receiver);
		btnSiteName = (Button)findViewById(R.id.activity_recive_package_site_name);
		etOrderNum = (EditText)findViewById(R.id.activity_recive_package_order_num);
		ibCamera = (ImageButton)findViewById(R.id.activity_recive_package_camera_bar);
		tvDelete = (TextView)findViewById(R.id.activity_recive_package_delete_items);
		tvAs = (TextView)findViewById(R.id.activity_recive_package_as_items);
		lvItems = (ListView)findViewById(R.id.activity_recive_package_list_orders);
		btnSave = (Button)findViewById(R.id.activity_recive_package_save);
		
		lvItems.setAdapter(mAdapter);
		
		// Suggestions are the employee names for GlobalFuc.curSite, read once when the views are
		// built.
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				LoginActivity.empDao.getEmpNames(GlobalFuc.curSite));
		etReceiver.setAdapter(aAdapter);
		
		//收件列表项目单击事件
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				items.get(position).setChecked(!items.get(position).isChecked());
				// Unchecking any row clears asFlag, so a later delete removes only the checked
				// rows instead of asking to delete all.
				if(!items.get(position).isChecked() && asFlag){
					asFlag = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		//收件列表项目长单击事件
		lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showAlertDialog(position);
				// Returning true consumes the long press, so the click listener does not also
				// toggle the row.
				return true;
			}
		});
		
		btnSiteName.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		ibCamera.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvAs.setOnClickListener(this);
		etOrderNum.setOnKeyListener(this);
		etReceiver.setOnKeyListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSiteName){
			new SelectEmpDialog(this, LoginActivity.empDao, new SelectEmpDialog.SelectDialogListener() {
				@Override
				public void getName(String name) {
					etReceiver.setText(name);
				}
			}).show();
		}else if(v == ibCamera){
			GlobalFuc.cameraEncode(this);
		}else if(v == btnSave){
			String orderNum = etOrderNum.getText().toString().trim();
			String receiverStr = etReceiver.getText().toString().trim();
			// An empty number means upload, even when the receiver is empty. A number with an
			// empty receiver is refused. Both filled adds a row.
			if(orderNum.equals("") ||receiverStr.equals("")){
				if(orderNum.equals("")){
					pd.show();

					// The thread walks a copy, so rows scanned or deleted meanwhile cannot shift under it.
					final List<GetPackageModule> list = new ArrayList<GetPackageModule>(items);
					new Thread(){
						public void run(){
							Log.i("123", items.size()+"  changdu");
							// Rows already marked uploaded are skipped. For example, with three
							// rows of which one is uploaded, two per-row messages are sent, then
							// the closing one.
							for (int i = 0; i < list.size(); i++) {
								GetPackageModule pm = list.get(i);
								if(pm.getIsUpload()==1){
									continue;
								}
								
								Message msg = mHandler.obtainMessage();
								// arg1 of 1 makes the handler only beep or toast for this row,
								// without reloading the list mid-batch.
								msg.arg1 = 1;
								try {
									String result = AccessServer.uploadRecPck(getJsonString(pm));
									if(result.equals("")){//上传返回为空
										msg.what = 12291;
										mHandler.sendMessage(msg);
									}else{
										if(ParseStatus.parseRecUpload(result)){//接件 上传成功
											// The copied list holds the same row objects, so these
											// flags also change the rows in items.
											pm.setIsUpload(1);
											pm.setSaved(true);
											gpDao.updateItem(pm.getText2(), pm.getDate());
											msg.what = 12289;
											mHandler.sendMessage(msg);
										}else{//接件 不成功
											msg.what = 12290;
											// The server text is cut by fixed offsets and shown as
											// the toast text.
											msg.obj = result.subSequence(19, result.length()-2);
											mHandler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = 12291;
									mHandler.sendMessage(msg);
								}
							}
							// The closing message has arg1 0, which makes the handler reload the
							// rows from the DAO and dismiss pd once. Its what also gives a final
							// success beep.
							Message msg = mHandler.obtainMessage();
							msg.what = 12289;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						}
					}.start();	
				}else{
					Toast.makeText(this, "收件员为空，无法添加", Toast.LENGTH_LONG).show();
				}
			}else{
				if(isRegularRptCode(orderNum)){
					GetPackageModule item = new GetPackageModule(false, "1", GlobalFuc.getDate(), 0, receiverStr, orderNum, false);
						//检查是否已存在
						if(gpDao.insetItems(item)){
							items.add(item);
							asFlag = false;
							etOrderNum.setText("");
							mAdapter.notifyDataSetChanged();
						}else{
							playBeepSound(false);
							Toast.makeText(GetPackageActivity.this, "该运单已存在", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(GetPackageActivity.this, "请输入8位或10位", Toast.LENGTH_SHORT).show();
					// A number that fails isRegularRptCode is cleared so the next scan or entry
					// starts fresh.
					etOrderNum.setText("");
				}
				
			}
		}else if(v == tvDelete){
			// asFlag true means select-all is in effect, so the user is asked once before every
			// row goes.
			if(asFlag){
				new AlertDialog.Builder(this)
				.setTitle("警告")
				.setMessage("是否删除全部业务条目？")
				.setNegativeButton("取消", null)
				.setIcon(R.drawable.hint)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each row is deleted in the database by number and date before the list
						// is emptied.
						for (int i = 0; i < items.size(); i++) {
							gpDao.deleteItem(items.get(i).getText2(), items.get(i).getDate());
						}
						items.clear();
						asFlag = false;
						mAdapter.notifyDataSetChanged();
					}
				})
				.create().show();
				
			}else{
				// The first pass deletes checked rows in the database. The second removes them
				// from the list through the iterator, so removals do not shift the indexes of rows
				// still to be visited.
				for (int i = 0; i < items.size(); i++) {
					if(items.get(i).isChecked()){
						gpDao.deleteItem(items.get(i).getText2(), items.get(i).getDate());
					}
				}
				for (Iterator<GetPackageModule> iter = items.iterator(); iter.hasNext();){
					if(iter.next().isChecked()){
						iter.remove();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if(v == tvAs){
			// On an empty list, the method returns before asFlag can flip with nothing selected.
			if(items.size()==0){
				return;
			}
			if(!asFlag){
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(true);
				}
			}else{
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(false);
				}
			}
			asFlag = !asFlag;
			mAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying this request and result code pair is handled. The scanned text
		// from the CameraScanValue extra goes to GlobalFuc with mHandler.
		if(requestCode == 0X2711&&resultCode == 0X2712){
			GlobalFuc.dealWithCameraReturn(mHandler,data.getStringExtra("CameraScanValue"));
		}
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){  
            for (int i = 0; i < items.size(); i++) { 
            	
            }
        }
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(etReceiver.equals(v)&&keyCode == KeyEvent.KEYCODE_ENTER){          
        }   
       // Returning false leaves every key to the view's normal handling.
       return false;
	}
	
	/**
	 * 检查该单号是否已录入
	 * @param orderNum
	 * @return true=已录入  false=未录入  
	 */
	@SuppressWarnings("unused")
	private boolean doubleOrder(String orderNum){
		boolean flag = false;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).getText2().equals(orderNum)){
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void scanComplete(String qrcode) {
		// The raw code is always shown first. A valid code is placed in the number field even if
		// the row cannot be added yet.
		Toast.makeText(GetPackageActivity.this, qrcode, Toast.LENGTH_SHORT).show();
		if(isRegularRptCode(qrcode)){
			etOrderNum.setText(qrcode);
			String receiverStr = etReceiver.getText().toString().trim();
			if(!receiverStr.equals("")){
				GetPackageModule item = new GetPackageModule(false, "1", GlobalFuc.getDate(), 0, receiverStr, qrcode, false);
				if(gpDao.insetItems(item)){
					items.add(item);
					asFlag = false;
					etOrderNum.setText("");
					mAdapter.notifyDataSetChanged();
					playBeepSound(true);
				}else{
					playBeepSound(false);
					Toast.makeText(GetPackageActivity.this, "该运单已存在", Toast.LENGTH_SHORT).show();
				}
			}else{
				// With no receiver the row is not stored. Only a failure beep sounds, and the
				// number stays in the field for the save button.
				playBeepSound(false);
			}
			
		}else{
			Toast.makeText(GetPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
			playBeepSound(false);
		}
	}
	
	
	
	private class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries a scanned code, handled like scanComplete except that the success
			// beep plays before the insert.
			if(msg.what == 4097){
				String qrcode = msg.obj.toString();
				if(isRegularRptCode(qrcode)){
					etOrderNum.setText(qrcode);
					playBeepSound(true);
					String receiverStr = etReceiver.getText().toString().trim();
					if(!receiverStr.equals("")){
						GetPackageModule item = new GetPackageModule(false, "1", GlobalFuc.getDate(), 0, receiverStr, qrcode, false);
						if(gpDao.insetItems(item)){
								items.add(item);
								asFlag = false;
								etOrderNum.setText("");
								mAdapter.notifyDataSetChanged();
						}else{
								playBeepSound(false);
								Toast.makeText(GetPackageActivity.this, "该运单已存在", Toast.LENGTH_SHORT).show();
							}
						}
				}else{
					Toast.makeText(GetPackageActivity.this, "该运单号已录入或非法", Toast.LENGTH_SHORT).show();
					playBeepSound(false);
				}
			}else if(msg.what == 12289){
				playBeepSound(true);
			}else if(msg.what == 12290){
				Toast.makeText(GetPackageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}else if(msg.what==12291){
				Toast.makeText(GetPackageActivity.this, "上传返回为空", Toast.LENGTH_LONG).show();
			}
			// Checked after every branch, so any message with arg1 0 replaces items with the DAO's
			// rows still needing upload, resets asFlag and closes pd.
			if(msg.arg1==0){
				items.clear();
				items.addAll(gpDao.getItemsNeedUpoad());
				asFlag = false;
				mAdapter.notifyDataSetChanged();
				pd.dismiss();
			}
		}
	}
	
	private void showAlertDialog(final int index){
		LinearLayout layout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_long_click_view, null);
		
		
		
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown.
		final Dialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().setContentView(layout);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The window width is set in pixels, not density-independent units.
        params.width = 300;
        dlg.getWindow().setAttributes(params);
        
        
        Button modify=(Button)layout.findViewById(R.id.modify);
        Button save = (Button)layout.findViewById(R.id.save);
        Button deleteItem = (Button)layout.findViewById(R.id.delete);
        Button upload = (Button)layout.findViewById(R.id.upload);
        
        modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// index is the position captured at the long press and is read again when the
				// button is tapped.
				GetPackageModule gm=items.get(index);
				// Uploaded rows cannot be edited; the dialog just closes.
				if(gm.getIsUpload()==1){
					dlg.dismiss();
					return;
					}
				etOrderNum.setText(gm.getText2());
				etReceiver.setText(gm.getText1());
				// The row is removed in both the database and the list, and its values are moved
				// back to the inputs, so saving again re-adds it as a new row.
				gpDao.deleteItem(gm.getText2(), gm.getDate());
				items.remove(index);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
        
        save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The insert result is not checked; the row is marked saved either way.
				gpDao.insetItems(items.get(index));
				items.get(index).setSaved(true);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
        deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gpDao.deleteItem(items.get(index).getText2(), items.get(index).getDate());
				items.remove(index);
				mAdapter.notifyDataSetChanged();
				dlg.dismiss();
			}
		});
        upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An already uploaded row starts no thread, and the dialog stays open.
				if(items.get(index).getIsUpload()==1){
					return;
				}
				pd.show();
				
				new Thread(){
					public void run(){
						Message msg = mHandler.obtainMessage();
						try {
							String result = AccessServer.uploadRecPck(getJsonString(items.get(index)));
							if(result.equals("")){
								msg.what = 12291;
							}else{
								if(ParseStatus.parseRecUpload(result)){
									items.get(index).setIsUpload(1);
									items.get(index).setSaved(true);
									gpDao.updateItem(items.get(index).getText2(), items.get(index).getDate());
									msg.what = 12289;
								}else{
									msg.what = 12290;
									msg.obj = result.subSequence(19, result.length()-2);
								}
							}
							// arg1 0 makes the handler reload the list from the DAO and dismiss pd
							// after this single upload.
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 12291;
							mHandler.sendMessage(msg);
						}
					}
				}.start();
				
				// The dialog closes at once while the thread uploads; pd stays up until the
				// handler message arrives.
				dlg.dismiss();
			}
		});
	}
	
	
	/**
	 * Wraps one row in a JSON array holding a single object with id, billCode (the number), recMan
	 * (the receiver) and scanDate. Being static, it can be called without an activity instance.
	 */
	public static String getJsonString(GetPackageModule pm) throws JSONException{
		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		obj.put("id", pm.getId());
		obj.put("billCode", pm.getText2());
		obj.put("recMan", pm.getText1());
		obj.put("scanDate", pm.getDate());
		arr.put(obj);
		return arr.toString();
	}
}
