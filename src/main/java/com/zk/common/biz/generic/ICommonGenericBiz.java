/*
 * Contract for fetching one entity of any mapped class by a single property value.
 */
package com.zk.common.biz.generic;

/**
 * 按实体类型与属性取实体
 */
public interface ICommonGenericBiz {

	public Object get(Class<?> entityClass, String propertyName, Object value);
}
