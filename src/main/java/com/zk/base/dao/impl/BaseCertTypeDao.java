/*
 * Hibernate access to certificate types: it updates state through a named HQL statement, runs
 * Criteria queries by state, id list and init flag, and works out the current highest certificate
 * code.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseCertTypeDao;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseCertTypeUtil;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 证件类型信息Dao
 * 
 */
@Repository
public class BaseCertTypeDao extends BaseDao<BaseCertType> implements
		IBaseCertTypeDao {
	public BaseCertTypeDao() {

	}

	/**
	 * 启用或停用证件类型信息
	 * 
	 * @param state
	 *            证件类型状态
	 * @param ids
	 *            证件类型Id串，其值形如（'certTypeId1', 'certTypeId2', 'certTypeIdn'）
	 */
	@Override
	public void updateCertTypeStatusById(Short state, String ids) {
		// The statement is loaded by key through SQLUtil and must declare the named parameters
		// state and ids.
		String hql = SQLUtil.getHQL("base.certTypeDao.updateCertTypeState");
		// id串绑定为参数列表, 其中的引号与空格不属于id
		this.getSession().createQuery(hql).setParameter("state", state)
				.setParameterList("ids", BaseCertTypeUtil.getIntegerArray(ids.replaceAll("['\\s]", ""))).executeUpdate();
	}

	/**
	 * 获取证件类型最大int code
	 * 
	 * @return Integer 证件类型最大int code
	 */
	@Override
	public Integer getMaxCertCode() {
		// Codes above 2000 take priority, so with codes 1, 5 and 2003 the result is 2003.
		Integer maxCode = (Integer) this.createCriteria()
				.add(Restrictions.gt("certCode", 2000))
				.setProjection(Projections.max("certCode")).uniqueResult();
		if (Validator.isNull(maxCode)) {
			// When nothing lies above 2000, the 1–999 range is used instead: codes 1 and 5 give 5,
			// and no codes at all give null.
			maxCode = (Integer) this.createCriteria()
					.add(Restrictions.between("certCode", 1, 999))
					.setProjection(Projections.max("certCode")).uniqueResult();
			// When 999 is the highest low code, the result becomes 2000 (999 + 1001).
			if (Validator.isNotNull(maxCode) && maxCode == 999) {
				maxCode = maxCode + 1001;
			}
		}
		return maxCode;
	}

	/**
	 * 根据证件类型id列表、状态获取证件类型信息
	 * 
	 * @param status
	 *            证件状态
	 * @return List<BaseCertType> 证件类型信息
	 */
	@Override
	public List<BaseCertType> getCertTypeAbledById(Short status,
			List<Integer> ids) {
		Criteria criteria = null;
		// When Validator treats ids as null, the id filter is dropped and every type with the
		// given state is returned.
		if (Validator.isNotNull(ids)) {
			criteria = this.createCriteria().add(Restrictions.in("id", ids))
					.add(Restrictions.eq("state", status));
		} else {
			criteria = this.createCriteria().add(
					Restrictions.eq("state", status));
		}
		return criteria.list();
	}
	
	@Override
	public List<BaseCertType> getInitCertType() {
		// Returns the types flagged as system-initialised, which BaseAddModuleCertTypeInit reads
		// and updates.
		Criteria criteria = this.createCriteria().add(
				Restrictions.eq("isInitCode", true));
		return criteria.list();
	}
	
}
