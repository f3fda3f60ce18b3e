/*
 * Registers CarNoModelDao as the only DAO at SCHEMA_VERSION and creates sessions over its config
 * map. The static create and drop helpers touch only that table. OpenHelper builds it when the
 * database is first created.
 */
package com.tz.tzky.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

//DaoMaster是greenDAO的入口,管理数据库版本和所有Dao,此处只有CarNoModelDao
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;//数据库版本,升级时由DbOpenHelper迁移数据

    /** 创建所有表 */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // createAllTables, dropAllTables and the registerDaoClass call must list the same DAOs,
        // because MigrationHelper relies on these helpers.
        CarNoModelDao.createTable(db, ifNotExists);
    }

    /** 删除所有表 */
    public static void dropAllTables(Database db, boolean ifExists) {
        CarNoModelDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CarNoModelDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches entities loaded within one session and returns the
        // same object for the same key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 首次创建数据库时建表,升级由子类处理
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION makes the platform call onUpgrade when the stored version is
            // lower.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because the database is new and the table cannot already exist.
            createAllTables(db, false);
        }
    }
}
