/*
 * Saves and reads app settings in one private SharedPreferences file. put chooses the typed setter
 * from the value's runtime type, and get chooses the getter from the default's type, so a key must
 * be read with a default of the type it was written with.
 */
package com.valrevia.youyouyuer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类功能描述：XCSharedPreference.java
 * 类功能描述：SharedPreferences读写（按默认值的类型读取）
 *
 */
public class XCSharedPreference {

	private static final String FILE_NAME = "youyouyuer";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Booleans and Integers keep their type; anything else, such as 5L or null, is written through
	 * String.valueOf as "5" or "null". commit writes before returning.
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = preferences(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = preferences(context);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		// Any default other than Boolean or Integer, including null, falls through to a String
		// read.
		return sp.getString(key, String.valueOf(defaultObject));
	}

	public static void remove(Context context, String key) {
		preferences(context).edit().remove(key).commit();
	}

	public static void clear(Context context) {
		preferences(context).edit().clear().commit();
	}
}
