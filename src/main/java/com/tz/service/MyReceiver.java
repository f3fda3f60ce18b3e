/*
 * Handles push SDK callbacks. Only the notification-shown callback does real work: it turns the
 * shown title and content into a MessageModule dated now, with a fixed site label, and appends it
 * to the static message list in FragmentMessage. The other callbacks only log or do nothing.
 */
package com.tz.service;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tz.module.MessageModule;
import com.tz.uis.FragmentMessage;

public class MyReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		Log.i("123", new MessageModule("未知站点", GlobalFuc.getDate(), result.getTitle(), result.getContent()).toString());
		// The list is static and shared with FragmentMessage, so entries added here are seen by
		// every instance of that fragment.
		FragmentMessage.messages.add(new MessageModule("未知站点", GlobalFuc.getDate(), result.getTitle(), result.getContent()));
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		Log.i("123", "onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.i("123", "onSetTagResult");
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.i("123", "onTextMessage");
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.i("123", "onUnregisterResult");
	}

}
