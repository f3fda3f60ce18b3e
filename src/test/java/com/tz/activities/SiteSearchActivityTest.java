/*
 * Tests the site-search screen against the server's site list. Province, city and keyword fields
 * are filled and the search button is tapped. The list rows are compared once the asynchronous
 * answer arrives. One test also checks that the ListView's own count does not run ahead of its
 * adapter while an answer is queued.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.tz.tzky.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SiteSearchActivityTest extends QueryTestCase {

	private static void search(SiteSearchActivity screen, String prov, String city, String key) {
		((EditText) screen.findViewById(R.id.activity_area_search_province)).setText(prov);
		((EditText) screen.findViewById(R.id.activity_area_search_city)).setText(city);
		((EditText) screen.findViewById(R.id.activity_area_search_key)).setText(key);
		screen.findViewById(R.id.activity_area_search_do_search).performClick();
	}

	@Test
	public void findsTheServersSitesByProvinceCityAndKeyword() throws Exception {
		SiteSearchActivity screen = openTile("区域查询", SiteSearchActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.activity_area_search_site_list);
		search(screen, "北京", "", "");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Searching by province alone returns every site of that province, each shown as province,
		// name and phone.
		assertEquals(Arrays.asList("北京 北京转运中心 010-60000000", "北京 北京朝阳网点 010-60000001", "北京 北京海淀网点 010-60000002"),
				rows(list));
		search(screen, "", "广州", "天河");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("广东 广州天河网点 020-60000001"), rows(list));
	}

	@Test
	public void theListHearsOfNewRowsBeforeTheyAreIn() throws Exception {
		SiteSearchActivity screen = openTile("区域查询", SiteSearchActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.activity_area_search_site_list);
		search(screen, "北京", "", "");
		waitFor(() -> list.getCount() == 3);
		search(screen, "", "广州", "天河");
		// Polls up to 500 times at 20 ms, about ten seconds, until the handler holds that message.
		// At that point the answer is queued but not yet handled.
		for (int i = 0; i < 500 && !screen.mHandler.hasMessages(28674); i++) {
			Thread.sleep(20); // until the answer waits for the main thread
		}
		// While the answer waits, the ListView and its adapter must still agree on the old count.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void noConditionIsRefusedAndNoMatchReported() throws Exception {
		SiteSearchActivity screen = openTile("区域查询", SiteSearchActivity.class);
		// A lone space counts as no condition.
		search(screen, " ", "", "");
		assertEquals("啥条件都不给，没法查", ShadowToast.getTextOfLatestToast());
		search(screen, "上海", "", "海淀");
		// Province and keyword that match no site end in a toast rather than an empty list alone.
		waitFor(() -> "没有符合条件的网点".equals(ShadowToast.getTextOfLatestToast()));
	}
}
