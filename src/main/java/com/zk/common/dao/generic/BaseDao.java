/*
 * Generic Hibernate dao for the entity class its subclass binds as the type argument, working on
 * the session of the current transaction. Property lookups, counts and the existence check build
 * on a Criteria from createCriteria. HQL calls go through createQuery, which binds positional
 * parameters.
 */
package com.zk.common.dao.generic;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.EntityMode;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 泛型Dao实现, 实体类型取自泛型参数
 */
@SuppressWarnings("unchecked")
public class BaseDao<T> implements IBaseDao<T> {

	protected Class<T> entityClass;

	@Autowired
	protected SessionFactory sessionFactory;

	/**
	 * Only a direct subclass such as FooDao extends BaseDao<Foo> yields Foo here; a raw or deeper
	 * subclass leaves entityClass null.
	 */
	public BaseDao() {
		Object type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			entityClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		}
	}

	/**
	 * getCurrentSession needs a session already bound by a transaction or session context.
	 */
	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	public T get(Serializable id) {
		return (T) getSession().get(entityClass, id);
	}

	public void save(T entity) {
		getSession().saveOrUpdate(entity);
	}

	public T merge(T entity) {
		return (T) getSession().merge(entity);
	}

	public void delete(T entity) {
		getSession().delete(entity);
	}

	/**
	 * Loading first means a missing id is skipped instead of raising an error.
	 */
	public void deleteById(Serializable id) {
		T entity = get(id);
		if (entity != null) {
			delete(entity);
		}
	}

	// 主键可为文本
	public void deleteByIds(Object[] ids) {
		// Integer keys are taken from text, so each id is trimmed and parsed: " 12" becomes 12,
		// and non-numeric text throws NumberFormatException. Other key types are passed through as
		// they are.
		boolean intId = sessionFactory.getClassMetadata(entityClass).getIdentifierType().getReturnedClass() == Integer.class;
		for (Object id : ids) {
			deleteById(intId ? Integer.valueOf(id.toString().trim()) : (Serializable) id);
		}
	}

	public List<T> getAll() {
		return createCriteria().list();
	}

	protected Query createQuery(String hql, Object... params) {
		Query query = getSession().createQuery(hql);
		// Indexes start at 0 to match positional ? placeholders; a null params array binds
		// nothing.
		for (int i = 0; params != null && i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	public List find(String hql, Object... params) {
		return createQuery(hql, params).list();
	}

	public List<T> findBy(String propertyName, Object value) {
		return findBy(new String[] { propertyName }, new Object[] { value });
	}

	public List<T> findBy(String[] propertyNames, Object[] values) {
		return byProperties(propertyNames, values).list();
	}

	public List<T> findIn(String propertyName, Object[] values) {
		return createCriteria().add(Restrictions.in(propertyName, values)).list();
	}

	public T findUniqueBy(String propertyName, Object value) {
		return findUniqueByProperties(new String[] { propertyName }, new Object[] { value });
	}

	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		List<T> list = findBy(propertyNames, values);
		// No ordering is applied, so with several matches the database decides which one comes
		// first.
		return list.isEmpty() ? null : list.get(0);
	}

	public int countByProperties(String[] propertyNames, Object[] values) {
		Number count = (Number) byProperties(propertyNames, values).setProjection(Projections.rowCount()).uniqueResult();
		return count.intValue();
	}

	// 属性条件, 带"."的属性按关联别名查询
	protected Criteria byProperties(String[] propertyNames, Object[] values) {
		Criteria criteria = createCriteria();
		Set<String> aliases = new HashSet<String>();
		for (int i = 0; i < propertyNames.length; i++) {
			String name = propertyNames[i];
			if (name.contains(".")) {
				// For "a.b.c", the path "a.b" is joined once as a_b and the condition goes on
				// "a_b.c"; the set stops a second property on the same path from adding the alias
				// again.
				String alias = name.substring(0, name.lastIndexOf('.'));
				if (aliases.add(alias)) {
					criteria.createAlias(alias, alias.replace('.', '_'));
				}
				name = alias.replace('.', '_') + name.substring(name.lastIndexOf('.'));
			}
			// A null value becomes IS NULL, since equality with null matches no row; values must
			// be at least as long as propertyNames.
			criteria.add(values[i] == null ? Restrictions.isNull(name) : Restrictions.eq(name, values[i]));
		}
		return criteria;
	}

	public List<T> findEntity(String hql, Object... params) {
		return find(hql, params);
	}

	public int excuteHql(String hql, Object... params) {
		return createQuery(hql, params).executeUpdate();
	}

	public Criteria createCriteria() {
		return getSession().createCriteria(entityClass);
	}

	public void evit(Object entity) {
		getSession().evict(entity);
	}

	public void flush() {
		getSession().flush();
	}

	// 所有非空简单属性都相同的实体是否存在
	public boolean isExist(T entity) {
		Criteria criteria = createCriteria();
		ClassMetadata meta = sessionFactory.getClassMetadata(entityClass);
		String[] names = meta.getPropertyNames();
		Type[] types = meta.getPropertyTypes();
		for (int i = 0; i < names.length; i++) {
			Object value = meta.getPropertyValue(entity, names[i], EntityMode.POJO);
			// An entity whose simple properties are all null or empty adds no condition, so it
			// matches whenever any row exists.
			if (!types[i].isAssociationType() && !types[i].isComponentType() && value != null && !"".equals(value)) {
				criteria.add(Restrictions.eq(names[i], value));
			}
		}
		return !criteria.setMaxResults(1).list().isEmpty();
	}
}
