// Stand-in for LitePal (org.litepal, not served): keeps the app's one SQLite database, mycar.db,
// opened on the Context given to initialize().
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static final String DB_NAME = "mycar.db";
    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        database = null;
    }

    /**
     * The database for DataSupport; it is opened on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
