/*
 * Stores problem-package scans in ERROR_TABLE, where is_upload 0 marks a row still waiting for
 * upload and 1 a row already sent. Scans enter through insertItem and are read back by
 * getItemsNeedUpload for sending. They are then marked with updateItem or removed with deleteItem,
 * each matched on bill code and scan date. getItemCount and getRecord report pending and daily
 * totals. The database helper is passed to the base class and reached as stHelper, and every
 * method opens and closes its own handle in the db field.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.ErrorPackageModule;

import java.util.ArrayList;
import java.util.List;

public class ErrorPackageDAO extends BaseDao<ErrorPackageModule> {

	public ErrorPackageDAO(Context context) {
		super(new STDatabaseHelper(context));

	}

	SQLiteDatabase db;

	// 添加单条数据
	public boolean insertItem(ErrorPackageModule item) {
		// Refuses a second pending row for the same bill code and returns false. Once a row is
		// marked uploaded, the same bill code can be inserted again.
		db = stHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from ERROR_TABLE where billCode=? and is_upload=0",
					new String[] { String.valueOf(item.getOrderNum()) });
			if (!cursor.moveToNext()) {
				// No column list is given, so the seven values must follow ERROR_TABLE's column
				// order; the read path uses column names instead.
				db.execSQL(
	                    "insert into ERROR_TABLE values(?, ?, ?, ?, ?,?, ?)",
	                    new Object[] { item.getId(),
	                            item.getOrderNum(),
	                            item.getErrorType(), item.getNoticeSite(),
	                            item.getErrorCause(), item.getScanTime(),
	                            item.getIsUpload() });
	            } else {
	                cursor.close();
	                db.close();
	                return false;
	            }
		} finally {
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		}

		return true;
	}

	public void deleteItem(String orderNum, String scanDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL(
		        "delete from ERROR_TABLE where billCode=? and scanDate=?",
		        new Object[] { orderNum, scanDate });
		 db.close();
	}

	public void updateItem(String orderNum, String scanDate) {
		db = stHelper.getWritableDatabase();
		// Both bill code and scan date must match exactly; rows with the same bill code but
		// another scan date are left unchanged.
		db.execSQL("update ERROR_TABLE set is_upload=1 where billCode=? and scanDate=?",
				new Object[] { orderNum, scanDate });
		db.close();
	}

	public List<ErrorPackageModule> getItemsNeedUpload() {
		db = stHelper.getReadableDatabase();
		List<ErrorPackageModule> errorModuleList = new ArrayList<ErrorPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("Select * from ERROR_TABLE where is_upload=0",
					null);
			while (cursor.moveToNext()) {
				ErrorPackageModule errorModule = new ErrorPackageModule(
				        cursor.getString(cursor.getColumnIndex("ID")),// _id
                        false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("problemType")),
						cursor.getString(cursor.getColumnIndex("sendSite")),
						cursor.getString(cursor.getColumnIndex("scanDate")),
						cursor.getString(cursor.getColumnIndex("problemReason")),
						true, // dataNeedUploadFlag
						cursor.getInt(cursor.getColumnIndex("is_upload")),

						null, null, null);

				errorModuleList.add(errorModule);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		}

		return errorModuleList;
	}

	// 返回待上传数据的条数
	public int getItemCount() {
		db = stHelper.getReadableDatabase();
		int errorNumbers;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("Select * from ERROR_TABLE where is_upload=0",
					null);
			// Counts pending rows without reading them; zero when none.
			errorNumbers = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
				db.close();
			}
		}

		return errorNumbers;
	}

	// 根据日期获取当天异常件的件数、上传件数以及待上传件数
	// 下标为0的元素存总件数
	// 下标为1的元素存已上传件数
	// 下标为2的元素存待上传件数
	public int[] getRecord(String date) {
		int[] records = new int[3];
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from ERROR_TABLE where scanDate like ?",
					new String[] { "%" + date + "%" });
			// scanDate is matched as a substring, so date must be text contained in the stored
			// value.
			records[0] = cursor.getCount();
			cursor.close();

			cursor = db.rawQuery(
					"select * from ERROR_TABLE where is_upload=0 and scanDate like ?",
					new String[] { "%" + date + "%" });
			records[2] = cursor.getCount();

			// The uploaded count is derived, not queried: 10 rows for the day with 3 pending gives
			// {10, 7, 3}.
			records[1] = records[0] - records[2];

			cursor.close();
			db.close();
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
}
