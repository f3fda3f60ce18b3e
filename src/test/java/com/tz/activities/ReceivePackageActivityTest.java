/*
 * Exercises the arrival scan screen, using helpers from the dispatch test. Scanning a site code
 * fills the previous-site field, and a truck is picked. Scanning a waybill or one of its
 * sub-waybills then builds a single list row per bill, kept in REC_TABLE together with a count row
 * in DAO_FA_COUNT_TABLE. Saving with an empty waybill uploads every scan and clears both tables.
 * Further tests check that select-all delete leaves no stored row behind and that a pending row
 * without a count row still opens. They also check that a truck survives a screen recreation, and
 * that an unknown site code and a missing previous site or truck are refused.
 */
package com.tz.activities;

import static com.tz.activities.SendPackageActivityTest.deleteAll;
import static com.tz.activities.SendPackageActivityTest.latestDialogMessage;
import static com.tz.activities.SendPackageActivityTest.open;
import static com.tz.activities.SendPackageActivityTest.pickSite;
import static com.tz.activities.SendPackageActivityTest.pickTruck;
import static com.tz.activities.SendPackageActivityTest.pieces;
import static com.tz.activities.SendPackageActivityTest.row;
import static com.tz.activities.SendPackageActivityTest.scan;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.db.ReceivePackageDAO;
import com.tz.module.ReceivePackageModule;
import com.tz.service.GlobalFuc;
import com.tz.tzky.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReceivePackageActivityTest extends AppTestCase {

	@Test
	public void arrivalFromAScannedSiteCodeCountsSubWaybillsAndUploadsThem() throws Exception {
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		// A scanned code that matches a site fills the previous-site field instead of being taken
		// as a waybill.
		scan("100002");
		assertEquals("北京海淀网点", text(rec, R.id.activity_package_reach_pre_site));
		pickTruck(rec, "沪C-24680");
		ListView list = rec.findViewById(R.id.activity_package_reach_order_list_items);
		scan("50000001");
		// The row is added in the background, so the test waits for it.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The sub-waybill is folded into the existing bill's row rather than added as a second
		// row, and the operation count becomes two.
		scan("1500000010001");
		waitFor(() -> "2条".equals(text(rec, R.id.activity_package_reach_operations)));
		assertEquals("50000001 北京海淀网点 2 2 0 30", row(list, 0));
		// Scanning the same sub-waybill again is refused with a duplicate toast and changes
		// nothing.
		scan("1500000010001");
		waitFor(() -> "此单号/子单号：1500000010001重复扫描".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) rec.findViewById(R.id.activity_package_reach_order_num)).setText("");
		// An empty waybill makes save upload every pending scan instead of adding one.
		rec.findViewById(R.id.activity_package_reach_order_save).performClick();
		waitFor(() -> "2条操作上传成功!".equals(latestDialogMessage()));
		assertEquals("0条", text(rec, R.id.activity_package_reach_operations));
		assertEquals(0, list.getAdapter().getCount());
		// The count rows go with the upload, so the count table ends up empty.
		assertEquals(0, count("select count(*) from DAO_FA_COUNT_TABLE"));
		// Both the bill and its sub-waybill reach the server as arrival scans whose DATA carries
		// the chosen truck, sorted by code.
		assertEquals("[{BILL_CODE=1500000010001, CONTENT=已到达,上一站北京海淀网点}, {BILL_CODE=50000001, CONTENT=已到达,上一站北京海淀网点}]",
				server.rows("select BILL_CODE, CONTENT from TAB_SCAN where SCAN_TYPE='到件' and DATA like '%沪C-24680%' order by 1").toString());
	}

	@Test
	public void selectAllDeleteOfABillScannedFromASubWaybillLeavesNoRowAndTheBillScansAgain() throws Exception {
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		scan("100002");
		pickTruck(rec, "沪C-24680");
		ListView list = rec.findViewById(R.id.activity_package_reach_order_list_items);
		scan("1500000010001");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// deleteAll presses select-all and then delete.
		deleteAll(rec, R.id.activity_package_reach_as_item, R.id.activity_package_reach_delete_item);
		assertEquals("0条", text(rec, R.id.activity_package_reach_operations));
		// Both tables must be empty; otherwise the bill would still count as scanned and the
		// rescan below would be refused.
		assertEquals(0, count("select count(*) from REC_TABLE") + count("select count(*) from DAO_FA_COUNT_TABLE"));
		scan("50000001");
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void aWaybillThatIsOnlyPartOfAnotherBillsSubWaybillArrivesOnItsOwn() throws Exception {
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		scan("100002");
		ListView list = rec.findViewById(R.id.activity_package_reach_order_list_items);
		scan("50000001");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// A number that only forms part of the other sub-waybill gets a row of its own, and the
		// first row keeps its own figures.
		scan("1500000010");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("50000001 北京海淀网点 2 1 1 30", row(list, 0));
	}

	@Test
	public void aPendingArrivalWithoutItsCountRowOpensAnEmptySubWaybillList() throws Exception {
		// as 上传明细's 重置上传标识 leaves an uploaded row, whose count row went with the upload
		new ReceivePackageDAO(RuntimeEnvironment.getApplication()).insetItem(new ReceivePackageModule("1", GlobalFuc.getDate(), 0,
				false, "1000000002", "北京海淀网点", false, "沪C-24680", 1, 1, 0, "2.3", 0, "1000000002"));
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		// Row 0's sub-waybill list opens empty instead of failing, even though no count row
		// exists.
		assertEquals(Collections.emptyList(), pieces(rec.findViewById(R.id.activity_package_reach_order_list_items), 0));
	}

	@Test
	public void aTruckChosenBeforeTheScreenTurnsStillSavesAnArrival() throws Exception {
		ReceivePackageActivity first = open("到件扫描", ReceivePackageActivity.class);
		// A second controller is built from the same intent so it can be recreated, as a screen
		// rotation would do.
		ActivityController<ReceivePackageActivity> turned = Robolectric.buildActivity(ReceivePackageActivity.class, first.getIntent()).setup();
		pickSite(turned.get(), R.id.activity_package_reach_site_name, "北京海淀网点");
		pickTruck(turned.get(), "沪C-24680");
		// After recreation, the waybill is saved without picking the site or truck again.
		ReceivePackageActivity rec = turned.recreate().get();
		((EditText) rec.findViewById(R.id.activity_package_reach_order_num)).setText("1000000002");
		rec.findViewById(R.id.activity_package_reach_order_save).performClick();
		// The save finishes in the background; the stored row must carry the truck chosen before
		// the recreation.
		waitFor(() -> count("select count(*) from REC_TABLE where truckNumber='沪C-24680'") == 1);
	}

	@Test
	public void arrivalNeedsAKnownSiteCodeAPreviousSiteAndATruck() throws Exception {
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		// An unknown site code is refused with a toast.
		scan("999999");
		assertEquals("没有与该编号对应的站点", ShadowToast.getTextOfLatestToast());
		// A waybill scanned before any site is set is refused.
		scan("1000000002");
		assertEquals("上一站不能空", ShadowToast.getTextOfLatestToast());
		scan("100001");
		assertEquals("北京朝阳网点", text(rec, R.id.activity_package_reach_pre_site));
		((EditText) rec.findViewById(R.id.activity_package_reach_order_num)).setText("1000000002");
		// Even with a site set, saving without a truck is refused, and nothing reaches REC_TABLE.
		rec.findViewById(R.id.activity_package_reach_order_save).performClick();
		assertEquals("上一站为空，无法保存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("select count(*) from REC_TABLE"));
	}
}
