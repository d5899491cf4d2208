/*
 * Checks the greenDAO storage. DaoSessionHolder opens IDR_DataBase, where call records are stored
 * and queried by device id, and DatabaseSessionProvider opens ShowAlarmNotification_DataBase.
 * DatabaseUpgradeHelper must carry the rows of an older CALL_RECORD table through an upgrade.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.entity.CallRecordDao;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.alarm2.DatabaseSessionProvider;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void callRecordsAreStoredInTheDoorbellDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        DaoSession session = DaoSessionHolder.getSession(context);
        // A null id lets the database assign one.
        session.getCallRecordDao().insert(new CallRecord(null, "SN123", "A1", "2026-01-01 10:00:00"));

        List<CallRecord> records = session.getCallRecordDao().queryBuilder()
                .where(CallRecordDao.Properties.DevId.eq("SN123")).list();
        assertEquals(1, records.size());
        assertEquals("A1", records.get(0).getAlarmId());
        // The database file exists under the app's database path once the session has been used.
        assertTrue(context.getDatabasePath("IDR_DataBase").exists());

        DatabaseSessionProvider.getSession(context);
        assertTrue(context.getDatabasePath("ShowAlarmNotification_DataBase").exists());
    }

    @Test
    public void upgradeKeepsRowsOfAnOlderCallRecordTable() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(context, "upgrade_test.db", null);
        Database db = helper.getWritableDb();
        // Replaces the table the helper created with an older layout that has only the id and
        // DEV_ID columns.
        db.execSQL("DROP TABLE \"CALL_RECORD\"");
        db.execSQL("CREATE TABLE \"CALL_RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"DEV_ID\" TEXT)");
        db.execSQL("INSERT INTO \"CALL_RECORD\" (\"DEV_ID\") VALUES (?)", new Object[]{"OLD_SN"});

        // Upgrading from version 1 to 2 must keep the old row while bringing the table up to the
        // current entity.
        helper.onUpgrade(db, 1, 2);

        List<CallRecord> records = new com.xm.device.idr.entity.DaoMaster(db).newSession().getCallRecordDao().loadAll();
        assertEquals(1, records.size());
        assertEquals("OLD_SN", records.get(0).getDevId());
        // The time column was absent before the upgrade, so the old row has null there.
        assertNull(records.get(0).getTime());
    }
}
