/*
 * Converts between plain Java collections and org.json values. toJson recurses through maps and
 * iterables into JSONObject and JSONArray, while fromJson, toMap and toList call one another to
 * turn parsed JSON back into nested HashMap and ArrayList values. No state is kept.
 */
package com.symetor.mobile.platform.parse.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {
	/**
	 * Map keys become strings via toString and values recurse; anything that is neither a Map nor
	 * an Iterable, null included, is returned as is, so a Map {a: List [1, 2]} becomes a
	 * JSONObject holding a JSONArray under "a".
	 */
	public static Object toJson(Object object) throws JSONException {

		if (object instanceof Map) {
			JSONObject json = new JSONObject();
			Map map = (Map) object;
			for (Object key : map.keySet()) {
				json.put(key.toString(), toJson(map.get(key)));
			}
			return json;
		} else if (object instanceof Iterable) {
			JSONArray json = new JSONArray();
			for (Object value : ((Iterable) object)) {
				json.put(toJson(value));
			}
			return json;
		} else {
			return object;
		}
	}

	public static boolean isEmptyObject(JSONObject object) {
		// org.json gives null from names() when an object has no keys, so both null and {} count
		// as empty.
		return object == null || object.names() == null;
	}

	public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();

		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, fromJson(object.get(key)));
		}
		return map;
	}

	public static HashMap<String, Object> toMap(String jsonStr) throws JSONException {
		// The first parsed value decides the branch; only a top-level object yields a map, and
		// other top-level values give null.
		Object obj = new JSONTokener(jsonStr).nextValue();
		if (obj instanceof JSONObject) {
			return JsonHelper.toMap(new JSONObject(jsonStr));
		} else if (obj instanceof JSONArray) {
			JSONArray arry = (JSONArray) obj;
			int length = arry.length();
			for (int i = 0; i < length; i++) {
			}
			return null;
		} else {
			return null;
		}
	}

	public static Map<String, Object> getMap(JSONObject messageResultJson, String theSubJsonObjectName) throws JSONException {
		return JsonHelper.toMap(messageResultJson.getJSONObject(theSubJsonObjectName));
	}

	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			list.add(fromJson(array.get(i)));
		}
		return list;
	}

	public static Object fromJson(Object json) throws JSONException {
		// JSONObject.NULL becomes Java null; nested objects and arrays recurse, and other values
		// pass through.
		if (json == JSONObject.NULL) {
			return null;
		} else if (json instanceof JSONObject) {
			return JsonHelper.toMap((JSONObject) json);
		} else if (json instanceof JSONArray) {
			return JsonHelper.toList((JSONArray) json);
		} else {
			return json;
		}
	}
}
