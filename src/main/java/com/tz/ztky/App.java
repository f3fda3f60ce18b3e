/*
 * Application subclass that, on process start, stores itself in static fields, loads the app
 * manager, starts crash reporting and opens the greenDAO database. It exposes one shared
 * DaoSession. The static getters return null until onCreate has run.
 */
package com.tz.ztky;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bugly.crashreport.CrashReport;
import com.tz.base.AppManager;
import com.tz.greendaoDb.DbOpenHelper;
import com.tz.tzky.gen.DaoMaster;
import com.tz.tzky.gen.DaoSession;

public class App extends Application {
    private static Context mContext;
    public static Context getAppContext() {
        return mContext;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instances = this;
        AppManager.getInstance().load(this);
        // 参数1：上下文，参数2：App ID，参数3：是否开启调试模式
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        setDatabase();
    }

    public static App instances;

    public static App getInstances() {
        return instances;
    }

    /**
     * 设置greenDao
     */
    private void setDatabase() {
        // Opens or creates the yhky.db file in writable mode, and the session built from it is the
        // single one handed out by getDaoSession.
        DbOpenHelper helper = new DbOpenHelper(this, "yhky.db");
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        dao = new DaoMaster(writableDatabase).newSession();
    }

    private DaoSession dao;

    public DaoSession getDaoSession() {
        return dao;
    }
}
