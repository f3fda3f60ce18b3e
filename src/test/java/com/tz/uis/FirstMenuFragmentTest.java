/*
 * Checks the main menu's manual upload. Pending rows in the local tables are counted on the main
 * screen, and tapping the 数据上传 tile sends them to the test server while a dialog shows. The
 * counter then drops to zero. The tests cover all seven scan types, departure and arrival
 * sub-waybills, both photos of a sign-for row, and an unreachable server, after which all seven
 * rows stay pending.
 */
package com.tz.uis;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.tz.activities.QueryTestCase;
import com.tz.activities.SendPackageActivity;
import com.tz.activities.SendPackageActivityTest;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SignPackageModule;
import com.tz.service.GlobalFuc;
import com.tz.tzky.R;
import com.tz.ztky.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FirstMenuFragmentTest extends QueryTestCase {

	/** Saves a pending row in each of the seven tables (bills prefix+1..7) and logs in. */
	private static MainActivity withPendingRows(String prefix) throws Exception {
		for (int i = 0; i < TYPES.length; i++) {
			// Scan times run from 10:00:00 to 10:06:00, one minute apart, all dated today.
			record(TYPES[i], prefix + (i + 1), TODAY + " 10:0" + i + ":00", 0);
		}
		MainActivity main = loginOnline();
		assertEquals("未上传记录:7", counter(main));
		return main;
	}

	private static String counter(MainActivity main) {
		return text(main, R.id.total_items_need_upload);
	}

	/**
	 * Taps the upload tile and waits until the latest dialog has closed, which marks the end of
	 * the upload.
	 */
	private static void upload(MainActivity main) throws Exception {
		tapTile((GridView) main.findViewById(R.id.op_gv), "数据上传");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void everyPendingRowReachesTheServerAndIsMarkedUploaded() throws Exception {
		MainActivity main = withPendingRows("80000000830");
		upload(main);
		assertEquals("未上传记录:0", counter(main));
		assertEquals(0, pending());
		List<String> stored = new ArrayList<String>();
		// The single _ in the pattern matches one final digit, so only the bills prefix+1 to
		// prefix+7 are read.
		for (Map<String, Object> row : server.rows("select SCAN_TYPE || ' ' || BILL_CODE || ' ' || SCAN_MAN S from TAB_SCAN"
				+ " where BILL_CODE like '80000000830_' order by BILL_CODE")) {
			stored.add((String) row.get("S"));
		}
		assertEquals(Arrays.asList("收件 800000008301 张三", "发件 800000008302 张三", "到件 800000008303 张三", "派件 800000008304 张三",
				"签收 800000008305 张三", "问题件 800000008306 张三", "留仓 800000008307 张三"), stored);
	}

	@Test
	public void subWaybillsOfDeparturesAndArrivalsAreUploadedToo() throws Exception {
		SendPackageActivity send = SendPackageActivityTest.open("发件扫描", SendPackageActivity.class);
		SendPackageActivityTest.pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		((EditText) send.findViewById(R.id.activity_send_package_trans_type)).setText("空运");
		// Scans a main bill and a longer bill that starts with it on the departure screen, with
		// transport type 空运.
		SendPackageActivityTest.scanAll(send, "1000000001", "1000000001002");
		new ReceivePackageDAO(RuntimeEnvironment.getApplication()).insetItem(new ReceivePackageModule("1", TODAY + " 10:00:00", 0,
				false, "1500000010001", "北京转运中心", false, "鲁A-13579", 0, 0, 0, "", 1, ""));
		MainActivity main = loginOnline();
		// Three pending rows: the two departure scans and the inserted arrival.
		assertEquals("未上传记录:3", counter(main));
		upload(main);
		assertEquals("未上传记录:0", counter(main));
		// The rows are picked by the arrival's plate or the departure's transport type in the DATA
		// column.
		assertEquals("[{S=发件 1000000001}, {S=发件 1000000001002}, {S=到件 1500000010001}]", server.rows("select SCAN_TYPE || ' ' || BILL_CODE S"
				+ " from TAB_SCAN where DATA like '%鲁A-13579%' or DATA like '%空运%' order by BILL_CODE").toString());
	}

	@Test
	public void everyPhotoOfASignForRowIsUploaded() throws Exception {
		new SignPackageDAO(RuntimeEnvironment.getApplication()).insertItem(new SignPackageModule("1", TODAY + " 10:00:00", "", 0,
				"800000008321-1.jpg", "800000008321-2.jpg", "", false, "800000008321", "本人", false));
		MainActivity main = loginOnline();
		// Writes the photo files the row names into the sign folder, one byte each.
		for (int i = 1; i <= 2; i++) {
			FileOutputStream photo = new FileOutputStream(new File(GlobalFuc.signFolder, "800000008321-" + i + ".jpg"));
			photo.write(i);
			photo.close();
		}
		upload(main);
		assertEquals("未上传记录:0", counter(main));
		assertEquals(2, server.rows("select 1 from TAB_UPLOAD_FILE where FILE_NAME like '800000008321-%'").size());
	}

	@Test
	public void rowsStayPendingWhenTheServerIsUnreachable() throws Exception {
		MainActivity main = withPendingRows("80000000831");
		// Port 1 on localhost refuses connections, so every request fails; the property is
		// restored in finally.
		System.setProperty("tz.server", "http://127.0.0.1:1");
		try {
			upload(main);
		} finally {
			System.setProperty("tz.server", server.url());
		}
		// The counter and the local flags stay at 7, and no row reached the server.
		assertEquals("未上传记录:7", counter(main));
		assertEquals(7, pending());
		assertEquals(0, server.rows("select 1 from TAB_SCAN where BILL_CODE like '80000000831_'").size());
	}
}
