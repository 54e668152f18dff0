package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
