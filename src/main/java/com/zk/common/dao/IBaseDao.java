/*
 * Dao contract that runs one parameterless HQL string and returns the result rows.
 */
package com.zk.common.dao;

import java.util.List;

/**
 * 通用Dao接口, 执行任意实体的HQL
 */
public interface IBaseDao {

	public List executeHQL(String hql);
}
