/*
 * When its start action arrives, schedules a repeating wake-up alarm that broadcasts the upload
 * action every 1000*60*20 ms, which is 20 minutes.
 */
package com.tz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartAutoUploadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("holly.shit.this.world")) {
			Log.i("123", "还不启动服务");
			AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent("holly.shit.this.world.upload");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
			// A trigger time of 0 is already in the past, so the first alarm fires at once. The
			// same request code and action let UploadReceiver build a matching PendingIntent to
			// cancel it.
			manager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000 * 60 * 20,
					sender);
		}
	}

}
