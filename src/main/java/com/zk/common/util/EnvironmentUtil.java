/*
 * Derives the language, the date patterns and the default locale from PropertiesUtil settings.
 * When a setting is absent it falls back to English and the patterns yyyy-MM-dd and HH:mm:ss.
 */
package com.zk.common.util;

import java.util.Locale;

public class EnvironmentUtil {

	// install language (setting system.language, e.g. en or zh_CN)
	public static String getInstallLanguage() {
		String lang = PropertiesUtil.getValue("system.language");
		return lang == null || lang.trim().isEmpty() ? "en" : lang.trim();
	}

	public static String getSysShortDataFmt() {
		String fmt = PropertiesUtil.getValue("date.sysDateFmt");
		return fmt == null ? "yyyy-MM-dd" : fmt;
	}

	public static String getSysLongDataFmt() {
		String fmt = PropertiesUtil.getValue("date.sysTimeFmt");
		// The long pattern is the short pattern, a space, then the time pattern; with neither
		// setting present this gives yyyy-MM-dd HH:mm:ss.
		return getSysShortDataFmt() + " " + (fmt == null ? "HH:mm:ss" : fmt);
	}

	public static void setDefaultLocale() {
		String[] parts = getInstallLanguage().split("_");
		// zh_CN splits into language zh and country CN, while a plain en gives a language-only
		// locale; any third part is ignored.
		Locale.setDefault(parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]));
	}
}
