/*
 * Reads and writes single strings in a named private preferences file. Writes use apply, so the
 * in-memory value changes at once and the disk write happens later.
 */
package com.pelredor.jbyl.utils;

import android.content.Context;

public class SharedPreferenceUtils {

    public static String getStringSP(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setStringSP(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
