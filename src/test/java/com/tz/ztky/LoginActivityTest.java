/*
 * Tests the login screen against the test server. The covered behaviour is the base-data download
 * into the local EMP_TABLE and ERR_TABLE, offline login against that table, online login and its
 * error toasts, and the waybill rule kept in the configRule preferences. Also covered are the
 * version check that says nothing, offers and installs an update, or refuses the program, and the
 * upgrade of a version-9 local database at start. The tz.server system property holds the server
 * address; tests point it elsewhere and restore it in finally blocks.
 */
package com.tz.ztky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.tz.AppTestCase;
import com.tz.activities.BaseActivity;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.TerminalHolder;
import com.tz.service.DownloadCompleteReceiver;
import com.tz.service.GlobalFuc;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void appStartsWithLoginScreen() {
		// setup takes the activity through create, start and resume, so its views are shown.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_username).getVisibility());
		assertTrue(login.findViewById(R.id.activity_login_login).isShown());
	}

	@Test
	public void baseDataDownloadFillsEmployeesAndProblemTypes() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The download runs in the background; four problem types mark it done before EMP_TABLE is
		// read.
		waitFor(() -> count("select count(*) from ERR_TABLE") == 4);
		assertEquals(4, count("select count(*) from EMP_TABLE"));
		assertEquals(1, count("select count(*) from EMP_TABLE where employeeCode='100001.001' and ownerSite='北京朝阳网点'"
				+ " and barPassword='123456'"));
		assertEquals(1, count("select count(*) from ERR_TABLE where problemCode=3 and problem='地址不详'"));
	}

	@Test
	public void offlineLoginChecksTheLocalEmployeeTable() throws Exception {
		bindSite();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Offline login needs the downloaded employees.
		waitFor(() -> count("select count(*) from EMP_TABLE") == 4);
		login(screen, "001", "wrong", true);
		// The offline failure toast is checked right after the tap, and no activity starts.
		assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).peekNextStartedActivity());
		login(screen, "001", "123456", true);
		started(screen, MainActivity.class);
	}

	@Test
	public void onlineLoginKeepsTheProfileAndOpensTheMainScreen() throws Exception {
		loginOnline();
		TerminalHolder profile = MySharedPreferences.getValue(RuntimeEnvironment.getApplication());
		// The profile keeps the short code 001, not the full 100001.001 held in the server rows.
		assertEquals("001", profile.getEmpCode());
		assertEquals("张三", profile.getEmpName());
		assertEquals("北京朝阳网点", profile.getsiteName());
	}

	@Test
	public void onlineLoginReportsWrongPasswordAndUnreachableServer() throws Exception {
		bindSite();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password gets the server's refusal, while port 1 refuses the connection itself
		// and gives a different toast.
		login(screen, "001", "wrong", false);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("tz.server", "http://127.0.0.1:1");
		try {
			login(screen, "001", "123456", false);
			waitFor(() -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("tz.server", server.url());
		}
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void emptyLoginReplyIsReportedAsSuch() throws Exception {
		bindSite();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.setProperty("tz.server", server.url() + "/none?"); // every path then gets a 404 with no reply
		login(screen, "001", "123456", false);
		// Waiting for either toast ends the wait on either outcome; the next line then requires
		// the reply toast and not the connection one.
		waitFor(() -> ShadowToast.showedToast("访问失败，请检查服务器") || ShadowToast.showedToast("无法连接到服务器"));
		assertFalse(ShadowToast.showedToast("无法连接到服务器"));
	}

	@Test
	public void waybillRuleComesFromTheServer() throws Exception {
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The rule arrives in the background, so the test waits until allBill is non-empty and
		// then compares it with the server's AllBill value.
		waitFor(() -> !screen.getSharedPreferences("configRule", Context.MODE_PRIVATE).getString("allBill", "").isEmpty());
		assertEquals(server.rows("select SHARE_VALUE from TAB_SHARE_SET where SHARE_NAME='AllBill'").get(0).get("SHARE_VALUE"),
				screen.getSharedPreferences("configRule", Context.MODE_PRIVATE).getString("allBill", ""));
		BaseActivity any = Robolectric.buildActivity(BaseActivity.class).create().get();
		// Under the server's rule the 12-digit code passes and the 11-digit code fails.
		assertTrue(any.isRegularRptCode("800000000001"));
		assertFalse(any.isRegularRptCode("80000000000"));
	}

	/**
	 * Turns on the update check and sets the installed version before the login screen starts, so
	 * the screen's check sees this version.
	 */
	private static LoginActivity withVersion(String version) {
		MySharedPreferences.setUpdate(RuntimeEnvironment.getApplication(), true);
		setVersion(version);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void latestVersionSaysNothing() throws Exception {
		LoginActivity screen = withVersion("1.2");
		// No event marks a finished check, so the test sleeps a second and lets queued work run
		// before asserting that no dialog appeared.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void olderVersionOffersTheUpdateAndInstallsIt() throws Exception {
		withVersion("1.0");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		Button update = offer.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("更新", update.getText().toString());
		update.performClick();
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor(() -> shadowOf(dm).getRequestCount() == 1);
		Cursor download = dm.query(new DownloadManager.Query());
		download.moveToFirst();
		// The download URL names version 1.2 under the server address.
		assertEquals(server.url() + "/AndroidServiceJHDAPP/apk/tzky-1.2.apk",
				download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
		// Sends the completion broadcast, after which an ACTION_VIEW for the package archive at
		// DownloadCompleteReceiver.path must have been started.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		waitFor(() -> true);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(DownloadCompleteReceiver.path).getPath(), install.getData().getPath());
	}

	@Test
	public void unreleasedVersionIsIllegal() throws Exception {
		final LoginActivity screen = withVersion("0.9");
		// Version 0.9 gets no offer; the screen finishes itself and shows the illegal-program
		// toast.
		waitFor(screen::isFinishing);
		assertEquals("该程序非法，请联系系统管理员", ShadowToast.getTextOfLatestToast());
	}

	/** A version-9 database (the tables this start writes, without the multi-piece columns) is upgraded at start. */
	@Test
	public void startUpgradesAVersion9Database() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Creates the app's database with the older column sets and marks it version 9 before any
		// activity opens it.
		SQLiteDatabase old = c.openOrCreateDatabase("ST_DATABASE", 0, null);
		old.execSQL("create table SEND_TABLE(ID varchar, billCode varchar(24),classs varchar(32),preOrNext nvarchar(256),"
				+ "scanDate varchar(64),is_upload integer)");
		old.execSQL("create table REC_TABLE(ID varchar, billCode varchar(24), preOrNext nvarchar(256), scanDate varchar(64),"
				+ " is_upload integer)");
		old.execSQL("create table EMP_TABLE(employeeCode varchar,deptName varchar,employeeName varchar,ownerSite varchar,"
				+ "siteCode varchar,barPassword varchar,employeeType varchar,pdaTypeName varchar)");
		old.execSQL("create table ERR_TABLE(problemCode integer unique,problem varchar,deleteFlag integer)");
		old.setVersion(9);
		old.close();
		// Starting the login screen opens the database and so upgrades it; the base data then
		// fills ERR_TABLE again.
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> count("select count(*) from ERR_TABLE") == 4);
		String now = GlobalFuc.getDate();
		// These inserts set piece, weight and related fields that the version-9 tables lack, so
		// they succeed only once the upgrade has added those columns.
		assertTrue(new SendPackageDAO(c).insertItem(new SendPackageModule("1", "汽运", now, 0, false, "1900000002", "北京海淀网点",
				false, "京A-12345", 2, 1, 1, "12", 0, "1900000002")));
		assertTrue(new ReceivePackageDAO(c).insetItem(new ReceivePackageModule("1", now, 0, false, "1900000003", "北京转运中心",
				false, "京A-12345", 2, 1, 1, "12", 0, "1900000003")));
		assertEquals(1, count("select count(*) from SEND_TABLE, REC_TABLE where SEND_TABLE.pieceNum=2 and REC_TABLE.weight='12'"));
		// A table absent from the version-9 database exists after the upgrade and is empty.
		assertEquals(0, count("select count(*) from DAO_FA_COUNT_TABLE"));
	}
}
