package com.pelredor.jbyl.utils;

import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static List<String> getFileName(String dir) {
        return new ArrayList<>();
    }
}
