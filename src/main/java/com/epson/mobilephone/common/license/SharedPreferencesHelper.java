package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Helper class to access the preferences.
 * 
 */
public class SharedPreferencesHelper {
	/**
	 * Anonymous-class trick yields this class's name without hard-coding it, used to namespace the
	 * preference key.
	 */
	private static final String CLASS_NAME = new Object(){}.getClass().getEnclosingClass().getName();

	/**
	 * Preference keys.
	 */
	private static class Keys {
		static final String NUMERIC_CURRENT_DATE = CLASS_NAME + ".keys.numeric.current.date";
	}

	/**
	* Save the numeric current date in SharedPreferences.
	* @param context Context used to access the preferences.
	* @param numericCurrentDate The numeric current date to save.
	*/
	public static void saveNumericCurrentDate(Context context, int numericCurrentDate) {
		// Uses the app's default shared preferences, so the key shares a file with other default
		// preferences.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor e = sp.edit();

		e.putInt(Keys.NUMERIC_CURRENT_DATE, numericCurrentDate);

		// apply() writes asynchronously; a load right after sees the new value in memory, but it
		// may not yet be on disk.
		e.apply();
	}

	/**
	* Load the numeric current date stored in SharedPreferences.
	* @param context Context used to access the preferences.
	* @return The stored numeric current date, or 0 if none is stored.
	*/
	public static int loadNumericCurrentDate(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 is returned both when nothing was saved and when 0 was saved explicitly.
		return sp.getInt(Keys.NUMERIC_CURRENT_DATE, 0);
	}
}
