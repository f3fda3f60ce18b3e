/*
 * Stores dispatch scan records in DIS_TABLE, where is_upload 0 means pending and 1 means sent.
 * insertItem skips a record whose billCode already has a pending row. updateItem marks rows as
 * sent, and the readers return pending rows, their count, or counts for a date. Each method puts a
 * fresh handle from the helper into the shared db field and closes it before returning.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.DispatchPackageModule;

import java.util.ArrayList;
import java.util.List;

public class DispatchPackageDao extends BaseDao<DispatchPackageModule>{
    SQLiteDatabase db;

    public DispatchPackageDao(Context context) {
        super(new STDatabaseHelper(context));
    }


    /**
     * Insert single message.
     * Message가 먼저 insert 되있지 않는 경우에만 먹힘.
     * @param pkgModule
     */
    public boolean insertItem(DispatchPackageModule pkgModule){


        // A pending row with the same billCode blocks the insert. Once that row's is_upload is 1,
        // the same billCode can be inserted again.
        db = stHelper.getWritableDatabase();
        Cursor cursor = null;


        try {
            cursor = db
                    .rawQuery("select * from DIS_TABLE where billCode=? and is_upload=0",
                            new String[]{String.valueOf(pkgModule.getText2())});
            if (!cursor.moveToNext()) {
                // The insert is positional: the five values must follow the table's column order,
                // and the duplicate check treats getText2 as the billCode.
                db.execSQL("insert into DIS_TABLE values(?, ?, ?, ?, ?)",
                        new Object[]{
                                pkgModule.getId(),
                                pkgModule.getText1(),
                                pkgModule.getText2(),
                                pkgModule.getScanDate(),
                                pkgModule.getIsUpload()});
                // The finally block still runs after this return and closes the cursor and the
                // database.
                return true;
            } else {
                return false;
            }

        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * delete item.
     */
    public void deleteItem(String billCode, String scanDate) {
        db = stHelper.getWritableDatabase();
        // String.valueOf turns null into the text "null", so a null argument matches only rows
        // that store that text.
        db.execSQL("delete from DIS_TABLE where billCode=? and scanDate=?",
                new Object[]{String.valueOf(billCode), String.valueOf(scanDate)});
        db.close();
    }

    /**
     * update item. change isUpload value from 0 to 1
     */
    public void updateItem(String billCode, String scanDate) {
        db = stHelper.getWritableDatabase();
        // Marks every row matching both billCode and scanDate, not just one.
        db.execSQL("update DIS_TABLE set is_upload=1 where billCode=? and scanDate=?",
                new Object[]{String.valueOf(billCode), String.valueOf(scanDate)});
        db.close();
    }

    public List<DispatchPackageModule> getItemsNeedUpload() {
        db = stHelper.getReadableDatabase();
        Cursor cursor = null;


        List<DispatchPackageModule> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("Select * from DIS_TABLE where is_upload=0", null);
            while (cursor.moveToNext()) {
                // Arguments follow the DispatchPackageModule constructor, not the table order;
                // false and true are passed as constants for every row.
                list.add(new DispatchPackageModule(cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("scanDate")),
                        cursor.getInt(cursor.getColumnIndex("is_upload")), false,
                        cursor.getString(cursor.getColumnIndex("dispMan")),
                        cursor.getString(cursor.getColumnIndex("billCode")), true));
            }
            return list;
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null) {
                db.close();
            }
        }
    }

    public int getItemCount() {
        db = stHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("Select * from DIS_TABLE where is_upload=0", null);
            // Counts pending rows only; uploaded rows are excluded.
            return cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns {all, uploaded, pending} for rows whose scanDate contains date. For example, 10
     * matches with 3 pending gives {10, 7, 3}. Any % or _ in date acts as a LIKE wildcard.
     */
    public int [] getRecord(String date) {
        int [] res = new int[3];
        db = stHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from DIS_TABLE where scanDate like ?",
                    new String[]{"%"+date+"%"});
            res[0] = cursor.getCount();
            // The first cursor is closed before the variable is reused, so finally has only the
            // second one to close.
            cursor.close();

            cursor = db.rawQuery("select * from DIS_TABLE where is_upload=0 and scanDate like ?",
                    new String[]{"%"+date+"%"});
            res[2] = cursor.getCount();

            // Any row whose is_upload is not 0 counts as uploaded here.
            res[1] = res[0]-res[2];

            return res;
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null) {
                db.close();
            }
        }
    }
}
