package com.pelredor.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoManager {
    public static String path;

    public static void camera(Fragment fragment) {
    }

    public static void ablum(Fragment fragment) {
    }

    public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return null;
    }

    public static String onActivityResultCrop(Fragment fragment, int requestCode, int resultCode, Intent data) {
        return null;
    }
}
