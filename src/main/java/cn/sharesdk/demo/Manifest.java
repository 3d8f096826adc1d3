/*
 * Exposes one custom permission name as a compile-time string constant for lookups.
 */
package cn.sharesdk.demo;

public final class Manifest{
	public static final class permission{
		public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
	}
}
