/*
 * Upgrades the greenDAO schema without losing rows. migrate first copies each listed DAO's table
 * into a NAME_TEMP table. It then drops and recreates the tables through DaoMaster. Finally it
 * copies back only the columns that both the old copy and the new definition share, and drops the
 * copy. Rows of tables not passed in are lost when DaoMaster drops them.
 */
package com.tz.greendaoDb;

import android.database.Cursor;
import android.text.TextUtils;

import com.tz.tzky.gen.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级时保留数据:先把表复制到临时表,删表重建后再把仍存在的列复制回来
 */
public class MigrationHelper {
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // Must run before the drop below; CREATE TABLE AS keeps rows and column names but not
            // keys or constraints.
            db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
        }
        // Dropping with IF EXISTS and then creating without IF NOT EXISTS rebuilds each table from
        // the current DaoConfig definitions.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + "_TEMP";
            List<String> newColumns = Arrays.asList(config.allColumns);
            List<String> columns = new ArrayList<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + temp + "\")", null);
            while (cursor.moveToNext()) {
                String column = cursor.getString(cursor.getColumnIndex("name"));
                // Columns removed from the schema are skipped, and new columns are left empty. For
                // example, old A,B,C and new A,C,D copies only A and C.
                if (newColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            cursor.close();
            // With no shared column there is no INSERT with an empty column list, so the old rows
            // are discarded.
            if (columns.size() > 0) {
                String list = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            // The copy is dropped whether or not anything was copied back.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }
}
