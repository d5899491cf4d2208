/*
 * Opens the database through the generated master helper and, when the schema version rises, runs
 * the manager's migration for the call-record table after the base upgrade step.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xm.device.idr.entity.CallRecordDao;
import com.xm.device.idr.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i("CalendarOpenHelper", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // An equal or lower new version skips migration and only logs.
        if (newVersion > oldVersion) {
            DatabaseManager.getInstance().migrate(db, CallRecordDao.class);
        }
    }
}
