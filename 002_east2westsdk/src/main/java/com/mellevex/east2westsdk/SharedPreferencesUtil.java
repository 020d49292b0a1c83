/*
 * Keeps a string-keyed map as one JSON object string in a preferences file. getInstance picks the
 * file and stores it in a static field that every later call shares, so it must run before the map
 * methods.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {
	private static final SharedPreferencesUtil sInstance = new SharedPreferencesUtil();
	/**
	 * The file chosen by the most recent getInstance is used by every caller.
	 */
	private static SharedPreferences sPreferences;

	public static SharedPreferencesUtil getInstance(Context context, String name) {
		sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sInstance;
	}

	// The map is stored as a JSON object under key
	public static <V> HashMap<String, V> getHashMapData(String key, Class<V> clazz) {
		HashMap<String, V> map = new HashMap<String, V>();
		try {
			// A missing key reads as "{}" and yields an empty map; unparsable text is logged and
			// also yields an empty map.
			JSONObject json = new JSONObject(sPreferences.getString(key, "{}"));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				// cast throws ClassCastException, which is not caught, when a stored value's JSON
				// type differs from clazz. For example, "{\"order-1\":\"2\"}" holds a String.
				map.put(name, clazz.cast(json.get(name)));
			}
		} catch (JSONException e) {
			Logger.LOGE("preferences err-" + e, true);
		}
		return map;
	}

	public static void putHashMapData(String key, Map<String, ?> map) {
		// The whole map replaces the stored one, and commit writes synchronously before returning.
		sPreferences.edit().putString(key, new JSONObject(map).toString()).commit();
	}
}
