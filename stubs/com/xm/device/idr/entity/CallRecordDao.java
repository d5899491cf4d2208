/*
 * Stand-in for the vendor doorbell library's greenDAO CallRecordDao (com.xm.device.idr.entity):
 * reads and writes CallRecordNew rows of table CALL_RECORD_NEW (_id, DEV_ID, ALARM_ID, TIME).
 */
package com.xm.device.idr.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CallRecordDao extends AbstractDao<CallRecordNew, Long> {

    public static final String TABLENAME = "CALL_RECORD_NEW";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property DevId = new Property(1, String.class, "devId", false, "DEV_ID");
        public static final Property AlarmID = new Property(2, String.class, "alarmID", false, "ALARM_ID");
        public static final Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CALL_RECORD_NEW\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + "\"DEV_ID\" TEXT," + "\"ALARM_ID\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD_NEW\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CallRecordNew entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getDevId() != null) {
            stmt.bindString(2, entity.getDevId());
        }
        if (entity.getAlarmID() != null) {
            stmt.bindString(3, entity.getAlarmID());
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CallRecordNew entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getDevId() != null) {
            stmt.bindString(2, entity.getDevId());
        }
        if (entity.getAlarmID() != null) {
            stmt.bindString(3, entity.getAlarmID());
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CallRecordNew readEntity(Cursor cursor, int offset) {
        return new CallRecordNew(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getLong(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, CallRecordNew entity, int offset) {
        CallRecordNew read = readEntity(cursor, offset);
        entity.setId(read.getId());
    }

    @Override
    protected Long updateKeyAfterInsert(CallRecordNew entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CallRecordNew entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(CallRecordNew entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
