/*
 * Handles the download-finished broadcast. It dismisses whichever of the three static progress
 * dialogs is showing, then starts the package installer on the file at path. path must be set
 * before the broadcast arrives; a null path makes new File throw NullPointerException.
 */
package com.tz.service;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tz.activities.AdminActivity;
import com.tz.uis.FragmentSetting;
import com.tz.ztky.LoginActivity;

import java.io.File;

/**
 * 更新包下载完成后关闭下载进度框并打开安装界面
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
	/** 下载的apk路径，由GlobalFuc.updateST设置 */
	public static String path;

	@Override
	public void onReceive(Context context, Intent intent) {
		dismiss(LoginActivity.pd);
		dismiss(FragmentSetting.pd);
		dismiss(AdminActivity.pd);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because a receiver's context is not an activity, and starting an activity from it
		// requires a new task.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	private void dismiss(ProgressDialog pd) {
		// Null covers screens never opened; isShowing skips dialogs already closed.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
