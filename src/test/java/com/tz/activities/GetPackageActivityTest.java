/*
 * Exercises the pickup scan screen. A courier is picked from a dialog or typed, and each waybill
 * that is scanned or saved becomes a list row and a GET_TABLE row with is_upload 0. Saving with an
 * empty waybill uploads every pending row, and long-press actions modify, save, delete or upload a
 * single row. The tests also check that saving is refused with no courier, with a malformed number
 * or with a repeated one. They check that delete after select-all spares a row scanned later, and
 * that a failed single upload shows a toast and closes the dialog.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.tzky.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetPackageActivityTest extends ScanScreenTestCase {
	private GetPackageActivity screen;

	private EditText field(int id) {
		return (EditText) screen.findViewById(id);
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.activity_recive_package_list_orders);
	}

	/**
	 * Types a waybill and presses save; with an empty waybill, save uploads the pending rows
	 * instead of adding one.
	 */
	private void save(String waybill) {
		field(R.id.activity_recive_package_order_num).setText(waybill);
		screen.findViewById(R.id.activity_recive_package_save).performClick();
	}

	@Test
	public void pickupKeepsScansAndSaveUploadsThem() throws Exception {
		screen = openOperation("收件扫描", GetPackageActivity.class);
		screen.findViewById(R.id.activity_recive_package_site_name).performClick();
		// Picks the second employee in the dialog and confirms, which must fill the receiver
		// field.
		pick(R.id.select_view_lv_emps, 1, R.id.select_view_btn_ok);
		assertEquals("李四", field(R.id.activity_recive_package_receiver).getText().toString());
		scan("H61000001");
		save("H61000002");
		assertEquals(Arrays.asList("李四 H61000001", "李四 H61000002"), rows(list()));
		assertEquals(2, count("select count(*) from GET_TABLE where recMan='李四' and is_upload=0"));
		// The bulk upload runs in the background, so the test waits for the list to empty.
		save("");
		waitFor(() -> list().getCount() == 0);
		assertEquals(2, count("select count(*) from GET_TABLE where is_upload=1"));
		assertEquals("收件员李四已收件", serverScan("收件", "H61000001"));
		assertEquals("收件员李四已收件", serverScan("收件", "H61000002"));
	}

	@Test
	public void longPressModifiesSavesDeletesAndUploadsOneRow() throws Exception {
		screen = openOperation("收件扫描", GetPackageActivity.class);
		field(R.id.activity_recive_package_receiver).setText("张三");
		scan("H61000011");
		scan("H61000012");
		scan("H61000013");
		// Modify removes the first waybill's row and puts the waybill back into the input.
		rowAction(list(), 0, R.id.modify);
		assertEquals("H61000011", field(R.id.activity_recive_package_order_num).getText().toString());
		// Row 0 is now the second waybill: save acts on it and delete then removes it, leaving
		// only the third.
		rowAction(list(), 0, R.id.save);
		rowAction(list(), 0, R.id.delete);
		assertEquals(Collections.singletonList("张三 H61000013"), rows(list()));
		assertEquals(1, count("select count(*) from GET_TABLE"));
		// Uploading that last row must empty the list and mark it uploaded on both sides.
		rowAction(list(), 0, R.id.upload);
		waitFor(() -> list().getCount() == 0);
		assertEquals(1, count("select count(*) from GET_TABLE where billCode='H61000013' and is_upload=1"));
		assertEquals("收件员张三已收件", serverScan("收件", "H61000013"));
	}

	@Test
	public void refusesCourierlessInvalidAndDuplicateWaybills() throws Exception {
		screen = openOperation("收件扫描", GetPackageActivity.class);
		save("H61000021");
		assertEquals("收件员为空，无法添加", ShadowToast.getTextOfLatestToast());
		field(R.id.activity_recive_package_receiver).setText("张三");
		scan("12345");
		assertEquals("该运单号已录入或非法", ShadowToast.getTextOfLatestToast());
		// The first scan of this number is stored, and the second is refused as already present.
		scan("H61000021");
		scan("H61000021");
		assertEquals("该运单已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());
		assertEquals(1, count("select count(*) from GET_TABLE"));
	}

	/**
	 * Opens the screen, enters a courier and scans one waybill, which is the setup shared by the
	 * last two tests.
	 */
	private void openAndScan(String waybill) throws Exception {
		screen = openOperation("收件扫描", GetPackageActivity.class);
		field(R.id.activity_recive_package_receiver).setText("张三");
		scan(waybill);
	}

	@Test
	public void aRowScannedAfterSelectAllIsNotDeleted() throws Exception {
		openAndScan("H61000031");
		// Select-all is pressed before the second scan, so delete must remove only the rows that
		// were selected.
		screen.findViewById(R.id.activity_recive_package_as_items).performClick();
		scan("H61000032");
		screen.findViewById(R.id.activity_recive_package_delete_items).performClick();
		assertEquals(Collections.singletonList("张三 H61000032"), rows(list()));
		assertEquals(1, count("select count(*) from GET_TABLE"));
	}

	@Test
	public void aFailedSingleUploadSaysSoAndClosesTheDialog() throws Exception {
		openAndScan("H61000041");
		// The server address is a port nothing listens on; this screen's toast reports an empty
		// upload reply, and the row stays in the list.
		System.setProperty("tz.server", "http://127.0.0.1:1");
		rowAction(list(), 0, R.id.upload);
		waitFor(() -> "上传返回为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.pd.isShowing());
		assertEquals(1, list().getCount());
	}
}
