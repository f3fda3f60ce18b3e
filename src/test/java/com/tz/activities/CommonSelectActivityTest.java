/*
 * Checks the site picker opened from the arrival screen. It starts out listing every SITE_TABLE
 * row and narrows the list as text is typed, matching the site code or the site name. Tapping a
 * row must return RESULT_OK, and once that result is forwarded, the chosen site's name fills the
 * arrival screen's previous-site field.
 */
package com.tz.activities;

import static com.tz.activities.SendPackageActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.tz.AppTestCase;
import com.tz.tzky.R;

import org.junit.Test;

public class CommonSelectActivityTest extends AppTestCase {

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
		// A partial code matches every site whose code contains it; here two sites match, in the
		// order the adapter lists them.
		assertEquals("[200001, 200000]", texts(list, R.id.commonselcodeid).toString());
		filter.setText("深圳");
		// A name that no site contains empties the list, and clearing the filter brings back every
		// row.
		assertEquals(0, list.getAdapter().getCount());
		filter.setText("");
		assertEquals(all, list.getAdapter().getCount());
		filter.setText("海淀");
		assertEquals("[100002]", texts(list, R.id.commonselcodeid).toString());
		tap(list, R.id.commonselcodename, "北京海淀网点");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result is forwarded by hand because Robolectric does not deliver it to the calling
		// activity.
		shadowOf(rec).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("北京海淀网点", text(rec, R.id.activity_package_reach_pre_site));
	}
}
