package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.tzky.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Support for the business-scan screens' tests: the server's scans, the scan head, line actions and the system camera. */
public abstract class ScanScreenTestCase extends AppTestCase {

	/** The tracking text the server stored for an uploaded scan, "" if none. */
	protected static String serverScan(String type, String billCode) throws Exception {
		List<Map<String, Object>> r = server.rows("select CONTENT from TAB_SCAN where SCAN_TYPE=? and BILL_CODE=?", type, billCode);
		return r.isEmpty() ? "" : (String) r.get(0).get("CONTENT");
	}

	/** A code read by the scan head (ScanOperate's broadcast). */
	protected static void scan(String code) {
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", code);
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
}
