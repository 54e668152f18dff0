/*
 * Lists the names of plain files directly inside a directory.
 */
package com.pelredor.jbyl.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    //目录下的文件名
    public static List<String> getFileName(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is missing or is not a directory, which yields an empty
        // list; subdirectories are skipped.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }
}
