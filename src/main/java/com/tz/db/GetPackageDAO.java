/*
 * Keeps pickup scans in GET_TABLE with an is_upload flag of 0 while pending and 1 once sent.
 * insetItems adds a scan unless its bill code is already pending, and getItemsNeedUpoad and
 * getItemCount read the pending rows. updateItem marks a row uploaded, deleteItem removes it, and
 * getRecord gives daily totals. Each method opens its own handle from the inherited helper and
 * closes it in finally.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.GetPackageModule;

import java.util.ArrayList;
import java.util.List;

public class GetPackageDAO extends BaseDao<GetPackageModule> {

	SQLiteDatabase db;
	public GetPackageDAO(Context context) {
		super(new STDatabaseHelper(context));

	}

	/**
	 * Every row returned has is_upload 0; each model is built unselected and flagged for upload.
	 */
	public List<GetPackageModule> getItemsNeedUpoad() {
		List<GetPackageModule> getPackageLists = new ArrayList<GetPackageModule>();
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from GET_TABLE where is_upload=0",
					null);
			while (cursor.moveToNext()) {
				GetPackageModule getPackageModule = new GetPackageModule(
						false, //item selected
						cursor.getString(cursor.getColumnIndex("ID")), // id
						cursor.getString(cursor.getColumnIndex("scanDate")), // Date
						cursor.getInt(cursor.getColumnIndex("is_upload")), // isUpload
						cursor.getString(cursor.getColumnIndex("recMan")), // receivor Code
						cursor.getString(cursor.getColumnIndex("billCode")), // orderNum
						true //dataNeedUploadFlag  
						);
				getPackageLists.add(getPackageModule);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return getPackageLists;
	}

	public void deleteItem(String billCode, String scanDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from GET_TABLE where billCode=? and scanDate=?",
				new Object[] { billCode, scanDate });
		db.close();
	}

	public int getItemCount() {
		db = stHelper.getReadableDatabase();
		int numGetPackages;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from GET_TABLE where is_upload=0",
					null);
			numGetPackages = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return numGetPackages;
	}

	// 根据日期获取当天拿件件数
	// 下标为0的元素存总件数
	// 下标为1的元素存已上传件数
	// 下标为2的元素存待上传件数
	public int[] getRecord(String date) {
		int[] records = new int[3];
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select * from GET_TABLE where scanDate like ?",
							new String[] { "%" + date + "%" });
			// records[0] counts every row whose scanDate contains date, records[2] the pending
			// ones, and records[1] is their difference. For example, 5 rows with 2 pending give
			// {5, 3, 2}.
			records[0] = cursor.getCount();
			cursor.close();

			cursor = db.rawQuery(
					"select * from GET_TABLE where is_upload=0 and scanDate like ?",
					new String[] { "%" + date + "%" });
			records[2] = cursor.getCount();

			records[1] = records[0] - records[2];

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return records;
	}

	public void updateItem(String orderNum, String date) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update GET_TABLE set is_upload=1 where billCode=? and scanDate=?",
				new Object[] { orderNum, date });
		db.close();
	}

	public boolean insetItems(GetPackageModule gpm) {
		db = stHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from GET_TABLE where billCode=? and is_upload=0";
			// getText2 carries the bill code: it is both the duplicate key here and the second
			// inserted value.
			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(gpm.getText2()) });
			if (!cursor.moveToNext()) {
				// The five values are bound in this order with no column list, so they must match
				// GET_TABLE's columns.
				sql = "insert into GET_TABLE values(?, ?, ?, ?, ?)";
				db.execSQL(sql,
						new Object[] { gpm.getId(), gpm.getText2(),
								gpm.getIsUpload(), gpm.getText1(),
								gpm.getDate() });
			} else {
				// Returns false without writing when the bill code is already pending; finally
				// still closes the cursor and database.
				return false;
			}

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
}
