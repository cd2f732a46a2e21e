package com.zk.common.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志中的一类实体: 请求中 id 串的参数名, 实体类名({entityClass} 为 action 的实体), 记录的属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogDBItem {
	/**
	 * All three members are required; none has a default value.
	 */
	String idsNameInReq();

	String entityClass();

	String entityFields();
}
