/*
 * Delegates to GsonUtil.toJson, so JSON objects pass through as their own text.
 */
package com.zk.common.util;

public class JsonUtil {

	public static String beanToJson(Object bean) {
		return GsonUtil.toJson(bean);
	}
}
