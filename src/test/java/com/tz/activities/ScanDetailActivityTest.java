/*
 * Drives the departure-scan screen into its scan-detail list and checks what that list shows and
 * how deletions there reach the local tables. Three codes are scanned toward one site, and the
 * counter is tapped to open the detail screen. The three rows are compared field by field through
 * the shared row helper. A partial delete and then a confirmed delete of every row must empty the
 * list and both send tables.
 */
package com.tz.activities;

import static com.tz.activities.SendPackageActivityTest.open;
import static com.tz.activities.SendPackageActivityTest.pickSite;
import static com.tz.activities.SendPackageActivityTest.row;
import static com.tz.activities.SendPackageActivityTest.scanAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.tzky.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScanDetailActivityTest extends AppTestCase {

	@Test
	public void scanDetailListsPendingDeparturesWithSubWaybillsAndDeletesThem() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		scanAll(send, "1000000001", "1000000001001", "1500000010001");
		send.findViewById(R.id.activity_send_package_items_counts).performClick();
		// The counter is the control that opens the detail list, so it must be clicked before the
		// detail screen's views are read.
		ScanDetailActivity detail = started(send, ScanDetailActivity.class);
		ListView list = detail.findViewById(R.id.activity_send_package_list_items);
		assertEquals("1000000001 北京海淀网点 3 2 1 12.5", row(list, 0));
		// A sub-waybill scanned after its master gets a row of its own with zero counts and no
		// weight. row() trims the trailing space, so only five fields show here.
		assertEquals("1000000001001 北京海淀网点 0 0 0", row(list, 1));
		assertEquals("50000001 北京海淀网点 2 1 1 30", row(list, 2));

		// 全选后取消一条：只删仍勾选的主单（连同其子单），不经确认；先扫子单的那票留到全选删除
		detail.findViewById(R.id.activity_send_package_as_items).performClick();
		// Position 2 is the 50000001 row, which the next assertions expect to survive the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		detail.findViewById(R.id.activity_send_package_delete_items).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("50000001 北京海淀网点 2 1 1 30", row(list, 0));
		assertEquals(1, count("select count(*) from SEND_TABLE"));

		detail.findViewById(R.id.activity_send_package_as_items).performClick();
		detail.findViewById(R.id.activity_send_package_delete_items).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Unlike the partial delete above, removing every row asks for confirmation first.
		assertEquals("是否删除全部业务条目？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Work posted by the positive button runs only once the main looper is idled, so the list
		// is checked after that.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// Both tables are summed, so this holds only when both are empty.
		assertEquals(0, count("select count(*) from SEND_TABLE") + count("select count(*) from DAO_FA_COUNT_TABLE"));
	}
}
