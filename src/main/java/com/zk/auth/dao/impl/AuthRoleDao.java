/*
 * Spring repository giving AuthRole the generic BaseDao persistence operations, with nothing
 * added.
 */
package com.zk.auth.dao.impl;

import com.zk.auth.dao.IAuthRoleDao;
import com.zk.auth.entity.AuthRole;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AuthRoleDao extends BaseDao<AuthRole> implements IAuthRoleDao {

}
