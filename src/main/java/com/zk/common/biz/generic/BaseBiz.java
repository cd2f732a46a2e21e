/*
 * Generic service that forwards each call unchanged to its injected dao. Subclasses bind the
 * entity type T and the dao type D and add their own methods. Nothing here opens a transaction, so
 * when D is a BaseDao, calls must run where a current Hibernate session is bound.
 */
package com.zk.common.biz.generic;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.springframework.beans.factory.annotation.Autowired;

import com.zk.common.dao.generic.IBaseDao;

/**
 * 泛型业务实现, 调用委托给Dao
 */
public class BaseBiz<T, D extends IBaseDao<T>> implements IBaseBiz<T> {

	/**
	 * Injected by type, so the container must hold exactly one bean matching the dao type the
	 * subclass binds to D.
	 */
	@Autowired
	protected D dao;

	public T get(Serializable id) {
		return dao.get(id);
	}

	public void save(T entity) {
		dao.save(entity);
	}

	public T merge(T entity) {
		return dao.merge(entity);
	}

	public void delete(T entity) {
		dao.delete(entity);
	}

	public void deleteById(Serializable id) {
		dao.deleteById(id);
	}

	/**
	 * The ids may be text; BaseDao parses them when the entity key is an Integer.
	 */
	public void deleteByIds(Object[] ids) {
		dao.deleteByIds(ids);
	}

	public List<T> getAll() {
		return dao.getAll();
	}

	/**
	 * The params bind to positional placeholders in order, the first argument at index 0.
	 */
	public List find(String hql, Object... params) {
		return dao.find(hql, params);
	}

	public List<T> findBy(String propertyName, Object value) {
		return dao.findBy(propertyName, value);
	}

	public List<T> findBy(String[] propertyNames, Object[] values) {
		return dao.findBy(propertyNames, values);
	}

	public List<T> findIn(String propertyName, Object[] values) {
		return dao.findIn(propertyName, values);
	}

	public T findUniqueBy(String propertyName, Object value) {
		return dao.findUniqueBy(propertyName, value);
	}

	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		return dao.findUniqueByProperties(propertyNames, values);
	}

	public int countByProperties(String[] propertyNames, Object[] values) {
		return dao.countByProperties(propertyNames, values);
	}

	public List<T> findEntity(String hql, Object... params) {
		return dao.findEntity(hql, params);
	}

	public int excuteHql(String hql, Object... params) {
		return dao.excuteHql(hql, params);
	}

	public Criteria createCriteria() {
		return dao.createCriteria();
	}

	public void evit(Object entity) {
		dao.evit(entity);
	}

	public void flush() {
		dao.flush();
	}

	/**
	 * In BaseDao this compares only the entity's non-empty simple properties, not its
	 * associations.
	 */
	public boolean isExist(T entity) {
		return dao.isExist(entity);
	}
}
