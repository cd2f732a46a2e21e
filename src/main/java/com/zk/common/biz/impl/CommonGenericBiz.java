/*
 * Service named commonGenericBiz that answers both untyped contracts: a lookup of any entity class
 * by one property, and raw HQL through the common dao.
 */
package com.zk.common.biz.impl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.zk.common.biz.IBaseBiz;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.dao.IBaseDao;

@Service("commonGenericBiz")
public class CommonGenericBiz implements ICommonGenericBiz, IBaseBiz {

	@Autowired
	private IBaseDao baseDao;

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * setMaxResults(1) makes uniqueResult return the first match instead of throwing on
	 * duplicates; it answers null when nothing matches.
	 */
	public Object get(Class<?> entityClass, String propertyName, Object value) {
		return sessionFactory.getCurrentSession().createCriteria(entityClass)
				.add(Restrictions.eq(propertyName, value)).setMaxResults(1).uniqueResult();
	}

	public List find(String hql) {
		return baseDao.executeHQL(hql);
	}
}
