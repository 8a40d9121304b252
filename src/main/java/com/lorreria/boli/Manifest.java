/*
 * Holds the app's custom push-message permission name as a compile-time constant.
 */
package com.lorreria.boli;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lorreria.boli.permission.JPUSH_MESSAGE";
    }
}
