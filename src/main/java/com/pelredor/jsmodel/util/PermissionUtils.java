package com.pelredor.jsmodel.util;

import android.app.Activity;

public class PermissionUtils {

    public static void checkPermission(Activity activity, String[] permissions, CheckPermissionCallBack callBack) {
    }

    public interface CheckPermissionCallBack {
        void onAllGranted();

        void onDenied(String[] deniedPermissions);
    }
}
