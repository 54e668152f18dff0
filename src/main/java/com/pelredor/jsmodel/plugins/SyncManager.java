/*
 * Gives JS synchronous string read, write and clear access to the same preferences file and key
 * prefix that DefaultHandler uses, so both see the same stored values.
 */
package com.pelredor.jsmodel.plugins;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pelredor.jbyl.utils.SharedPreferenceUtils;
import com.pelredor.jsmodel.DefaultHandler;

/**
 * 供 JS 同步读写本地存储
 *
 */
public class SyncManager {
    public static final String INTERFACE_NAME_SYNC = "SyncManager";
    public static final String FILE_NAME = "SYNC_MANAGER_DATA";



    private Context context;

    public SyncManager(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void syncSetLocalStorage(String key, String value) {
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, value);
    }

    @JavascriptInterface
    public String syncGetLocalStorage(String key) {

        // A key never set returns an empty string.
        return SharedPreferenceUtils.getStringSP(context, DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key,"");
    }

    @JavascriptInterface
    public void syncRemoveLocalStorage(String key) {
        // Removal writes an empty string instead of deleting the entry, so a later get returns "",
        // the same as for a key never set.
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME,
                DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key,"");
    }

}
