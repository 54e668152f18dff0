// Stand-in for xUtils 3's org.xutils.x (not served): keeps the application and opens its SQLite databases.
package org.xutils;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class x {
    private static Application app;
    private static final Map<String, DbManager> dbs = new HashMap<>();

    public static synchronized DbManager getDb(DbManager.DaoConfig daoConfig) {
        DbManager db = dbs.get(daoConfig.getDbName());
        if (db == null) {
            final SQLiteDatabase database = app.openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
            db = new DbManager() {
                @Override
                public void execNonQuery(String sql, Object... bindArgs) {
                    database.execSQL(sql, bindArgs);
                }

                @Override
                public Cursor execQuery(String sql, String... selectionArgs) {
                    return database.rawQuery(sql, selectionArgs);
                }
            };
            dbs.put(daoConfig.getDbName(), db);
        }
        return db;
    }

    public static class Ext {
        public static synchronized void init(Application application) {
            // 数据库属于打开它的 Application
            app = application;
            dbs.clear();
        }
    }
}
