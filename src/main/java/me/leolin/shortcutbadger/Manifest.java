/*
 * Exposes one permission name as a compile-time string constant, grouped under a nested holder
 * class.
 */
package me.leolin.shortcutbadger;

public final class Manifest {
  public static final class permission {
    /**
     * Being a static final String literal, this value is copied into calling code when it
     * compiles.
     */
    public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
  }
}
