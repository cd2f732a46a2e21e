/*
 * Spring repository giving AuthRolePermission the generic BaseDao persistence operations, with
 * nothing added of its own.
 */
package com.zk.auth.dao.impl;

import com.zk.auth.dao.IAuthRolePermissionDao;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AuthRolePermissionDao extends BaseDao<AuthRolePermission> implements IAuthRolePermissionDao {

}
