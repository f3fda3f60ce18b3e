/*
 * Checks the tracking query screen. A waybill arrives through a decoder broadcast or is typed with
 * the search button, and the screen lists the server's scan history for it. Each history line
 * shows the date, then the site in brackets and the stored content. One test checks that the
 * ListView's count never falls behind its adapter's while a new answer is queued for the main
 * thread. Another checks that a malformed number is refused and cleared, and that an unknown
 * number is reported.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.module.GetPackageModule;
import com.tz.module.SendPackageModule;
import com.tz.service.AccessServer;
import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderSearchActivityTest extends QueryTestCase {

	@Test
	public void scannedWaybillShowsTheScanHistoryTheServerStored() throws Exception {
		OrderSearchActivity screen = openTile("快件查询", OrderSearchActivity.class);
		// The pickup and dispatch records are uploaded straight through AccessServer, so the
		// server holds the history without going through any screen.
		AccessServer.uploadRecPck(GetPackageActivity.getJsonString(
				new GetPackageModule(false, "1", "2019-05-20 09:00:00", 0, "张三", "800000008201", false)));
		AccessServer.uploadSndPck(SendPackageActivity.buildJSON(new SendPackageModule("1", "汽运", "2019-05-20 18:30:00", 0, false,
				"800000008201", "北京转运中心", false, "京A-12345", 1, 1, 0, "2.3", 0, "800000008201")));
		// This is the decoder broadcast the screen listens to for scanned codes.
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", "800000008201");
		ListView list = (ListView) screen.findViewById(R.id.activity_order_search_order_msg);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("2019-05-20 09:00:00\n[北京朝阳网点] 收件员张三已收件", "2019-05-20 18:30:00\n[北京朝阳网点] 已发往北京转运中心"),
				rows(list));
	}

	@Test
	public void theListHearsOfNewRowsBeforeTheyAreIn() throws Exception {
		// Seeds two scans for one waybill and one scan for a second waybill, so the list must go
		// from two rows to one.
		server.exec("insert into TAB_SCAN (SCAN_TYPE, BILL_CODE, SCAN_DATE, SCAN_SITE, CONTENT) values"
				+ " ('收件', '800000008211', sysdate, '北京朝阳网点', '已收件'), ('发件', '800000008211', sysdate, '北京朝阳网点', '已发出'),"
				+ " ('收件', '800000008212', sysdate, '北京朝阳网点', '已收件')");
		OrderSearchActivity screen = openTile("快件查询", OrderSearchActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.activity_order_search_order_msg);
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", "800000008211");
		waitFor(() -> list.getCount() == 2);
		broadcast("android.intent.ACTION_DECODE_DATA", "barcode_string", "800000008212");
		// Polls at most 500 times, 20 ms apart, which is about ten seconds.
		for (int i = 0; i < 500 && !screen.mHandler.hasMessages(24577); i++) {
			Thread.sleep(20); // until the answer waits for the main thread
		}
		// At this moment the new rows are not yet shown, and the adapter must not report a count
		// the list has not been told about.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void invalidWaybillIsRefusedAndUnknownOneReported() throws Exception {
		OrderSearchActivity screen = openTile("快件查询", OrderSearchActivity.class);
		EditText order = (EditText) screen.findViewById(R.id.activity_order_search_order_num);
		// This ten-character number is refused, and the field must be cleared.
		order.setText("8000000082");
		screen.findViewById(R.id.activity_order_search_order_search).performClick();
		assertEquals("请输入8位或10位", ShadowToast.getTextOfLatestToast());
		assertTrue(order.getText().toString().isEmpty());
		// A well-formed number with no server history gets the no-tracking toast once the
		// background query returns.
		order.setText("800000008299");
		screen.findViewById(R.id.activity_order_search_order_search).performClick();
		waitFor(() -> "没有该单号的跟踪信息".equals(ShadowToast.getTextOfLatestToast()));
	}
}
