package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

// Cache of XML file texts by path
public class FileReadUtil {

	private static final Map<String, String> XML_MAP = new ConcurrentHashMap<String, String>();

	public static Map<String, String> getXmlMap() {
		return XML_MAP;
	}

	public static void clearMapCache() {
		XML_MAP.clear();
	}

	// text of a resource (see ResourceUtil), read once and then served from the cache; null if missing
	public static String getXmlText(String path) {
		String text = XML_MAP.get(path);
		// A missing resource is not cached and is looked up again on each call. Two threads may
		// both read a new path; the later put stores the same text.
		if (text == null) {
			InputStream in = ResourceUtil.loadResourcesOneAsInputStream(path);
			if (in == null) {
				return null;
			}
			try {
				text = IOUtils.toString(in, StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				IOUtils.closeQuietly(in);
			}
			XML_MAP.put(path, text);
		}
		return text;
	}
}
