/*
 * Converts between objects and JSON with one shared Gson instance. json-lib and Jettison JSON
 * objects are written through their own toString instead of being walked field by field by Gson.
 */
package com.zk.common.util;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		// JSON objects already know their text
		if (obj instanceof net.sf.json.JSON || obj instanceof org.codehaus.jettison.json.JSONObject
				|| obj instanceof org.codehaus.jettison.json.JSONArray) {
			return obj.toString();
		}
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
		// The parameterized List type makes Gson build real clazz elements instead of its default
		// maps.
		return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
