package com.zk.base.util;

import java.util.Collection;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

// put/get on jettison objects without checked exceptions.
public class JSONObjectUtil {
	public static void setToJson(JSONObject json, String key, Object value) {
		try {
			// A Collection is wrapped in a JSONArray so it is written as a JSON array; other
			// values are put unchanged.
			json.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
		} catch (JSONException e) {
			// Turns the checked JSONException into an unchecked one so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}

	public static void setListToJson(JSONObject json, String key, List<?> list) {
		setToJson(json, key, list);
	}

	// the value of key, or null when json or key is absent
	public static Object getFromJson(JSONObject json, String key) {
		return json == null ? null : json.opt(key);
	}
}
