package com.epson.mobilephone.android.epsonprintserviceplugin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Log management class for debug.
 * Messages are written only after isDebuggable() has found a debuggable application.
 */
public class EPLog {

	/**
	 * Stays false until isDebuggable(Context) has run, so log calls made earlier are dropped.
	 */
	private static boolean isDebuggable = false;

	public static boolean isDebuggable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(0));
			}
			else
				applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package is not found, applicationInfo stays null and the flag test below
			// throws NullPointerException.
			isDebuggable = false;
		}
		if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			// The flag is set only to true here and never cleared by a later call.
			isDebuggable = true;
		}
		return isDebuggable;
	}

	/**
	 * Send a DEBUG log message
	 * @param tag     Used to identify the source of a log message
	 * @param message Logging target
	 */
	public static final void d(String tag, String message) {
		if (isDebuggable)
			Log.d(tag, message);
	}

	/**
	 * Send an ERROR log message
	 * @param tag     Used to identify the source of a log message
	 * @param message Logging target
	 */
	public static final void e(String tag, String message) {
		if (isDebuggable)
			Log.e(tag, message);
	}

	/**
	 * Send an INFO log message
	 * @param tag     Used to identify the source of a log message
	 * @param message Logging target
	 */
	public static final void i(String tag, String message) {
		if (isDebuggable)
			Log.i(tag, message);
	}

	/**
	 * Send an VERBOSE log message
	 * @param tag     Used to identify the source of a log message
	 * @param message Logging target
	 */
	public static final void v(String tag, String message) {
		if (isDebuggable)
			Log.v(tag, message);
	}

	/**
	 * Send an WARN log message
	 * @param tag     Used to identify the source of a log message
	 * @param message Logging target
	 */
	public static final void w(String tag, String message) {
		if (isDebuggable)
			Log.w(tag, message);
	}

}
