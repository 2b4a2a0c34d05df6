package com.synomex.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class UtilsMethod {

	/**
	 * Value of the static int field of that name in c, such as R.raw's ids; 0 when it has none.
	 */
	public static int getResId(String name, Class c) {
		try {
			return c.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void saveStringSharedPreference(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
