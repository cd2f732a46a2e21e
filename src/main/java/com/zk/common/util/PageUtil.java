/*
 * Fills message placeholders in text: each ${key} is looked up in a Properties set that is built
 * per language and cached in MESSAGES. The request overload takes the language from the session. A
 * language's set is loaded once by layering the base bundle, then the language bundle, then the
 * language_country bundle, with each later file overriding keys of the earlier ones.
 */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.io.Resource;

// Replaces every ${key} with the message of a language (UTF-8 bundles i18n/messages*.properties).
public class PageUtil {

	private static final String BASENAME = "i18n/messages";
	private static final Pattern KEY = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final Map<String, Properties> MESSAGES = new ConcurrentHashMap<String, Properties>();

	public static String i18n(String text) {
		return i18n(EnvironmentUtil.getInstallLanguage(), text);
	}

	// language of the session (attribute currentLanguage), else the install language
	public static String i18n(HttpServletRequest request, String text) {
		String lang = null;
		// getSession(false) never creates a session; without one the install language is used.
		HttpSession session = request == null ? null : request.getSession(false);
		if (session != null) {
			lang = (String) session.getAttribute("currentLanguage");
		}
		return i18n(lang == null ? EnvironmentUtil.getInstallLanguage() : lang, text);
	}

	private static String i18n(String lang, String text) {
		// Text without ${ is returned unchanged and skips the regex.
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		Matcher m = KEY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps any $ or backslash in a message literal; appendReplacement
			// would otherwise read them as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(getMessage(lang, m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// message of a key; an unknown key stays as the key text
	public static String getMessage(String lang, String key) {
		return getMessages(lang).getProperty(key, key);
	}

	private static Properties getMessages(String lang) {
		// Concurrent first calls for one language may each build the set; both load the same
		// files.
		Properties p = MESSAGES.get(lang);
		if (p == null) {
			p = new Properties();
			load(p, BASENAME + ".properties");
			// For zh_CN this loads messages.properties, then messages_zh.properties, then
			// messages_zh_CN.properties, in that order.
			String[] parts = lang.split("_");
			load(p, BASENAME + "_" + parts[0] + ".properties");
			if (parts.length > 1) {
				load(p, BASENAME + "_" + lang + ".properties");
			}
			MESSAGES.put(lang, p);
		}
		return p;
	}

	private static void load(Properties p, String path) {
		// Every classpath copy of the name is loaded in resolver order, so for a key found in
		// several places the last copy read wins. A missing file adds nothing.
		for (Resource res : ResourceUtil.loadResources(path)) {
			try (Reader r = new InputStreamReader(res.getInputStream(), StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
