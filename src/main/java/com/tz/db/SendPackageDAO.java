/*
 * Keeps SEND_TABLE scan records in the local database. insertItem adds a record unless a pending
 * (is_upload=0) row for the same billCode exists, the query methods rebuild SendPackageModule
 * objects from matching rows, and updateItem later sets is_upload to 1 for one billCode and
 * scanDate. Several queries also keep only rows with isSubCode=0. Every method opens its own
 * database through stHelper and closes it before returning normally, so no call order is required.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.SendPackageModule;

import java.util.ArrayList;
import java.util.List;

public class SendPackageDAO extends BaseDao<SendPackageModule> {

	/**
	 * Each method assigns a newly opened database here and closes it itself, so nothing stays open
	 * between calls.
	 */
	SQLiteDatabase db;

	public SendPackageDAO(Context context) {
		super(new STDatabaseHelper(context));
	}

	public boolean insertItem(SendPackageModule item) {
		db = stHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where billCode=? and is_upload=0"
					, new String[] { String.valueOf(item.getText1()) });
			// A pending row with the same billCode blocks the insert and false is returned; once
			// that row has is_upload=1 a new row for the bill is accepted.
			if (cursor.moveToNext()) {
				cursor.close();
				db.close();
				return false;
			}
			
			// The 13 values are bound by position with no column list, so their order must follow
			// SEND_TABLE's columns; getText1 is the value checked against billCode above.
			db.execSQL("insert into SEND_TABLE"
					+ " values(?, ?, ?, ?, ?, ?,?, ?, ?, ?,?,?,?)",
					new Object[] { item.getId(),
							item.getText1(), item.getTansType(),
							item.getText2(), item.getDate(), item.getIsUpload(),
							item.getTruckNumber(), item.getPieceNum(),
							item.getScanNum(), item.getDifference(),
							item.getWeight(),item.getIsSubCode(),item.getSubCode()});
			
			if (cursor != null) {
				cursor.close();
				db.close();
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

	/**
	 * Removes the rows for one billCode and scanDate, uploaded or not.
	 */
	public void deleteItem(String billCode, String scanDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from SEND_TABLE where billCode=?"
				+ " and scanDate=?", new Object[] { billCode, scanDate });
		db.close();
	}
	
	/**
	 * Removes only pending rows for the bill and keeps uploaded ones, unlike the overload above,
	 * which matches a scanDate whatever the upload state.
	 */
	public void deleteItem(String billCode) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from SEND_TABLE where billCode=?"
				+ " and is_upload=0", new Object[] { billCode });
		db.close();
		
	}

	/**
	 * Both strings must match the stored values exactly; a row already uploaded stays at 1.
	 */
	public void updateItem(String billCode, String scanDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update SEND_TABLE"
				+ " set is_upload=1 where billCode=?"
				+ " and scanDate=?", new Object[] { billCode, scanDate });
		db.close();
	}

	/**
	 * Clears every row, pending or uploaded, but keeps the table.
	 */
	public void deleteTable() {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from SEND_TABLE");
		db.close();
	}

	/**
	 * Keeps pending rows with isSubCode=0 only; with 3 pending rows of which 1 has isSubCode=1
	 * this returns 2, while getItemsNeedUpload2 returns 3.
	 */
	public List<SendPackageModule> getItemsNeedUpload() {
		db = stHelper.getReadableDatabase();
		List<SendPackageModule> list = new ArrayList<SendPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where is_upload=0 and isSubCode=0", null);
			while (cursor.moveToNext()) {
				// Arguments are positional and the two boolean literals are the same for every
				// row; a column name missing from the table makes getColumnIndex return -1 and the
				// read fail.
				SendPackageModule item = new SendPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("classs")),
						cursor.getString(cursor
								.getColumnIndex("scanDate")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("preOrNext")),
						true,
						cursor.getString(cursor
								.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode")));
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
	 * Returns every pending row, including those with isSubCode set, or an empty list.
	 */
	public List<SendPackageModule> getItemsNeedUpload2() {
		db = stHelper.getReadableDatabase();
		List<SendPackageModule> list = new ArrayList<SendPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where is_upload=0", null);
			while (cursor.moveToNext()) {
				SendPackageModule item = new SendPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("classs")),
						cursor.getString(cursor
								.getColumnIndex("scanDate")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("preOrNext")),
						true,
						cursor.getString(cursor
								.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode")));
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
	 * Returns every isSubCode=0 row for the bill, uploaded or pending, so a bill scanned again
	 * after upload appears more than once.
	 */
	public List<SendPackageModule> getItemsBillCode(String billCode) {
		db = stHelper.getReadableDatabase();
		List<SendPackageModule> list = new ArrayList<SendPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where billCode=? and isSubCode=0"
					, new String[] { String.valueOf(billCode) });
			while (cursor.moveToNext()) {
				SendPackageModule item = new SendPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("classs")),
						cursor.getString(cursor
								.getColumnIndex("scanDate")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("preOrNext")),
						true,
						cursor.getString(cursor
								.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode")));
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
	 * Looks rows up by subCode rather than billCode, keeping only pending rows with isSubCode=0.
	 */
	public List<SendPackageModule> getItemsBillCodeSubCode(String subCode) {
		db = stHelper.getReadableDatabase();
		List<SendPackageModule> list = new ArrayList<SendPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where isSubCode=0 and is_upload=0" + " and subCode=?"
					, new String[] { String.valueOf(subCode) });
			while (cursor.moveToNext()) {
				SendPackageModule item = new SendPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("classs")),
						cursor.getString(cursor
								.getColumnIndex("scanDate")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("preOrNext")),
						true,
						cursor.getString(cursor
								.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode")));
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
	 * Keeps pending rows only and, unlike getItemsBillCode, does not filter on isSubCode.
	 */
	public List<SendPackageModule> getItemsBillCodeIsUpload(String billCode) {
		db = stHelper.getReadableDatabase();
		List<SendPackageModule> list = new ArrayList<SendPackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE"
					+ " where billCode=? and is_upload=0"
					, new String[] { String.valueOf(billCode) });
			while (cursor.moveToNext()) {
				SendPackageModule item = new SendPackageModule(
						cursor.getString(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("classs")),
						cursor.getString(cursor
								.getColumnIndex("scanDate")),
						cursor.getInt(cursor.getColumnIndex("is_upload")),
						false,
						cursor.getString(cursor.getColumnIndex("billCode")),
						cursor.getString(cursor.getColumnIndex("preOrNext")),
						true,
						cursor.getString(cursor
								.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode")));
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
	 * Counts every pending row, isSubCode rows included, so it can exceed
	 * getItemsNeedUpload().size(); the count is read before the finally block closes cursor and
	 * database.
	 */
	public int getItemCount(){
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from SEND_TABLE where is_upload=0", null);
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
	
	// Returns {total, uploaded, not uploaded} for records whose scanDate contains date.
	public int[] getRecord(String date) {
		int[] record = new int[3];
		
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The % on both sides makes date match any part of scanDate; % or _ inside date also
			// act as wildcards.
			String pattern = "%" + date + "%";
			cursor = db.rawQuery("select * from SEND_TABLE where scanDate like ?",
					new String[] { pattern });
			record[0] = cursor.getCount();
			// The first cursor must be closed here, since the finally block only sees the second.
			cursor.close();
			cursor = db.rawQuery("select * from SEND_TABLE where is_upload=0 and scanDate like ?",
					new String[] { pattern });
			record[2] = cursor.getCount();
			// Uploaded equals total minus pending: 7 matching rows with 2 pending give {7, 5, 2}.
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

	/**
	 * difference and scanNum go into the SQL as decimal text, so 3 and 5 give "set difference = 3
	 * ,scanNum = 5", while billCode and scanDate are bound; both counters are overwritten, not
	 * added to.
	 */
	public void updateItemDIfference(String billCode, String scanDate, int difference,
			int scanNum) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update SEND_TABLE"
				+ " set difference = " + difference + " ,scanNum = "+ scanNum
				+ " where billCode=?"
				+ " and scanDate=?", new Object[] { billCode, scanDate });
		db.close();
	}
}
