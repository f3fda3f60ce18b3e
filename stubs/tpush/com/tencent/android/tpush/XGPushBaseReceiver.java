package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK's base receiver (the SDK is served by no registry).
 * A push reaches the app as a broadcast; this turns it into the callbacks the app's receiver overrides.
 * PUSH_MESSAGE with a "title" is a shown notification, without one a text message;
 * FEEDBACK carries "feedback" (register, unregister, setTag, deleteTag, clicked), "errorCode" and "tagName".
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		if (PUSH_MESSAGE.equals(intent.getAction())) {
			if (title != null) {
				onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
			} else {
				onTextMessage(context, new XGPushTextMessage());
			}
			return;
		}
		if (!FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra("errorCode", 0);
		String tagName = intent.getStringExtra("tagName");
		String feedback = String.valueOf(intent.getStringExtra("feedback"));
		if (feedback.equals("register")) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult());
		} else if (feedback.equals("unregister")) {
			onUnregisterResult(context, errorCode);
		} else if (feedback.equals("setTag")) {
			onSetTagResult(context, errorCode, tagName);
		} else if (feedback.equals("deleteTag")) {
			onDeleteTagResult(context, errorCode, tagName);
		} else if (feedback.equals("clicked")) {
			onNotifactionClickedResult(context, new XGPushClickedResult());
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
