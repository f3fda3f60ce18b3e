/*
 * Keeps a local SQLite table of sites and reads it back in several shapes. insertEmps replaces the
 * whole table from a list of SiteModule objects. queryCount, getSite, getSiteName and find each
 * open a readable database, run one query grouped by site name, copy the rows out, and close both
 * cursor and database before returning. The helper is built once in the constructor, while the db
 * field is reopened by every method and closed in its finally block, so no connection is held
 * between calls.
 */
package com.tz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tz.entity.SiteEntity;
import com.tz.module.SiteModule;

import java.util.ArrayList;
import java.util.List;

public class SiteDao {
	    STDatabaseHelper stHelper;
	    /**
	     * Holds only the connection of the current call; each method assigns it on entry and
	     * closes it before returning.
	     */
	    SQLiteDatabase db;

	    public SiteDao(Context context) {
	        stHelper = new STDatabaseHelper(context);
	    }

	    public void insertEmps(List<SiteModule> sites) {
            db = stHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete runs inside the transaction, so every call replaces the whole table
                // and a site that fails to insert leaves the old rows as they were.
                db.execSQL("delete from SITE_TABLE");
                SQLiteStatement stat = db.compileStatement("insert into SITE_TABLE values(?, ?, ?, ?)");
                for (int i = 0; i < sites.size(); i++) {
                    SiteModule site = sites.get(i);
                        // bindString throws IllegalArgumentException on a null value, so every
                        // site needs all four values, given in the table's column order.
                        stat.bindString(1, site.getSiteCode());
                        stat.bindString(2, site.getSiteName());
                        stat.bindString(3, site.getSuperiorSite());
                        stat.bindString(4, site.getModifyDate());
                        stat.execute();
                        // Empties the four slots so the next row starts from fresh bindings on the
                        // same compiled statement.
                        stat.clearBindings();
                }
                // Reached only after every row has executed; endTransaction then commits, and on
                // any exception it rolls back instead.
                db.setTransactionSuccessful();// 提交事务
            } finally {
                db.endTransaction();// 结束事务

                db.close();
            }
	    }
	    
        /**
         * Returns true when the table holds no rows and the grouped query yields nothing. Returns
         * false when at least one site name exists, after logging the number of distinct names.
         */
        public boolean queryCount(){
            db = stHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select siteName,siteCode from SITE_TABLE group by siteName", null);
                if(cursor.moveToNext()) {
                    Log.i("数据站点表的条数:",cursor.getCount()+""); 
                }
                else return true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return false;
        }
	    /**
	     * With isOutsite true, each entry is code and name joined by a slash, so code A01 and name
	     * East give A01/East; otherwise the entries are names only. Grouping by siteName keeps one
	     * row per name, so two codes that share a name yield a single entry.
	     */
	    public List<String> getSite(boolean isOutsite,String siteCode,String siteName) {
	        List<String> sites = new ArrayList<String>();
	        db = stHelper.getReadableDatabase();
	        Cursor cursor = null;
	        Cursor cursor1 = null;
	        try {
	             if(isOutsite){
	            	 if(siteCode==null && siteName==null)
	            		 cursor = db.rawQuery("select siteName,siteCode from SITE_TABLE group by siteName", null);
	            	 if(siteCode!=null && siteName==null)
	            		 cursor = db.rawQuery("select siteName,siteCode from SITE_TABLE where siteCode like ? group by siteName", new String[]{"%"+siteCode+"%"});
	            	 // When both values are given only the name query runs.
	            	 if(siteName!=null)
	            		 cursor = db.rawQuery("select siteName,siteCode from SITE_TABLE where siteName like ? group by siteName", new String[]{"%"+siteName+"%"});

	            	 
	            	 while (cursor.moveToNext()) {
		 	                sites.add(cursor.getString(cursor.getColumnIndex("siteCode")) + "/" + cursor.getString(cursor.getColumnIndex("siteName")));
		 	            }
		 	            cursor.close();
	             }else{
	            	 cursor1 = db.rawQuery("select siteName from SITE_TABLE group by siteName", null);
	            	 while (cursor1.moveToNext()) {
		 	                sites.add(cursor1.getString(cursor1.getColumnIndex("siteName")));
		 	            }
		 	            cursor1.close();
	            	 }
	            
	        } finally {
	            // Closing again here also releases a cursor that was left open when reading a row
	            // threw.
	            if (cursor != null) {
	                cursor.close();
	            }
	            if (cursor1 != null) {
	                cursor1.close();
	            }
	            if (db != null) {
	                db.close();
	            }
	        }
	        return sites;
	    }
	    /**
	     * Exact match on siteCode that returns an empty string when no row matches. String.valueOf
	     * turns a null code into the text null, which is then searched for literally.
	     */
	    public String getSiteName(String siteCode) {
	        db = stHelper.getReadableDatabase();
	        String siteName = "";
	        Cursor cursor = null;
	        try {
	            cursor = db.rawQuery("select siteName from SITE_TABLE where siteCode=? group by siteName", new String[]{String.valueOf(siteCode)});
	            if (cursor.moveToNext()) {
	                siteName = cursor.getString(cursor.getColumnIndex("siteName"));
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	            if (db != null) {
	                db.close();
	            }
	        }
	        
	        return siteName;
	    }

        /**
         * Builds one SiteEntity per distinct site name, filling in only name and code; the list is
         * empty, not null, when the table has no rows.
         */
        public List<SiteEntity> find() {
            db = stHelper.getReadableDatabase();
            Cursor cursor=null;
            List<SiteEntity> list =  new ArrayList<SiteEntity>();
            SiteEntity syte=null;
            try {
                cursor = db.rawQuery("select siteName,siteCode from SITE_TABLE group by siteName", null);
                while (cursor.moveToNext()) {
                    syte = new SiteEntity();
                    syte.setSiteName(cursor.getString(cursor.getColumnIndex("siteName")));
                    syte.setSiteCode(cursor.getString(cursor.getColumnIndex("siteCode")));
                    list.add(syte);
                }
                cursor.close();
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
