/*
 * Sorts permissions into granted and not granted and reports through a two-method callback, once
 * per call and synchronously on the caller's thread.
 */
package com.pelredor.jsmodel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    //检查权限：全部已授予回调onAllGranted，否则把未授予的交给onDenied（这里不申请）
    public static void checkPermission(Activity activity, String[] permissions, CheckPermissionCallBack callBack) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Example: with CAMERA granted and READ_EXTERNAL_STORAGE not, onDenied gets only the
            // storage permission; input order is kept.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array counts as all granted.
        if (denied.isEmpty()) {
            callBack.onAllGranted();
        } else {
            callBack.onDenied(denied.toArray(new String[denied.size()]));
        }
    }

    public interface CheckPermissionCallBack {
        void onAllGranted();

        void onDenied(String[] deniedPermissions);
    }
}
