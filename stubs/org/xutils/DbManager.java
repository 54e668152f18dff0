package org.xutils;

public interface DbManager {
    class DaoConfig {
        public DaoConfig setDbName(String dbName) {
            return this;
        }
    }
}
