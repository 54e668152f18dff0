/*
 * Declares the app's custom permission names as string constants: one for JPush messages and one
 * for Mi push receipt.
 */
package com.pelredor.jbyl;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pelredor.jbyl.permission.JPUSH_MESSAGE";
        /**
         * 小米推送消息
         */
        public static final String MIPUSH_RECEIVE = "com.pelredor.jbyl.permission.MIPUSH_RECEIVE";
    }
}
