/*
 * Records package sign-offs. A waybill number, typed or scanned, plus a signer, a remark and up to
 * three photos are saved as a local record through SignPackageDAO and shown in a checkable list.
 * Photos are named "<order>-<n>.jpg" in GlobalFuc.signFolder and tracked in picNames, whose order
 * matches the three image slots. Long-pressing a filled slot deletes that photo and shifts the
 * later ones down. Saving with an empty waybill field instead uploads the listed records on a
 * background thread, which posts each result to MyHandler; a final message with arg1 0 reloads the
 * list and closes the progress dialog.
 */
package com.tz.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.adapter.SignPackageAdapter;
import com.tz.db.SignPackageDAO;
import com.tz.http.JGHttpUpload;
import com.tz.module.SignPackageModule;
import com.tz.service.AccessServer;
import com.tz.service.GlobalFuc;
import com.tz.service.ParseStatus;
import com.tz.tzky.R;
import com.tz.views.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignActivity extends BaseRedScanActivity implements View.OnClickListener,View.OnKeyListener,View.OnLongClickListener
{
	EditText etSignMan,etOrder,etMark;
	ImageButton ibCamera;	
	/**
	 * Names of the photos taken for the waybill being entered, in slot order. Its size (0 to 3)
	 * decides which slot the next photo fills and gives the n in the next file name.
	 */
	List<String>picNames=new ArrayList<String>();
	/**
	 * The same list object is handed to the adapter, so it is always changed in place and followed
	 * by notifyDataSetChanged rather than replaced.
	 */
	List<SignPackageModule> items;
	MyImageView ivPic1,ivPic2,ivPic3;
	TextView  tvDelete,tvAs;
	Button btnSave;
	ListView lvSignItems;
	SignPackageAdapter mAdapter;
	SignPackageDAO spDao;
	/**
	 * Holds the file name of the photo being taken between the camera request in
	 * onOptionsItemSelected and onActivityResult, which appends it to picNames.
	 */
	String name="";
	ProgressDialog pd;
	/**
	 * True after select-all has checked every row. While true, the delete button asks to delete
	 * all records; unchecking a row, saving a record or finishing an upload resets it.
	 */
	boolean asFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_sign);		
		pd=GlobalFuc.getDlg(this, "正在上传，请稍后...");
		// Assigned before anything can post a scan code or an upload result to it.
		mHandler=new MyHandler();
		spDao=new SignPackageDAO(getApplicationContext());
		// Only records the DAO returns as needing upload are listed; wrapping them in a new
		// ArrayList lets the activity add and remove rows freely.
		items=new ArrayList<SignPackageModule>(spDao.getItemsNeedUpload());
		mAdapter=new SignPackageAdapter(this, items);
		initViews();
	}
	private void initViews()
	{
		etSignMan=(EditText)findViewById(R.id.activity_package_sign_man);
		etOrder=(EditText)findViewById(R.id.activity_package_sign_order_num);		
		ibCamera=(ImageButton)findViewById(R.id.activity_package_sign_camera);
		etMark=(EditText)findViewById(R.id.activity_package_sign_mark);
		tvDelete=(TextView)findViewById(R.id.activity_package_sign_delete_items);
		tvAs=(TextView)findViewById(R.id.activity_package_sign_as_items);
		lvSignItems=(ListView)findViewById(R.id.activity_package_sign_list);
		ivPic1=(MyImageView)findViewById(R.id.activity_package_sign_iv1);
		ivPic2=(MyImageView)findViewById(R.id.activity_package_sign_iv2);
		ivPic3=(MyImageView)findViewById(R.id.activity_package_sign_iv3);
		btnSave=(Button)findViewById(R.id.activity_package_sign_save);
		lvSignItems.setAdapter(mAdapter);
		
		// Tapping a row flips its checked flag. Unchecking any row ends the select-all state, so
		// delete then works on checked rows only and the next tap on tvAs checks all again.
		lvSignItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int pos, long id) {
				items.get(pos).setChecked(
						!items.get(pos).isChecked());
				if(!items.get(pos).isChecked()&&asFlag)
				{
					asFlag=false;
				}
				mAdapter.notifyDataSetChanged();
			}				
		});
		ibCamera.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		ivPic1.setOnLongClickListener(this);
		ivPic2.setOnLongClickListener(this);
		ivPic3.setOnLongClickListener(this);
		
		tvDelete.setOnClickListener(this);
		
		etOrder.setOnKeyListener(this);
		etSignMan.setOnKeyListener(this);
		tvAs.setOnClickListener(this);
	}		
	@Override
	public void scanComplete(String code) {
		Toast.makeText(SignActivity.this, code, Toast.LENGTH_SHORT).show();
		if (isRegularRptCode(code))
		{
			etOrder.setText(code);
			playBeepSound(true);
		}
		else
		{
			playBeepSound(false);
			Toast.makeText(SignActivity.this, "该运单号已录入或非法",
					Toast.LENGTH_SHORT).show();				
		}
	}	
	@Override
	protected void onDestroy()
	{
		pd.cancel();
		unregisterReceiver(receiver);	
		mediaPlayer1.release();		
		mediaPlayer2.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The camera item needs a waybill number, because it names the photo file, and it is
		// ignored once three photos exist. Example: order 12345678 with one photo already taken
		// gives the name 12345678-2.jpg.
		if(item.getItemId()==R.id.camera)
		{
			if(etOrder.getText().toString().equals(""))
			{
				Toast.makeText(this, "运单号为空，无法拍照", Toast.LENGTH_LONG).show();
				return true;
			}
			else if(picNames.size()>=3)
			{
				return true;
			}
			name=etOrder.getText().toString().trim()+"-"+(picNames.size()+1)+".jpg";
			GlobalFuc.TakePic(this,GlobalFuc.signFolder+File.separator+name);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
/**
 * 
 * @param order:运单号
 * @return：如果包含，则返回true
 */
private boolean doubleOrder(String order)
{
	// Linear search by waybill number (getText1). It returns false on an empty list.
	for(int i=0;i<items.size();i++)
		{
			if(items.get(i).getText1().equals(order))
			{
				return true;
			}
		}
	return false;
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {		
		// result of the camera barcode scanner
		if(resultCode==10002&&requestCode==10001)
		{
			String code=data.getStringExtra("CameraScanValue");
			GlobalFuc.dealWithCameraReturn(mHandler, code);
		}
		// result of taking a photo
		else if(requestCode==28673&&resultCode==RESULT_OK)
		{
		        // The name chosen when the photo was requested is recorded first; the new size of
		        // picNames then picks the slot that shows the image.
		        picNames.add(name);
		        try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        GlobalFuc.CompressBmp(name);
		        // The first slot's width and height are used to scale the image, whichever slot
		        // receives it.
		        Bitmap mBitmap=GlobalFuc.getFitBmp(null,GlobalFuc.signFolder+ File.separator+name,ivPic1.getWidth(),ivPic1.getHeight());
		        // Status 2 goes with a photo and enables long-press deletion, 1 goes with the jia
		        // image, and 0 with an empty slot. Filling a slot puts the jia image on the next
		        // one; the third slot has no next one.
		        if(picNames.size()==1)
		        {
		        	ivPic1.setImageBitmap(mBitmap);
		        	ivPic2.setImageResource(R.drawable.jia);
		        	ivPic1.setBackgroundStatus(2);
		        	ivPic2.setBackgroundStatus(1);
		        	
		        }
		        else if(picNames.size()==2)
		        {
		        	ivPic2.setImageBitmap(mBitmap);
		        	ivPic3.setImageResource(R.drawable.jia);
		        	ivPic2.setBackgroundStatus(2);
		        	ivPic3.setBackgroundStatus(1);
		        }
		        else if(picNames.size()==3)
		        {
		        	ivPic3.setImageBitmap(mBitmap);		        	
		        	ivPic3.setBackgroundStatus(2);
		        }		       
		}
	}
	
	/**
	 * Removes a record's photo files, its database row (keyed by waybill number and sign date) and
	 * its list entry. Callers walking items by index must step back one afterwards, because the
	 * list shrinks.
	 */
	public void deleteTheItem(SignPackageModule item)
	{
		Log.i("123", item.getPicOne()+" 图片文件名 "+item.getPicTwo()+" "+item.getPicThree());
		// An empty name is an empty slot; as a file name it would be the photo folder itself.
		if(!item.getPicOne().equals(""))new File(GlobalFuc.signFolder,item.getPicOne()).delete();
		if(!item.getPicTwo().equals(""))new File(GlobalFuc.signFolder,item.getPicTwo()).delete();
		if(!item.getPicThree().equals(""))new File(GlobalFuc.signFolder,item.getPicThree()).delete();
		spDao.deleteItem(item.getText1(),item.getSignDate());
		items.remove(item);	
	}
	/**
	 * Deletes the three possible photo files of a waybill by the naming scheme, whether or not
	 * each one exists.
	 */
	public void deletePics(String currentnum)
	{
		File file1 = new File(GlobalFuc.signFolder,currentnum + "-1.jpg");
		file1.delete();
		File file2 = new File(GlobalFuc.signFolder,currentnum + "-2.jpg");
		file2.delete();
		File file3 = new File(GlobalFuc.signFolder,currentnum + "-3.jpg");
		file3.delete();
	}
	/** Empties the photo slots and the photo-name list for the next waybill. */
	private void clearPics()
	{
		ivPic1.setImageResource(R.drawable.jia);
		ivPic2.setImageBitmap(null);
		ivPic3.setImageBitmap(null);
		ivPic1.setBackgroundStatus(1);
		ivPic2.setBackgroundStatus(0);
		ivPic3.setBackgroundStatus(0);
		picNames.clear();
	}
	@Override
	public void onClick(final View view) {
		if (view == ibCamera) 
		{
			GlobalFuc.cameraEncode(SignActivity.this);
		}
		else if(view==tvDelete)
		{
             if(asFlag)
             {
            	 // With select-all on, delete first asks for confirmation, then removes every
            	 // record together with its photos.
            	 new AlertDialog.Builder(this).setTitle("警告").setMessage("是否删除全部业务条目？")
      				.setNegativeButton("取消", null).setIcon(R.drawable.hint)
      				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
      					@Override
      					public void onClick(DialogInterface dialogInterface, int i) {
      						for(int j=0;j<items.size();j++)
      						{
      							// deleteTheItem also removes the photos and the entry, so j steps back.
      							deleteTheItem(items.get(j));
      							j--;
      						}
      						items.clear();
      						asFlag = false;
      						mAdapter.notifyDataSetChanged();
      					}
      				}).create().show();
             }
             else
             {
            	 // Otherwise only checked rows are deleted, without confirmation. i steps back
            	 // after each removal so the row sliding into index i is still examined. Example:
            	 // with [A checked, B checked, C], A is deleted at 0, then B arrives at 0 and is
            	 // deleted too.
            	 for (int i = 0; i < items.size(); i++) {
     				if (items.get(i).isChecked()) {
     					deleteTheItem(items.get(i));
     					i--;
     					mAdapter.notifyDataSetChanged();
     				}
     			}
             }
		}
		else if(view==btnSave)
		{
            final String orderNum = etOrder.getText().toString().trim();
            final String signMan = etSignMan.getText().toString().trim();
            final String mark = etMark.getText().toString().trim();
            // Saving a single record needs both a waybill number and a signer.
            if (orderNum.equals("") || signMan.equals("")) 
            {
            	if(orderNum.equals(""))
            	{
            		// An empty order number makes Save upload all listed items instead, whether or
            		// not a signer was entered. The thread walks a copy, so rows changed meanwhile
            		// cannot shift under it.
            		upload(new ArrayList<SignPackageModule>(items));
            	}
            	else
            	{
            		Toast.makeText(SignActivity.this, "签收人或运单号为空，无法保存", Toast.LENGTH_LONG).show();				
            	}
            } 
            else 
            {
            	if (isRegularRptCode(orderNum)) 
            	{	
            		// Pads picNames to exactly three entries so get(0..2) cannot throw. Slots
            		// without a photo are stored as empty names. For example, one photo gives kong
            		// 2 and the list [photo, "", ""]. A failed insert drops the padding again.
            		int kong = 3 - picNames.size();		
            		for (int i = 0; i < kong; i++) 
            		{
    					picNames.add("");
    				}
            		SignPackageModule mModule = new SignPackageModule("1",
            				GlobalFuc.getDate(), mark, 0, picNames.get(0),
            				picNames.get(1), picNames.get(2), false, orderNum, signMan,false);
            		// A false result from insertItem is reported as the waybill already being
            		// signed, so duplicates are rejected by the DAO.
            		boolean flag = spDao.insertItem(mModule);
            		if (flag) {
            			// On success the form and photo slots are reset, but the photo files are
            			// kept, because the new record refers to them by name.
            			items.add(mModule);
            			asFlag=false;
            			mAdapter.notifyDataSetChanged();   
            			etOrder.setText("");
            			etSignMan.setText("");
            			etMark.setText("");
            			clearPics();
            		} else {
            			picNames.subList(3 - kong, 3).clear();
            			playBeepSound(false);
            			Toast.makeText(SignActivity.this, "该运单已签收",Toast.LENGTH_SHORT).show();				
            		}  		
            	}
            	else 
            	{
            		// An invalid number (the toast asks for 8 or 10 digits) clears the field,
            		// deletes any photos already taken under it and resets the slots.
            		Toast.makeText(SignActivity.this, "请输入8位或10位",Toast.LENGTH_SHORT).show();
            		etOrder.setText("");
            		//需要删除对应运单的照片
            		deletePics(orderNum);
            		clearPics();
    			}
            }			
		}
		else if(view==tvAs)
		{
			// Select-all toggle. It checks every row when asFlag is false and unchecks all of them
			// when it is true, then flips asFlag. On an empty list it does nothing, so asFlag
			// stays as it was.
			if (items.size() == 0)
				return;		
		
			if (!asFlag) 
			{
				for (int i = 0; i < items.size(); i++) 
				{
					items.get(i).setChecked(true);
				}
			} 
			else
			{
				for (int i = 0; i < items.size(); i++) 
				{
					items.get(i).setChecked(false);
				}
			}
			asFlag=!asFlag;
			mAdapter.notifyDataSetChanged();
		}        	
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the EditTexts' normal handling.
		return false;
	}
	@Override
	public boolean onLongClick(View view) {
		// Only a slot with status 2 offers deletion. On confirmation, the images and statuses of
		// the later slots shift down one. Slot n corresponds to picNames index n-1.
		if (view == ivPic1&& ivPic1.getBackgroundStatus()==2) 
		{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除当前照片")
					.setNegativeButton("取消", null).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,int i) {
									ivPic1.setImageDrawable(ivPic2.getDrawable());
							                  ivPic1.setBackgroundStatus(ivPic2.getBackgroundStatus());
									ivPic2.setImageDrawable(ivPic3.getDrawable());
									ivPic2.setBackgroundStatus(ivPic3.getBackgroundStatus());
									// A photo in slot 3 moves down, so slot 3 becomes the next
									// free slot with the jia image; otherwise slot 3 becomes
									// empty.
									if (ivPic3.getBackgroundStatus()==2)
									{
										ivPic3.setImageResource(R.drawable.jia);
										ivPic3.setBackgroundStatus(1);
									}  
									else
									{
										ivPic3.setImageBitmap(null);
										ivPic3.setBackgroundStatus(0);
									} 
									new File(GlobalFuc.signFolder,picNames.get(0)).delete();
									picNames.remove(0);
									// Remaining files are renamed to match their new positions,
									// using the order field's current text. For example, after
									// deleting the first of three, the others become
									// "<order>-1.jpg" and "<order>-2.jpg".
									for(int j=0;j<picNames.size();j++)
									{
										File file=new File(GlobalFuc.signFolder,picNames.get(j));										
										String newName=etOrder.getText().toString()+"-"+(j+1)+".jpg";
										picNames.set(j, newName);
										file.renameTo(new File(GlobalFuc.signFolder,newName));
									}
								}
							}).create().show();

		} 
		else if (view == ivPic2&& ivPic2.getBackgroundStatus()==2) 
		{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除当前照片")
					.setNegativeButton("取消", null).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Same shift as for the first slot, starting at slot 2; the
									// first photo is untouched.
									ivPic2.setImageDrawable(ivPic3.getDrawable());
									ivPic2.setBackgroundStatus(ivPic3.getBackgroundStatus());
									if (ivPic3.getBackgroundStatus()==2)
									{
										ivPic3.setImageResource(R.drawable.jia);
										ivPic3.setBackgroundStatus(1);
									}  
									else
									{
										ivPic3.setImageBitmap(null);
										ivPic3.setBackgroundStatus(0);
									} 
									File file=new File(GlobalFuc.signFolder,picNames.get(1));									
									Log.i("123",picNames.get(1));	
									file.delete();
									picNames.remove(1);
									// Renaming starts at index 1, so the first photo keeps its
									// name. For example, the former third photo becomes
									// "<order>-2.jpg".
									for(int k=1;k<picNames.size();k++)
									{
										File oldFile=new File(GlobalFuc.signFolder,picNames.get(k));
										Log.i("123", "oldName "+picNames.get(k));
										String newString=etOrder.getText().toString()+"-"+(k+1)+".jpg";
										picNames.set(k, newString);
										oldFile.renameTo(new File(GlobalFuc.signFolder,newString));
										Log.i("123", "new name :"+newString);
										
									} 
								}
							}).create().show();
		} 
		else if (view == ivPic3&& ivPic3.getBackgroundStatus()==2)
		{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除当前照片")
					.setNegativeButton("取消", null).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The last slot has nothing after it to shift, so it simply
									// becomes the next free slot.
									ivPic3.setBackgroundStatus(1);
									ivPic3.setImageResource(R.drawable.jia);
									File myFile = new File(GlobalFuc.signFolder,picNames.get(2));
									Log.i("123", picNames.get(2));
									myFile.delete();
									picNames.remove(2);
								}
							}).create().show();
		}
		// False reports the long press as not consumed.
		return false;
	}     	
	private void upload(final List<SignPackageModule>list)
    {
    	// The dialog is shown here on the UI thread and is dismissed only by MyHandler, on the
    	// final message with arg1 0.
    	pd.show();
    	new Thread()
    	{
    		public void run()
    		{
    		      // Records already marked uploaded are skipped, so running the upload again
    		      // resends only those that failed.
    		      for(int i=0;i<list.size();i++)
          		 {
          			  SignPackageModule m=list.get(i);
          			  Log.i("123", m.getPicOne()+" 图片文件名 "+m.getPicTwo()+" "+m.getPicThree());
          			  if(m.getIsUpload()==1)continue;
          			  try{
          			       String ret="";
          			       Message mMsg=mHandler.obtainMessage();
          			       mMsg.arg1=1; //not the end of the loop
          			       // Every taken photo goes first. The record is sent, and so marked uploaded,
          			       // only when they all arrived; else ret stays "" and it waits for the next upload.
          			       boolean picsSent=true;
          			       for(final String pic:new String[]{m.getPicOne(),m.getPicTwo(),m.getPicThree()})
          			       {
          			    	 if(pic.equals(""))continue;
          			    	 final String ret2=AccessServer.upLoadImageFile(pic,0);
          			    	 // Toasts must run on the UI thread, so each photo result is posted
          			    	 // there.
          			    	 runOnUiThread(new Runnable(){public void run(){SignActivity.this.toast(pic+" 上传结果:"+ret2);}});
          			    	 picsSent&=ret2.equals(JGHttpUpload.SUCCESS);
          			       }
          			       if(picsSent)ret=AccessServer.uploadSign(SignActivity.buildJSON(m));
          			       Log.i("123", ret);
          			       // An empty ret means either a photo failed or uploadSign returned an
          			       // empty string; both cases are reported as 12289, which shows a
          			       // request-failure toast.
          			       if(ret.equals(""))
          				   {
          					 mMsg.what=12289;  					 
          				   }
          				   else 
          				   {
          					  // Only an accepted reply marks the record saved and uploaded and
          					  // updates its database row. m is the same object as the one in
          					  // items, because only the list was copied, so the flag also shows in
          					  // the activity's list.
          					  if(ParseStatus.parseRecUpload(ret)) 
          					  {
          						  mMsg.what=12290;   
          						  m.setSaved(true);
          						  m.setIsUpload(1);
          						  spDao.updateItem(m.getText1(), m.getSignDate());
          					  }           					  
          					  else
          					  {
          						  mMsg.what=12291;         					  
          					  }
          				   }
          			       mHandler.sendMessage(mMsg);
          			     }catch(Exception e){
          			    	 e.printStackTrace();
          			    	 // An exception still sends a failure message with arg1 1, so the loop
          			    	 // continues with the next record.
          			    	 mHandler.obtainMessage(12289,1,0).sendToTarget();
          			     }
          		 }
          		// The final message after all records, with arg1 0. It plays a success beep, then
          		// triggers the list reload and closes the dialog.
          		Message msg=mHandler.obtainMessage();
          		msg.what=12290;
          		msg.arg1=0;//end of loop
                mHandler.sendMessage(msg);
    		}
    	}.start();
    }
	
	/**
	 * Builds a one-element JSON array for one record with id, waybill number (getText1), signer
	 * (getText2), sign date and remark. It is static, so it can be used without the screen.
	 */
	public static String buildJSON(SignPackageModule m) throws Exception
	 {
        JSONArray array=new JSONArray();
        JSONObject object=new JSONObject();
        object.put("id",m.getId());
	    object.put("billCode", m.getText1());
        object.put("signName", m.getText2());
        object.put("signDate", m.getSignDate());
        object.put("signRemark", m.getSignRemark());
        array.put(object);
         return array.toString();
      }

	/** Uploads every taken photo of a record off the screen (bulk and scheduled upload); true when they all arrived. */
	public static boolean uploadPics(SignPackageModule m)
	{
		// Returns true for a record with no photos, because the loop then never clears the flag.
		boolean picsSent=true;
		for(String pic:new String[]{m.getPicOne(),m.getPicTwo(),m.getPicThree()})
		{
			if(!pic.equals(""))
			{
				String ret=AccessServer.upLoadImageFile(pic,0);
				Log.i("123",pic+" 上传结果"+ret);
				picsSent&=ret.equals(JGHttpUpload.SUCCESS);
			}
		}
		return picsSent;
	}
	
	/**
	 * Built with the no-argument Handler constructor in onCreate, so it runs on the UI thread and
	 * may touch views. It handles camera scan codes (4097) and upload results (12289 to 12291).
	 */
	private class MyHandler extends Handler
    {	
		@Override
		public void handleMessage(Message msg) 
		{
			// scanned code from the camera
			if(msg.what==4097)
			{
				// msg.obj carries the scanned code, which goes through the same check and feedback
				// as in scanComplete.
				if (isRegularRptCode(msg.obj.toString()))
				{
					etOrder.setText(msg.obj.toString());
					playBeepSound(true);
				}
				else
				{
					playBeepSound(false);
					Toast.makeText(SignActivity.this, "该运单号已录入或非法",Toast.LENGTH_SHORT).show();				
				}				
				return;
			}
		   if(msg.what==12289)
		   {
			   Toast.makeText(SignActivity.this, "服务器求情失败", Toast.LENGTH_SHORT).show();
		   }
		   else if(msg.what==12290)
		   {
			   playBeepSound(true);
		   }
		   else if(msg.what==12291)
		   {
			   Toast.makeText(SignActivity.this, "数据上传失败", Toast.LENGTH_SHORT).show();			   
		   }
		   // After the last record, the list is rebuilt from the DAO's records still needing
		   // upload. This drops checked states and select-all, and the progress dialog closes.
		   if(msg.arg1==0)//end of loop
		   {
			 items.clear();
			 items.addAll(spDao.getItemsNeedUpload());
			 asFlag=false;
			 mAdapter.notifyDataSetChanged();
			 pd.dismiss();
		   }      		
		}    	
    }
}
