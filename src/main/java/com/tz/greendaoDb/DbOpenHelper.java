/*
 * Opens the greenDAO database; on a schema version upgrade, onUpgrade passes the work to
 * MigrationHelper for the CarNoModel table alone.
 */
package com.tz.greendaoDb;

import android.content.Context;

import com.tz.tzky.gen.CarNoModelDao;
import com.tz.tzky.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, CarNoModelDao.class);
    }
}
