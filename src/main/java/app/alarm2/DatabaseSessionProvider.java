/*
 * Lazily opens one DaoSession and hands the same instance to every caller. The outer null check
 * skips locking once the session exists. The inner check, under the class lock, stops two racing
 * threads from both opening the database.
 */
package app.alarm2;

import android.content.Context;

import com.xm.device.idr.entity.DaoMaster;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * 使用单例模式全局获取同一个 DaoSession 的类
 */
public class DatabaseSessionProvider {
    public static volatile DaoSession session;

    /**
     * 同步锁，保证线程安全
     */
    public static DaoSession getSession(Context context){
        if (session == null){
            synchronized(DatabaseSessionProvider.class){
                if (session == null){
                    // The application context is passed so the long-lived helper does not keep a
                    // caller's Activity alive.
                    DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "ShowAlarmNotification_DataBase", null);
                    DatabaseOpenHelper db = devOpenHelper;
                    DaoMaster daoMaster = new DaoMaster(db.getWritableDb());
                    session = daoMaster.newSession();
                }
            }
        }
        return session;
    }
}
