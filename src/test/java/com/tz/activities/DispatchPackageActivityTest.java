/*
 * Exercises the delivery scan screen. A courier is chosen, and waybills are added either by
 * scanning or by typing and pressing save. Each waybill becomes a list row and a DIS_TABLE row
 * with is_upload 0, and pressing save with an empty waybill uploads every pending row. Long-press
 * actions modify or upload a single row. A row upload that cannot reach the server must show a
 * toast and close the progress dialog. Entries with no courier, a malformed number or a repeated
 * number are refused.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DispatchPackageActivityTest extends ScanScreenTestCase {
	private DispatchPackageActivity screen;

	private ListView list() {
		return (ListView) screen.findViewById(R.id.activity_package_handout_list_items);
	}

	/**
	 * An empty waybill makes save upload the pending rows instead of adding one, as the tests
	 * below rely on.
	 */
	private void save(String waybill) {
		((EditText) screen.findViewById(R.id.activity_package_hendout_order_num)).setText(waybill);
		screen.findViewById(R.id.activity_package_handout_order_save).performClick();
	}

	@Test
	public void deliveryKeepsScansAndSaveUploadsThem() throws Exception {
		screen = openOperation("派件扫描", DispatchPackageActivity.class);
		AutoCompleteTextView courier = (AutoCompleteTextView) screen.findViewById(R.id.activity_package_hendout_dispatcher);
		ListAdapter names = courier.getAdapter();
		// The courier suggestions must come in this order, and the second one is the one used.
		assertEquals(Arrays.asList("张三", "李四"), Arrays.asList(names.getItem(0), names.getItem(1)));
		courier.setText((String) names.getItem(1));
		scan("H62000001");
		save("H62000002");
		assertEquals(Arrays.asList("李四 H62000001", "李四 H62000002"), rows(list()));
		assertEquals(2, count("select count(*) from DIS_TABLE where dispMan='李四' and is_upload=0"));
		// The upload finishes off the main thread, so the test waits until the list empties rather
		// than checking at once.
		save("");
		waitFor(() -> list().getCount() == 0);
		assertEquals(2, count("select count(*) from DIS_TABLE where is_upload=1"));
		// serverScan returns the content the server stored for this scan type and waybill; both
		// waybills must carry the chosen courier.
		assertEquals("派件员李四正在派件", serverScan("派件", "H62000001"));
		assertEquals("派件员李四正在派件", serverScan("派件", "H62000002"));
	}

	@Test
	public void longPressModifiesAndUploadsOneRow() throws Exception {
		screen = openOperation("派件扫描", DispatchPackageActivity.class);
		((EditText) screen.findViewById(R.id.activity_package_hendout_dispatcher)).setText("张三");
		scan("H62000021");
		scan("H62000022");
		// Modify puts the first waybill back into the input and removes its row from both the list
		// and the table, so the next action on row 0 hits the second waybill.
		rowAction(list(), 0, R.id.modify);
		assertEquals("H62000021", ((EditText) screen.findViewById(R.id.activity_package_hendout_order_num)).getText().toString());
		rowAction(list(), 0, R.id.upload);
		waitFor(() -> list().getCount() == 0);
		assertEquals("派件员张三正在派件", serverScan("派件", "H62000022"));
		assertEquals(1, count("select count(*) from DIS_TABLE where is_upload=1"));
		assertEquals(0, count("select count(*) from DIS_TABLE where billCode='H62000021'"));
	}

	@Test
	public void aRowUploadThatCannotReachTheServerSaysSoAndClosesTheProgress() throws Exception {
		screen = openOperation("派件扫描", DispatchPackageActivity.class);
		((EditText) screen.findViewById(R.id.activity_package_hendout_dispatcher)).setText("张三");
		scan("H62000031");
		// Uploads are pointed at a local port that nothing listens on, so the connection fails.
		System.setProperty("tz.server", "http://127.0.0.1:1");
		rowAction(list(), 0, R.id.upload);
		waitFor(() -> "网络访问失败".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog field is read directly; it must be dismissed, and the row stays
		// pending in the list.
		assertFalse(screen.pd.isShowing());
		assertEquals(1, list().getCount());
	}

	@Test
	public void refusesCourierlessInvalidAndDuplicateWaybills() throws Exception {
		screen = openOperation("派件扫描", DispatchPackageActivity.class);
		// No courier has been entered yet, so this save is refused before the waybill is checked.
		save("H62000011");
		assertEquals("派件员为空，无法保存", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.activity_package_hendout_dispatcher)).setText("张三");
		scan("12345");
		assertEquals("该运单号已录入或非法", ShadowToast.getTextOfLatestToast());
		save("H62000011");
		// The same number typed and then scanned is refused the second time, leaving one row in
		// the list and in the table.
		scan("H62000011");
		assertEquals("运单号重复", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());
		assertEquals(1, count("select count(*) from DIS_TABLE"));
	}
}
