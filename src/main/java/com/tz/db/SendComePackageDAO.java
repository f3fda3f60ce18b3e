/*
 * Stores per-bill scan count rows in DAO_FA_COUNT_TABLE, and also reads, counts, marks and clears
 * rows of SEND_TABLE, all through the helper handed to BaseDao. Each method opens a database, runs
 * one or two statements and closes it before returning normally, so no call order is needed. In
 * SEND_TABLE a row with is_upload=0 is pending and updateItem sets it to 1.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.DaojianAndFajianCount;
import com.tz.module.SendPackageModule;

import java.util.ArrayList;
import java.util.List;

public class SendComePackageDAO extends BaseDao<DaojianAndFajianCount> {
	
	/**
	 * Reassigned by every method to a freshly opened database and closed by that method, so it
	 * holds no open connection between calls.
	 */
	SQLiteDatabase db;
	
	
	public SendComePackageDAO(Context context) {
		super(new STDatabaseHelper(context));
	}

	/**
	 * Binds seven values by position with no column list, so their order must follow
	 * DAO_FA_COUNT_TABLE's columns; there is no duplicate check, and true is returned whenever
	 * execSQL does not throw.
	 */
	public boolean insertItem(DaojianAndFajianCount item) {
        db = stHelper.getWritableDatabase();

		try {
			db.execSQL("insert into DAO_FA_COUNT_TABLE"
					+ " values(?, ?, ?, ?, ?, ?,?)",
					new Object[] { item.get_id(),
							item.getBillCode(), item.getScanType(),
							item.getPieceNum(), item.getSettlementWeight(),
							item.getSaveBillCodeSub(),item.getBillCodeSub()});
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Only rows matching both billCode and scanType go; other scan types of the bill stay.
	 */
	public void deleteItem(String billCode, int scanType) {
		db = stHelper.getWritableDatabase();
		// scanType is compared as its decimal text; for example, 2 becomes '2'.
		db.execSQL("delete from DAO_FA_COUNT_TABLE where billCode=?"
				+ " and scanType='" + scanType + "'", new Object[] { billCode });
		db.close();
	}

	/**
	 * billCode and scanDate must equal the stored strings exactly, so a differently formatted date
	 * marks nothing.
	 */
	public void updateItem(String billCode, String scanDate) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update SEND_TABLE"
				+ " set is_upload=1 where billCode=?"
				+ " and scanDate=?", new Object[] { billCode, scanDate });
		db.close();
	}

	public void deleteTable() {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from SEND_TABLE");
		db.close();
	}

	/**
	 * Returns one SendPackageModule per pending SEND_TABLE row, or an empty list when none are
	 * pending.
	 */
	public List<SendPackageModule> getItemsNeedUpload() {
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
	 * The count comes from the cursor size and is read before the finally block closes cursor and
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
			// Wrapping date in % lets it match anywhere in scanDate, so 05 matches every scanDate
			// containing 05.
			String pattern = "%" + date + "%";
			cursor = db.rawQuery("select * from SEND_TABLE where scanDate like ?",
					new String[] { pattern });
			record[0] = cursor.getCount();
			// Closed here because the finally block only closes the cursor held last.
			cursor.close();
			cursor = db.rawQuery("select * from SEND_TABLE where is_upload=0 and scanDate like ?",
					new String[] { pattern });
			record[2] = cursor.getCount();
			// Uploaded is derived: 10 matching rows with 4 pending give {10, 6, 4}.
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
	 * Sets saveBillCodeSub on every row with this billCode, whatever its scanType.
	 */
	public void updateItemSaveBillCodeSub(String billCode, String saveBillCodeSub) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update DAO_FA_COUNT_TABLE"
				+ " set saveBillCodeSub=?"
				+ " where billCode=?", new Object[] { saveBillCodeSub, billCode });
		db.close();
	}
	
}
