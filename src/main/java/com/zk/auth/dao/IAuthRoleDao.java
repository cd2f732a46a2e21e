/*
 * Data-access contract for AuthRole, inheriting every operation from the generic IBaseDao.
 */
package com.zk.auth.dao;

import com.zk.auth.entity.AuthRole;
import com.zk.common.dao.generic.IBaseDao;

public interface IAuthRoleDao extends IBaseDao<AuthRole> {

}
