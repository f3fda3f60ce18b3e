package com.tz.ztky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.AppTestCase;
import com.tz.activities.MessageDetialActivity;
import com.tz.db.STDatabaseHelper;
import com.tz.module.CarNoModel;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.tzky.gen.CarNoModelDao;
import com.tz.uis.FragmentMessage;
import com.tz.utils.RunningLog;
import com.tz.views.WheelSelecter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsSwitchAndTheWorkMenuCountsPendingRecords() throws Exception {
		SQLiteDatabase db = new STDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (String table : TABLES) {
			db.execSQL("insert into " + table + " (ID, billCode, is_upload) values ('1', '1000000002', 0)");
		}
		db.execSQL("insert into GET_TABLE (ID, billCode, is_upload) values ('1', '1000000001', 1)");
		db.close();
		MainActivity main = loginOnline();
		assertEquals("未上传记录:7", text(main, R.id.total_items_need_upload));
		assertEquals(Arrays.asList("业务操作", "记录查询", "快件查询", "区域查询", "数据上传", "上传明细", "扫描查询", "网点打卡"),
				texts((GridView) main.findViewById(R.id.op_gv), R.id.work_menu_item_txt));

		tab(main, R.id.rg_message);
		assertNotNull(main.findViewById(R.id.activity_message_list_messages));
		assertNull(main.findViewById(R.id.op_gv));
		tab(main, R.id.rg_personal_msg);
		assertNotNull(main.findViewById(R.id.activity_personal_message_name));
		tab(main, R.id.rg_setting);
		assertNotNull(main.findViewById(R.id.activity_setting_wifi));
		tab(main, R.id.rg_main_page);
		assertNotNull(main.findViewById(R.id.op_gv));
		assertNull(main.findViewById(R.id.activity_setting_wifi));
	}

	@Test
	public void rememberedCredentialsRefillTheLoginScreen() throws Exception {
		bindSite();
		final LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) first.findViewById(R.id.activity_login_cb)).setChecked(true);
		login(first, "001", "123456", false);
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("001", text(again, R.id.activity_login_username));
		assertEquals("123456", text(again, R.id.activity_login_pwd));
		assertTrue(((CheckBox) again.findViewById(R.id.activity_login_cb)).isChecked());

		((CheckBox) again.findViewById(R.id.activity_login_cb)).setChecked(false);
		LoginActivity forgot = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", text(forgot, R.id.activity_login_username));
		assertEquals("", text(forgot, R.id.activity_login_pwd));
	}

	@Test
	public void openingTheMainScreenReplacesTheTrucksWithTheServers() throws Exception {
		final CarNoModelDao dao = ((App) RuntimeEnvironment.getApplication()).getDaoSession().getCarNoModelDao();
		dao.insert(new CarNoModel(null, "京Z-00000", "D999"));
		final List<String> expected = new ArrayList<String>();
		for (Map<String, Object> r : server.rows("select TRUCK_NUMBER, DOCUMENT_ID from TAB_TRUCK order by 1")) {
			expected.add(r.get("TRUCK_NUMBER") + "/" + r.get("DOCUMENT_ID"));
		}
		loginOnline();
		waitFor(() -> {
			List<String> trucks = new ArrayList<String>();
			for (CarNoModel m : dao.queryBuilder().orderAsc(CarNoModelDao.Properties.TruckNumber).list()) {
				trucks.add(m.getTruckNumber() + "/" + m.getDocumentId());
			}
			return trucks.equals(expected);
		});
	}

	@Test
	public void pushMessageIsListedAndOpens() throws Exception {
		FragmentMessage.messages.clear();
		MainActivity main = loginOnline();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.putExtra("title", "停电通知").putExtra("content", "明天上午网点停电,请提前上传"));
		tab(main, R.id.rg_message);
		ListView list = (ListView) main.findViewById(R.id.activity_message_list_messages);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("标题:停电通知", text(row, R.id.activity_message_item_message_title));
		assertEquals("站点:未知站点", text(row, R.id.activity_message_item_workstation));
		list.performItemClick(row, 0, 0);
		MessageDetialActivity detail = started(main, MessageDetialActivity.class);
		assertEquals("停电通知", text(detail, R.id.activity_message_detial_title));
		assertEquals("明天上午网点停电,请提前上传", text(detail, R.id.activity_message_detial_msg));
	}

	@Test
	public void personalTabShowsTheLoggedInEmployee() throws Exception {
		MainActivity main = loginOnline();
		tab(main, R.id.rg_personal_msg);
		assertEquals("张三", text(main, R.id.activity_personal_message_name));
		assertEquals("13800000001", text(main, R.id.activity_personal_message_hpone_num));
		assertEquals("001", text(main, R.id.activity_personal_message_order_num));
		assertEquals("北京朝阳网点", text(main, R.id.activity_personal_message_site));
	}

	/** Drags a wheel by `rows` hours (positive: later hours), as a finger does. */
	private static void drag(WheelSelecter wheel, int rows) {
		Paint paint = new Paint();
		paint.setTextSize(40);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int row = (int) (fm.bottom - fm.top);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 1000 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000 - rows * row, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadWindowIsSavedOnlyWhenStartIsBeforeEnd() throws Exception {
		MainActivity main = loginOnline();
		tab(main, R.id.rg_setting);
		TextView window = (TextView) main.findViewById(R.id.activity_setting_upload_time);
		assertEquals("19:00~~20:00", window.getText().toString());
		window.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelSelecter start = (WheelSelecter) dialog.findViewById(R.id.selecter_start_time);
		WheelSelecter end = (WheelSelecter) dialog.findViewById(R.id.selecter_end_time);
		drag(start, 1);
		dialog.findViewById(R.id.selecter_start_ok).performClick();
		assertEquals("设置失败，开始时间必须 小于结束时间", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList(19, 20), MySharedPreferences.getTransTime(main));

		drag(start, -11);
		drag(end, 3);
		dialog.findViewById(R.id.selecter_start_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("08:00~~22:00", window.getText().toString());
		assertEquals(Arrays.asList(8, 22), MySharedPreferences.getTransTime(main));
		Robolectric.buildActivity(LoginActivity.class).setup();
		AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(8, alarm.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void autoUpdateToggleDecidesTheLoginVersionCheck() throws Exception {
		MainActivity main = loginOnline();
		tab(main, R.id.rg_setting);
		View toggle = main.findViewById(R.id.activity_setting_auto_update);
		toggle.performClick();
		assertTrue(MySharedPreferences.getUpdate(main));
		setVersion("1.0");
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		toggle.performClick();
		assertFalse(MySharedPreferences.getUpdate(main));
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		Thread.sleep(1000);
		waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsVersionCheckAndExit() throws Exception {
		MainActivity main = loginOnline();
		tab(main, R.id.rg_setting);
		View check = main.findViewById(R.id.activity_setting_update_check);
		assertEquals("当前APK为最新版本，无需更新", versionAnswer(check));
		setVersion("1.1");
		assertEquals("发现新版本：1.2", versionAnswer(check));
		assertEquals("服务器内部错误", versionAnswerWithoutTable(check));
		main.findViewById(R.id.activity_setting_sys_exit).performClick();
		assertEquals("别想着退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void logFilesReachTheServer() throws Exception {
		MainActivity main = loginOnline();
		tab(main, R.id.rg_setting);
		File dir = new File(RunningLog.log_path);
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		Object last = server.rows("select nvl(max(ID), 0) N from TAB_UPLOAD_FILE").get(0).get("N");
		View upload = main.findViewById(R.id.btUpLoadErrorFile);
		upload.performClick();
		waitFor(() -> "没有上传信息".equals(ShadowToast.getTextOfLatestToast()));

		RunningLog.getInstance().e("扫描枪断开");
		FileOutputStream other = new FileOutputStream(new File(dir, "2026-01-01.log"));
		other.write("旧日志".getBytes(StandardCharsets.UTF_8));
		other.close();
		new FileOutputStream(new File(dir, "notes.txt")).close();
		upload.performClick();
		waitFor(() -> "上传完毕".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> files = server.rows("select FILE_NAME, CONTENT from TAB_UPLOAD_FILE where FILE_TYPE='log' and ID>? order by FILE_NAME", last);
		assertEquals(2, files.size());
		assertEquals("2026-01-01.log", files.get(0).get("FILE_NAME"));
		assertEquals("旧日志", new String((byte[]) files.get(0).get("CONTENT"), StandardCharsets.UTF_8));
		assertTrue(new String((byte[]) files.get(1).get("CONTENT"), StandardCharsets.UTF_8).contains("扫描枪断开"));
	}

	@Test
	public void wifiOpensTheSystemSettings() throws Exception {
		MainActivity main = loginOnline();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_wifi).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
		tab(main, R.id.rg_setting);
		main.findViewById(R.id.activity_setting_wifi).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
