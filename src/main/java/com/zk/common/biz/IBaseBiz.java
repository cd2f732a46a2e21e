/*
 * Contract for running one HQL string against any mapped entity and getting its rows.
 */
package com.zk.common.biz;

import java.util.List;

/**
 * 通用业务接口, 查询任意实体的HQL
 */
public interface IBaseBiz {

	public List find(String hql);
}
