/*
 * Abstract scanning activity that adds two more barcode sources to BaseActivity. A ScanOperate
 * helper shares this class's handler, and a receiver listens for "com.android.receive_scan_action"
 * broadcasts carrying the code in "data". Both sources end in scanComplete, which subclasses
 * implement.
 */
package com.tz.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tz.scanner.ScanOperate;
import com.tz.tzky.R;

public abstract class BaseRedScanActivity extends BaseActivity {
	private static final String TAG = BaseRedScanActivity.class.getSimpleName();
    private static final String ACTION_DISPLAY_SCAN_RESULT = "com.android.receive_scan_action";  
    {mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				String barcode=(String) msg.obj;
				scanComplete(barcode);
			}
		};
	};}
	
    ScanOperate scanOperate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanOperate = new ScanOperate();
		scanOperate.onCreate(this, R.raw.scanok);
		// ScanOperate gets the same handler, so what it posts goes through the routing above.
		scanOperate.mHandler = mHandler;
		IntentFilter filter = new IntentFilter(ACTION_DISPLAY_SCAN_RESULT);  
		registerReceiver(mScannerReceiver, filter); 
	}

	private BroadcastReceiver mScannerReceiver = new BroadcastReceiver()  
	{  
	  @Override  
	   public void onReceive(Context context, Intent intent)  
	   {  
	       String action = intent.getAction();  
	       if(ACTION_DISPLAY_SCAN_RESULT.equals(action))  
	       { 
	           String value = intent.getStringExtra("data");  
	           scanComplete(value);
	       } 
	   }
    };  
	
	@Override
	protected void onDestroy() {
		// This receiver is unregistered after BaseActivity's own cleanup has run.
		super.onDestroy();
		scanOperate.onDestroy(this);
		if(mScannerReceiver != null){
			unregisterReceiver(mScannerReceiver);
		}
	}
	public abstract void scanComplete(String barcode);
}
