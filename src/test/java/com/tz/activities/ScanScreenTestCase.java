package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.AppTestCase;
import com.tz.db.STDatabaseHelper;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.ztky.BusActivity;
import com.tz.ztky.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Support for the business-scan screens' tests: the local tables, list lines, the scanner and the system camera. */
public abstract class ScanScreenTestCase extends AppTestCase {

	/** As openOperation, but first lets the login screen's base-data download end, as these screens read it when they open. */
	protected static <T extends Activity> T open(String label, Class<T> type) throws Exception {
		MySharedPreferences.setBusiItem(RuntimeEnvironment.getApplication(), Collections.nCopies(9, true));
		MainActivity main = loginOnline();
		waitFor(() -> count("select count(*) from ERR_TABLE") == 4);
		tapTile((GridView) main.findViewById(R.id.op_gv), "业务操作");
		BusActivity bus = started(main, BusActivity.class);
		tapTile((GridView) bus.findViewById(R.id.work_menu_gv), label);
		return started(bus, type);
	}

	protected static long count(String sql, String... args) {
		return Long.parseLong(query(sql, args));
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

	/** The tracking text the server stored for an uploaded scan, "" if none. */
	protected static String serverScan(String type, String billCode) throws Exception {
		List<Map<String, Object>> r = server.rows("select CONTENT from TAB_SCAN where SCAN_TYPE=? and BILL_CODE=?", type, billCode);
		return r.isEmpty() ? "" : (String) r.get(0).get("CONTENT");
	}

	/** Sends a scanner broadcast as the device's scan service does. */
	protected static void broadcast(String action, String extra, String code) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(extra, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A code read by the scan head (ScanOperate's broadcast). */
	protected static void scan(String code) {
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", code);
	}

	/** The texts of each list line, joined by spaces. */
	protected static List<String> lines(ListView list) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(text(list.getAdapter().getView(i, null, list)).trim());
		}
		return lines;
	}

	private static String text(View v) {
		String s = v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Long-presses a list line and presses `button` (修改/保存/删除/上传) in the dialog it opens. */
	protected static void rowAction(ListView list, int i, int button) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's media provider, which a camera request's file address passes through (app target below 30): it keeps the address. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Menu 拍照, then answers the system camera as it does: a JPEG in the file asked for, RESULT_OK. */
	protected static File photo(Activity screen) throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		shadowOf(screen).clickMenuItem(R.id.camera);
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
		File file = new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(960, 1280, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
		return file;
	}

	/** Picks line `i` of a picker dialog's list and presses its OK button. */
	protected static void pick(int list, int i, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		d.findViewById(ok).performClick();
	}
}
