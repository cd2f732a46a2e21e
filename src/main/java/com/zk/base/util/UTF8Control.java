/*
 * ResourceBundle.Control that loads .properties bundles through a UTF-8 reader, where the stock
 * PropertyResourceBundle(InputStream) reads ISO-8859-1 on Java 8 and earlier; pass it to
 * getBundle.
 */
package com.zk.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

// Reads .properties resource bundles as UTF-8.
public class UTF8Control extends ResourceBundle.Control {
	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		// Base name messages with locale zh_CN gives messages_zh_CN.properties; format is ignored,
		// so only properties files are tried.
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		URL url = loader.getResource(resourceName);
		// Returning null lets getBundle move on to the next candidate locale.
		if (url == null) {
			return null;
		}
		URLConnection connection = url.openConnection();
		if (reload) {
			connection.setUseCaches(false);
		}
		InputStream stream = connection.getInputStream();
		try {
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} finally {
			stream.close();
		}
	}
}
