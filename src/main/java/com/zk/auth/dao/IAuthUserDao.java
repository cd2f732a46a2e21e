/*
 * Data-access contract for AuthUser, inheriting every operation from the generic IBaseDao.
 */
package com.zk.auth.dao;

import com.zk.auth.entity.AuthUser;
import com.zk.common.dao.generic.IBaseDao;

public interface IAuthUserDao extends IBaseDao<AuthUser> {

}
