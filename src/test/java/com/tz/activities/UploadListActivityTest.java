/*
 * Seeds, for each scan type, a pending and an uploaded row today and an uploaded row on an older
 * day, plus one older pending departure row. It then opens the upload-detail screen from the main
 * menu and checks its per-type counts and the departure detail list.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.tz.tzky.R;
import com.tz.ztky.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class UploadListActivityTest extends QueryTestCase {

	@Test
	public void showsPendingAndUploadedTodayPerTypeAndOpensItsDetail() throws Exception {
		for (int i = 0; i < TYPES.length; i++) {
			record(TYPES[i], "80000000840" + i, TODAY + " 08:00:00", 0);
			record(TYPES[i], "80000000841" + i, TODAY + " 09:00:00", 1);
			record(TYPES[i], "80000000842" + i, "2019-05-20 09:00:00", 1);
		}
		record("发件", "800000008430", "2019-05-20 10:00:00", 0);
		MainActivity main = loginOnline();
		tapTile((GridView) main.findViewById(R.id.op_gv), "上传明细");
		UploadListActivity<?> screen = started(main, UploadListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_upload_statis);
		// Departures show 2 pending because older pending rows count, while older uploaded rows do
		// not.
		assertEquals(Arrays.asList("收件 1 1", "发件 2 1", "到件 1 1", "派件 1 1", "问题件 1 1", "签收 1 1", "留仓件 1 1"), rows(list));
		tap(list, 1);
		UploadDetailActivity detail = started(screen, UploadDetailActivity.class);
		assertEquals("发件列表", text(detail, R.id.textTitle));
		assertEquals(4, ((ListView) detail.findViewById(R.id.lv_uploaddetail)).getAdapter().getCount());
	}
}
