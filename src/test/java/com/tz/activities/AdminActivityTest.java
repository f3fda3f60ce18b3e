/*
 * Robolectric tests of the admin screen, which opens from a long press on the login logo followed
 * by a password dialog. They check the business-operation ticks, the server time broadcast, the
 * replacement of SITE_TABLE by the stub server's sites, the site picker's filters and binding, the
 * version check and the exit buttons. AppTestCase helpers do the logging in, waiting and tapping,
 * and the stub server supplies the data.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.db.STDatabaseHelper;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.ztky.BusActivity;
import com.tz.ztky.LoginActivity;
import com.tz.ztky.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminActivityTest extends AppTestCase {

	/** Long-presses the login logo and answers the password dialog with `password`. */
	static void adminLogin(LoginActivity login, String password) {
		login.findViewById(R.id.ivSTlogo).performLongClick();
		// The long press opens an alert whose view is the password field. Idling the main looper
		// lets the positive button's effects, a toast or an activity start, happen before the
		// caller checks them.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AdminActivity admin(LoginActivity login) {
		// tzky12 is the password the admin screen accepts. started() fails the test unless
		// AdminActivity was the activity asked for.
		adminLogin(login, "tzky12");
		return started(login, AdminActivity.class);
	}

	static AdminActivity admin() {
		return admin(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	/** Rows "code/name/superior" of the local SITE_TABLE, by code. */
	private static List<String> localSites() {
		SQLiteDatabase db = new STDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		List<String> sites = new ArrayList<String>();
		Cursor c = db.rawQuery("select siteCode, siteName, superiorSite from SITE_TABLE order by siteCode", null);
		while (c.moveToNext()) {
			sites.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2));
		}
		c.close();
		db.close();
		return sites;
	}

	@Test
	public void logoLongPressAsksTheAdminPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A near-miss password only shows a toast and starts nothing. The correct one then works
		// on the same login screen.
		adminLogin(login, "tzky1");
		assertEquals("管理员密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		admin(login);
	}

	@Test
	public void onlyTheTickedOperationsShowInTheBusinessGrid() throws Exception {
		AdminActivity admin = admin();
		admin.findViewById(R.id.admin_bus_select).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.admin_business_select_bus);
		// The dialog opens here with all nine rows ticked, so the two taps untick rows 0 and 1.
		// Cancelling stores nothing, and the saved list stays all false.
		tap(list, 0);
		tap(list, 1);
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < 9; i++) {
			ticks.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.admin_business_select_item_cb)).isChecked());
		}
		assertEquals(Arrays.asList(false, false, true, true, true, true, true, true, true), ticks);
		dialog.findViewById(R.id.admin_business_select_cancel).performClick();
		assertEquals(Arrays.asList(false, false, false, false, false, false, false, false, false),
				MySharedPreferences.getBusiItem(admin));

		admin.findViewById(R.id.admin_bus_select).performClick();
		dialog = ShadowDialog.getLatestDialog();
		list = (ListView) dialog.findViewById(R.id.admin_business_select_bus);
		// After reopening the dialog, tapping rows 2 and 8 and pressing OK must leave exactly
		// those two operations in the business grid, in row order.
		tap(list, 2);
		tap(list, 8);
		dialog.findViewById(R.id.admin_business_select_ok).performClick();
		MainActivity main = loginOnline();
		tapTile((GridView) main.findViewById(R.id.op_gv), "业务操作");
		assertEquals(Arrays.asList("收件扫描", "留仓扫描"), texts((GridView) started(main, BusActivity.class).findViewById(R.id.work_menu_gv), R.id.work_menu_item_txt));
	}

	@Test
	public void timeSyncSendsTheServerDate() throws Exception {
		AdminActivity admin = admin();
		admin.findViewById(R.id.admin_time_sync).performClick();
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The sync runs off the main thread, so the test waits for the TimeSetting broadcast. Its
		// month extra is 0-based like Calendar.MONTH, and the defaults of 0 and -1 make a missing
		// extra fail.
		waitFor(() -> sent.stream().anyMatch(i -> "com.System.TimeSetting".equals(i.getAction())));
		Intent time = sent.stream().filter(i -> "com.System.TimeSetting".equals(i.getAction())).findFirst().get();
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		assertEquals(now.get(Calendar.YEAR), time.getIntExtra("year", 0));
		assertEquals(now.get(Calendar.MONTH), time.getIntExtra("month", -1));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), time.getIntExtra("day", 0));
		assertEquals(now.get(Calendar.HOUR_OF_DAY), time.getIntExtra("hour", -1));
	}

	@Test
	public void siteTableIsReplacedByTheServerSites() throws Exception {
		SQLiteDatabase db = new STDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// A local-only site is seeded first and must be gone after the load, because the expected
		// list holds only server rows.
		db.execSQL("insert into SITE_TABLE values ('999999', '旧网点', '', '')");
		db.close();
		loadSites(admin());
		List<String> expected = new ArrayList<String>();
		for (Map<String, Object> r : server.rows("select SITE_CODE, SITE_NAME, SUPERIOR_SITE from TAB_SITE order by 1")) {
			// An empty superior site on the server is stored locally as 获取为空, as the first row,
			// 100000, shows.
			expected.add(r.get("SITE_CODE") + "/" + r.get("SITE_NAME") + "/" + ("".equals(r.get("SUPERIOR_SITE")) ? "获取为空" : r.get("SUPERIOR_SITE")));
		}
		assertEquals(expected, localSites());
		assertEquals("100000/北京转运中心/获取为空", localSites().get(0));
	}

	@Test
	public void failedSiteLoadIsReportedAsFailure() throws Exception {
		AdminActivity admin = admin();
		// The property changes after the screen opens, so the load connects to port 1 on the
		// loopback address and fails. AppTestCase.device() sets it back before the next test.
		System.setProperty("tz.server", "http://127.0.0.1:1");
		admin.findViewById(R.id.admin_device_code).performClick();
		waitFor(() -> !admin.mProgress.isShowing());
		// showedToast searches every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("站点数据更新失败!"));
	}

	/** Loads the server's sites and opens the admin screen's site picker. */
	private static Dialog sitePicker(AdminActivity admin) throws Exception {
		// Sites are loaded first so the picker has rows to filter.
		loadSites(admin);
		admin.findViewById(R.id.admin_set_site).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void filteringTheSitesDropsTheTappedRow() throws Exception {
		AdminActivity admin = admin();
		Dialog dialog = sitePicker(admin);
		tap((ListView) dialog.findViewById(R.id.select_view_site_lv_site), 5);
		((EditText) dialog.findViewById(R.id.site_name_search)).setText("海淀");
		dialog.findViewById(R.id.select_view_site_ok).performClick();
		assertEquals("", MySharedPreferences.getSite(admin).get("code"));
	}

	@Test
	public void boundSiteFillsTheLoginScreenAndPrefixesTheEmployeeCode() throws Exception {
		AdminActivity admin = admin();
		Dialog dialog = sitePicker(admin);
		ListView list = (ListView) dialog.findViewById(R.id.select_view_site_lv_site);
		((EditText) dialog.findViewById(R.id.site_code_search)).setText("20000");
		assertEquals(Arrays.asList("上海浦东网点", "上海转运中心"), texts(list, R.id.select_view_site_item_name));
		dialog.findViewById(R.id.select_view_site_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("", MySharedPreferences.getSite(admin).get("code"));

		admin.findViewById(R.id.admin_set_site).performClick();
		dialog = ShadowDialog.getLatestDialog();
		list = (ListView) dialog.findViewById(R.id.select_view_site_lv_site);
		((EditText) dialog.findViewById(R.id.site_name_search)).setText("海淀");
		assertEquals(Arrays.asList("100002"), texts(list, R.id.select_view_site_item_code));
		tap(list, 0);
		dialog.findViewById(R.id.select_view_site_ok).performClick();

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen shows the bound site's name. Employee 001 logs in on site 100002 as
		// 王五, not as 张三, whom the same code gives on the site bindSite() sets.
		assertEquals("北京海淀网点", text(login, R.id.activity_login_sitecode));
		login(login, "001", "123", false);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		started(login, MainActivity.class);
		assertEquals("王五", MySharedPreferences.getValue(login).getEmpName());
	}

	@Test
	public void versionCheckFromTheAdminScreen() throws Exception {
		View check = admin().findViewById(R.id.admin_set_update);
		// Three answers are checked. The installed version is current. A missing server version
		// table gives a server error. With the installed version set to 1.0, the server's 1.2 is
		// offered with an 更新 button.
		assertEquals("当前APK为最新版本，无需更新", versionAnswer(check));
		assertEquals("服务器内部错误", versionAnswerWithoutTable(check));
		setVersion("1.0");
		assertEquals("发现新版本：1.2", versionAnswer(check));
		assertEquals("更新", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void exitFinishesTheScreens() {
		// acs is static, so it is emptied first to hold only this test's screens. Exiting from the
		// admin screen must then finish the login screen below it as well.
		LoginActivity.acs.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AdminActivity admin = admin(login);
		admin.findViewById(R.id.admin_exit).performClick();
		assertTrue(admin.isFinishing());
		assertTrue(login.isFinishing());

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_exit).performClick();
		// The login screen's own exit button shows a toast and finishes that screen.
		assertEquals("好好工作,不要老想着退出!", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}
}
