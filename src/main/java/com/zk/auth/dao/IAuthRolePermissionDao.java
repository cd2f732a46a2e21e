/*
 * Data-access contract for AuthRolePermission, inheriting every operation from the generic
 * IBaseDao.
 */
package com.zk.auth.dao;

import com.zk.auth.entity.AuthRolePermission;
import com.zk.common.dao.generic.IBaseDao;

public interface IAuthRolePermissionDao extends IBaseDao<AuthRolePermission> {

}
