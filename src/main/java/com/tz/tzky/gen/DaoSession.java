/*
 * Creates the single CarNoModelDao of a greenDAO session and registers it, so that generic session
 * calls for CarNoModel reach it. The session gets its own copy of the shared configuration, and
 * clear() empties that copy's entity cache.
 */
package com.tz.tzky.gen;

import com.tz.module.CarNoModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

//DaoSession用来管理所有生成的Dao对象，此处管理的是CarNoModel类
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig carNoModelDaoConfig;//CarNoModelDao的配置

    private final CarNoModelDao carNoModelDao;//操作CAR_NO_MODEL表的Dao

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for CarNoModelDao.class, or this call throws. The clone
        // gives this session its own identity scope instead of sharing one with other sessions.
        carNoModelDaoConfig = daoConfigMap.get(CarNoModelDao.class).clone();
        carNoModelDaoConfig.initIdentityScope(type);

        carNoModelDao = new CarNoModelDao(carNoModelDaoConfig, this);

        registerDao(CarNoModel.class, carNoModelDao);
    }
    
    public void clear() {//清空标识作用域缓存
        // After clearing, later loads build fresh entities from the database instead of returning
        // cached ones.
        carNoModelDaoConfig.clearIdentityScope();
    }

    public CarNoModelDao getCarNoModelDao() {//获取CarNoModelDao
        return carNoModelDao;
    }

}
