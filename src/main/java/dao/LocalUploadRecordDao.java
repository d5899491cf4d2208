/*
 * Reads and writes the upload records in the upload database (values as SQL parameters).
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydevia.data.LocalUploadRecord;

import java.util.ArrayList;
import java.util.List;

import app.state.UploadState;

/**
 * Each record is one row of upload_record. All single-row updates and deletes find their row by
 * its path column.
 */
public class LocalUploadRecordDao {
    public static final String TABLE = "upload_record";
    private final SQLiteDatabase db;

    public LocalUploadRecordDao(SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(LocalUploadRecord record) {
        ContentValues values = new ContentValues();
        values.put("path", record.getPath());
        // The boolean is stored as 1 or 0; query turns it back with != 0.
        values.put("big_file", record.isBigFile() ? 1 : 0);
        values.put("state", record.getState());
        values.put("progress", record.getProgress());
        values.put("offset_bytes", record.getOffset());
        // With CONFLICT_REPLACE, a row that clashes with a unique constraint of the table is
        // deleted and replaced, so the insert does not fail.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<LocalUploadRecord> queryByPath(String path) {
        return query("path = ?", new String[]{path});
    }

    public List<LocalUploadRecord> queryByStates(int... states) {
        // One placeholder is built per state, with the values passed as arguments. For example,
        // states 1 and 3 give "state IN (?, ?)" with arguments {"1", "3"}.
        StringBuilder where = new StringBuilder("state IN (");
        String[] args = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(states[i]);
        }
        return query(where.append(")").toString(), args);
    }

    public void updateState(String path, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        db.update(TABLE, values, "path = ?", new String[]{path});
    }

    public void updateProgress(String path, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        db.update(TABLE, values, "path = ?", new String[]{path});
    }

    /** Stopped and failed uploads go back to uploading. */
    public void resetStates() {
        ContentValues values = new ContentValues();
        // Only rows in the stop or error state change, and each is set to the uploading value;
        // rows in any other state are left as they are.
        values.put("state", UploadState.STATE_UPLOAD.getValue());
        db.update(TABLE, values, "state IN (?, ?)", new String[]{
                String.valueOf(UploadState.STATE_STOP.getValue()), String.valueOf(UploadState.STATE_ERROR.getValue())});
    }

    /** Uploads that were running are marked stopped. */
    public void stopAll() {
        ContentValues values = new ContentValues();
        values.put("state", UploadState.STATE_STOP.getValue());
        // Only rows currently in the uploading state become stopped, which makes this the reverse
        // of resetStates for running uploads.
        db.update(TABLE, values, "state = ?", new String[]{String.valueOf(UploadState.STATE_UPLOAD.getValue())});
    }

    public void deleteByPath(String path) {
        db.delete(TABLE, "path = ?", new String[]{path});
    }

    private List<LocalUploadRecord> query(String where, String[] args) {
        List<LocalUploadRecord> list = new ArrayList<>();
        // The loop reads columns by position 0 to 4, so this projection's order must match it.
        // Rows come sorted by rowid, so the result is never ordered by state or path.
        try (Cursor c = db.query(TABLE, new String[]{"path", "big_file", "state", "progress", "offset_bytes"},
                where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The constructor takes only path, big-file flag and state; progress and offset
                // are set separately just after.
                LocalUploadRecord record = new LocalUploadRecord(c.getString(0), c.getInt(1) != 0, c.getInt(2));
                record.setProgress(c.getInt(3));
                record.setOffset(c.getLong(4));
                list.add(record);
            }
        }
        // When nothing matches, the result is an empty list rather than null. The cursor is closed
        // by try-with-resources even if reading fails.
        return list;
    }
}
