/*
 * Appends timestamped lines to a per-day UTF-8 file. getInstance and e are both synchronized, so
 * concurrent calls write whole lines one after another. Each call opens, appends to and closes the
 * file itself.
 */
package com.tz.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运行日志:每天一个 yyyy-MM-dd.log 文件,存放在 ST/log 下
 */
public class RunningLog {
	/**
	 * Public and static, so changing it redirects all later writes.
	 */
	public static String log_path = Environment.getExternalStorageDirectory() + File.separator + "ST/log";

	private static RunningLog instance;

	private RunningLog() {
	}

	public static synchronized RunningLog getInstance() {
		if (instance == null) {
			instance = new RunningLog();
		}
		return instance;
	}

	/**
	 * 追加一行带时间的日志,出错时不抛出
	 */
	public synchronized void e(String msg) {
		Writer writer = null;
		try {
			File dir = new File(log_path);
			// If creating the folder fails, opening the file below throws and the catch only
			// prints it.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// One Date supplies both the file name and the line time, so an entry written around
			// midnight lands in the file matching its own timestamp.
			Date now = new Date();
			String name = new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log";
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), "UTF-8");
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + "\t" + msg + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
