/*
 * Declares one nested constant holding the C2D_MESSAGE permission name string.
 */
package com.MV.NativeLog;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galnetra.hunterwhj.permission.C2D_MESSAGE";
    }
}
