/*
 * Exposes one permission name as a string constant.
 */
package com.belrevex.takumi.falcon.resources;

public final class Manifest {

    public static final class permission {
        /**
         * A compile-time constant, so referencing classes must be recompiled after changing it.
         */
        public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
    }
}
