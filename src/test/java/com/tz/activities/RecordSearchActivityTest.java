/*
 * Checks the record search screen reached from the main menu tile. Rows of several types are
 * seeded with dates of today, yesterday, a fixed day and another day this month, each either
 * uploaded or pending. Each menu item opens the screen for one period. For that period the screen
 * shows each type's total, uploaded and pending counts plus a summary row, and every row is
 * compared.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.tz.tzky.R;
import com.tz.ztky.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RecordSearchActivityTest extends QueryTestCase {

	/** Picks item `item` of the 记录查询 tile's menu; the picked date (item 2) is 2019-05-20. */
	private static List<String> stats(MainActivity main, int item, String date) throws Exception {
		tapTile((GridView) main.findViewById(R.id.op_gv), "记录查询");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		if (item == 2) {
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are zero-based, so 4 is the fifth month.
			picker.updateDate(2019, 4, 20);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the date-set callback, which starts the results screen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		RecordSearchActivity screen = started(main, RecordSearchActivity.class);
		assertEquals(date, text(screen, R.id.record_search_result_date));
		return rows((ListView) screen.findViewById(R.id.record_search_result_item));
	}

	@Test
	public void countsTotalUploadedAndPendingOfTodayYesterdayAPickedDateAndThisMonth() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		String month = TODAY.substring(0, 7);
		// Any other day of the current month that is not today: the first, or the second when
		// today is the first.
		String otherDay = month + (TODAY.endsWith("-01") ? "-02" : "-01");
		record("收件", "800000008101", TODAY + " 08:00:00", 0);
		record("收件", "800000008102", TODAY + " 09:00:00", 1);
		record("签收", "800000008103", TODAY + " 10:00:00", 1);
		record("发件", "800000008104", yesterday + " 18:00:00", 0);
		record("问题件", "800000008105", "2019-05-20 11:00:00", 1);
		record("留仓件", "800000008106", otherDay + " 12:00:00", 0);
		MainActivity main = loginOnline();
		// The counts read total, uploaded and pending: two pickups with one uploaded, plus one
		// uploaded signature, give a summary of 3 total, 2 uploaded and 1 pending.
		assertEquals(Arrays.asList("收件 2 1 1", "发件 0 0 0", "到件 0 0 0", "派件 0 0 0", "签收 1 1 0", "问题件 0 0 0", "留仓件 0 0 0",
				"统计 3 2 1"), stats(main, 0, TODAY));
		assertEquals(Arrays.asList("收件 0 0 0", "发件 1 0 1", "到件 0 0 0", "派件 0 0 0", "签收 0 0 0", "问题件 0 0 0", "留仓件 0 0 0",
				"统计 1 0 1"), stats(main, 1, yesterday));
		assertEquals(Arrays.asList("收件 0 0 0", "发件 0 0 0", "到件 0 0 0", "派件 0 0 0", "签收 0 0 0", "问题件 1 1 0", "留仓件 0 0 0",
				"统计 1 1 0"), stats(main, 2, "2019-05-20"));
		// Only the first and seventh rows are fixed for the month, because yesterday's dispatch
		// and the fixed-day record fall in this month only on some days.
		List<String> thisMonth = stats(main, 3, month);
		assertEquals("收件 2 1 1", thisMonth.get(0));
		assertEquals("留仓件 1 0 1", thisMonth.get(6));
	}
}
