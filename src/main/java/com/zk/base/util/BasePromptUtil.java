/*
 * Builds a one-node tree JSON array that shows a localised warning message when a tree has no
 * data.
 */
package com.zk.base.util;

import com.zk.common.util.PageUtil;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 提示工具类
 */
public class BasePromptUtil {
	
	private static Logger logger = Logger.getLogger(BasePromptUtil.class);
	/**
	 * 无数据
	 * 
	 * @param msg
	 * @return  JSONArray
	 */
	public static JSONArray getTreeNoDataJson(String msg) {
		JSONArray msgJArray = new JSONArray();
		try {
			JSONObject msgJson = new JSONObject();
			msgJson.put("id", "_");
			msgJson.put("im0", "comm_iconAlert.png");
			// The message passes through PageUtil.i18n and is wrapped in a span carrying the
			// warningColor class.
			msgJson.put("text", "<span class='warningColor'>" + PageUtil.i18n(msg) + "</span>");
			msgJArray.put(msgJson);
		} catch (Exception e) {
			// On a JSON error the returned array is empty, never null.
			logger.error("", e);
		}
		return msgJArray;
	}
}
