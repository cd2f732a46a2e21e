/*
 * Renders FreeMarker template text held in a string, using one shared configuration. Each call
 * compiles the text anew, and parse or render errors surface as unchecked exceptions.
 */
package com.zk.common.util;

import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

public class FreeMarkerUtil {

	private static final Configuration CFG = new Configuration(Configuration.VERSION_2_3_32);

	// render a FreeMarker template text with the given values
	public static String parseString(String text, Map<String, ?> params) {
		try {
			Template template = new Template("text", text, CFG);
			StringWriter out = new StringWriter();
			template.process(params, out);
			return out.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
