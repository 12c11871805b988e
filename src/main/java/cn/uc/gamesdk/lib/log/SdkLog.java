/*
 * Thin wrapper over android.util.Log that writes every message under one tag, prefixed with class
 * and method names, so sdk logs can be filtered by that tag.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

public class SdkLog {
	private static final String TAG = "SdkLog";

	public static void debug(String className, String method, String msg) {
		Log.d(TAG, className + "." + method + ": " + msg);
	}

	public static void warn(String className, String method, String msg) {
		Log.w(TAG, className + "." + method + ": " + msg);
	}

	public static void error(String className, String method, String msg, Throwable e) {
		Log.e(TAG, className + "." + method + ": " + msg, e);
	}

	public static void reportError(String className, String method, String type,
			String msg, Throwable e, int level, String version) {
		// Only logs locally, folding type, level and version into the bracketed prefix.
		Log.e(TAG, className + "." + method + " [" + type + "," + level + "," + version + "]: " + msg, e);
	}
}
