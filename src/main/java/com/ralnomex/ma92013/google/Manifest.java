/*
 * Exposes one package-scoped permission name as a compile-time string constant.
 */
package com.ralnomex.ma92013.google;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralnomex.ma92013.google.permission.C2D_MESSAGE";
    }
}
