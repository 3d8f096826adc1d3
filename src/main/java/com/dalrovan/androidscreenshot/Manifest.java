/*
 * Exposes one permission name string as a compile-time constant for other code.
 */
package com.dalrovan.androidscreenshot;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
    }
}
