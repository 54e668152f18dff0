/*
 * Absolute path of the jbyl/images folder on external storage, fixed when the class loads.
 */
package com.pelredor.jsmodel.constant;

import android.os.Environment;

import java.io.File;

public class MNConstant {
    //应用图片目录
    public static final String IMAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "jbyl" + File.separator + "images";
}
