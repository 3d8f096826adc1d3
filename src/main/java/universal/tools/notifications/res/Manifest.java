/*
 * Holds one custom permission name as a compile-time string constant, reached through the nested
 * permission class.
 */
package universal.tools.notifications.res;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
    }
}
