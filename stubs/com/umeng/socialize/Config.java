// Stand-in for UMeng's socialize Config: the debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
