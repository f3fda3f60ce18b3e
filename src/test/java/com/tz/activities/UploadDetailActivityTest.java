/*
 * Tests the upload-detail screen, reached from the main screen through the upload overview list.
 * Local records of one business type are seeded with record() and the app is logged in online
 * before the screen opens. The tests check the twenty-row paging and its page text, previous and
 * next paging at both ends, and deletion by long press with a confirm dialog. They also check a
 * date-range query from the time pickers and resetting the upload flag of the listed rows.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tz.tzky.R;
import com.tz.views.timePicker.timepick.TimePickerView;
import com.tz.ztky.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadDetailActivityTest extends QueryTestCase {

	/** Opens 上传明细 from the main screen and the detail of `type` from it. */
	private static UploadDetailActivity open(MainActivity main, String type) {
		tapTile((GridView) main.findViewById(R.id.op_gv), "上传明细");
		UploadListActivity<?> overview = started(main, UploadListActivity.class);
		ListView types = (ListView) overview.findViewById(R.id.list_upload_statis);
		int i = 0;
		// An overview row is matched when its text starts with the type name followed by a space.
		while (!rows(types).get(i).startsWith(type + " ")) {
			i++;
		}
		tap(types, i);
		return started(overview, UploadDetailActivity.class);
	}

	private static String page(UploadDetailActivity screen) {
		return text(screen, R.id.tv_updetail_page);
	}

	private static ListView list(UploadDetailActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_uploaddetail);
	}

	/** Long-presses row `i` and confirms the delete; returns the dialog's question. */
	private static String delete(UploadDetailActivity screen, int i) {
		ListView list = list(screen);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The question is read from the dialog's title before the commit button is pressed.
		String question = ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
		dialog.findViewById(R.id.tvCommit).performClick();
		return question;
	}

	/** Picks a day in the start or end picker. */
	private static void pick(UploadDetailActivity screen, int row, int year, int month, int day) {
		screen.findViewById(row).performClick();
		TimePickerView picker = (TimePickerView) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
		((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
		((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
		picker.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void pagesOfTwentyAndDeleteByLongPress() throws Exception {
		// Twenty-five unuploaded records, 800000008510 to 800000008534, make two pages at twenty
		// per page; the second page holds the five from 30 to 34.
		for (int i = 10; i < 35; i++) {
			record("派件", "8000000085" + i, TODAY + " 08:00:" + i, 0);
		}
		// A record of another type, which the 派件 detail must not count.
		record("收件", "800000008599", TODAY + " 09:00:00", 1);
		MainActivity main = loginOnline();
		UploadDetailActivity screen = open(main, "派件");
		assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
		assertEquals("共:1/2页", page(screen));
		assertEquals(20, list(screen).getAdapter().getCount());
		click(screen, "上一页");
		// Previous on the first page only raises a toast.
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		click(screen, "下一页");
		assertEquals("共:2/2页", page(screen));
		assertEquals(Arrays.asList("800000008530 未上传 " + TODAY + " 08:00:30", "800000008531 未上传 " + TODAY + " 08:00:31",
				"800000008532 未上传 " + TODAY + " 08:00:32", "800000008533 未上传 " + TODAY + " 08:00:33",
				"800000008534 未上传 " + TODAY + " 08:00:34"), rows(list(screen)));
		click(screen, "下一页");
		// Next on the last page reports no data and stays on page 2.
		assertEquals("no data", ShadowToast.getTextOfLatestToast());
		assertEquals("确定删除单号：800000008531", delete(screen, 1));
		assertEquals("已删除单号：800000008531", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list(screen).getAdapter().getCount());
		// The 派件 records live in DIS_TABLE, so deleting one takes it from 25 to 24, and the page
		// shows 4.
		assertEquals(24, count("select count(*) from DIS_TABLE"));
		assertEquals(0, count("select count(*) from DIS_TABLE where billCode='800000008531'"));

		screen = open(main, "收件");
		// Flag 1 shows as uploaded, and the 收件 records live in GET_TABLE.
		assertEquals(Arrays.asList("800000008599 上传成功 " + TODAY + " 09:00:00"), rows(list(screen)));
		assertEquals("确定删除单号：800000008599", delete(screen, 0));
		assertEquals(0, count("select count(*) from GET_TABLE"));
	}

	@Test
	public void dateSearchOpensOnItsFirstPage() throws Exception {
		for (int i = 10; i < 35; i++) {
			record("派件", "8000000085" + i, TODAY + " 08:00:" + i, 0);
		}
		UploadDetailActivity screen = open(loginOnline(), "派件");
		click(screen, "下一页");
		// After moving to page 2, a new query opens again on page 1 of 2 with twenty rows.
		click(screen, "查询");
		assertEquals("共:1/2页", page(screen));
		assertEquals(20, list(screen).getAdapter().getCount());
	}

	@Test
	public void signForRowsOfADateRangeAndTheirUploadFlagsReset() throws Exception {
		record("签收", "800000008601", "2019-05-20 10:00:00", 1);
		record("签收", "800000008602", "2019-05-21 10:00:00", 1);
		record("签收", "800000008603", TODAY + " 10:00:00", 1);
		UploadDetailActivity screen = open(loginOnline(), "签收");
		assertEquals(3, list(screen).getAdapter().getCount());
		pick(screen, R.id.rl_updetail_starttime, 2019, 5, 20);
		pick(screen, R.id.rl_updetail_endtime, 2019, 5, 20);
		// The same day as start and end gives a range from 00:00 to 23:59 of that day.
		assertEquals("2019-05-20 00:00", text(screen, R.id.text_updetail_starttime));
		assertEquals("2019-05-20 23:59", text(screen, R.id.text_updetail_endtime));
		click(screen, "查询");
		assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
		assertEquals("共:1/1页", page(screen));
		List<String> shown = rows(list(screen));
		assertEquals(1, shown.size());
		// Only the start and end of the row are fixed here; the text between 本人 and the time is
		// left open.
		assertTrue(shown.get(0), shown.get(0).startsWith("800000008601 本人 ") && shown.get(0).endsWith(" 2019-05-20 10:00:00"));
		// The reset changes only the listed row, so the other two records keep flag 1.
		click(screen, "重置上传标识");
		assertEquals("标识已改，请重新点上传操作", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("select count(*) from SIGN_TABLE where is_upload=0 and billCode='800000008601'"));
		assertEquals(2, count("select count(*) from SIGN_TABLE where is_upload=1"));

		// Moving the start to the 21st while the end stays on the 20th must be refused, and the
		// one-row result stays.
		pick(screen, R.id.rl_updetail_starttime, 2019, 5, 21);
		click(screen, "查询");
		assertEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(screen).getAdapter().getCount());
	}
}
