/*
 * Static helpers used across the SDK's screens and services: window and status-bar styling, input
 * checks, resource and manifest lookups, unit conversion, and a stored flag for the float-view
 * permission notice. getGoogleAdid is the only one that works off the calling thread; once read,
 * the advertising id goes to HLSdk.googleADID and to AccessHttpService's request headers. The
 * helpers need no call order, apart from both notice methods sharing one preferences file.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belrevex.overseas.sdk.HLSdk;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers shared by the SDK's screens and services.
 */
public class Util {
    /**
     * Preference file and key shared by the get and set notice methods; renaming either loses the
     * stored status.
     */
    private static final String PREFS = "belrevex_sdk";
    private static final String KEY_FLOAT_NOTICE = "float_view_permission_notice";

    /** Reads the Google advertising id off the main thread and hands it to the SDK and the request headers. */
    public static void getGoogleAdid(final Context context) {
        // The application context keeps the background thread from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread("googleAdid") {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not run on the main thread, hence the
                    // separate thread.
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    HLSdk.googleADID = adid;
                    AccessHttpService.putGoogleAdidHeader(adid);
                } catch (Exception e) {
                    // Any failure, such as missing Play services, only logs; googleADID keeps its
                    // previous value.
                    LogUtil.e("getGoogleAdid failed", e);
                }
            }
        }.start();
    }

    public static void setDialogFullScreen(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Hides navigation and status bars; sticky immersive mode lets the bars show briefly
            // on a swipe and hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists only from API 21 and takes effect only with the
        // system-bar-background flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Writes the parameters a game passed in to the debug log, for the developer to check. */
    public static void showParams2Check(Context context, Map<String, String> params) {
        // Visible only while LogUtil's debug flag is on.
        LogUtil.print("params to check: " + params);
    }

    public static void logMap(Map<String, String> map) {
        // A null map logs nothing.
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            LogUtil.print(e.getKey() + "=" + e.getValue());
        }
    }

    /** A string meta-data value of the application's manifest entry, or null. */
    public static String getAppStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data block and an absent key both give null; the value is read as an Object,
            // so a number comes back as its text, e.g. an integer 5 gives "5".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // Only the assets root is listed, so a file in a subfolder is not found.
            String[] names = context.getAssets().list("");
            return names != null && Arrays.asList(names).contains(fileName);
        } catch (Exception e) {
            // Any failure to list counts as not found.
            return false;
        }
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /** Account names: letters, digits and underscores. */
    public static boolean checkAccount(String account) {
        // An empty string fails, since + needs at least one character.
        return account != null && account.matches("[A-Za-z0-9_]+");
    }

    public static boolean checkEmail(String email) {
        return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /** Passwords: 6 to 20 visible ASCII characters. */
    public static boolean checkPassword(String password) {
        // The range 0x21 to 0x7e excludes space, so "abc def" fails; 5 or 21 characters fail the
        // length bound.
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    /** Formats a time given in milliseconds as text, e.g. ("0", "yyyy") gives "1970" in UTC. */
    public static String dateFormat(String millis, String pattern) {
        // Formats in the device's default time zone; millis must be a decimal long, or
        // NumberFormatException is thrown.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    public static int getResID(Context context, String name, String type) {
        // Looks a resource up by name at run time; 0 means no such resource.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10dp at density 2.75 is 27.5 +
        // 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        // Reads the platform's own status_bar_height dimension; 0 when the platform lacks it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isScreenOrientationLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The keyboard's done key clicks the given button. */
    public static void processKeyDone(TextView textView, final View button) {
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                    // Returning true consumes the action, so the keyboard does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }

    /** The SIM's phone number when the device gives it, else null. */
    public static String readPhoneNumber(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can be null or empty even with a SIM; a SecurityException without
            // phone permission is caught and also gives null.
            return tm == null ? null : tm.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getShowFloatViewPermissionNoticeStatus(Context context) {
        // Empty string when never set.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_FLOAT_NOTICE, "");
    }

    public static void setShowFloatViewPermissionNotice(Context context, String status) {
        // apply writes in the background, so this returns before the disk write.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_FLOAT_NOTICE, status).apply();
    }
}
