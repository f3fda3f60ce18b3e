/*
 * Tests the departure-scan screen end to end and holds the helpers that sibling tests import. The
 * helpers open an operation after sites and trucks are loaded, choose the next site and truck,
 * feed scanner broadcasts, and read list rows and sub-waybill dialogs as text. Tests scan codes
 * toward a site and then check row figures (pieces, scanned, missing, weight), duplicate and
 * validation toasts, and deletions across SEND_TABLE and DAO_FA_COUNT_TABLE. They also check the
 * upload that lands in the server's TAB_SCAN and the offline and camera paths. Asynchronous work
 * is settled with waitFor or by idling the main looper.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.service.MySharedPreferences;
import com.tz.tzky.R;
import com.tz.ztky.App;
import com.tz.ztky.BusActivity;
import com.tz.ztky.LoginActivity;
import com.tz.ztky.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendPackageActivityTest extends AppTestCase {

	/** Opens an operation once the sites are loaded, and waits for MainActivity's trucks. */
	public static <T extends Activity> T open(String label, Class<T> type) throws Exception {
		loadSites();
		T screen = openOperation(label, type);
		// The expected truck count is read from the server, and the wait ends only when the local
		// truck DAO holds the same number. This way the truck picker is complete before any test
		// opens it.
		int trucks = server.rows("select 1 from TAB_TRUCK").size();
		waitFor(() -> App.getInstances().getDaoSession().getCarNoModelDao().count() == trucks);
		return screen;
	}

	/** Opens 发件扫描 with 北京海淀网点 as the next site. */
	static SendPackageActivity openToHaidian() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		return send;
	}

	/** Taps the site `name` in the picker that `button` opens, and hands the result back. */
	public static void pickSite(Activity from, int button, String name) {
		from.findViewById(button).performClick();
		CommonSelectActivity picker = started(from, CommonSelectActivity.class);
		ListView list = picker.findViewById(R.id.commonsellist_view);
		tap(list, R.id.commonselcodename, name);
		// Robolectric does not deliver a started activity's result on its own, so the picker's
		// result code and intent are fed back to `from` by hand.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Chooses `truck` in the truck picker; returns the trucks in the order shown. */
	static List<String> pickTruck(Activity from, String truck) {
		from.findViewById(R.id.activity_send_package_car_no_btn).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_view_lv_emps);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add((String) list.getItemAtPosition(i));
		}
		// The truck is selected by its position in the displayed order, then confirmed with OK.
		pick(R.id.select_view_lv_emps, shown.indexOf(truck), R.id.select_view_btn_ok);
		return shown;
	}

	/** The hardware scanner's broadcast. */
	public static void scan(String code) {
		// Departure screens listen on this action and extra key, which differ from the decode-data
		// broadcast in ScanScreenTestCase.
		broadcast("com.android.receive_scan_action", "data", code);
	}

	/** Scans `codes` one after another on 发件扫描, each waited for in its counter. */
	public static void scanAll(SendPackageActivity send, String... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			scan(codes[i]);
			// After the second code the counter must read "2条". Each scan is awaited before the
			// next is sent, so every code is counted on its own.
			String counted = (i + 1) + "条";
			waitFor(() -> counted.equals(text(send, R.id.activity_send_package_items_counts)));
		}
	}

	/** A list row as shown: waybill, site, pieces, scanned, missing, weight. */
	static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.comman_item_tv1, R.id.comman_item_tv2, R.id.tv_piece_num, R.id.tv_scan_piece,
				R.id.tv_difference, R.id.tv_weight}) {
			// Each of the six fields is followed by a space and trim drops the last one, so an
			// empty weight leaves a row ending in "0 0 0".
			s.append(text(v, id)).append(' ');
		}
		return s.toString().trim();
	}

	/** The sub-waybill dialog a tap on row `i` opens: scanned codes green (+), missing red (-). */
	static List<String> pieces(ListView list, int i) {
		tap(list, i);
		ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.dialig_list_view);
		List<String> shown = new ArrayList<String>();
		for (int j = 0; j < codes.getAdapter().getCount(); j++) {
			View v = codes.getAdapter().getView(j, null, codes);
			int color = ((ColorDrawable) v.getBackground()).getColor();
			// Only pure green marks a scanned code; any other background color is reported as
			// missing.
			shown.add((color == Color.GREEN ? "+" : "-") + text(v, R.id.tv_bill_code));
		}
		return shown;
	}

	static String latestDialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// This returns null before any alert dialog has been shown, so waitFor can poll it early
		// without failing.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void departureCountsTheSubWaybillsOfAMultiPieceBillAndUploadsThem() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		((EditText) send.findViewById(R.id.activity_send_package_trans_type)).setText("汽运");
		// The whole list is checked before the choice, so the displayed truck order is pinned as
		// well.
		assertEquals(Arrays.asList("京A-12345", "沪C-24680", "京B-67890"), pickTruck(send, "京B-67890"));
		assertEquals("京B-67890", text(send, R.id.activity_send_package_car_no));
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		scanAll(send, "1000000001", "1000000001001");
		// Bill 1000000001 has 3 pieces. After the master and 1000000001001 are scanned, 2 are
		// scanned, 1 is missing, and the weight is 12.5.
		assertEquals("1000000001 北京海淀网点 3 2 1 12.5", row(list, 0));
		assertEquals("总重量：12.5", text(send, R.id.tv_weight_sum));
		scan("1000000001001");
		// Scanning an already scanned sub-waybill again is refused with a toast rather than
		// counted.
		waitFor(() -> "此单号/子单号：1000000001001重复扫描".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shows the master and first sub-waybill as scanned, and 1000000001002 as still
		// missing.
		assertEquals(Arrays.asList("+1000000001", "+1000000001001", "-1000000001002"), pieces(list, 0));

		((EditText) send.findViewById(R.id.activity_send_package_order_num)).setText("");
		send.findViewById(R.id.activity_send_package_save).performClick();
		// The two uploaded operations are the master and its one scanned sub-waybill.
		waitFor(() -> "2条操作上传成功!".equals(latestDialogMessage()));
		assertEquals("0条", text(send, R.id.activity_send_package_items_counts));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, count("select count(*) from DAO_FA_COUNT_TABLE"));
		// Both server rows carry the next site as content. The DATA filter ties them to the
		// transport type and truck chosen above.
		assertEquals("[{BILL_CODE=1000000001, CONTENT=已发往北京海淀网点}, {BILL_CODE=1000000001001, CONTENT=已发往北京海淀网点}]",
				server.rows("select BILL_CODE, CONTENT from TAB_SCAN where SCAN_TYPE='发件' and DATA like '%汽运%京B-67890%' order by 1").toString());
	}

	@Test
	public void departureScanNeedsANextSiteAValidWaybillAndFreightCollectPermission() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		scan("1000000001");
		// Without a next site the scan is refused and nothing is recorded.
		assertEquals("条件不足，无法保存", ShadowToast.getTextOfLatestToast());
		pickSite(send, R.id.activity_send_package_site_name, "上海浦东网点");
		scan("12345");
		// A five-digit code is rejected before any server check.
		assertEquals("该运单号已录入或非法", ShadowToast.getTextOfLatestToast());
		scan("1000000001");
		// With 上海浦东网点 as next site a valid bill is refused on the freight-collect rule, so the
		// counter and SEND_TABLE stay empty.
		waitFor(() -> "该网点不允许做到付。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0条", text(send, R.id.activity_send_package_items_counts));
		assertEquals(0, count("select count(*) from SEND_TABLE"));
	}

	@Test
	public void deletingAMasterRowDeletesItsSubWaybills() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		scanAll(send, "1000000001", "1000000001002");
		// The long press selects row 0, the master. Deleting it must also remove the scanned
		// sub-waybill 1000000001002 from both tables.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		send.findViewById(R.id.activity_send_package_delete_items).performClick();
		assertEquals("0条", text(send, R.id.activity_send_package_items_counts));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, count("select count(*) from SEND_TABLE") + count("select count(*) from DAO_FA_COUNT_TABLE"));
	}

	@Test
	public void aWaybillThatIsOnlyPartOfAnotherBillsSubWaybillIsRecordedOnItsOwn() throws Exception {
		SendPackageActivity send = openToHaidian();
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		scanAll(send, "50000001", "1500000010");
		// 1500000010 is only the start of 1500000010001, a sub-waybill of 50000001. It is not
		// folded into that bill but gets its own one-piece row: 1 scanned, 0 missing, weight 0.
		assertEquals(Arrays.asList("50000001 北京海淀网点 2 1 1 30", "1500000010 北京海淀网点 1 1 0 0"), Arrays.asList(row(list, 0), row(list, 1)));
	}

	@Test
	public void aScanResultNeedsATransportTypeAndItsRowOpensAnEmptySubWaybillList() throws Exception {
		SendPackageActivity send = openToHaidian();
		// the PDA's scan-result broadcast takes the camera's path
		broadcast("com.ouym.scan.result", "com.ouym.scan.barcode", "1000000002");
		// The result is refused until a transport type and truck are set.
		assertEquals("条件不足，无法保存", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.activity_send_package_trans_type)).setText("汽运");
		pickTruck(send, "京A-12345");
		broadcast("com.ouym.scan.result", "com.ouym.scan.barcode", "1000000002");
		// The recorded bill has no sub-waybills, so its row opens an empty dialog.
		assertEquals(Collections.emptyList(), pieces(send.findViewById(R.id.activity_send_package_list_items), 0));
	}

	@Test
	public void aWaybillTypedBesidePendingRowsNeedsANextSite() throws Exception {
		SendPackageActivity first = openToHaidian();
		scanAll(first, "1000000002");
		// A second screen is built from the first one's intent while a pending row exists. No next
		// site is chosen on it, so typing a waybill and saving must be refused.
		SendPackageActivity send = Robolectric.buildActivity(SendPackageActivity.class, first.getIntent()).setup().get();
		((EditText) send.findViewById(R.id.activity_send_package_order_num)).setText("50000001");
		send.findViewById(R.id.activity_send_package_save).performClick();
		assertEquals("条件不足，无法保存", ShadowToast.getTextOfLatestToast());
	}

	/** 全选, 删除 and 确定 on a scan screen. */
	static void deleteAll(Activity screen, int selectAll, int delete) {
		screen.findViewById(selectAll).performClick();
		screen.findViewById(delete).performClick();
		// Delete-all asks for confirmation. The positive button is pressed and the looper idled so
		// the deletion actually runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectAllDeleteOfABillScannedFromASubWaybillLeavesNoRowAndTheBillScansAgain() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		// Both codes are sub-waybills of 1000000001, so the bill enters the list only through its
		// sub-waybills.
		scanAll(send, "1000000001001", "1000000001002");
		deleteAll(send, R.id.activity_send_package_as_items, R.id.activity_send_package_delete_items);
		assertEquals("0条", text(send, R.id.activity_send_package_items_counts));
		assertEquals(0, count("select count(*) from SEND_TABLE") + count("select count(*) from DAO_FA_COUNT_TABLE"));
		scan("1000000001");
		// With every row deleted, the master is accepted again as a fresh single row.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void offlineDepartureRecordsSinglePiecesByTheLocalRuleAlone() throws Exception {
		loadSites();
		// The business-item preference is set to nine true values before the site is bound and the
		// login screen is built.
		MySharedPreferences.setBusiItem(RuntimeEnvironment.getApplication(), Collections.nCopies(9, true));
		bindSite();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Login is attempted only after the employee table has been filled locally.
		waitFor(() -> count("select count(*) from EMP_TABLE") > 0);
		login(login, "001", "123456", true);
		MainActivity main = started(login, MainActivity.class);
		// The screen is reached through the main and business menus rather than open(), so no
		// server trucks are awaited here.
		tapTile((GridView) main.findViewById(R.id.op_gv), "业务操作");
		BusActivity bus = started(main, BusActivity.class);
		tapTile((GridView) bus.findViewById(R.id.work_menu_gv), "发件扫描");
		SendPackageActivity send = started(bus, SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		scan("1000000001");
		// Here the bill is recorded by the local rule alone: 1 piece, 1 scanned, 0 missing, weight
		// 0.
		assertEquals("1000000001 北京海淀网点 1 1 0 0", row(list, 0));
		((EditText) send.findViewById(R.id.activity_send_package_order_num)).setText("12345");
		send.findViewById(R.id.activity_send_package_save).performClick();
		assertEquals("请输入8位或10位,未查询到单号或子单号，请先录单", ShadowToast.getTextOfLatestToast());
		// The typed five-digit code is refused, and the existing row stays.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void cameraScanRecordsAPlainWaybillOnce() throws Exception {
		SendPackageActivity send = open("发件扫描", SendPackageActivity.class);
		pickSite(send, R.id.activity_send_package_site_name, "北京海淀网点");
		((EditText) send.findViewById(R.id.activity_send_package_trans_type)).setText("汽运");
		pickTruck(send, "京A-12345");
		ListView list = send.findViewById(R.id.activity_send_package_list_items);
		// The camera button is used twice with the same code. Each time the CameraActivity request
		// is answered by hand, with the code in the CameraScanValue extra.
		for (int i = 0; i < 2; i++) {
			send.findViewById(R.id.activity_send_package_camera_barcode).performClick();
			Intent camera = shadowOf(send).getNextStartedActivity();
			assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
			shadowOf(send).receiveResult(camera, 10002, new Intent().putExtra("CameraScanValue", "1000000002"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The second reading is refused as an existing waybill, so one master row remains in the
		// list and in SEND_TABLE.
		assertEquals("该运单已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("1条", text(send, R.id.activity_send_package_items_counts));
		assertEquals("1000000002 北京海淀网点 1 1 0 0", row(list, 0));
		// The SEND_TABLE row carries the truck and transport type chosen before scanning.
		assertEquals(1, count("select count(*) from SEND_TABLE where isSubCode=0 and truckNumber='京A-12345' and classs='汽运'"));
	}
}
