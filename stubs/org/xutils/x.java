package org.xutils;

import android.app.Application;

public class x {
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return null;
    }

    public static class Ext {
        public static void init(Application application) {
        }
    }
}
