/*
 * Tests the site clock-in screens against the test server. Each test opens one clock-in type from
 * the 网点打卡 menu, clocks in by typing a site code or through a scanner broadcast, and checks the
 * toast, the rows in TAB_SITE_CHECK and the history list the screen shows. Server rows can be
 * seeded through seed and are deleted after every test. The cases cover blank and unknown codes, a
 * date-range query, a name with a quote, a server refusal, and the 网点接件 and 网点接件离岗 types.
 */
package com.tz.ztky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.tz.AppTestCase;
import com.tz.db.EmpDAO;
import com.tz.tzky.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ClockInActivityTest extends AppTestCase {

	@After
	public void clearClockIns() throws Exception {
		server.exec("delete from TAB_SITE_CHECK");
	}

	/** Opens the clock-in type `label` from the 网点打卡 tile of the main menu. */
	private static <T extends Activity> T open(MainActivity main, String label, Class<T> type) {
		tapTile((GridView) main.findViewById(R.id.op_gv), "网点打卡");
		ClockInMainActivity menu = started(main, ClockInMainActivity.class);
		tapTile((GridView) menu.findViewById(R.id.work_menu_gv), label);
		return started(menu, type);
	}

	/**
	 * Types the code into the site field and presses the clock-in button; the server answer can
	 * arrive later, so callers wait on a toast or on the history.
	 */
	private static void clockIn(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.etSiteCode)).setText(code);
		screen.findViewById(R.id.btnClockIn).performClick();
	}

	/** The history list as "code name time" lines. */
	private static List<String> history(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.tvSiteCode) + " " + text(row, R.id.tvSiteName) + " " + text(row, R.id.tvClockInTime));
		}
		return rows;
	}

	private static List<List<Object>> serverClockIns() throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		// Server clock-ins in time order, each as the values of its row map; tests compare them
		// with lists in the select's column order.
		for (Map<String, Object> r : server.rows("select CHECK_SITE_CODE, CHECK_SITE_NAME, CHECK_MAN, TYPE, SITE_CODE,"
				+ " SITE_NAME from TAB_SITE_CHECK order by CHECK_DATE")) {
			rows.add(new ArrayList<Object>(r.values()));
		}
		return rows;
	}

	/** A clock-in stored on the server `days` days ago at `hour`:00. */
	private static String seed(int days, int hour, String code, String name, String man, String type) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The bound values are site code, name, time, employee and type; the employee's own site
		// is fixed to 100001 北京朝阳网点.
		server.exec("insert into TAB_SITE_CHECK values (?,?,?,?,?,'100001','北京朝阳网点')",
				code, name, new Timestamp(c.getTimeInMillis()), man, type);
		// Returns the history line this row should produce; for example, days=0 and hour=0 give
		// the code, the name and today's date at 00:00:00.
		return code + " " + name + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/** Picks `days` days ago at 00:00 in the date/time dialog of `field`. */
	private static void pick(Activity screen, int field, int days) throws Exception {
		screen.findViewById(field).performClick();
		// The latest dialog is the one the click just opened.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		((DatePicker) dialog.findViewById(R.id.datePickr)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(0);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void scannedSiteIsClockedInOnTheServerAndListed() throws Exception {
		final ClockInActivity screen = open(loginOnline(), "网点交件", ClockInActivity.class);
		// The scanned data has spaces around the code, yet 100002 is stored, so the screen trims
		// it.
		broadcast("com.android.receive_scan_action", "data", " 100002 ");
		waitFor(() -> history(screen).size() == 1);
		assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(Arrays.<Object>asList("100002", "北京海淀网点", "张三", "网点交件", "100001", "北京朝阳网点")),
				serverClockIns());
		// The history shows the time as stored and formatted by the server, so the check does not
		// depend on the device clock.
		Object time = server.rows("select TO_CHAR(CHECK_DATE,'YYYY-MM-DD HH24:MI:SS') T from TAB_SITE_CHECK").get(0).get("T");
		assertEquals(Arrays.asList("100002 北京海淀网点 " + time), history(screen));
	}

	@Test
	public void siteCodeMustBeAServerSite() throws Exception {
		ClockInActivity screen = open(loginOnline(), "网点交件", ClockInActivity.class);
		// Blank input is refused at once with a prompt, before any server answer is awaited.
		clockIn(screen, "  ");
		assertEquals("请扫描打卡网点编号", ShadowToast.getTextOfLatestToast());
		// A code carrying an SQL fragment gets the same not-found toast as an unknown code.
		for (String code : new String[] {"999999", "100001' or '1'='1"}) {
			// Reset so the wait sees this attempt's toast, not the one from the previous attempt.
			ShadowToast.reset();
			clockIn(screen, code);
			waitFor(() -> "未查询到该网点编号数据，请检查".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(serverClockIns().isEmpty());
	}

	@Test
	public void historyListsTheEmployeesClockInsOfTheTypeInTheRange() throws Exception {
		// Only the first two rows belong to this employee and type inside the tested ranges; the
		// others differ by date, employee or type.
		String today = seed(0, 0, "100002", "北京海淀网点", "张三", "网点交件");
		String yesterday = seed(1, 10, "200001", "上海浦东网点", "张三", "网点交件");
		seed(3, 10, "100000", "北京转运中心", "张三", "网点交件");
		seed(1, 11, "100002", "北京海淀网点", "李四", "网点交件");
		seed(1, 12, "100002", "北京海淀网点", "张三", "网点接件");
		final ClockInActivity screen = open(loginOnline(), "网点交件", ClockInActivity.class);
		// The default range holds today's row, stamped 00:00, but not yesterday's row.
		waitFor(() -> history(screen).size() == 1);
		assertEquals(Arrays.asList(today), history(screen));

		// A start of yesterday at 00:00 adds yesterday's 10:00 row but not the row from three days
		// ago.
		pick(screen, R.id.tvStart, 1);
		screen.findViewById(R.id.ivQry).performClick();
		waitFor(() -> history(screen).size() == 2);
		assertEquals(Arrays.asList(today, yesterday), history(screen));

		// An end of two days ago falls before the start, so the query is refused and the list
		// keeps its two rows.
		pick(screen, R.id.tvEnd, 2);
		screen.findViewById(R.id.ivQry).performClick();
		assertEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
		assertEquals(2, history(screen).size());
	}

	@Test
	public void employeeNameWithAQuoteSeesTheHistory() throws Exception {
		// Adds an employee whose name contains a quote; the name must reach the server intact and
		// still match the history query.
		server.exec("insert into TAB_EMPLOYEE values ('100001.009', 'O''Neil', '100001', '999', '收派部', '收派员', 'PDA', '', '')");
		try {
			bindSite();
			LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login(start, "009", "999", false);
			waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
			final ClockInActivity screen = open(started(start, MainActivity.class), "网点交件", ClockInActivity.class);
			clockIn(screen, "100002");
			waitFor(() -> history(screen).size() == 1);
			// Index 2 is CHECK_MAN in the select's column order.
			assertEquals("O'Neil", serverClockIns().get(0).get(2));
		} finally {
			server.exec("delete from TAB_EMPLOYEE where EMP_CODE='100001.009'");
		}
	}

	@Test
	public void clockInRefusedByTheServerShowsItsReason() throws Exception {
		bindSite();
		final LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waits until the base data has filled the local employee table, which the offline login
		// checks.
		waitFor(() -> new EmpDAO(start).offlineLogin("北京朝阳网点", "100001.001", "123456"));
		login(start, "001", "123456", true); // an offline login stores no user name for CHECK_MAN
		ClockInActivity screen = open(started(start, MainActivity.class), "网点交件", ClockInActivity.class);
		clockIn(screen, "100002");
		// The server's own error text is shown as the toast.
		waitFor(() -> "NULL not allowed for column \"CHECK_MAN\"".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(serverClockIns().isEmpty());
	}

	@Test
	public void collectClockInIsSavedAndListedAsItsOwnType() throws Exception {
		// A seeded 网点交件 row must not appear in the 网点接件 history, which lists only the new row.
		seed(0, 0, "100002", "北京海淀网点", "张三", "网点交件");
		final ClockInActivity2 screen = open(loginOnline(), "网点接件", ClockInActivity2.class);
		clockIn(screen, "100000");
		waitFor(() -> history(screen).size() == 1 && history(screen).get(0).startsWith("100000 北京转运中心 "));
		// Index 1, because the new row comes after the row seeded at 00:00 in time order.
		assertEquals(Arrays.<Object>asList("100000", "北京转运中心", "张三", "网点接件", "100001", "北京朝阳网点"), serverClockIns().get(1));
	}

	@Test
	public void leaveClockInIsSavedAndListedAsItsOwnType() throws Exception {
		seed(0, 0, "100002", "北京海淀网点", "张三", "网点接件");
		final ClockInActivity3 screen = open(loginOnline(), "网点接件离岗", ClockInActivity3.class);
		// This screen takes scans from a different broadcast action and extra key.
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", "300001");
		waitFor(() -> history(screen).size() == 1 && history(screen).get(0).startsWith("300001 广州天河网点 "));
		assertEquals(Arrays.<Object>asList("300001", "广州天河网点", "张三", "网点接件离岗", "100001", "北京朝阳网点"), serverClockIns().get(1));
	}
}
