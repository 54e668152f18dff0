/*
 * Keeps an SQLite table, image_info, that maps each image name to a download flag, along with two
 * in-memory lists that callers share: image names being downloaded and callbacks waiting on
 * downloads. Every database call goes through db(), which fetches the application's xUtils
 * DbManager and creates the table if it is absent, so no setup call is needed. The getters hand
 * out the lists themselves, so callers change the shared state directly.
 */
package com.pelredor.jbyl.db;

import android.database.Cursor;

import com.pelredor.jbyl.MyApplication;
import com.pelredor.jbyl.model.CallbackInfo;

import org.xutils.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片下载记录（表 image_info）、正在下载的图片名和等待下载结果的回调。
 */
public class DBManager {
    private static DBManager instance;
    private final List<String> downLoading = new ArrayList<>();
    private final List<CallbackInfo> callbackInfoList = new ArrayList<>();

    public static DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    private DbManager db() {
        DbManager db = MyApplication.getInstance().getDbManager();
        // CREATE TABLE IF NOT EXISTS runs on every access and does nothing once the table exists.
        db.execNonQuery("CREATE TABLE IF NOT EXISTS image_info (imgName TEXT PRIMARY KEY, download_status INTEGER)");
        return db;
    }

    public ImageInfoDb getImageBeanByName(String imgName) {
        // try-with-resources closes the cursor on every path, including the early null return when
        // no row matches.
        try (Cursor cursor = db().execQuery("SELECT download_status FROM image_info WHERE imgName = ?", imgName)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ImageInfoDb info = new ImageInfoDb();
            info.setImgName(imgName);
            // The flag is stored as 1 or 0, and only exactly 1 reads back as true.
            info.setDownload_status(cursor.getInt(0) == 1);
            return info;
        }
    }

    public void saveMode(ImageInfoDb info) {
        // imgName is the primary key, so a second save for the same name overwrites the row
        // instead of failing.
        db().execNonQuery("INSERT OR REPLACE INTO image_info (imgName, download_status) VALUES (?, ?)",
                info.getImgName(), info.isDownload_status() ? 1 : 0);
    }

    public void updateBean(String imgName, boolean downloaded) {
        // Unlike saveMode, this changes nothing when the name has no row yet.
        db().execNonQuery("UPDATE image_info SET download_status = ? WHERE imgName = ?", downloaded ? 1 : 0, imgName);
    }

    public void deleteBean(String imgName) {
        db().execNonQuery("DELETE FROM image_info WHERE imgName = ?", imgName);
    }

    public List<String> getDownLoading() {
        return downLoading;
    }

    public List<CallbackInfo> getCallbackInfoList() {
        return callbackInfoList;
    }
}
