/*
 * The app's database of cloud-disk uploads (plain SQLite), one per app, with the single thread on
 * which it is read and written.
 */
package com.sydevia.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.LocalUploadRecordDao;

public class LocalUploadRecordDataBase extends SQLiteOpenHelper {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static LocalUploadRecordDataBase instance;
    private LocalUploadRecordDao dao;
    private final Context app;

    private LocalUploadRecordDataBase(Context context) {
        super(context, "local_upload_record.db", null, 1);
        app = context;
    }

    /** The database of the running application (a new application gets its own). */
    public static synchronized LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LocalUploadRecordDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + LocalUploadRecordDao.TABLE + " (path TEXT PRIMARY KEY, big_file INTEGER NOT NULL,"
                + " state INTEGER NOT NULL, progress INTEGER NOT NULL DEFAULT 0, offset_bytes INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized LocalUploadRecordDao localUploadRecordDao() {
        if (dao == null) {
            dao = new LocalUploadRecordDao(getWritableDatabase());
        }
        return dao;
    }
}
