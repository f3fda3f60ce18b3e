/*
 * Tests that scan screens take codes from each scanner broadcast the app listens for. They also
 * check that while a site picker is open a scan still reaches the screen underneath, and that no
 * extra receiver stays registered once the picker is destroyed.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BaseRedScanActivityTest extends ScanScreenTestCase {

	@Test
	public void everyScannerBroadcastReachesTheScreen() throws Exception {
		GetPackageActivity screen = openOperation("收件扫描", GetPackageActivity.class);
		((EditText) screen.findViewById(R.id.activity_recive_package_receiver)).setText("张三");
		// The three codes come in through scan() and through the two broadcast actions, each with
		// its own extra name. The list must show them in arrival order, each with the receiver's
		// name.
		scan("H67000001");
		broadcast("com.android.receive_scan_action", "data", "H67000002");
		broadcast("com.ouym.scan.result", "com.ouym.scan.barcode", "H67000003");
		assertEquals(Arrays.asList("张三 H67000001", "张三 H67000002", "张三 H67000003"),
				rows((ListView) screen.findViewById(R.id.activity_recive_package_list_orders)));
	}

	@Test
	public void theScanKeySparesTheOpenSitePickerAndLeavesNoReceiverOnceItCloses() throws Exception {
		SendPackageActivity send = openOperation("发件扫描", SendPackageActivity.class);
		send.findViewById(R.id.activity_send_package_site_name).performClick();
		ActivityController<CommonSelectActivity> picker =
				Robolectric.buildActivity(CommonSelectActivity.class, shadowOf(send).getNextStartedActivity()).setup();
		// setup() resumes the picker, yet the code must land in the send screen's order number
		// field.
		broadcast("com.ouym.scan.result", "com.ouym.scan.barcode", "1000000002");
		assertEquals("1000000002", text(send, R.id.activity_send_package_order_num));
		picker.pause().stop().destroy();
		// A count of one after destroy shows that the picker left no receiver of its own
		// registered.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.ouym.scan.result")).size());
	}
}
