/*
 * Thin wrappers over android.util.Log that supply a default "fastaccess" tag. Debug and info
 * messages are raised to warning level whenever a flag file exists on external storage, and debug
 * messages also carry the current thread's name.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;

public class LogUtil {
	
	public static void d(String info) {
		d("fastaccess", info);
	}
	
	public static void i(String info) {
		i("fastaccess", info);
	}
	
	public static void w(String info) {
		w("fastaccess", info);
	}
	
	public static void w(String info, Throwable tr) {
		w("fastaccess", info, tr);
	}
	
	public static void e(String info) {
		e("fastaccess", info);
	}
	
	public static void e(String info, Throwable tr) {
		e("fastaccess", info, tr);
	}

	public static void d(String tag, String msg) {
		// For example, "start" logged on the main thread becomes "start-main".
		msg = msg + "-" + Thread.currentThread().getName();
		if (pWarnLog()) {
			w(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (pWarnLog()) {
			w(tag, msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	@SuppressLint("SdCardPath")
	private static boolean pWarnLog() {
		String fileName = "log_flag.belrevex.w";
		File file = new File("/sdcard/" + fileName);
		return file.exists();
	}
}
