/*
 * Keeps SIGN_TABLE sign-off records, each with a sign date, remark and three picture fields, and
 * tracks their upload state in is_upload. insertItem refuses a second pending row for a billCode,
 * getItemsNeedUpload, getItemCount and getRecord read the table, and updateItem sets is_upload to
 * 1 for one billCode and signDate. Each method opens and closes its own database.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.SignPackageModule;

import java.util.ArrayList;
import java.util.List;

public class SignPackageDAO extends BaseDao<SignPackageModule> {
	
	SQLiteDatabase db;

	public SignPackageDAO(Context context) {
		super(new STDatabaseHelper(context));
	}

	/**
	 * Returns false without writing when a pending row with the same billCode exists; otherwise
	 * inserts and returns true.
	 */
	public boolean insertItem(SignPackageModule item) {
		db = stHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SIGN_TABLE"
					+ " where billCode=? and is_upload=0"
					, new String[] { String.valueOf(item.getText1()) });
			if (cursor.moveToNext()) {
				cursor.close();
				db.close();
				return false;
			}
			// Nine values are bound by position with no column list, so their order must follow
			// SIGN_TABLE's columns.
			db.execSQL("insert into SIGN_TABLE"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { item.getId(), item.getText1(),
							item.getText2(), item.getSignDate(),
							item.getSignRemark(), item.getIsUpload(),
							item.getPicOne(), item.getPicTwo(), item.getPicThree() });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	/**
	 * Both billCode and signDate must match exactly; uploaded and pending rows alike are removed.
	 */
	public void deleteItem(String billCode, String signDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from SIGN_TABLE where billCode=?"
				+ " and signDate=?", new Object[] { billCode, signDate });
		db.close();
	}

	/**
	 * Only the row with this exact signDate is marked, so other signings of the bill stay pending.
	 */
	public void updateItem(String billCode, String signDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update SIGN_TABLE"
				+ " set is_upload=1 where billCode=?"
				+ " and signDate=?", new Object[] { billCode, signDate });
		db.close();
	}
	
	public List<SignPackageModule> getItemsNeedUpload() {
		db = stHelper.getReadableDatabase();
		List<SignPackageModule> list = new ArrayList<SignPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("Select * from SIGN_TABLE"
					+ " where is_upload=0", null);
			while (cursor.moveToNext()) {
				// Arguments are positional; signName is read here though the insert fills columns
				// only by position, and the two boolean literals are the same for every row.
				SignPackageModule item = new SignPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor
								.getColumnIndex("signDate")),
						cursor.getString(cursor
								.getColumnIndex("signRemark")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						cursor.getString(cursor
								.getColumnIndex("picOne")),
						cursor.getString(cursor
								.getColumnIndex("picTwo")),
						cursor.getString(cursor
								.getColumnIndex("picThree")), false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("signName")),
						true);
				list.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Counts pending rows from the cursor size before the finally block closes it.
	 */
	public int getItemCount() {
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("Select * from SIGN_TABLE where is_upload=0", null);
			return cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	// Returns {total, uploaded, not uploaded} for records whose signDate contains date.
	public int[] getRecord(String date) {
		int[] record = new int[3];
		
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String pattern = "%" + date + "%";
			cursor = db.rawQuery("select * from SIGN_TABLE where signDate like ?",
					new String[] { pattern });
			record[0] = cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SIGN_TABLE where is_upload=0 and signDate like ?",
					new String[] { pattern });
			record[2] = cursor.getCount();
			// With 8 rows whose signDate contains date and 3 of them pending, record becomes {8,
			// 5, 3}.
			record[1] = record[0] - record[2];
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return record;
	}
}
