/*
 * Holds the fully qualified name of the channel's C2D_MESSAGE permission as a compile-time
 * constant.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrevex.open.fastaccess.channel.impl.belrevex_global.permission.C2D_MESSAGE";
    }
}
