package com.tz.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;

public class BaseRedScanActivityTest extends ScanScreenTestCase {

	@Test
	public void everyScannerBroadcastReachesTheScreen() throws Exception {
		GetPackageActivity screen = openOperation("收件扫描", GetPackageActivity.class);
		((EditText) screen.findViewById(R.id.activity_recive_package_receiver)).setText("张三");
		scan("H67000001");
		broadcast("com.android.receive_scan_action", "data", "H67000002");
		broadcast("com.ouym.scan.result", "com.ouym.scan.barcode", "H67000003");
		assertEquals(Arrays.asList("张三 H67000001", "张三 H67000002", "张三 H67000003"),
				rows((ListView) screen.findViewById(R.id.activity_recive_package_list_orders)));
	}
}
