/*
 * Holds the application settings as one lazily built Properties set, and getValue checks JVM
 * system properties first on each lookup. setProperty changes the in-memory set but rewrites only
 * the data-folder file, so that file holds just the keys that were changed. sendWebRequest uses
 * the same settings to find the server it posts JSON to.
 */
package com.zk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONObject;

/**
 * Settings: classpath conf/system.properties, overlaid by the writable copy
 * <data folder>/system.properties (changed settings persist there); a JVM system
 * property of the same key overrides both.
 */
public class PropertiesUtil {

	private static final String CLASSPATH_FILE = "conf/system.properties";
	private static Properties props;

	/**
	 * Synchronized so the files are read once; later calls return the cached set, and hand edits
	 * to the files are not seen while the process runs.
	 */
	private static synchronized Properties load() {
		if (props == null) {
			Properties p = new Properties();
			read(p, PropertiesUtil.class.getClassLoader().getResourceAsStream(CLASSPATH_FILE));
			// The data folder is resolved from the classpath settings just read, so
			// system.dataPath can be set in the classpath file but not in the data-folder file
			// itself.
			readFile(p, getWritableFile(p));
			props = p;
		}
		return props;
	}

	private static void read(Properties p, InputStream in) {
		if (in == null) {
			return;
		}
		// try-with-resources closes the stream, including the FileInputStream opened by readFile.
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void readFile(Properties p, File f) {
		// A missing data-folder file is not an error; the classpath settings then stand alone.
		if (f.isFile()) {
			try {
				read(p, new FileInputStream(f));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// data folder: setting system.dataPath, default ~/.zkbase
	private static File getDataFolder(Properties p) {
		// A JVM property system.dataPath beats the file setting; a blank value falls back to
		// user.home plus .zkbase.
		String dir = System.getProperty("system.dataPath", p.getProperty("system.dataPath"));
		if (dir == null || dir.trim().isEmpty()) {
			dir = System.getProperty("user.home") + File.separator + ".zkbase";
		}
		return new File(dir.trim());
	}

	private static File getWritableFile(Properties p) {
		return new File(getDataFolder(p), "system.properties");
	}

	public static String getValue(String key) {
		String value = System.getProperty(key);
		// System properties are checked on every call, so one set at runtime takes effect at once.
		return value != null ? value : load().getProperty(key);
	}

	public static Properties getProperties() {
		// Returns a copy, so callers cannot change the cached set. Only keys already in the files
		// get their system-property override; other JVM properties are not added.
		Properties copy = new Properties();
		copy.putAll(load());
		for (String key : copy.stringPropertyNames()) {
			String value = System.getProperty(key);
			if (value != null) {
				copy.setProperty(key, value);
			}
		}
		return copy;
	}

	// set a setting and persist it in the writable copy
	public static synchronized void setProperty(String key, String value) {
		Properties p = load();
		File f = getWritableFile(p);
		// The data-folder file is re-read rather than written from p, so the classpath defaults
		// are not copied into it.
		Properties changed = new Properties();
		readFile(changed, f);
		// A null value removes the key from both sets, which hides the classpath value in memory
		// too. The classpath file brings that value back at the next start.
		if (value == null) {
			p.remove(key);
			changed.remove(key);
		} else {
			p.setProperty(key, value);
			changed.setProperty(key, value);
		}
		// Creates the data folder on the first write; if that fails, opening the FileOutputStream
		// reports the error.
		f.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
			changed.store(w, null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as setProperty.
	 */
	public static void setPropertyToInit(String key, String value) {
		setProperty(key, value);
	}

	// POST json to the ADMS server (base URL: setting adms.url) and return its JSON answer
	public static JSONObject sendWebRequest(String path, JSONObject json) {
		String base = getValue("adms.url");
		if (base == null) {
			throw new IllegalStateException("setting adms.url is missing");
		}
		String url = base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting waits at most 5 seconds, and each read at most 30 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				// A null body is sent as an empty JSON object.
				out.write((json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, becomes an error carrying the
			// URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("ADMS answered HTTP " + conn.getResponseCode() + " for " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// All failures, JSON parse errors included, surface as one unchecked exception naming
			// the URL.
			throw new RuntimeException("ADMS request failed: " + url, e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
