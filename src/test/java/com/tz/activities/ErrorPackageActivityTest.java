/*
 * Covers the problem-parcel screen. A problem type is chosen from a four-entry spinner, a site is
 * picked through a search dialog, a cause is typed and a photo is taken. Saving then stores an
 * ERROR_TABLE row, and saving with an empty waybill uploads both the record and its photo to the
 * server. Further tests check that saving is refused with no site, with a malformed waybill or
 * with a repeated one. They also check that a photo taken before a refused duplicate scan stays on
 * disk and that the next photo takes the next index.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.tz.tzky.R;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ErrorPackageActivityTest extends ScanScreenTestCase {
	private ErrorPackageActivity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.activity_package_error_items);
	}

	private void save(String waybill) {
		type(R.id.activity_package_error_order_num, waybill);
		screen.findViewById(R.id.activity_package_error_save).performClick();
	}

	@Test
	public void problemParcelUploadsTheRecordAndItsPhoto() throws Exception {
		screen = openOperation("问 题 件", ErrorPackageActivity.class);
		loadSites();
		Spinner problem = (Spinner) screen.findViewById(R.id.activity_package_error_type);
		assertEquals(4, problem.getCount());
		// Position 2 is the third type; it is stored with its two leading spaces and the number 3.
		problem.setSelection(2);
		screen.findViewById(R.id.activity_package_error_select_site).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.site_code_search)).setText("100002");
		// Takes the first row of the site list filtered by the typed code and confirms the dialog.
		pick(R.id.select_view_site_lv_site, 0, R.id.select_view_site_ok);
		type(R.id.activity_package_error_cause, "门牌号不存在");
		// The waybill is entered before the photo because the photo file is named after it, e.g.
		// H64000001-1.jpg.
		type(R.id.activity_package_error_order_num, "H64000001");
		photo(screen);
		save("H64000001");
		assertEquals(Collections.singletonList("H64000001   3:地址不详 门牌号不存在"), rows(list()));
		assertEquals(1, count("select count(*) from ERROR_TABLE where problemType='  3:地址不详' and sendSite='北京海淀网点'"
				+ " and problemReason='门牌号不存在' and is_upload=0"));
		save("");
		waitFor(() -> list().getCount() == 0);
		assertEquals(1, count("select count(*) from ERROR_TABLE where is_upload=1"));
		assertEquals("问题件  3:地址不详:门牌号不存在", serverScan("问题件", "H64000001"));
		// The server keeps the photo as an img1 upload file named after the waybill plus a dash
		// and an index.
		assertEquals("[{FILE_NAME=H64000001-1.jpg}]",
				server.rows("select FILE_NAME from TAB_UPLOAD_FILE where FILE_TYPE='img1' and FILE_NAME like 'H64000001%'").toString());
	}

	@Test
	public void refusesSitelessInvalidAndDuplicateWaybills() throws Exception {
		screen = openOperation("问 题 件", ErrorPackageActivity.class);
		save("H64000011");
		// With no site chosen the save is refused before the waybill is even checked.
		assertEquals("条件补全，无法保存", ShadowToast.getTextOfLatestToast());
		type(R.id.activity_package_error_notice_site, "北京海淀网点");
		save("12345");
		assertEquals("请输入合法运单号", ShadowToast.getTextOfLatestToast());
		save("H64000011");
		save("H64000011");
		assertEquals("插入的运单号重复", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());
		assertEquals(1, count("select count(*) from ERROR_TABLE"));
	}

	@Test
	public void aPhotoOutlivesARefusedScan() throws Exception {
		screen = openOperation("问 题 件", ErrorPackageActivity.class);
		type(R.id.activity_package_error_notice_site, "北京海淀网点");
		scan("H64000021");
		type(R.id.activity_package_error_order_num, "H64000021");
		File first = photo(screen);
		scan("H64000021");
		assertEquals("插入的运单号重复", ShadowToast.getTextOfLatestToast());
		// The first photo took index 1; after the refused rescan the next one is -2, so the
		// refusal neither reset the counter nor removed the earlier file.
		assertEquals("H64000021-2.jpg", photo(screen).getName());
		assertTrue(first.exists());
	}
}
