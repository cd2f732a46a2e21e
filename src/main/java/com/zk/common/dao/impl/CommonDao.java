/*
 * Repository that runs a parameterless HQL string on the current Hibernate session and returns
 * every result row; a session must already be bound.
 */
package com.zk.common.dao.impl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.zk.common.dao.IBaseDao;

@Repository
public class CommonDao implements IBaseDao {

	@Autowired
	private SessionFactory sessionFactory;

	public List executeHQL(String hql) {
		return sessionFactory.getCurrentSession().createQuery(hql).list();
	}
}
