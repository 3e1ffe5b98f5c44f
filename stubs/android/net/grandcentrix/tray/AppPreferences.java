/*
 * Replacement for net.grandcentrix.tray.AppPreferences, which no registry serves: the settings
 * store SpHelper uses. Every value is kept as a string (so a boolean may be read back as a
 * string and the other way round) in the platform SharedPreferences file "tray", so it outlives
 * a restart.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private final SharedPreferences sp;

	public AppPreferences(Context context) {
		sp = context.getSharedPreferences("tray", Context.MODE_PRIVATE);
	}

	/** A null value removes the key. */
	public void put(String key, String value) {
		if (value == null) {
			sp.edit().remove(key).commit();
		} else {
			sp.edit().putString(key, value).commit();
		}
	}

	public void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public String getString(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = sp.getString(key, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
