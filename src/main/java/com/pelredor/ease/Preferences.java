/*
 * Reads the chat app key and tenant id from a private preferences file, and returns placeholder
 * strings when nothing is stored under appkey or tenantId.
 */
package com.pelredor.ease;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信客服的设置（app key、租户 id），保存在本机。
 */
public class Preferences {
    private static final String PREFS_NAME = "ease_preferences";
    private static Preferences instance;
    private final SharedPreferences sp;

    private Preferences(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the instance; getInstance returns null until the first call.
     */
    public static void init(Context context) {
        instance = new Preferences(context);
    }

    public static Preferences getInstance() {
        return instance;
    }

    public String getAppKey() {
        return sp.getString("appkey", "YOUR_EASE_APP_KEY");
    }

    public String getTenantId() {
        return sp.getString("tenantId", "YOUR_EASE_TENANT_ID");
    }
}
