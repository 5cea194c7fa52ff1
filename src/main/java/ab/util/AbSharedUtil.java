/*
 * Reads and writes single values in the app's default SharedPreferences; each put commits
 * synchronously and each get falls back to a fixed default.
 */
package ab.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 存取工具类
 */
public class AbSharedUtil {

	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putLong(Context context, String key, long value) {
		// commit() writes before it returns; its success result is ignored.
		getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		// A missing key gives 0, the same as a stored 0.
		return getDefaultSharedPreferences(context).getLong(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void putString(Context context, String key, String value) {
		getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// A missing key gives null.
		return getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putFloat(Context context, String key, float value) {
		getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
	}
}
