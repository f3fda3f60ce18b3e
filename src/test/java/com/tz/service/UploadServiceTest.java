/*
 * Drives the scheduled upload end to end under Robolectric. The login screen sets a daily alarm at
 * the window's start hour, and firing it sets a repeating 20-minute alarm. Firing that alarm
 * starts UploadService, which logs in and sends the pending rows of the seven local tables and the
 * sign-for photos to the test server. The window is reset before each test, and the uploaded
 * server rows are deleted after it. The tests cover a pass inside the window, an alarm after the
 * window closes, a refused login, and a second start arriving during a pass.
 */
package com.tz.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tz.AppTestCase;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.module.DispatchPackageModule;
import com.tz.module.ErrorPackageModule;
import com.tz.module.GetPackageModule;
import com.tz.module.LeftPackageModule;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.SignPackageModule;
import com.tz.ztky.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class UploadServiceTest extends AppTestCase {
	/**
	 * Intent action of the daily alarm; alarm() finds scheduled alarms by this action.
	 */
	private static final String DAILY = "holly.shit.this.world";
	/**
	 * Intent action of the 20-minute alarm that leads to the service start.
	 */
	private static final String UPLOAD = "holly.shit.this.world.upload";

	/**
	 * Shadow of the application's AlarmManager, through which tests read and fire scheduled alarms
	 * without waiting for real time.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Returns the first scheduled alarm whose saved PendingIntent action equals action, or null
	 * when there is none; tests use null to show an alarm was never set or was removed.
	 */
	private static ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/** The upload window opens at 7 o'clock. */
	@Before
	public void window() {
		// The end hour 20 is replaced in fireAlarms before the upload alarm fires, so here only
		// the start hour matters, for the daily alarm's trigger time.
		MySharedPreferences.setTransTime(RuntimeEnvironment.getApplication(), 7, 20);
	}

	/**
	 * Fires the login screen's daily alarm, then the 20-minute alarm it sets, with the upload window ending `hours`
	 * after the current hour (0 o'clock counts as 24, as in UploadReceiver).
	 */
	private static void fireAlarms(int hours) throws Exception {
		ScheduledAlarm daily = alarm(DAILY);
		// The daily alarm repeats every 24 hours and triggers at the window's start hour, and the
		// upload alarm must not exist until the daily one has fired.
		assertEquals(24 * 60 * 60 * 1000L, daily.interval);
		assertEquals(7, hourOf(daily.triggerAtTime));
		assertNull(alarm(UPLOAD));
		alarms().fireAlarm(daily);
		// Waits until handling the daily alarm has scheduled the upload alarm.
		waitFor(() -> alarm(UPLOAD) != null);
		assertEquals(20 * 60 * 1000L, alarm(UPLOAD).interval);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Example: at 23:xx with hours=1 the end is 24, so the window still holds; at 0:xx the
		// hour counts as 24, giving 25. With hours=0 the end equals the current hour, which
		// alarmAfterTheWindowIsCancelled expects to close the window.
		MySharedPreferences.setTransTime(RuntimeEnvironment.getApplication(), 7, (hour == 0 ? 24 : hour) + hours);
		alarms().fireAlarm(alarm(UPLOAD));
		waitFor(() -> true);
	}

	/**
	 * Hour of day, 0 to 23, of an epoch-millisecond time in the default time zone.
	 */
	private static int hourOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * One pending row in each of the seven tables, saved as the scan screens save them; the departure and arrival rows
	 * are sub-waybills, the sign row has two photos.
	 */
	private static void pendingRows() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String now = GlobalFuc.getDate();
		new GetPackageDAO(c).insetItems(new GetPackageModule(false, "1", now, 0, "张三", "1900000001", false));
		new SendPackageDAO(c).insertItem(new SendPackageModule("1", "汽运", now, 0, false, "1900000002", "北京海淀网点", false,
				"京A-12345", 0, 0, 0, "", 1, ""));
		new ReceivePackageDAO(c).insetItem(new ReceivePackageModule("1", now, 0, false, "1900000003", "北京转运中心", false,
				"京A-12345", 0, 0, 0, "", 1, ""));
		new DispatchPackageDao(c).insertItem(new DispatchPackageModule("1", now, 0, false, "张三", "1900000004", false));
		new SignPackageDAO(c).insertItem(new SignPackageModule("1", now, "本人签收", 0, "1900000005-1.jpg", "1900000005-2.jpg", "", false,
				"1900000005", "王先生", false));
		new ErrorPackageDAO(c).insertItem(new ErrorPackageModule("1", false, "1900000006", "破损", "北京海淀网点", now, "外包装破损",
				false, 0, "", "", ""));
		new LeftPackageDAO(c).insertItem(new LeftPackageModule("1", "张三", "北京朝阳网点", "100001.001", now, false, "1900000007",
				"客户要求延后派送", false, 0));
		// Writes the two photo files the sign row names; i=1 gives bytes {1,2,3} and i=2 gives
		// {1,2,4}, which the first test expects in TAB_UPLOAD_FILE.
		for (int i = 1; i <= 2; i++) {
			FileOutputStream photo = new FileOutputStream(new File(GlobalFuc.signFolder, "1900000005-" + i + ".jpg"));
			photo.write(new byte[] {1, 2, (byte) (2 + i)});
			photo.close();
		}
	}

	/**
	 * Takes the next service start the alarm requested, checks that it targets UploadService, and
	 * runs create and onStartCommand with start id 1. It returns the live service so tests can
	 * wait for it to stop itself. If no start was requested, intent is null and the getComponent
	 * call throws.
	 */
	private static UploadService runStartedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
	}

	/**
	 * Values of one column in row order, as a List that equals an Arrays.asList of the expected
	 * values.
	 */
	private static List<Object> column(List<Map<String, Object>> rows, String name) {
		return Arrays.asList(rows.stream().map(r -> r.get(name)).toArray());
	}

	@After
	public void clearUploads() throws Exception {
		// Deletes only the rows with the test bill prefix and the test photo names, so later tests
		// do not find them on the server.
		server.exec("delete from TAB_SCAN where BILL_CODE like '19000000%'");
		server.exec("delete from TAB_UPLOAD_FILE where FILE_NAME like '1900000005-%'");
	}

	@Test
	public void alarmsInsideTheWindowUploadEveryPendingRow() throws Exception {
		loginOnline();
		pendingRows();
		assertEquals(7, pending());
		fireAlarms(1);
		final UploadService service = runStartedService();
		// The service stops itself after its pass, and only then are the local flags and server
		// rows checked.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(0, pending());
		List<Map<String, Object>> scans = server.rows("select SCAN_TYPE, CONTENT from TAB_SCAN"
				+ " where BILL_CODE like '19000000%' and SCAN_MAN='张三' order by BILL_CODE");
		// Bill codes 1900000001 to 1900000007 sort in the order pendingRows inserts them, so the
		// scan types come out in table order.
		assertEquals(Arrays.asList("收件", "发件", "到件", "派件", "签收", "问题件", "留仓"), column(scans, "SCAN_TYPE"));
		assertEquals(Arrays.asList("收件员张三已收件", "已发往北京海淀网点", "已到达,上一站北京转运中心", "派件员张三正在派件",
				"已签收,签收人王先生", "问题件破损:外包装破损", "留仓:客户要求延后派送"), column(scans, "CONTENT"));
		// Each photo arrives as its own row, with FILE_TYPE img0 and the exact bytes written in
		// pendingRows.
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) server.rows("select CONTENT from TAB_UPLOAD_FILE"
				+ " where FILE_NAME='1900000005-1.jpg' and FILE_TYPE='img0'").get(0).get("CONTENT"));
		assertArrayEquals(new byte[] {1, 2, 4}, (byte[]) server.rows("select CONTENT from TAB_UPLOAD_FILE"
				+ " where FILE_NAME='1900000005-2.jpg' and FILE_TYPE='img0'").get(0).get("CONTENT"));
	}

	@Test
	public void alarmAfterTheWindowIsCancelled() throws Exception {
		// Only the login screen is built, with no login; it still schedules the daily alarm.
		Robolectric.buildActivity(LoginActivity.class).setup();
		fireAlarms(0);
		// The upload alarm is removed and no service start is requested.
		assertNull(alarm(UPLOAD));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void refusedLoginUploadsNothing() throws Exception {
		loginOnline();
		pendingRows();
		fireAlarms(1);
		// The password is changed after the local login, so the service's own login is refused.
		server.exec("update TAB_EMPLOYEE set PASSWORD='changed' where EMP_CODE='100001.001'");
		try {
			runStartedService();
			for (int i = 0; i < 2; i++) { // the login thread, then any upload thread its answer starts
				// Each wait ends when no thread whose class is nested in UploadService is alive.
				waitFor(() -> Thread.getAllStackTraces().keySet().stream()
						.noneMatch(t -> t.getClass().getName().startsWith(UploadService.class.getName() + "$")));
			}
		} finally {
			// Restored in finally, so a failing step cannot leave later tests unable to log in.
			server.exec("update TAB_EMPLOYEE set PASSWORD='123456' where EMP_CODE='100001.001'");
		}
		// All seven rows stay pending and no scan reached the server.
		assertEquals(7, pending());
		assertEquals(0, server.rows("select 1 from TAB_SCAN where BILL_CODE like '19000000%'").size());
	}

	/** Waits, without running the main looper, until no UploadService thread of class `name` runs. */
	private static void threadsEnd(String name) throws Exception {
		// Polls every 20 ms for at most 500 rounds, about 10 seconds, then returns even if such a
		// thread is still alive.
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().equals(UploadService.class.getName() + "$" + name)); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void secondStartDuringAPassUploadsNothingTwice() throws Exception {
		loginOnline();
		pendingRows();
		fireAlarms(1);
		// A second firing of the upload alarm, run through the main looper, queues a second
		// service start.
		alarms().fireAlarm(alarm(UPLOAD));
		shadowOf(Looper.getMainLooper()).idle();
		final UploadService service = runStartedService();
		// Delivers that second start, with start id 2, to the same service instance while the
		// first pass is still running.
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
		threadsEnd("LoginThread"); // both logins answered before either answer is handled
		// Both login answers are handled on the main looper only now.
		shadowOf(Looper.getMainLooper()).idle();
		threadsEnd("UploadThread");
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(0, pending());
		// A single file row for the first photo shows that the second start did not upload it
		// again.
		assertEquals(1, server.rows("select 1 from TAB_UPLOAD_FILE where FILE_NAME='1900000005-1.jpg'").size());
	}
}
