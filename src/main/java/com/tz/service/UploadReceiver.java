/*
 * On each upload alarm, decides whether to stop the alarm or start UploadService. Once the
 * configured end hour is reached, it cancels the alarm. Otherwise, unless a pass is already
 * running, it loads the pending records of seven package tables into UploadService's static fields
 * and starts the service.
 */
package com.tz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("holly.shit.this.world.upload")) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			int hour = Integer.valueOf(sdf.format(new Date()));
			// Hour 0 becomes 24, so just after midnight counts as later than any end hour. With
			// the default end of 20, both 20:15 (hour 20) and 00:30 (hour 24) cancel.
			hour = hour == 0 ? 24 : hour;
			// 超过超出上传时间，那么不启动上传服务，取消广播
			if (hour >= MySharedPreferences.getTransTime(context).get(1)) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// This PendingIntent matches the one made in StartAutoUploadReceiver by action and
				// request code, so cancel stops that repeating alarm.
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent("holly.shit.this.world.upload"), 0);
				alarmManager.cancel(sender);
			} else if (!UploadService.uploading) {
				// The service's static DAOs and pending item lists must be filled before
				// startService, because the service reads these fields once it starts. While a pass
				// uploads they stay as they are; a later alarm takes what is still pending.
				UploadService.gpDao = new GetPackageDAO(context);
				UploadService.spDao = new SendPackageDAO(context);
				UploadService.rpDao = new ReceivePackageDAO(context);
				UploadService.dpDao = new DispatchPackageDao(context);
				UploadService.sgpDao = new SignPackageDAO(context);
				UploadService.epDao = new ErrorPackageDAO(context);
				UploadService.lpDao = new LeftPackageDAO(context);

				UploadService.gpItems = UploadService.gpDao.getItemsNeedUpoad();
				UploadService.spItems = UploadService.spDao.getItemsNeedUpload2();
				UploadService.rpItemsList = UploadService.rpDao.getItemsNeedUpload2();
				UploadService.dpItems = UploadService.dpDao.getItemsNeedUpload();
				UploadService.sgpItems = UploadService.sgpDao.getItemsNeedUpload();
				UploadService.epItems = UploadService.epDao.getItemsNeedUpload();
				UploadService.lpItems = UploadService.lpDao.getItemsNeedUpload();

				context.startService(new Intent(context, UploadService.class));
			}
		}
	}
}
