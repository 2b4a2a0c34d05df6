package com.synomex.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class UtilsMethod {

	/**
	 * Value of the static int field of that name in c, such as R.raw's ids; 0 when it has none.
	 */
	public static int getResId(String name, Class c) {
		try {
			// getInt(null) reads a static field; an instance field or an unknown name throws and
			// ends in the 0 return.
			return c.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void saveStringSharedPreference(String key, String value, Context context) {
		// commit() writes before it returns, so a read right after sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Deletes each file; listFiles() gives null where it can't list a folder, and then nothing goes.
	 */
	public static void deleteFiles(File[] files) {
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/**
	 * Closes each stream that was opened, also after an error, and each whatever another does.
	 */
	public static void closeStreams(Closeable... streams) {
		for (Closeable stream : streams)
			try {
				// A null entry is skipped, so callers can pass streams that were never opened.
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
