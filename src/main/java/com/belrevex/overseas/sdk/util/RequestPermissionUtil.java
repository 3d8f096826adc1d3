/*
 * Runs the permission flow for one permission: requestPermission reports the grant at once or asks
 * the system, and the activity must pass its permission result to requestPermissionsResult with
 * the same grant so the callback fires once the user allows. A denial only logs and does not call
 * the grant.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for one runtime permission and reports the grant; below Android 6, or when already
 * granted, the grant is reported at once.
 */
public class RequestPermissionUtil {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, String permission, PermissionGrant grant) {
        // Before Android 6 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // Only the first result is read because requestPermission asks for one permission; an
        // empty array, as when the request is cancelled, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            LogUtil.print("permission denied: requestCode=" + requestCode);
        }
    }
}
