package com.pelredor.jbyl.utils;

public class MD5Utils {

    public static String code(String text, int length) {
        return text;
    }
}
