// Stand-in for xUtils 3's org.xutils.DbManager (not served): SQL with its values as parameters, on SQLite.
package org.xutils;

import android.database.Cursor;

public interface DbManager {
    void execNonQuery(String sql, Object... bindArgs);

    Cursor execQuery(String sql, String... selectionArgs);

    class DaoConfig {
        private String dbName = "xUtils.db";

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }
    }
}
