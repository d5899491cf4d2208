/*
 * Lazily builds one shared session over a writable database named "IDR_DataBase", opened through
 * the upgrade helper so that migrations run on first open.
 */
package app.database;

import android.content.Context;

import com.xm.device.idr.entity.DaoMaster;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DaoSessionHolder {
    public static volatile DaoSession instance;

    public static DaoSession getSession(Context context) {
        // The outer check skips the lock once the session exists, and the inner check stops two
        // racing threads from both building one.
        if (instance == null) {
            synchronized (DaoSessionHolder.class) {
                if (instance == null) {
                    DatabaseOpenHelper helper
                            = new DatabaseUpgradeHelper(context.getApplicationContext(), "IDR_DataBase", null);
                    Database db = helper.getWritableDb();
                    DaoMaster master = new DaoMaster(db);
                    instance = master.newSession();
                }
            }
        }
        return instance;
    }
}
