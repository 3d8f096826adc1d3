/* Stand-in for Google Play services' internal precondition checks used by zzare and zzasn. */
package com.google.android.gms.common.internal;

public final class zzbo {
    public static void zzb(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T zzu(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
