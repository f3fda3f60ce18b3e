package com.tz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.activities.AdminActivity;
import com.tz.db.STDatabaseHelper;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.ztky.BusActivity;
import com.tz.ztky.LoginActivity;
import com.tz.ztky.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.CompanyServer;

/** Base of the app's tests: one stand-in company server per sandbox, the app's tz.server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String[] TABLES = {"GET_TABLE", "SEND_TABLE", "REC_TABLE", "DIS_TABLE", "SIGN_TABLE", "ERROR_TABLE", "LEFT_TABLE"};
	protected static final CompanyServer server;
	static {
		try {
			server = CompanyServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("tz.server", server.url());
	}

	/** The device as the app (target SDK 22) sees it: sounds play, external storage is the legacy one. */
	@Before
	public void device() {
		System.setProperty("tz.server", server.url());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ShadowEnvironment.setIsExternalStorageLegacy(true);
	}

	/** Runs the main looper until the condition holds (background threads do the network work), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Starts, as the system would, the activity that `from` asked for last. */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(type.getSimpleName() + " not started: " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Binds the device to the seeded site 100001 北京朝阳网点, as the admin screen does. */
	protected static void bindSite() {
		Map<String, String> site = new HashMap<String, String>();
		site.put("code", "100001");
		site.put("name", "北京朝阳网点");
		MySharedPreferences.setSite(RuntimeEnvironment.getApplication(), site);
	}

	/** Fills the login screen and presses 登录. */
	protected static void login(LoginActivity screen, String user, String pwd, boolean offline) {
		((EditText) screen.findViewById(R.id.activity_login_username)).setText(user);
		((EditText) screen.findViewById(R.id.activity_login_pwd)).setText(pwd);
		((CheckBox) screen.findViewById(R.id.activity_login_offline)).setChecked(offline);
		screen.findViewById(R.id.activity_login_login).performClick();
	}

	/** Starts the app on the bound site, logs in online as 张三 and opens the main screen. */
	protected static MainActivity loginOnline() throws Exception {
		bindSite();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(screen, "001", "123456", false);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return started(screen, MainActivity.class);
	}

	/** Taps line `i` of a list or grid. */
	protected static void tap(AbsListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps the line of a list or grid whose view `id` shows `text`. */
	protected static void tap(AbsListView list, int id, String text) {
		int i = texts(list, id).indexOf(text);
		if (i < 0) {
			throw new AssertionError("no line " + text);
		}
		tap(list, i);
	}

	/** Taps the tile labelled `label` in a work-menu grid. */
	protected static void tapTile(GridView grid, String label) {
		tap(grid, R.id.work_menu_item_txt, label);
	}

	/** Logs in online and opens `label` from the main screen's grid. */
	protected static <T extends Activity> T openTile(String label, Class<T> type) throws Exception {
		MainActivity main = loginOnline();
		tapTile((GridView) main.findViewById(R.id.op_gv), label);
		return started(main, type);
	}

	/**
	 * Logs in online with every business operation enabled, lets the login screen's base-data download end (the
	 * screens read it when they open), and opens `label` from 业务操作.
	 */
	protected static <T extends Activity> T openOperation(String label, Class<T> type) throws Exception {
		MySharedPreferences.setBusiItem(RuntimeEnvironment.getApplication(), Collections.nCopies(9, true));
		BusActivity bus = openTile("业务操作", BusActivity.class);
		waitFor(() -> count("select count(*) from ERR_TABLE") == 4);
		tapTile((GridView) bus.findViewById(R.id.work_menu_gv), label);
		return started(bus, type);
	}

	/** The first column of the first row of a query on the app's database. */
	protected static String query(String sql, String... args) {
		SQLiteDatabase db = new STDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try {
			return DatabaseUtils.stringForQuery(db, sql, args);
		} finally {
			db.close();
		}
	}

	protected static long count(String sql, String... args) {
		return Long.parseLong(query(sql, args));
	}

	/** Rows of the seven business tables not uploaded yet. */
	protected static long pending() {
		long n = 0;
		for (String table : TABLES) {
			n += count("select count(*) from " + table + " where is_upload=0");
		}
		return n;
	}

	/** Fills SITE_TABLE from the server through the admin screen's site load. */
	protected static void loadSites(AdminActivity admin) throws Exception {
		admin.findViewById(R.id.admin_device_code).performClick();
		waitFor(() -> "站点数据更新成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void loadSites() throws Exception {
		loadSites(Robolectric.buildActivity(AdminActivity.class).setup().get());
	}

	/** Sends a scanner broadcast as the device's scan service does. */
	protected static void broadcast(String action, String extra, String code) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(extra, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of view `id` in each line of a list or grid. */
	protected static List<String> texts(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** What each line of a list shows: its non-empty texts joined by spaces. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(shown(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String shown(View v) {
		String s = v instanceof TextView && ((TextView) v).length() > 0 ? " " + ((TextView) v).getText() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += shown(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Picks line `i` of a picker dialog's list and presses its OK button. */
	protected static void pick(int list, int i, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		tap((ListView) d.findViewById(list), i);
		d.findViewById(ok).performClick();
	}

	/** Makes the installed app's versionName `version`. */
	protected static void setVersion(String version) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	/** Presses a version-check button and returns the message of the dialog that answers. */
	protected static String versionAnswer(View button) throws Exception {
		ShadowAlertDialog.reset();
		button.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The same while the server's version table is away. */
	protected static String versionAnswerWithoutTable(View button) throws Exception {
		server.exec("alter table TAB_APP_VERSION rename to TAB_APP_VERSION_OFF");
		try {
			return versionAnswer(button);
		} finally {
			server.exec("alter table TAB_APP_VERSION_OFF rename to TAB_APP_VERSION");
		}
	}
}
