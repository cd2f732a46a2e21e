/*
 * Generic service contract over one entity type, mirroring the dao contract: load, save or merge,
 * delete by entity or key, property and HQL queries, counts and session control.
 */
package com.zk.common.biz.generic;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;

/**
 * 泛型业务接口
 */
public interface IBaseBiz<T> {

	public T get(Serializable id);

	public void save(T entity);

	public T merge(T entity);

	public void delete(T entity);

	public void deleteById(Serializable id);

	public void deleteByIds(Object[] ids);

	public List<T> getAll();

	public List find(String hql, Object... params);

	public List<T> findBy(String propertyName, Object value);

	public List<T> findBy(String[] propertyNames, Object[] values);

	public List<T> findIn(String propertyName, Object[] values);

	/**
	 * Through BaseBiz and BaseDao this returns the first match or null and does not fail when
	 * several rows match.
	 */
	public T findUniqueBy(String propertyName, Object value);

	public T findUniqueByProperties(String[] propertyNames, Object[] values);

	public int countByProperties(String[] propertyNames, Object[] values);

	public List<T> findEntity(String hql, Object... params);

	public int excuteHql(String hql, Object... params);

	public Criteria createCriteria();

	public void evit(Object entity);

	public void flush();

	public boolean isExist(T entity);
}
