/*
 * Checks the scan-query screen against a server fed through the app's own upload calls. Bills and
 * their pieces are written straight into the server's tables, and departure and arrival scans are
 * uploaded with fixed timestamps. A query over a one-day range must list only the scans inside it,
 * for each scan type. A reversed range must be refused with a toast, and no dialog may open.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.service.AccessServer;
import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScanQryActivityTest extends QueryTestCase {

	private static ScanQryActivity open() throws Exception {
		ScanQryActivity screen = openTile("扫描查询", ScanQryActivity.class);
		// The test proceeds only once the latest dialog, shown while the screen loads, is no
		// longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	private static void range(ScanQryActivity screen, String start, String end) {
		((EditText) screen.findViewById(R.id.text_updetail_starttime)).setText(start);
		((EditText) screen.findViewById(R.id.text_updetail_endtime)).setText(end);
	}

	private static void send(String bill, String date) throws Exception {
		// The departure is built with the same JSON the departure screen uploads, and `bill` fills
		// two of the module's fields.
		AccessServer.uploadSndPck(SendPackageActivity.buildJSON(new SendPackageModule("1", "汽运", date, 0, false, bill, "北京转运中心",
				false, "京A-12345", 1, 1, 0, "2.3", 0, bill)));
	}

	/** Records a bill with its pieces in the server's bill tables, as the company's order entry does. */
	private static void bill(String code, String... pieces) throws Exception {
		// PIECE_NUMBER counts the master as one piece, so bill(code, a, b) records 3.
		server.exec("merge into TAB_BILL (BILL_CODE, PIECE_NUMBER) key (BILL_CODE) values (?, ?)", code, pieces.length + 1);
		for (String piece : pieces) {
			// Each sub-waybill row takes the piece code first and its master bill second.
			server.exec("merge into TAB_BILL_SUB key (BILL_CODE_SUB) values (?, ?)", piece, code);
		}
	}

	@Test
	public void departuresAndArrivalsOfARangeWithRecordedScannedAndMissingPieces() throws Exception {
		bill("800000008700", "800000008701", "800000008702");
		bill("800000008710", "800000008711");
		ScanQryActivity screen = open();
		// Two departures fall on 21 May and one on 22 May, so the one-day range below leaves out
		// 800000008702.
		send("800000008700", "2019-05-21 08:00:00");
		send("800000008701", "2019-05-21 08:01:00");
		send("800000008702", "2019-05-22 08:00:00");
		AccessServer.uploadRchPck(ReceivePackageActivity.buildJSON(new ReceivePackageModule("1", "2019-05-21 20:00:00", 0, false,
				"800000008710", "北京转运中心", false, "京A-12345", 2, 1, 1, "30", 0, "800000008710")));
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		range(screen, "2019-05-21 00:00:00", "2019-05-21 23:59:59");
		click(screen, "查询");
		// Bill 800000008700 has 3 pieces: the master and 800000008701 are scanned in range (2),
		// and 800000008702 is outside it (1 missing).
		waitFor(() -> rows(list).equals(Arrays.asList("1 800000008700 发件 3 2 1")));
		click(screen, "到件");
		// Switching to arrivals re-queries the same range. The bill recorded with one sub-waybill
		// shows 2 pieces, 1 scanned and 1 missing.
		waitFor(() -> rows(list).equals(Arrays.asList("1 800000008710 到件 2 1 1")));
	}

	@Test
	public void endBeforeStartIsRefused() throws Exception {
		ScanQryActivity screen = open();
		// The dialog count is taken before the query, so the last assertion proves no loading
		// dialog was opened for a refused range.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The end is one second before the start.
		range(screen, "2019-05-21 12:00:00", "2019-05-21 11:59:59");
		click(screen, "查询");
		assertEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
