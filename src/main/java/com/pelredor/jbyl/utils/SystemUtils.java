/*
 * Colors the status bar from a color resource.
 */
package com.pelredor.jbyl.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

public class SystemUtils {

    //设置状态栏颜色
    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        // setStatusBarColor exists only from API 21, so older devices are left unchanged; the bar
        // background must be drawn by the window for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
