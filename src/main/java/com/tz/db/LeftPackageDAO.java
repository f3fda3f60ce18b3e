/*
 * Records scans in LEFT_TABLE, each with an is_upload flag of 0 while waiting and 1 after upload,
 * and serves the upload cycle. insertItem adds a scan unless the same bill code is already
 * pending, and getItemsNeedUpload and getItemCount read the pending rows. updateItem and
 * deleteItem then act on one bill code and scan date, and getRecord summarises one day. Every
 * method opens a handle from the helper held by the base class, keeps it in db, and closes it
 * before returning.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.module.LeftPackageModule;

import java.util.ArrayList;
import java.util.List;

public class LeftPackageDAO extends BaseDao<LeftPackageModule> {

    /**
     * Handle of the call in progress; each method sets it anew.
     */
    SQLiteDatabase db;
    
    public LeftPackageDAO(Context context) {
        super(new STDatabaseHelper(context));
    }

    public boolean insertItem(LeftPackageModule item) {
        db = stHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Duplicates are checked only among pending rows, so a bill code already uploaded can
            // be scanned in again.
            String sql = "select * from LEFT_TABLE where billCode=? and is_upload=0";
            cursor = db.rawQuery(sql,
                    new String[] { String.valueOf(item.getText1()) });
            if (!cursor.moveToNext()) {
                // Eight values are given without a column list, so their order must match
                // LEFT_TABLE's columns. getText1 goes second and is the same value the duplicate
                // check searches as billCode.
                db.execSQL(
                        "insert into LEFT_TABLE values(?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[] { item.getId(),
                                item.getText1(),
                                item.getScanMan(), item.getScanSite(),
                                item.getManCode(), item.getText2(),
                                item.getScanDate(), item.getIsUpload() });
            } else {
                cursor.close();
                db.close();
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

    public List<LeftPackageModule> getItemsNeedUpload() {
        List<LeftPackageModule> leftPackageList = new ArrayList<LeftPackageModule>();
        db = stHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from LEFT_TABLE where is_upload=0", null);
            // Each pending row becomes an unselected model flagged for upload, with visibility 0;
            // columns are read by name.
            while (cursor.moveToNext()) {
                LeftPackageModule leftPackageModule = new LeftPackageModule(
                        cursor.getString(cursor.getColumnIndex("ID")), // id
                        cursor.getString(cursor.getColumnIndex("scanMan")), // scanmanName
                        cursor.getString(cursor.getColumnIndex("scanSite")),
                        cursor.getString(cursor.getColumnIndex("scanManCode")),
                        // Date
                        cursor.getString(cursor.getColumnIndex("scanDate")), 
                        false, // selected flag
                        cursor.getString(cursor.getColumnIndex("billCode")), //orderNum
                        cursor.getString(cursor.getColumnIndex("remark")), //storeLocationMark
                        true, // dataNeedUploadFlag  
                        0 // visibility
                        ); 
                leftPackageList.add(leftPackageModule);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return leftPackageList;
    }

    public void deleteItem(String orderNum, String date) {
        // Removes every row for this bill code and scan date, uploaded or not.
        db = stHelper.getWritableDatabase();
        db.execSQL(
                "delete from LEFT_TABLE where billCode=? and scanDate=?",
                new Object[] { orderNum, date });
        db.close();
    }

    public void updateItem(String orderNum, String date) {
        db = stHelper.getWritableDatabase();
        // Marks matching rows as uploaded so they drop out of getItemsNeedUpload and getItemCount.
        db.execSQL("update LEFT_TABLE set is_upload=1 where billCode=? and scanDate=?",
                new Object[] { orderNum, date });
        db.close();

    }

    public int getItemCount() {
        db = stHelper.getReadableDatabase();
        int numLeftPackages;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from LEFT_TABLE where is_upload=0", null);
            // Counts pending rows without reading them; zero when none.
            numLeftPackages = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return numLeftPackages;
    }

    // 根据日期时间获取当天留守件件数
    // 下标为0的元素存总件数
    // 下标为1的元素存已上传件数
    // 下标为2的元素存待上传件数
    public int[] getRecord(String date) {
        int[] records = new int[3];
        db = stHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from LEFT_TABLE where scanDate like ?",
                    new String[] { "%" + date + "%" });
            // date matches anywhere inside scanDate, so a shorter text selects a wider range of
            // rows.
            records[0] = cursor.getCount();
            cursor.close();

            cursor = db.rawQuery(
                    "select * from LEFT_TABLE where is_upload=0 and scanDate like ?",
                    new String[] { "%" + date + "%" });
            records[2] = cursor.getCount();

            // Uploaded is derived as total minus pending: 8 rows for the day with 8 pending gives
            // {8, 0, 8}.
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
}
