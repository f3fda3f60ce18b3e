/*
 * Stores receive-scan records in REC_TABLE and reads them back as ReceivePackageModule objects.
 * Each method opens a database through the inherited stHelper, runs one or two statements, and
 * closes the cursor and database before returning. Rows with is_upload=0 form the pending queue.
 * insetItem refuses a second pending row for the same bill code, the pending readers select only
 * those rows, and updateItem sets is_upload to 1 so a row leaves every pending query. Table
 * columns come from STDatabaseHelper.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.ReceivePackageModule;

import java.util.ArrayList;
import java.util.List;

public class ReceivePackageDAO extends BaseDao<ReceivePackageModule> {

	/**
	 * Reassigned at the start of every method and closed at its end, so it holds a connection only
	 * during a call, never between calls.
	 */
	SQLiteDatabase db;
	
	public ReceivePackageDAO(Context context) {
		// Hands a new STDatabaseHelper to BaseDao; the methods below open their databases through
		// the inherited stHelper.
		super(new STDatabaseHelper(context));

	}

	/**
	 * Returns false without writing when a pending row (is_upload=0) with the same bill code
	 * already exists; rows already uploaded do not block a new insert of that code. Otherwise it
	 * inserts one row and returns true.
	 */
	public boolean insetItem(ReceivePackageModule item) {
		db = stHelper.getWritableDatabase();

		Cursor cursor = null;
		try {
			// text1 is the value compared with billCode here, and it is also the value written to
			// the billCode column below.
			cursor = db.rawQuery("select * from REC_TABLE where billCode=? and is_upload=0",
					new String[] { String.valueOf(item.getText1()) });
			if (cursor.moveToNext()) {
				cursor.close();
				db.close();
				return false;
			}
			
			// The insert is positional, so the twelve values must follow the REC_TABLE column
			// order: ID, billCode, preOrNext, scanDate, is_upload, truckNumber, pieceNum, scanNum,
			// difference, weight, isSubCode, subCode. That puts text2 in preOrNext and the date in
			// scanDate.
			db.execSQL("insert into REC_TABLE values(?, ?, ?, ?, ?,?, ?, ?, ?,?,?,?)",
					new Object[] { item.getId(), item.getText1(), item.getText2(),
							item.getDate(), item.getIsUpload(), item.getTruckNumber(),
							item.getPieceNum(), item.getScanNum(), item.getDifference(),
							item.getWeight(), item.getIsSubCode(), item.getSubCode() });

		} finally {
			// The finally block closes cursor and database on every path, including when the query
			// or the insert throws.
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
	 * Deletes rows that match both bill code and scan date, whatever their upload state.
	 */
	public void deleteItem(String billCode, String date) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from REC_TABLE where billCode=? and scanDate=?",
				new Object[] { String.valueOf(billCode), String.valueOf(date) });
		db.close();
	}

	/**
	 * Deletes only the pending rows for the bill code; uploaded rows for it stay.
	 */
	public void deleteItem(String billCode) {
		db = stHelper.getWritableDatabase();
		db.execSQL("delete from REC_TABLE where billCode=? and is_upload=0",
				new Object[] { String.valueOf(billCode) });
		db.close();
	}

	/**
	 * Lists pending rows with isSubCode=0. A row whose isSubCode is NULL fails the SQL comparison
	 * and is left out.
	 */
	public List<ReceivePackageModule> getItemsNeedUpload() {
		db = stHelper.getReadableDatabase();

		List<ReceivePackageModule> list = new ArrayList<ReceivePackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from REC_TABLE where is_upload=0 and isSubCode=0",
					null);
			while (cursor.moveToNext()) {
				// Columns are read by name, so this mapping does not depend on column order. The
				// constructor also gets two fixed flags, false and true, between the values read
				// from the row.
				list.add(new ReceivePackageModule(cursor.getString(cursor
						.getColumnIndex("ID")), cursor.getString(cursor
						.getColumnIndex("scanDate")), cursor.getInt(cursor
						.getColumnIndex("is_upload")), false, cursor
						.getString(cursor.getColumnIndex("billCode")), cursor
						.getString(cursor.getColumnIndex("preOrNext")), true,
						cursor.getString(cursor.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode"))
				));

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
	 * Lists pending rows with isSubCode=0 whose subCode column equals the given code.
	 */
	public List<ReceivePackageModule> getItemsBillCodeSubCode(
			String billCode) {
		db = stHelper.getReadableDatabase();

		List<ReceivePackageModule> list = new ArrayList<ReceivePackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from REC_TABLE where isSubCode=0 and is_upload=0 and subCode=?",
					new String[] { String.valueOf(billCode) });
			while (cursor.moveToNext()) {
				list.add(new ReceivePackageModule(cursor.getString(cursor
						.getColumnIndex("ID")), cursor.getString(cursor
						.getColumnIndex("scanDate")), cursor.getInt(cursor
						.getColumnIndex("is_upload")), false, cursor
						.getString(cursor.getColumnIndex("billCode")), cursor
						.getString(cursor.getColumnIndex("preOrNext")), true,
						cursor.getString(cursor.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode"))
				));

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
	 * Unlike getItemsNeedUpload, returns every pending row whatever its isSubCode value, NULL
	 * included.
	 */
	public List<ReceivePackageModule> getItemsNeedUpload2() {
		db = stHelper.getReadableDatabase();

		List<ReceivePackageModule> list = new ArrayList<ReceivePackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from REC_TABLE where is_upload=0", null);
			while (cursor.moveToNext()) {
				list.add(new ReceivePackageModule(cursor.getString(cursor
						.getColumnIndex("ID")), cursor.getString(cursor
						.getColumnIndex("scanDate")), cursor.getInt(cursor
						.getColumnIndex("is_upload")), false, cursor
						.getString(cursor.getColumnIndex("billCode")), cursor
						.getString(cursor.getColumnIndex("preOrNext")), true,
						cursor.getString(cursor.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode"))
				));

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
	 * Sets is_upload to 1 on rows with this bill code and scan date, which drops them from every
	 * is_upload=0 query in this class.
	 */
	public void updateItem(String billCode, String date) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update REC_TABLE set is_upload=1 where billCode=? and scanDate=?",
				new Object[] { String.valueOf(billCode), String.valueOf(date) });
		db.close();
	}

	/**
	 * Counts pending rows by running the full select and taking the cursor's row count.
	 */
	public int getItemCount() {
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from REC_TABLE where is_upload=0", null);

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

	/**
	 * Returns three counts for rows whose scanDate contains the given text: [0] all matching rows,
	 * [1] rows not pending, [2] pending rows.
	 */
	public int[] getRecord(String date) {
		int count[] = new int[3];
		db = stHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The argument is wrapped in %, so it matches anywhere inside scanDate, not only at
			// the start.
			cursor = db.rawQuery("select * from REC_TABLE where scanDate like ?",
					new String[] { "%" + date + "%" });
			count[0] = cursor.getCount();
			// Closed here because the next query reassigns cursor; the finally block only sees the
			// second cursor.
			cursor.close();

			cursor = db
					.rawQuery(
							"select * from REC_TABLE where is_upload=0 and scanDate like ?",
							new String[] { "%" + date + "%" });
			count[2] = cursor.getCount();
			// Derived rather than queried. With 10 matching rows of which 3 are pending, count
			// becomes {10, 7, 3}. Any is_upload value other than 0, NULL included, counts as
			// uploaded.
			count[1] = count[0] - count[2];
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return count;
	}

	/**
	 * Overwrites difference and scanNum on rows with this bill code and scan date. The two ints
	 * are spliced into the SQL text, while the key values go as bound arguments.
	 */
	public void updateItemDIfference(String billCode, String date, int difference,
			int scanNum) {
		db = stHelper.getWritableDatabase();
		db.execSQL("update REC_TABLE set difference = "
				+ difference + " ,scanNum = "+scanNum+" where billCode=? and scanDate=?",
				new Object[] { String.valueOf(billCode), String.valueOf(date) });
		db.close();
	}
	
	/**
	 * Returns every row for the bill code, both pending and uploaded.
	 */
	public List<ReceivePackageModule> getItemsBillCode(
			String billCode) {
		db = stHelper.getReadableDatabase();

		List<ReceivePackageModule> list = new ArrayList<ReceivePackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from REC_TABLE where billCode=?",
					new String[] { String.valueOf(billCode) });
			while (cursor.moveToNext()) {
				list.add(new ReceivePackageModule(cursor.getString(cursor
						.getColumnIndex("ID")), cursor.getString(cursor
						.getColumnIndex("scanDate")), cursor.getInt(cursor
						.getColumnIndex("is_upload")), false, cursor
						.getString(cursor.getColumnIndex("billCode")), cursor
						.getString(cursor.getColumnIndex("preOrNext")), true,
						cursor.getString(cursor.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode"))
						));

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
	 * Same as getItemsBillCode but limited to pending rows, which is the same set that makes
	 * insetItem return false.
	 */
	public List<ReceivePackageModule> getItemsBillCodeIsUpload(
			String billCode) {
		db = stHelper.getReadableDatabase();

		List<ReceivePackageModule> list = new ArrayList<ReceivePackageModule>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from REC_TABLE where billCode=? and is_upload=0",
					new String[] { String.valueOf(billCode) });
			while (cursor.moveToNext()) {
				list.add(new ReceivePackageModule(cursor.getString(cursor
						.getColumnIndex("ID")), cursor.getString(cursor
						.getColumnIndex("scanDate")), cursor.getInt(cursor
						.getColumnIndex("is_upload")), false, cursor
						.getString(cursor.getColumnIndex("billCode")), cursor
						.getString(cursor.getColumnIndex("preOrNext")), true,
						cursor.getString(cursor.getColumnIndex("truckNumber")),
						cursor.getInt(cursor.getColumnIndex("pieceNum")),
						cursor.getInt(cursor.getColumnIndex("scanNum")),
						cursor.getInt(cursor.getColumnIndex("difference")),
						cursor.getString(cursor.getColumnIndex("weight")),
						cursor.getInt(cursor.getColumnIndex("isSubCode")),
						cursor.getString(cursor.getColumnIndex("subCode"))
				));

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

}
