/*
 * Exercises the held-in-warehouse screen. Its reason spinner is filled from the server's
 * TAB_LEFT_REASON table after the screen opens. Each accepted waybill stores a LEFT_TABLE row with
 * the logged-in scanner's name, site and code and the chosen reason. The upload must send those
 * scanner fields in the JSON the server keeps. When the server has no reason table, nothing is
 * accepted.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.tz.tzky.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LeftPackageActivityTest extends ScanScreenTestCase {
	private LeftPackageActivity screen;

	private ListView list() {
		return (ListView) screen.findViewById(R.id.activity_left_package_items);
	}

	private void save(String waybill) {
		((EditText) screen.findViewById(R.id.activity_left_package_order_num)).setText(waybill);
		screen.findViewById(R.id.activity_left_package_save).performClick();
	}

	/**
	 * Opens the screen, waits for the four reasons and selects the second one, which later rows
	 * must carry.
	 */
	private void openWithReasons() throws Exception {
		screen = openOperation("留仓扫描", LeftPackageActivity.class);
		final Spinner reason = (Spinner) screen.findViewById(R.id.activity_left_package_reason);
		// The reasons arrive in the background, so the test waits until all four are in the
		// spinner.
		waitFor(() -> reason.getCount() == 4);
		assertEquals("收件人电话无人接听", reason.getItemAtPosition(1));
		reason.setSelection(1);
	}

	@Test
	public void heldParcelsCarryTheReasonAndTheLoggedInScanner() throws Exception {
		openWithReasons();
		scan("H65000001");
		assertEquals(Collections.singletonList("H65000001 收件人电话无人接听"), rows(list()));
		assertEquals(1, count("select count(*) from LEFT_TABLE where scanMan='张三' and scanSite='北京朝阳网点'"
				+ " and scanManCode='100001.001' and remark='收件人电话无人接听' and is_upload=0"));
		save("");
		waitFor(() -> list().getCount() == 0);
		assertEquals(1, count("select count(*) from LEFT_TABLE where is_upload=1"));
		assertEquals("留仓:收件人电话无人接听", serverScan("留仓", "H65000001"));
		// The DATA column holds the JSON body the app sent for this waybill.
		String sent = (String) server.rows("select DATA from TAB_SCAN where BILL_CODE='H65000001'").get(0).get("DATA");
		assertTrue(sent, sent.contains("\"scanMan\":\"张三\"") && sent.contains("\"scanManCode\":\"100001.001\""));
	}

	@Test
	public void refusesInvalidAndDuplicateWaybills() throws Exception {
		openWithReasons();
		save("12345");
		assertEquals("请输入8位或10位", ShadowToast.getTextOfLatestToast());
		// The same number saved and then scanned keeps a single row in the list and in the table.
		save("H65000011");
		scan("H65000011");
		assertEquals(1, list().getCount());
		assertEquals(1, count("select count(*) from LEFT_TABLE"));
	}

	@Test
	public void withoutReasonsWaybillsAreRefused() throws Exception {
		// Renaming the server table makes the reason load fail; the finally block renames it back
		// even if the wait times out, so later tests still find it.
		server.exec("alter table TAB_LEFT_REASON rename to TAB_LEFT_REASON_OFF");
		try {
			screen = openOperation("留仓扫描", LeftPackageActivity.class);
			final Spinner reason = (Spinner) screen.findViewById(R.id.activity_left_package_reason);
			// The test waits only for some adapter to be set, which marks the finished, empty
			// load.
			waitFor(() -> reason.getAdapter() != null);
		} finally {
			server.exec("alter table TAB_LEFT_REASON_OFF rename to TAB_LEFT_REASON");
		}
		scan("H65000021");
		save("H65000022");
		assertEquals(0, list().getCount());
		assertEquals(0, count("select count(*) from LEFT_TABLE"));
	}
}
