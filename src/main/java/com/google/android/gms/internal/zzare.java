/*
 * Checks that an account type string is non-empty and parses as a URI whose scheme is http or
 * https, compared case-insensitively, passing each result and its message to zzbo.zzb, and returns
 * the string unchanged.
 */
package com.google.android.gms.internal;

import android.net.Uri;
import android.text.TextUtils;

public final class zzare {
    public static String zzbN(String accountType) {
        boolean isHttpScheme = true;
        com.google.android.gms.common.internal.zzbo.zzb(!TextUtils.isEmpty(accountType), "account type cannot be empty");
        String scheme = Uri.parse(accountType).getScheme();
        // A string without a scheme, such as "example.com", parses with a null scheme and fails
        // both comparisons.
        if (!(!"http".equalsIgnoreCase(scheme) ? "https".equalsIgnoreCase(scheme) : true)) {
            isHttpScheme = false;
        }
        com.google.android.gms.common.internal.zzbo.zzb(isHttpScheme, "Account type must be an http or https URI");
        return accountType;
    }
}
