/*
 * Declares the DAO for BaseRegister entities, adding nothing to IBaseDao.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseRegister;
import com.zk.common.dao.generic.IBaseDao;

public interface IBaseRegisterDao extends IBaseDao<BaseRegister> {
	
}
