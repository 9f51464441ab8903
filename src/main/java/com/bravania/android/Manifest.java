/*
 * Holds the app's custom permission name as a string constant for code references.
 */
package com.bravania.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.bravania.android.permission.JPUSH_MESSAGE";
    }
}
