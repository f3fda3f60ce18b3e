package com.tz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.ztky.BusActivity;
import com.tz.ztky.LoginActivity;
import com.tz.ztky.MainActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.CompanyServer;

/** Base of the app's tests: one stand-in company server per sandbox, the app's tz.server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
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

	/** Taps the tile labelled `label` in a work-menu grid. */
	protected static void tapTile(GridView grid, String label) {
		for (int i = 0; i < grid.getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) tile.findViewById(R.id.work_menu_item_txt)).getText().toString())) {
				grid.performItemClick(tile, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/** Logs in online with every business operation enabled, and opens `label` from 业务操作. */
	protected static <T extends Activity> T openOperation(String label, Class<T> type) throws Exception {
		MySharedPreferences.setBusiItem(RuntimeEnvironment.getApplication(), Collections.nCopies(9, true));
		MainActivity main = loginOnline();
		tapTile((GridView) main.findViewById(R.id.op_gv), "业务操作");
		BusActivity bus = started(main, BusActivity.class);
		tapTile((GridView) bus.findViewById(R.id.work_menu_gv), label);
		return started(bus, type);
	}
}
