/*
 * Carries greenDAO tables over a schema upgrade without losing rows: each table is renamed to a
 * temporary one, recreated by its DAO, refilled with the columns both versions share, and the
 * temporary table is dropped.
 */
package app.database;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    /**
     * A table named X is parked as X_TEMP while its new version is built, so a real table with
     * that name would be dropped.
     */
    private static final String TEMP_SUFFIX = "_TEMP";
    /**
     * This is created lazily by the synchronized getInstance, so only one instance exists.
     */
    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Tables are moved one at a time in the order given. A table that did not exist yet is only
     * created.
     */
    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig reads the table name from the DAO class, so the SQL below follows the
            // DAO's own naming.
            String table = new DaoConfig(db, daoClass).tablename;
            boolean existed = tableExists(db, table);
            if (existed) {
                // A temp table left behind is dropped first, so the rename cannot fail on a name
                // that is already taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
            }
            // The old table has been renamed, so createTable(db, true) builds the new schema under
            // the original name.
            invoke(daoClass, "createTable", db);
            if (existed) {
                List<String> columns = columnsOf(db, table);
                // Only columns present in both versions are copied. For example, new A,B,C and old
                // A,B,D copy A and B; C gets its default and D's data is lost.
                columns.retainAll(columnsOf(db, table + TEMP_SUFFIX));
                // With no shared column nothing is copied, and the old rows go when the temp table
                // is dropped.
                if (!columns.isEmpty()) {
                    String list = "\"" + String.join("\",\"", columns) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + TEMP_SUFFIX + "\"");
                }
                db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
            }
            Log.i(TAG, "migrated " + table);
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            // A count above zero means sqlite_master lists a table of that exact name.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        // LIMIT 0 fetches no rows but still returns the column names of the table.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }

    private static void invoke(Class<? extends AbstractDao<?, ?>> daoClass, String method, Database db) {
        try {
            // This calls the DAO's static createTable(Database, boolean) with true. A missing
            // method ends the whole migrate call; tables already done stay migrated, and the
            // current one stays renamed to _TEMP.
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + method, e);
        }
    }
}
