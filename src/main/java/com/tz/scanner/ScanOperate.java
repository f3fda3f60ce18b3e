/*
 * Connects the scanner service to the UI. onCreate loads the beep and registers the decode
 * receiver. Each broadcast plays the sound and posts the barcode to mHandler. onDestroy
 * unregisters the receiver and releases the pool. mHandler must be assigned before the first scan,
 * and onDestroy must receive the same context used in onCreate.
 */
package com.tz.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

/**
 * PDA扫描头：接收扫描服务的解码广播，播放提示音，把条码以what=1交给mHandler
 */
public class ScanOperate {
	/** 扫描服务解码完成的广播动作 */
	private static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
	/** 广播中条码数据的键名 */
	private static final String EXTRA_BARCODE = "barcode_string";

	public Handler mHandler;
	private SoundPool soundPool;
	private int soundId;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra(EXTRA_BARCODE);
			soundPool.play(soundId, 1, 1, 0, 0, 1);
			// what=1 and obj is the barcode string, which is null when the broadcast lacks the
			// extra.
			mHandler.obtainMessage(1, code).sendToTarget();
		}
	};

	public void onCreate(Context context, int soundResId) {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(context, soundResId, 1);
		context.registerReceiver(receiver, new IntentFilter(ACTION_DECODE));
	}

	public void onDestroy(Context context) {
		context.unregisterReceiver(receiver);
		soundPool.release();
	}
}
