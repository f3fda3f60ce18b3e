/*
 * Replaces the local error-code list in ERR_TABLE and reads it back as display strings; each
 * method opens and closes its own database handle.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tz.module.ErrorModule;

import java.util.ArrayList;
import java.util.List;

public class ErrDAO {
	SQLiteDatabase db;
	STDatabaseHelper stHelper;

	public ErrDAO(Context context) {
		this.stHelper = new STDatabaseHelper(context);
	}

	// 批量插入数据
	public void addErrors(List<ErrorModule> errors) {
		
		db = stHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleted inside the transaction: a record that cannot be bound leaves the old rows.
			db.execSQL("delete from ERR_TABLE");
			SQLiteStatement stat = db
					.compileStatement("insert into ERR_TABLE values(?, ?, ?)");
			ErrorModule currErr;
			for (int i = 0; i < errors.size(); i++) {
				currErr = errors.get(i);
				stat.bindString(1, currErr.getErrCode());
				stat.bindString(2, currErr.getErrDescription());
				stat.bindString(3, currErr.getDelFlag());
				// Only execution failures are swallowed here, so a row the table refuses is
				// dropped while the other rows and the delete still commit.
				try {
					stat.execute();
				} catch (Exception ex) {
					// 单条插入失败时跳过
				}
				stat.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List<String> getErrs() {
		db = stHelper.getWritableDatabase();
		List<String> errInfos = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select problemCode,problem from ERR_TABLE", null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor
						.getColumnIndex("problemCode"));
				String desc = cursor.getString(cursor.getColumnIndex("problem"));
				// %3S upper-cases both parts and right-aligns the code in three characters: code
				// "a1" with description "lost" becomes " A1:LOST".
				String errInfo = String.format("%3S:%S", code, desc);
				errInfos.add(errInfo);
				
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Empty list when the table has no rows.
		return errInfos;
	}

}
