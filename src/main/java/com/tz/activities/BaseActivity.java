/*
 * Base activity that listens for PDA scan-result broadcasts and forwards each trimmed barcode as
 * message 4097 to the subclass's mHandler. Hardware keys 138 to 141 send a scan trigger broadcast,
 * once on press and once on release. It also checks bill codes against a configurable pattern and
 * plays success or failure sounds. onCreate registers the receiver and prepares the sounds, and
 * onDestroy unregisters and releases them. Subclasses must assign mHandler, or scan results are
 * dropped.
 */
package com.tz.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tz.tzky.R;
import com.tz.tzky.gen.DaoSession;
import com.tz.ztky.App;

import java.io.IOException;

/**
 * 基类：接收PDA扫描广播、按键触发扫描、播放提示音
 */
public class BaseActivity extends GrandfatherActivity {
    /**
     * Taken from the App singleton in onCreate, after the receiver is registered.
     */
    public DaoSession daoSession;
    /** 触发PDA扫描的广播动作 */
    private static final String ACTION_TRIGGER="com.ouym.trigger.scan";
    /** PDA扫描结果广播的动作 */
    private static final String SCAN_RESULT="com.ouym.scan.result";
    /** 扫描结果中条码数据的键名 */
    private static final String EXTRA_BARCODE="com.ouym.scan.barcode";

    /** 广播接收PDA发送过来的数据 */
    IntentFilter intentFilter;
    BroadcastReceiver receiver;
    /**
     * Null unless a subclass assigns it. While it is null, MyReceiver discards scan results.
     */
    public Handler mHandler;
    /**
     * 0 or 1. It keeps key auto-repeat from sending more than one trigger-down per press.
     */
    int down = 0;
    /**
     * Four full-string alternatives: '5' plus 7 digits, '1' plus 9 digits, 'H' plus 8 digits, or
     * '1' plus 12 digits. For example, "H12345678" matches.
     */
    private static final String regEx = "^[5][0-9]{7}$|^[1][0-9]{9}$|^[H][0-9]{8}$|^[1][0-9]{12}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRc();
        // 本地数据库连接
        daoSession = App.getInstances().getDaoSession();
    }

    /**
     * initBeepSound only creates players that are still null, so repeated calls keep existing
     * sounds.
     */
    public void registerRc(){
        //初始化音频
        initBeepSound();
        receiver = new MyReceiver();
        intentFilter = new IntentFilter();
        //只接收扫描结果广播
        intentFilter.addAction(SCAN_RESULT);
        registerReceiver(receiver, intentFilter);
    }


    public void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public boolean isRegularRptCode(String rptCode) {
        if (rptCode == null) {
            return false;
        }
        // A non-empty "allBill" value in the "configRule" preferences replaces the default
        // pattern. String.matches requires the whole code to match, not a substring.
        SharedPreferences sp = getSharedPreferences("configRule", Activity.MODE_PRIVATE);
        String pregEx = sp.getString("allBill", "");
        if (TextUtils.isEmpty(pregEx)) {
            pregEx = regEx;
        }
        return rptCode.matches(pregEx);
    }

    /**
     * 当接收到按键事件后触发PDA获取扫描数据的广播
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is always passed on to super, so it is not consumed here.
        if (keyCode == 138 || keyCode == 139 || keyCode == 140|| keyCode == 141 ) {
            if(down == 0){
                Intent trigger=new Intent(ACTION_TRIGGER);
                trigger.putExtra("down", true);
                sendBroadcast(trigger);
                down = 1;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 让按键回到抬起状态
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every release sends down=false and clears the flag, which lets the next press trigger
        // again.
        if (keyCode == 138 || keyCode == 139 || keyCode == 140|| keyCode == 141) {
            Intent trigger=new Intent(ACTION_TRIGGER);
            trigger.putExtra("down", false);
            sendBroadcast(trigger);
            down =0;
        }
        return super.onKeyUp(keyCode, event);
    }
    
	@Override
	public void destroy() {
		super.onDestroy();
	}

	/** 注销扫描结果广播并释放提示音 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 子类已在自己的onDestroy里注销
		}
		if (null != mediaPlayer1) {
			mediaPlayer1.release();
		}
		if (null != mediaPlayer2) {
			mediaPlayer2.release();
		}
	}

	/** 广播接收PDA发送过来的数据 */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent) {
            String action=intent.getAction();
            // Each scan becomes message 4097 with the trimmed barcode as obj.
            if(action.equals(SCAN_RESULT) && mHandler != null){
                String barcode=intent.getStringExtra(EXTRA_BARCODE).trim();
                Message msg=mHandler.obtainMessage();
                msg.what=4097;
                msg.obj=barcode;
                mHandler.sendMessage(msg);
            }
        }
    }
    
    /** 播放成功或失败的提示音 */
	public void playBeepSound(boolean success) {
		// true plays the beep player and false plays the failed player. On IllegalStateException
		// initBeepSound runs, but it only rebuilds players that are null.
		if (success == true) {
			if (null != mediaPlayer1) {
				try {
					mediaPlayer1.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					initBeepSound();
				}
			}
		} else {
			if (null != mediaPlayer2) {
				try {
					mediaPlayer2.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					initBeepSound();
				}
			}
		}
	}
	MediaPlayer mediaPlayer1;
	MediaPlayer mediaPlayer2;
	private void initBeepSound() {
		// An IOException on the beep sound nulls mediaPlayer1, so playBeepSound skips it. A
		// failure on the second sound keeps the player instance.
		if (mediaPlayer1 == null || mediaPlayer2 == null) {
			if (mediaPlayer1 == null) {
				mediaPlayer1 = new MediaPlayer();
				AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
				try {
					if (null != mediaPlayer1) {
						mediaPlayer1.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
						// The descriptor is closed after setDataSource and before prepare().
						file.close();
						mediaPlayer1.prepare();
					}
				} catch (IOException ioe) {
					mediaPlayer1 = null;
				}
			}
			if (mediaPlayer2 == null) {
				mediaPlayer2 = new MediaPlayer();
				AssetFileDescriptor file =  getResources().openRawResourceFd(R.raw.failed);
				try {
					if (null != mediaPlayer2) {
						mediaPlayer2.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
						file.close();
						mediaPlayer2.prepare();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
