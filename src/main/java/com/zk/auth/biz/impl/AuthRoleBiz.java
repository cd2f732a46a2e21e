/*
 * Spring service that gives AuthRole the generic BaseBiz operations through IAuthRoleDao, with no
 * methods of its own.
 */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthRoleBiz;
import com.zk.auth.dao.IAuthRoleDao;
import com.zk.auth.entity.AuthRole;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AuthRoleBiz extends BaseBiz<AuthRole, IAuthRoleDao> implements IAuthRoleBiz {

}
