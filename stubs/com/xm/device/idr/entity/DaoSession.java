/*
 * Stand-in for the vendor doorbell library's greenDAO DaoSession (com.xm.device.idr.entity): the
 * session over the doorbell database, holding its CallRecordDao.
 */
package com.xm.device.idr.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final CallRecordDao callRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig config = daoConfigMap.get(CallRecordDao.class).clone();
        config.initIdentityScope(type);
        callRecordDao = new CallRecordDao(config, this);
        registerDao(CallRecordNew.class, callRecordDao);
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }
}
