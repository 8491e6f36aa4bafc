/*
 * Two permission-name string constants: one in the app's own package namespace, one in the android
 * namespace.
 */
package com.auto.fabestcare;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.auto.fabestcare.permission.JPUSH_MESSAGE";
        public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}
