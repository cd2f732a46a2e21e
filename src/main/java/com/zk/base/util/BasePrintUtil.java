/*
 * Writes a string to the servlet response writer. A failure is logged with the content and not
 * rethrown, and the writer is neither flushed nor closed here.
 */
package com.zk.base.util;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class BasePrintUtil {

	private static final  Logger log = Logger.getLogger(BasePrintUtil.class);

	public static void writeToClient(HttpServletResponse response,String content){
		try {
			response.getWriter().write(content);
		} catch (Exception e) {
			log.error("response out put error,content:"+content,e);
		}
	}

}
