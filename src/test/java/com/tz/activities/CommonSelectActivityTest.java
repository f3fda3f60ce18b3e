package com.tz.activities;

import static com.tz.activities.SendPackageActivityTest.count;
import static com.tz.activities.SendPackageActivityTest.open;
import static com.tz.activities.SendPackageActivityTest.tapSite;
import static com.tz.activities.SendPackageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.AppTestCase;
import com.tz.tzky.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommonSelectActivityTest extends AppTestCase {

	private static List<String> shown(ListView list) {
		List<String> sites = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sites.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.commonselcodeid)).getText().toString());
		}
		return sites;
	}

	@Test
	public void sitePickerFiltersTheSiteTableByCodeOrNameAndReturnsTheTappedSite() throws Exception {
		ReceivePackageActivity rec = open("到件扫描", ReceivePackageActivity.class);
		rec.findViewById(R.id.activity_package_reach_site_name).performClick();
		CommonSelectActivity picker = started(rec, CommonSelectActivity.class);
		ListView list = picker.findViewById(R.id.commonsellist_view);
		EditText filter = picker.findViewById(R.id.commonselecttext);
		long all = count("select count(*) from SITE_TABLE");
		assertEquals(all, list.getAdapter().getCount());
		filter.setText("2000");
		assertEquals("[200001, 200000]", shown(list).toString());
		filter.setText("深圳");
		assertEquals(0, list.getAdapter().getCount());
		filter.setText("");
		assertEquals(all, list.getAdapter().getCount());
		filter.setText("海淀");
		assertEquals("[100002]", shown(list).toString());
		tapSite(list, "北京海淀网点");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(rec).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("北京海淀网点", text(rec, R.id.activity_package_reach_pre_site));
	}
}
