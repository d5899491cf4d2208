/*
 * greenDAO session over the doorbell database: holds one CallRecordDao.
 */
package com.xm.device.idr.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callRecordDaoConfig;
    private final CallRecordDao callRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session has its own identity scope; clearing one
        // session's cache leaves the others intact. CallRecordDao must be registered in DaoMaster,
        // or get returns null.
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);
        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        // Lets the session's generic entity methods find this DAO by the CallRecord class.
        registerDao(CallRecord.class, callRecordDao);
    }

    public void clear() {
        // Drops only the cached entities; the rows in the database stay.
        callRecordDaoConfig.clearIdentityScope();
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }
}
