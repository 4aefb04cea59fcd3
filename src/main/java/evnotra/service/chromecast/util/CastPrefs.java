package evnotra.service.chromecast.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helpers for string values in the default shared preferences.
 */
public class CastPrefs {
	private static final String TAG_CAST_PREFS = CastLog.getTag(CastPrefs.class);

	/**
	 * Stores a string in the default shared preferences, or removes the key when the value is null.
	 */
	public static void putPref(Context context, String key, String value) {

		// apply writes asynchronously, so a crash right after may lose the value.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (value == null) {
			preferences.edit().remove(key).apply();
		} else {
			preferences.edit().putString(key, value).apply();
		}
	}


	/**
	 * Reads a string from the default shared preferences, or null when it is not set.
	 */
	public static String getPref(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, null);
	}
}
