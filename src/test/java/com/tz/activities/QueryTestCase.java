/*
 * Base class for the tests of the query and upload screens. record saves one business row of a
 * given type through that type's DAO, with fixed field values and only the waybill, date and
 * upload flag varying. The recursive click helper walks the window's whole view tree and clicks
 * the first text view whose text equals a label. TODAY and TYPES give subclasses the current date
 * string and the seven type names, in the order the record search screen lists its rows.
 */
package com.tz.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tz.AppTestCase;
import com.tz.db.DispatchPackageDao;
import com.tz.db.ErrorPackageDAO;
import com.tz.db.GetPackageDAO;
import com.tz.db.LeftPackageDAO;
import com.tz.db.ReceivePackageDAO;
import com.tz.db.SendPackageDAO;
import com.tz.db.SignPackageDAO;
import com.tz.module.DispatchPackageModule;
import com.tz.module.ErrorPackageModule;
import com.tz.module.GetPackageModule;
import com.tz.module.LeftPackageModule;
import com.tz.module.ReceivePackageModule;
import com.tz.module.SendPackageModule;
import com.tz.module.SignPackageModule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** Base of the query and upload screens' tests: business rows saved through the DAOs, buttons by label. */
public abstract class QueryTestCase extends AppTestCase {
	/**
	 * Computed once when the class loads, in the device's default time zone, as year-month-day.
	 */
	protected static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	protected static final String[] TYPES = {"收件", "发件", "到件", "派件", "签收", "问题件", "留仓件"};

	/** Saves a row of the business table of `type` (one of TYPES) as its screen does. */
	protected static void record(String type, String bill, String date, int uploaded) {
		Context c = RuntimeEnvironment.getApplication();
		boolean saved;
		// Each case fills its module with the waybill, date and upload flag; the default branch
		// covers the held-parcel type and any other text.
		switch (type) {
		case "收件":
			saved = new GetPackageDAO(c).insetItems(new GetPackageModule(false, "1", date, uploaded, "张三", bill, false));
			break;
		case "发件":
			saved = new SendPackageDAO(c).insertItem(new SendPackageModule("1", "汽运", date, uploaded, false, bill, "北京海淀网点",
					false, "京A-12345", 1, 1, 0, "2.3", 0, bill));
			break;
		case "到件":
			saved = new ReceivePackageDAO(c).insetItem(new ReceivePackageModule("1", date, uploaded, false, bill, "北京转运中心",
					false, "京A-12345", 1, 1, 0, "2.3", 0, bill));
			break;
		case "派件":
			saved = new DispatchPackageDao(c).insertItem(new DispatchPackageModule("1", date, uploaded, false, "张三", bill, false));
			break;
		case "签收":
			saved = new SignPackageDAO(c).insertItem(new SignPackageModule("1", date, "", uploaded, "", "", "", false, bill, "本人", false));
			break;
		case "问题件":
			saved = new ErrorPackageDAO(c).insertItem(new ErrorPackageModule("1", false, bill, "破损", "北京海淀网点", date, "外包装破损",
					false, uploaded, "", "", ""));
			break;
		default:
			saved = new LeftPackageDAO(c).insertItem(new LeftPackageModule("1", "张三", "北京朝阳网点", "001", date, false, bill,
					"客户要求延后派送", false, uploaded));
		}
		// Each DAO insert returns false when the row is not stored, which this turns into a test
		// failure.
		assertTrue(saved);
	}

	/** Clicks the view labelled `label` (the buttons that have only an android:onClick). */
	protected static void click(Activity screen, String label) {
		if (!click(screen.getWindow().getDecorView(), label)) {
			throw new AssertionError("no button " + label);
		}
	}

	private static boolean click(View v, String label) {
		// Buttons are TextViews, so they match here; the search is depth-first and stops at the
		// first match, so with duplicate labels only the earliest in tree order is clicked.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			v.performClick();
			return true;
		}
		// The instanceof check in the loop condition makes leaf views skip the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}
}
