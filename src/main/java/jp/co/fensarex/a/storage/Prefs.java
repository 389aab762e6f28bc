/*
 * Thin static wrappers over one private SharedPreferences file: each put writes a single key and
 * commits at once, and each get reads it back with a default. Reading a key as a different type
 * from the one it was stored with throws ClassCastException.
 */
package jp.co.fensarex.a.storage;

import android.content.Context;

public class Prefs {

	private static String PreferenceName = "fensarex_preference";
	private final static int MODE = Context.MODE_PRIVATE;

	/**
	 * commit() finishes the disk write before it returns, so each put briefly blocks the calling
	 * thread.
	 */
	public static void putBoolean(final Context context, final String key, final boolean value) {
		context.getSharedPreferences(PreferenceName, MODE).edit().putBoolean(key, value).commit();
	}

	public static void putInt(final Context context, final String key, final int value) {
		context.getSharedPreferences(PreferenceName, MODE).edit().putInt(key, value).commit();
	}

	public static void putString(final Context context, final String key, final String value) {
		context.getSharedPreferences(PreferenceName, MODE).edit().putString(key, value).commit();
	}

	/**
	 * The getters without a default return false, 0 and the empty string when the key is absent.
	 */
	public static boolean getBoolean(final Context context, final String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(final Context context, final String key, final boolean defValue) {
		return context.getSharedPreferences(PreferenceName, MODE).getBoolean(key, defValue);
	}

	public static int getInt(final Context context, final String key) {
		return getInt(context, key, 0);
	}

	public static int getInt(final Context context, final String key, final int defValue) {
		return context.getSharedPreferences(PreferenceName, MODE).getInt(key, defValue);
	}

	public static String getString(final Context context, final String key) {
		return getString(context, key, "");
	}

	public static String getString(final Context context, final String key, final String defValue) {
		return context.getSharedPreferences(PreferenceName, MODE).getString(key, defValue);
	}

}
