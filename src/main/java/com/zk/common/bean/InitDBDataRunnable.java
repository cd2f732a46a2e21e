package com.zk.common.bean;

import java.util.List;

/**
 * 新数据库的初始数据: 按 getInitOrder() 升序执行, 返回的实体逐个保存(可为 null)
 */
public interface InitDBDataRunnable {
	/**
	 * SystemInit creates implementations by reflection with a public no-argument constructor, not
	 * as Spring beans, so nothing is injected.
	 */
	List<?> getInitDBData();

	/**
	 * Sorting is stable, so equal orders keep the classpath scan order.
	 */
	int getInitOrder();
}
