package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
