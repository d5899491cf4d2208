/*
 * greenDAO DAO of CallRecord (table CALL_RECORD), in the form greenDAO's generator writes.
 */
package com.xm.device.idr.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type is the _id column; greenDAO's AbstractDao calls the overrides below to bind
 * statements and to read cursor rows, so they must keep one column order.
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    public static final String TABLENAME = "CALL_RECORD";

    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order of createTable. readEntity reads cursor columns
         * offset to offset+3 in this order, and bindValues uses parameter indexes 1 to 4, one
         * above each ordinal, because statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevId = new Property(1, String.class, "devId", false, "DEV_ID");
        public final static Property AlarmId = new Property(2, String.class, "alarmId", false, "ALARM_ID");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
    }

    public CallRecordDao(DaoConfig config) {
        super(config);
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true, "IF NOT EXISTS " makes the call do nothing when the table already exists;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id: a row inserted with a null id gets a new rowid, and
        // updateKeyAfterInsert writes that rowid back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DEV_ID\" TEXT," +
                "\"ALARM_ID\" TEXT," +
                "\"TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // The statement is reused between entities, and a null field skips its bind; clearing
        // first resets every parameter to NULL, so no value from the previous entity is left in a
        // skipped slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devId = entity.getDevId();
        if (devId != null) {
            stmt.bindString(2, devId);
        }
        String alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindString(3, alarmId);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // Same binding as the DatabaseStatement form, for the platform SQLiteStatement; the two
        // must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devId = entity.getDevId();
        if (devId != null) {
            stmt.bindString(2, devId);
        }
        String alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindString(3, alarmId);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL column gives a null key, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row. Each NULL column
        // becomes a null field rather than 0 or an empty string.
        return new CallRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        // Same column mapping as the constructor form, but it writes into an existing entity; the
        // two forms must stay in step.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDevId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // The rowid that SQLite assigned becomes the entity's id. For example, a null-id record
        // inserted into an empty table gets rowId 1, and getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        // A null entity gives a null key here, while hasKey calls getId() on the entity directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run update statements on CALL_RECORD rows.
        return true;
    }
}
